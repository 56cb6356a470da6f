/*
 * Builds a gradient drawable from two colours and converts the corner radius from dp to pixels
 * with the display density, so 8 dp at density 2 gives 16 px.
 */
package com.zz.ui.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class DesignUtils {
    /**
     * A two-colour gradient with rounded corners; radiusDp is in dp.
     */
    public static GradientDrawable createGradientDrawable(Context context, GradientDrawable.Orientation orientation, int startColor, int endColor, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        return drawable;
    }
}
