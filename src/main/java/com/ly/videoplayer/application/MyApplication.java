/*
 * Holds process-wide app state. onCreate stores the instance for static access and records the app
 * signature and the channel from manifest meta-data. It also turns the video player's debug output
 * on or off to match DLog.EnableLog. The current user is kept in memory: it is reloaded from
 * UserCacheUtils while no one is logged in, and every change is written back through the same
 * cache.
 */
package com.ly.videoplayer.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.LruCache;

import com.ly.videoplayer.model.UserInfo;
import com.ly.videoplayer.utils.SignUtils;
import com.ly.videoplayer.utils.UserCacheUtils;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.zz.utils.DLog;

public class MyApplication extends Application {
    /**
     * Set only in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    public static MyApplication instance;
    private String channel = "market";
    private String sign;
    private UserInfo mUserInfo = new UserInfo();
    /**
     * LruCache counts entries by default, so at most six typefaces stay cached before the least
     * recently used one is evicted.
     */
    public LruCache<String, Typeface> typefaceCache = new LruCache<>(6);
    public static synchronized MyApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sign = SignUtils.getSign(this);
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // channel keeps "market" only when the package lookup throws NameNotFoundException; a
            // manifest without this key gives null.
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            DLog.v("MyApplication","channel="+channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (DLog.EnableLog) {
            Debuger.enable();
        } else {
            Debuger.disable();
        }
    }

    public String getSign() {
        return sign;
    }
    public String getChannel() {
        return channel;
    }

    public UserInfo getUserInfo() {
        // The field starts non-null, so this branch runs only after setUserInfo(null); an instance
        // that is neither logged in nor logged out is re-read from the cache on every call.
        if (mUserInfo == null) {
            mUserInfo = UserCacheUtils.getUserInfo(this);
        } else if (mUserInfo.isLogout) {
            // after logout keep the empty user instead of reloading the cached one
        } else if (!mUserInfo.isLogin) {
            mUserInfo = UserCacheUtils.getUserInfo(this);
        }
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        updateUserInfo();
    }

    public void cleanUserInfo() {
        mUserInfo = new UserInfo();
        mUserInfo.isLogout = true;
        UserCacheUtils.cleanUserInfo(this);
    }

    public void updateUserInfo() {
        UserCacheUtils.saveUserInfo(this, mUserInfo);
    }
}
