package com.ly.videoplayer.filter;

public enum FilterType {
    /** No colour filter. */
    NONE,
    /**
     * Black and white, from FilterFactory.getFilter.
     */
    GRAYSCALE,
    /** A colour lookup table (FilterInfo.lut) at FilterInfo.intensity. */
    LOOKUP
}
