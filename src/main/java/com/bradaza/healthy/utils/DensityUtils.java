/*
 * Reads the screen size in pixels and converts between dp and px using the display density of the
 * context's resources.
 */
package com.bradaza.healthy.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * 获取windows宽度
     *
     * @param context
     * @return
     */
    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * 获取windows高度
     *
     * @param context
     * @return
     */
    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    /*
     * 单位转换 [dp转px]将dp值转换为px值，用于控件的宽度和高度；
     *
     * @param dp 传入64就赋值为64
     * @return
     */
    public static int dp2px(float dp,Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 1.75 gives 17.5 + 0.5 = 18.
        return (int) (dp * scale + 0.5f);
    }


    /**
     *
     * @param px 传入8就赋值为8
     * @param context
     * @return
     */
    public static float px2dp(int px, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // No rounding here: 8 px at density 2.0 gives 4.0 dp.
        return px / scale;
    }
}
