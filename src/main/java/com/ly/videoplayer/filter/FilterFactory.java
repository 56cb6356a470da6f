package com.ly.videoplayer.filter;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ly.videoplayer.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class FilterFactory {

    /** None first, then a plain filter, then a lookup filter. */
    public static List<FilterInfo> getFilterList(Context context) {
        List<FilterInfo> list = new ArrayList<>();
        // NONE is always at index 0, so the first entry means no filter.
        list.add(info("原图", R.drawable.filter_thumb_beauty, FilterType.NONE));
        list.add(info("黑白", R.drawable.filter_thumb_gray, FilterType.GRAYSCALE));
        // icon is 0 for this entry; its thumbnail is the decoded table in bitmap.
        FilterInfo warm = info("暖阳", 0, FilterType.LOOKUP);
        warm.lut = R.drawable.filter_lut_warm;
        // Mixes the table's colours in at 0.8 strength, not full strength.
        warm.intensity = 0.8f;
        // Decoded here only for the thumbnail. The three-argument getFilter decodes the table
        // again for the filter itself.
        warm.bitmap = BitmapFactory.decodeResource(context.getResources(), warm.lut);
        list.add(warm);
        return list;
    }

    private static FilterInfo info(String name, int icon, FilterType filterType) {
        FilterInfo info = new FilterInfo();
        info.name = name;
        info.icon = icon;
        info.filterType = filterType;
        return info;
    }

    /** The plain filter of that type; null for NONE (and LOOKUP, which needs a table). */
    public static GPUImageFilter getFilter(Context context, FilterType filterType) {
        // Every type except GRAYSCALE gets null.
        return filterType == FilterType.GRAYSCALE ? new GPUImageGrayscaleFilter() : null;
    }

    /** A lookup filter with the table of the drawable lut at the given intensity. */
    public static GPUImageFilter getFilter(Context context, int lut, float intensity) {
        GPUImageLookupFilter filter = new GPUImageLookupFilter(intensity);
        filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), lut));
        return filter;
    }
}
