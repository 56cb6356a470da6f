/*
 * Builds the confirm dialog for clearing the cache on top of TipsDialog, changing only its
 * message.
 */
package com.ly.videoplayer.dialog;

import android.content.Context;
import android.view.View;

import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;

/** Asks before the cache is cleared; the right button confirms. */
public class CleanCacheDialog extends TipsDialog {
    public CleanCacheDialog(Context context, OnButtonClickListener onButtonClickListener) {
        super(context, onButtonClickListener);
    }

    @Override
    protected View customPanel() {
        View view = super.customPanel();
        // The message is set after super.customPanel() has built the panel, and that panel is
        // returned unchanged.
        setMessage("确定要清除缓存吗？");
        return view;
    }
}
