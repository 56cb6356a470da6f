/*
 * Starts the app behind a consent gate. initViewAndEvent checks the stored consent flag and either
 * calls start at once or shows PermissionTipsDialog, whose left button closes this screen and
 * whose right button stores consent and then calls start. start fills the content area with
 * MeFragment, wires the camera and storyboard buttons, runs a silent update check and then asks
 * for the runtime permissions still missing, so nothing past the gate happens until consent
 * exists.
 */
package com.ly.videoplayer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ly.videoplayer.R;
import com.ly.videoplayer.activity.video.StoryboardCameraActivity;
import com.ly.videoplayer.activity.video.SuperCameraActivity;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.dialog.PermissionTipsDialog;
import com.ly.videoplayer.fragment.MeFragment;
import com.ly.videoplayer.utils.AppUpdateUtils;
import com.ly.videoplayer.utils.Constants;
import com.ly.videoplayer.utils.SettingUtils;
import com.zz.ui.dialog.OnButtonClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: asks for consent on first start, then shows the profile tab and the two cameras.
 */
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initViewAndEvent() {
        if (SettingUtils.isPermissionAgreed(mContext)) {
            start();
            return;
        }
        new PermissionTipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
                // Consent is stored before start, so the dialog is skipped on later launches.
                SettingUtils.setPermissionAgreed(mContext, true);
                start();
            }
        }).show();
    }

    private void start() {
        getFragmentManager().beginTransaction().replace(R.id.fl_content, new MeFragment()).commit();
        findViewById(R.id.btn_camera).setOnClickListener(v -> startActivity(new Intent(mContext, SuperCameraActivity.class)));
        findViewById(R.id.btn_storyboard).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, StoryboardCameraActivity.class);
            // Each tap makes a new, empty storyboard folder, so recordings of different
            // storyboards never share a folder.
            intent.putExtra("videoDir", Constants.getStoryboardDir());
            // A storyboard starts at step 0.
            intent.putExtra("step", 0);
            startActivity(intent);
        });
        // false keeps the check quiet: only a newer version shows anything.
        new AppUpdateUtils(this).checkUpdate(false);
        requestPermissions();
    }

    /** Asks for what PermissionTipsDialog names: the camera, the microphone and the videos. */
    private void requestPermissions() {
        // Runtime permissions exist from Android M; below it they are granted at install, so
        // nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // From Android TIRAMISU, reading videos needs READ_MEDIA_VIDEO instead of
        // READ_EXTERNAL_STORAGE.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only permissions not yet granted are requested, and no request is made when all are
        // granted.
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }
}
