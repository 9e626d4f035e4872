/*
 * Converts sizes between dp, sp and px using the given context's display metrics, and reads the
 * screen size and status bar height from an activity. Each conversion multiplies or divides by
 * density for dp or scaledDensity for sp, then rounds by adding 0.5 before truncating to int. The
 * constructor is protected so the alias classes can extend this one while every method stays
 * static.
 */
package com.huawei.hwebgappstore.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕密度与尺寸换算工具类
 * Converts between dp, sp and px for the current screen and reads the screen size.
 */
public class DensityUtil2 {

    protected DensityUtil2() {
    }

    /**
     * dp转px，四舍五入，例如密度2.0时88dp为176px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds half up only for positive results. For negative ones the cast
        // truncates toward zero: -1.2dp at density 2.0 gives -2.4 + 0.5 = -1.9, which becomes -1.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This and the next two methods return exactly what dip2px returns.
     */
    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * px转dp，四舍五入
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px转sp，用于把资源中的尺寸设为文字大小
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so the result changes with it; at
        // scaledDensity 3.0, 48px gives 16.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * sp转px，四舍五入
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 把getDimension得到的px尺寸换算为setTextSize所用的sp值
     */
    public static int dimenToTextSize(Context context, float dimenPx) {
        return px2sp(context, dimenPx);
    }

    /**
     * 屏幕宽高，单位px，[0]为宽，[1]为高
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return new int[] {outMetrics.widthPixels, outMetrics.heightPixels};
    }

    public static int getScreenWidth(Activity activity) {
        return getScreenSize(activity)[0];
    }

    /**
     * 状态栏高度，单位px；系统未给出时为0
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so the check falls back to 0.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
