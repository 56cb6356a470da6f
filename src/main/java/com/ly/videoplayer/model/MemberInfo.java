/*
 * Plain data holder for one plan card; prices are kept as display strings, not numbers.
 */
package com.ly.videoplayer.model;

import android.graphics.drawable.Drawable;

/** A membership plan card. */
public class MemberInfo {
    public int level;
    public String name;
    public String current_price;
    public String original_price;
    public String desc;
    public String tips;
    public int textColor;
    public Drawable vipBg;
}
