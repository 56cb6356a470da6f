/*
 * Robolectric tests of the camera screens. They cover recording and saving to works, returning a
 * storyboard step file to the caller, the filter chain built from the filter dialog and the beauty
 * button, and picking a video from the album. The helpers read private fields of the preview view
 * by reflection. Its filter is either a single wrapper or a HardVideoGroupFilter holding a list of
 * wrappers, and each wrapper's own filter field holds the GPUImage filter whose class name chain
 * reports.
 */
package com.ly.videoplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.ly.videoplayer.activity.video.SelectAlbumActivity;
import com.ly.videoplayer.activity.video.StoryboardCameraActivity;
import com.ly.videoplayer.activity.video.SuperCameraActivity;
import com.ly.videoplayer.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The GPUImage filters of the camera view's chain, [null] without one. */
    private static List<Object> filters(Activity activity) {
        Object filter = getField(activity.findViewById(R.id.stream_previewView), "filter");
        // A group gives its list. Anything else, including null, becomes a one-element list, so
        // having no filter reads as [null].
        List<?> list = filter instanceof HardVideoGroupFilter ? getField(filter, "filters") : Collections.singletonList(filter);
        List<Object> filters = new ArrayList<>();
        for (Object each : list) {
            // Null entries stay null instead of being passed to getField.
            filters.add(each == null ? null : getField(each, "filter"));
        }
        return filters;
    }

    private static String chain(Activity activity) {
        StringBuilder names = new StringBuilder();
        for (Object filter : filters(activity)) {
            // Simple class names are joined by spaces and trimmed. A lookup filter followed by
            // beauty gives "GPUImageLookupFilter GPUImageBeautyFilter", and no filter gives
            // "null".
            names.append(filter == null ? "null" : filter.getClass().getSimpleName()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Runs one full recording. Start hides the preview and the back button and shows the record
     * controls. Stop brings back the back button at once, but the result layout only after a
     * second of main-looper time.
     */
    private static void record(Activity camera) {
        click(camera, R.id.iv_camera_start);
        assertEquals(View.GONE, visibility(camera, R.id.rl_preview_layout));
        assertEquals(View.VISIBLE, visibility(camera, R.id.rl_record_layout));
        assertEquals(View.GONE, visibility(camera, R.id.tv_back));
        click(camera, R.id.iv_camera_stop);
        assertEquals(View.VISIBLE, visibility(camera, R.id.tv_back));
        assertEquals(View.GONE, visibility(camera, R.id.rl_result_layout));
        // Moves the looper clock on by one second, so the delayed display of the result runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, visibility(camera, R.id.rl_result_layout));
    }

    @Test
    public void recordedVideoIsShownAndSavedToWorks() {
        SuperCameraActivity camera = Robolectric.setupActivity(SuperCameraActivity.class);
        record(camera);
        // The recording is first shown from the temp path, before it is saved.
        assertEquals(Constants.getVideoTempPath(), shadowOf(camera.<VideoView>findViewById(R.id.vv_result)).getVideoPath());
        click(camera, R.id.btn_save);
        // The toast says the video was saved to my works.
        assertEquals("已保存到我的作品", ShadowToast.getTextOfLatestToast());
        // The exact count of 1 needs the works folder to start empty in this test.
        assertEquals(1, Constants.getWorksDir().list().length);
        assertEquals(View.GONE, visibility(camera, R.id.rl_result_layout));

        // The flash button flips its own text to "flash on" and the view's flashOn field. Rotate
        // switches frontCamera.
        click(camera, R.id.btn_flash);
        assertEquals("闪光开", ((TextView) camera.findViewById(R.id.btn_flash)).getText().toString());
        assertTrue((Boolean) getField(camera.findViewById(R.id.stream_previewView), "flashOn"));
        click(camera, R.id.btn_rotate);
        assertTrue((Boolean) getField(camera.findViewById(R.id.stream_previewView), "frontCamera"));
    }

    @Test
    public void storyboardStepIsRecordedToItsFileAndReturned() {
        String dir = Constants.getStoryboardDir();
        // Step 2 in the storyboard folder, so the saved file must be step_2.mp4 inside videoDir.
        StoryboardCameraActivity camera = Robolectric.buildActivity(StoryboardCameraActivity.class,
                new Intent().putExtra("videoDir", dir).putExtra("step", 2)).setup().get();
        // The filter button is hidden on the storyboard camera, so only beauty is tried here.
        assertEquals(View.GONE, visibility(camera, R.id.btn_filter));
        click(camera, R.id.btn_beauty);
        assertEquals("GPUImageBeautyFilter", chain(camera));
        // A second beauty click removes it and leaves no filter at all.
        click(camera, R.id.btn_beauty);
        assertEquals("null", chain(camera));

        record(camera);
        click(camera, R.id.btn_save);
        String step = new File(dir, "step_2.mp4").getPath();
        assertTrue(new File(step).exists());
        // Saving returns RESULT_OK with the step file's path in "path" and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(step, shadowOf(camera).getResultIntent().getStringExtra("path"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void filtersFromTheDialogAreChainedBeforeBeauty() {
        SuperCameraActivity camera = Robolectric.setupActivity(SuperCameraActivity.class);
        click(camera, R.id.btn_filter);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_filter);
        // Draining the looper lets the dialog's list bind its rows, so view holders exist for the
        // clicks below.
        shadowOf(Looper.getMainLooper()).idle();
        // The list has three rows. Row 0 removes the chosen filter, row 1 gives grayscale and row
        // 2 gives lookup, as the steps below show.
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("GPUImageLookupFilter", chain(camera));
        // The lookup filter starts at intensity 0.8, and the delta of 0 demands an exact match.
        assertEquals(0.8f, (float) getField(filters(camera).get(0), "intensity"), 0);
        click(camera, R.id.btn_beauty);
        // Beauty is added after the chosen filter, not before it.
        assertEquals("GPUImageLookupFilter GPUImageBeautyFilter", chain(camera));
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing another row replaces only the first filter, and beauty stays last.
        assertEquals("GPUImageGrayscaleFilter GPUImageBeautyFilter", chain(camera));
        // Captured to check that choosing the already chosen row again leaves the view's filter
        // field unchanged instead of rebuilding it.
        Object before = getField(camera.findViewById(R.id.stream_previewView), "filter");
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(before, getField(camera.findViewById(R.id.stream_previewView), "filter"));
        // Row 0 drops the chosen filter and leaves beauty on its own.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("GPUImageBeautyFilter", chain(camera));
        click(camera, R.id.btn_beauty);
        assertEquals("null", chain(camera));
    }

    @Test
    public void albumPickIsShownAsTheResult() {
        SuperCameraActivity camera = Robolectric.setupActivity(SuperCameraActivity.class);
        click(camera, R.id.btn_album);
        // The album is started for a result, with both the video and single flags set.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(SelectAlbumActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("video", false) && pick.getBooleanExtra("single", false));

        // Inserts one video into the media store, so the album list has a row 0 to click.
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "g.mp4");
        camera.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        SelectAlbumActivity album = Robolectric.buildActivity(SelectAlbumActivity.class, pick).setup().get();
        shadowOf((ListView) album.findViewById(R.id.lv_videos)).performItemClick(0);
        assertTrue(album.isFinishing());
        String picked = shadowOf(album).getResultIntent().getStringExtra("path");
        // The path is passed as the failure message, so a mismatch shows the actual value.
        assertTrue(picked, picked.contains("/Movies/g"));
        // The album's result code and intent are handed to the camera by hand with receiveResult.
        shadowOf(camera).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(View.VISIBLE, visibility(camera, R.id.rl_result_layout));
        assertEquals(picked, shadowOf(camera.<VideoView>findViewById(R.id.vv_result)).getVideoPath());
    }
}
