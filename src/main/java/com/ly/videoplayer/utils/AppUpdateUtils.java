/*
 * Checks for app updates against the server's "version" endpoint. checkUpdate stores the reported
 * versionCode in the "update" preferences, then isNewVersion compares it with the installed
 * versionCode; a higher one opens a dialog whose right button opens the download url, otherwise a
 * toast appears only when showTips is set. isNewVersion is static and reads only the stored value,
 * so other code can ask without a network call.
 */
package com.ly.videoplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zz.ui.dialog.OnButtonClickListener;
import com.zz.ui.dialog.TipsDialog;
import com.zz.ui.toast.ToastUtils;
import com.zz.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version and remembers its versionCode; a newer one is offered
 * for download in a TipsDialog.
 */
public class AppUpdateUtils {
    /**
     * Used for preferences, toasts and the dialog, so it must stay valid until the callback runs.
     */
    private final Context mContext;

    public AppUpdateUtils(Context context) {
        this.mContext = context;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("update", Context.MODE_PRIVATE);
    }

    /**
     * @param showTips whether to say so in a toast when there is no newer version or the check fails
     */
    public void checkUpdate(boolean showTips) {
        HttpUtils.get(mContext, "version", new HttpUtils.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // Stored before the comparison because isNewVersion reads it from preferences;
                    // a missing versionCode throws and goes to onFailure.
                    prefs(mContext).edit().putInt("newest_version_code", json.getInt("versionCode")).apply();
                    if (isNewVersion(mContext)) {
                        // versionName and url are read only when there is an update; if either is
                        // missing, the code is still stored but onFailure runs.
                        showUpdateDialog(json.getString("versionName"), json.getString("url"));
                    } else if (showTips) {
                        ToastUtils.show(mContext, "已是最新版本");
                    }
                } catch (JSONException e) {
                    // A malformed answer is treated like a network failure.
                    onFailure(e.toString());
                }
            }

            @Override
            public void onFailure(String error) {
                DLog.d("AppUpdateUtils", "checkUpdate: " + error);
                // The log line is written on every failure; the toast only when asked for.
                if (showTips) {
                    ToastUtils.show(mContext, "检查更新失败");
                }
            }
        });
    }

    private void showUpdateDialog(String versionName, String url) {
        TipsDialog dialog = new TipsDialog(mContext, new OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                // ACTION_VIEW opens the url in whatever app handles it, such as a browser.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        dialog.show();
        // The message and the button name are set after show().
        dialog.setMessage("发现新版本 " + versionName + "，是否下载？");
        dialog.setRightButtonName("下载");
    }

    /** Whether the newest known version is newer than the installed one. */
    public static boolean isNewVersion(Context context) {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // With no check stored yet the default 0 is compared, so the answer is false for any
            // installed versionCode of 0 or more.
            return prefs(context).getInt("newest_version_code", 0) > installed;
        } catch (PackageManager.NameNotFoundException e) {
            // The app cannot fail to find its own package in normal use; false keeps any caller
            // from offering an update.
            return false;
        }
    }
}
