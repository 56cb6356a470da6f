/*
 * Gives fragments ready context fields: onAttach stores the context it receives and the host
 * activity, so subclasses can use mContext and mActivity from attachment on.
 */
package com.ly.videoplayer.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }
}
