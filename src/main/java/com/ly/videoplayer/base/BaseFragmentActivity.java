package com.ly.videoplayer.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base screen: initViewAndEvent runs once, after the subclass's onCreate (and its setContentView)
 * has finished and before onResume.
 */
public abstract class BaseFragmentActivity extends Activity {
    /**
     * The subclass's simple name, e.g. "MainActivity".
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Subclasses must call setContentView in onCreate, or findViewById returns null in here.
        initViewAndEvent();
    }

    public abstract void initViewAndEvent();
}
