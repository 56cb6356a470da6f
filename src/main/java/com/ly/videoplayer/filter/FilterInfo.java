package com.ly.videoplayer.filter;

import android.graphics.Bitmap;

/** One entry of the filter list: a thumbnail (icon, else bitmap) and what it applies. */
public class FilterInfo {
    public String name;
    public int icon;
    /**
     * The thumbnail used when icon is 0.
     */
    public Bitmap bitmap;
    public FilterType filterType;
    /** The lookup table's drawable, for LOOKUP. */
    public int lut;
    /**
     * Read only for LOOKUP. Defaults to full strength.
     */
    public float intensity = 1.0f;

    @Override
    public String toString() {
        return "FilterInfo{name=" + name + ", filterType=" + filterType + ", lut=" + lut + ", intensity=" + intensity + "}";
    }
}
