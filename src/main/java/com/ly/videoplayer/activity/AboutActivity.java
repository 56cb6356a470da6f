/*
 * Shows the about screen: onCreate sets the layout and a title bar with a back button, and
 * initViewAndEvent, which the base class runs after onCreate, fills the version text from the
 * installed versionName.
 */
package com.ly.videoplayer.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ly.videoplayer.R;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.utils.BannerUtils;

public class AboutActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        BannerUtils.setTitle(mActivity, getString(R.string.settings_about), true);
    }

    @Override
    public void initViewAndEvent() {
        try {
            // Flag 0 asks for the basic package info only; versionName is all this screen needs.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the trace is printed and the version text keeps whatever the
            // layout gives it.
            e.printStackTrace();
        }
    }
}
