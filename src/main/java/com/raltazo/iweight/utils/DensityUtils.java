/*
 * Converts dp to whole pixels and reports the screen's width and height in pixels, all from the
 * display metrics of the context's resources.
 */
package com.raltazo.iweight.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算和屏幕大小
 */
public class DensityUtils {

    /**
     * dp 转 px，四舍五入；例如 density 2.0 时 6dp 为 12px
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 1.5dp at
        // density 1.5 is 2.25, plus 0.5 truncates to 2px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
