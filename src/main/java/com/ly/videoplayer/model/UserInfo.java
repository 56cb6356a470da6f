package com.ly.videoplayer.model;

public class UserInfo {
    public boolean isLogin;
    /** Set by MyApplication.cleanUserInfo; not persisted. */
    public boolean isLogout;
    public boolean isVip;
    /** 1: the user is bound to WeChat and wechatInfo holds the avatar. */
    public int wechat_bind;
    public String user_name;
    /**
     * Created up front, so LoginActivity can set avatar directly.
     */
    public WechatInfo wechatInfo = new WechatInfo();

    public static class WechatInfo {
        public String avatar;
    }
}
