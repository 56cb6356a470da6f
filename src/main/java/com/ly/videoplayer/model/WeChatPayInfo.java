package com.ly.videoplayer.model;

/** A prepay order from the server, handed to WeChat unchanged. */
public class WeChatPayInfo {
    public String partnerid;
    public String prepayid;
    public String noncestr;
    /**
     * Kept as a string, just as the server sends it.
     */
    public String timestamp;
    public String sign;
}
