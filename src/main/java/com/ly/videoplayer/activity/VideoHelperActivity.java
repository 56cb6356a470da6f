/*
 * Forwards the data URI of the launching intent to VideoActivity as its "path" extra and finishes
 * at once; with no data it only finishes.
 */
package com.ly.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ly.videoplayer.base.BaseFragmentActivity;
import com.zz.utils.DLog;

public class VideoHelperActivity extends BaseFragmentActivity {
    @Override
    public void initViewAndEvent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getDataString();
        DLog.d(TAG, "path: " + path);
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(mContext, VideoActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
        finish();
    }
}
