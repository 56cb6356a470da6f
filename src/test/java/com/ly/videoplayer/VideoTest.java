/*
 * Plays files in VideoActivity on Robolectric's ShadowMediaPlayer, through the player stub's
 * MediaPlayer, and checks the positions VideoCacheUtils saves. media registers each source with a
 * duration and a preparation delay in ms. play advances the main looper's clock by a given time,
 * then pauses and destroys the activity. The player reports progress once a second, so expected
 * positions fall on whole seconds, with a 100 ms tolerance. The last tests cover
 * picture-in-picture, VideoHelperActivity, and back presses with the lock and fullscreen buttons.
 */
package com.ly.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ly.videoplayer.activity.VideoActivity;
import com.ly.videoplayer.activity.VideoHelperActivity;
import com.ly.videoplayer.dao.VideoCacheUtils;
import com.ly.videoplayer.model.VideoRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static void media(String source, int duration, int preparation) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, preparation));
    }

    /** Opens VideoActivity with the extras and plays for ms; the activity is destroyed after. */
    private static VideoRecord play(String url, String path, long ms, String key) {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("url", url).putExtra("path", path)).setup();
        // Moving the looper clock runs the player's delayed progress reports and lets
        // ShadowMediaPlayer's position advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        controller.pause().destroy();
        return VideoCacheUtils.getVideoRecord(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void progressIsSavedUnderTheUrlAndResumed() {
        media("http://example.com/a.mp4", 60000, 0);
        assertEquals(2000, play("example.com/a.mp4", "/sdcard/a.mp4", 2500, "http://example.com/a.mp4").current, 100);
        assertNull(VideoCacheUtils.getVideoRecord(RuntimeEnvironment.getApplication(), "/sdcard/a.mp4"));
        // Resumed at 2000 with no path given, the first report comes 1000 ms after start (3000),
        // and 1500 ms ends before the next one.
        assertEquals(3000, play("example.com/a.mp4", null, 1500, "http://example.com/a.mp4").current, 100);
    }

    @Test
    public void finishedLocalVideoStartsAgain() {
        media("/sdcard/b.mp4", 3000, 0);
        // A 3000 ms file played for 5000 ms completes, and the record keeps position and duration
        // both at 3000.
        VideoRecord record = play(null, "/sdcard/b.mp4", 5000, "/sdcard/b.mp4");
        assertEquals(3000, record.current);
        assertEquals(3000, record.duration);
        // A finished video is not resumed at its end: it starts again at 0 and reaches 1000 after
        // 1500 ms.
        assertEquals(1000, play(null, "/sdcard/b.mp4", 1500, "/sdcard/b.mp4").current, 100);
    }

    @Test
    public void protocolRelativeUrlGetsHttp() {
        media("http://example.com/c.mp4", 60000, 0);
        // A url starting with // gets http: in front, both for playback and for the record key.
        assertEquals(1000, play("//example.com/c.mp4", null, 1500, "http://example.com/c.mp4").current, 100);
    }

    @Test
    public void leavingWhilePlayingEntersPictureInPictureAndKeepsPlaying() {
        media("/sdcard/f.mp4", 60000, 500);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("path", "/sdcard/f.mp4")).setup();
        // Leaving during the 500 ms preparation must not enter picture-in-picture.
        VideoActivity activity = controller.userLeaving().get();
        assertFalse(activity.isInPictureInPictureMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once playing, leaving enters it, and the pause that follows must not stop playback.
        controller.userLeaving().pause();
        assertTrue(activity.isInPictureInPictureMode());
        // The mode change is delivered by hand; afterwards the player's controls must be hidden.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        View controls = ReflectionHelpers.getField(activity.findViewById(R.id.video_player), "mControls");
        assertEquals(View.GONE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Playback began at 500 ms, so the last report before 2000 ms is at position 1000. The
        // activity is still alive here, so positions must be stored during playback, not only on
        // destroy.
        assertEquals(1000, VideoCacheUtils.getVideoRecord(activity, "/sdcard/f.mp4").current, 100);
    }

    @Test
    public void helperForwardsTheDataAsPathAndFinishes() {
        Activity helper = Robolectric.buildActivity(VideoHelperActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/d.mp4"))).setup().get();
        Intent next = shadowOf(helper).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///sdcard/d.mp4", next.getStringExtra("path"));
        assertTrue(helper.isFinishing());

        // Without data nothing is started, but the helper still finishes.
        Activity empty = Robolectric.buildActivity(VideoHelperActivity.class).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void backLeavesWhileLoadingLockKeepsItAndLandscapeReturnsToPortrait() {
        media("/sdcard/e.mp4", 60000, 500);
        ActivityController<VideoActivity> loading = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("path", "/sdcard/e.mp4")).setup();
        loading.get().onBackPressed();
        assertTrue(loading.get().isFinishing());
        loading.pause().destroy();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("path", "/sdcard/e.mp4")).setup().get();
        View fullscreen = ReflectionHelpers.getField(activity.findViewById(R.id.video_player), "mFullscreenButton");
        fullscreen.performClick();
        // Fullscreen is ignored while loading: the requested orientation stays unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View lock = ReflectionHelpers.getField(activity.findViewById(R.id.video_player), "mLockScreen");
        // The lock button appears once the 500 ms preparation is over.
        assertEquals(View.VISIBLE, lock.getVisibility());

        lock.performClick();
        // While locked, back only toasts and the activity stays.
        activity.onBackPressed();
        assertEquals("请先解除屏幕锁定", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        lock.performClick();
        fullscreen.performClick();
        // Unlocked, fullscreen turns to landscape; the first back returns to portrait and only the
        // second one leaves.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
