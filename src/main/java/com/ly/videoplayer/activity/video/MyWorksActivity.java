/*
 * Shows a list of video files and reacts to taps, with three hooks for subclasses: getTitleText
 * for the title, loadVideos for the paths and onVideoClick for a tap. By default it lists the
 * works folder and opens VideoActivity with the tapped path. initViewAndEvent fills paths once and
 * shows only each file's name.
 */
package com.ly.videoplayer.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ly.videoplayer.R;
import com.ly.videoplayer.activity.VideoActivity;
import com.ly.videoplayer.base.BaseFragmentActivity;
import com.ly.videoplayer.utils.BannerUtils;
import com.ly.videoplayer.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists the saved videos of the works folder; a tap plays one. */
public class MyWorksActivity extends BaseFragmentActivity {
    /**
     * Full paths, in the same order as the names shown, so a row's position indexes its path.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        BannerUtils.setTitle(mActivity, getTitleText(), true);
    }

    @Override
    public void initViewAndEvent() {
        ListView lv_videos = findViewById(R.id.lv_videos);
        // The empty view is shown instead of the list when loadVideos returns no paths.
        lv_videos.setEmptyView(findViewById(R.id.tv_empty));
        paths.addAll(loadVideos());
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        lv_videos.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
        // The tapped position maps back to the full path, since the adapter holds only names.
        lv_videos.setOnItemClickListener((parent, view, position, id) -> onVideoClick(paths.get(position)));
    }

    protected String getTitleText() {
        return getString(R.string.settings_my_works);
    }

    protected List<String> loadVideos() {
        List<String> list = new ArrayList<>();
        // listFiles gives null when the folder cannot be read, and the list then stays empty.
        File[] files = Constants.getWorksDir().listFiles();
        if (files != null) {
            // Sorted by path name; for names made by SuperCameraActivity, video_ plus a
            // millisecond time, older saves come first while the numbers have the same digit
            // count.
            Arrays.sort(files);
            for (File file : files) {
                list.add(file.getPath());
            }
        }
        return list;
    }

    protected void onVideoClick(String path) {
        Intent intent = new Intent(mContext, VideoActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }
}
