package com.ly.videoplayer.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ly.videoplayer.R;

public class BannerUtils {
    /**
     * Fills the title bar (layout_title_bar) that the activity's layout includes; back finishes
     * the activity.
     */
    public static void setTitle(Activity activity, String title, boolean showBack) {
        ((TextView) activity.findViewById(R.id.tv_title)).setText(title);
        // The layout must include both tv_title and tv_back. Back gets the finish listener even
        // when hidden.
        View back = activity.findViewById(R.id.tv_back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> activity.finish());
    }
}
