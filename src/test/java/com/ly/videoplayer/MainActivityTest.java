/*
 * Tests MainActivity's first-start consent dialog: what tapping outside, the agreement link, OK,
 * cancel and a second launch do. Also checks the channel that the application reads.
 */
package com.ly.videoplayer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.ly.videoplayer.activity.MainActivity;
import com.ly.videoplayer.activity.WebViewActivity;
import com.ly.videoplayer.activity.video.StoryboardCameraActivity;
import com.ly.videoplayer.activity.video.SuperCameraActivity;
import com.ly.videoplayer.application.MyApplication;
import com.ly.videoplayer.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void consentOnFirstStartIsKeptAndOpensTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A tap outside the panel leaves the dialog open, so consent cannot be skipped that way.
        dialog.findViewById(R.id.dialog_root_layout).performClick();
        assertTrue(dialog.isShowing());
        // The agreement link starts WebViewActivity and keeps the dialog on screen.
        dialog.findViewById(R.id.tv_agreement).performClick();
        assertEquals(WebViewActivity.class.getName(), TestUtils.started(activity));
        assertTrue(dialog.isShowing());

        // OK with the box unticked leaves the dialog open.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.cb_checked)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fl_content) instanceof MeFragment);
        // Agreeing asks for the camera, audio and video-read permissions, in that order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.findViewById(R.id.btn_camera).performClick();
        assertEquals(SuperCameraActivity.class.getName(), TestUtils.started(activity));
        activity.findViewById(R.id.btn_storyboard).performClick();
        Intent storyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryboardCameraActivity.class.getName(), storyboard.getComponent().getClassName());
        // The storyboard camera starts at step 0.
        assertEquals(0, storyboard.getIntExtra("step", -1));

        // A second launch shows no new dialog, because the latest dialog is still the first one.
        // Consent was therefore kept, and MeFragment opens directly.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(again.getFragmentManager().findFragmentById(R.id.fl_content) instanceof MeFragment);
    }

    @Test
    public void refusingConsentFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancel finishes the activity without ever adding MeFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.fl_content) instanceof MeFragment);
    }

    @Test
    public void applicationReadsTheChannelFromTheManifest() {
        // The channel is read from the manifest as "official".
        assertEquals("official", MyApplication.getInstance().getChannel());
    }
}
