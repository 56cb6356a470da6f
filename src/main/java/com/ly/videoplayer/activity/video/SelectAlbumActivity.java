/*
 * Reuses the MyWorksActivity list screen to pick a device video: the overrides change the title,
 * load paths from MediaStore instead of the works folder, and answer a tap with a result instead
 * of playback.
 */
package com.ly.videoplayer.activity.video;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos from MediaStore, newest first; a tap returns the file's path as
 * extra "path".
 */
public class SelectAlbumActivity extends MyWorksActivity {

    @Override
    protected String getTitleText() {
        return "选择视频";
    }

    @Override
    protected List<String> loadVideos() {
        List<String> list = new ArrayList<>();
        // Only the DATA column is queried, so getString(0) is the file path; try-with-resources
        // closes the cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // query can return null; the loop then adds nothing and the empty view shows.
            while (cursor != null && cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    @Override
    protected void onVideoClick(String path) {
        // The caller gets the path in extra "path", the same extra that SuperCameraActivity reads
        // for request 1000.
        setResult(RESULT_OK, new Intent().putExtra("path", path));
        finish();
    }
}
