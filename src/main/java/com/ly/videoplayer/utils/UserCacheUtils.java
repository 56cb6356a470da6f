/*
 * Keeps the login flag, VIP flag, WeChat bind state, user name and avatar in the private "user"
 * preferences and rebuilds a UserInfo from them. Clearing removes every key, so a later read gives
 * the defaults: logged out, not VIP, bind state 0 and null strings.
 */
package com.ly.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ly.videoplayer.model.UserInfo;

/** Keeps the user across restarts. */
public class UserCacheUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static UserInfo getUserInfo(Context context) {
        SharedPreferences prefs = prefs(context);
        UserInfo userInfo = new UserInfo();
        userInfo.isLogin = prefs.getBoolean("isLogin", false);
        userInfo.isVip = prefs.getBoolean("isVip", false);
        userInfo.wechat_bind = prefs.getInt("wechat_bind", 0);
        userInfo.user_name = prefs.getString("user_name", null);
        userInfo.wechatInfo.avatar = prefs.getString("avatar", null);
        return userInfo;
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // apply writes in the background. A null wechatInfo stores a null avatar, which
        // getUserInfo reads back as null.
        prefs(context).edit()
                .putBoolean("isLogin", userInfo.isLogin)
                .putBoolean("isVip", userInfo.isVip)
                .putInt("wechat_bind", userInfo.wechat_bind)
                .putString("user_name", userInfo.user_name)
                .putString("avatar", userInfo.wechatInfo == null ? null : userInfo.wechatInfo.avatar)
                .apply();
    }

    public static void cleanUserInfo(Context context) {
        prefs(context).edit().clear().apply();
    }
}
