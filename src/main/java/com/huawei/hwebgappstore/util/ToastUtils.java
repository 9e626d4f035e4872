package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast提示信息类
 *
 */
public class ToastUtils {

    /**
     * 信息提示
     * @param context 上下文对象
     * @param resId 资源文件id
     */
    public static void showToast(Context context, int resId) {
        // Uses getText, so styled text is kept. An unknown id throws Resources.NotFoundException.
        showToast(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastById(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * 可设置显示位置的信息提示
     * @param context 上下文对象
     * @param resId 资源文件id
     * @param center 显示位置，true 为中心，false 为默认位置
     */
    public static void showToast(Context context, int resId, boolean center) {
        showToast(context, context.getResources().getText(resId), Toast.LENGTH_SHORT, center);
    }

    /**
     * 可设置显示位置信息提示功能
     * @param context 上下文对象
     * @param text 提示文本
     * @param center 显示位置，true 为中心，false 为默认位置
     */
    public static void showToast(Context context, CharSequence text, boolean center) {
        showToast(context, text, Toast.LENGTH_SHORT, center);
    }

    /**
     * 信息提示
     * @param context 上下文对象
     * @param text 提示文本
     */
    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 设置信息显示时长
     * @param context 上下文对象
     * @param text 提示文本
     * @param duration 显示时长，Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * 可设置显示位置的信息提示
     * @param context 上下文对象
     * @param text 提示文本
     * @param duration 显示时长，Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     * @param center 显示位置，true 为中心，false 为默认位置
     */
    public static void showToast(Context context, CharSequence text, int duration, boolean center) {
        Toast toast = Toast.makeText(context, text, duration);
        // Without center, the system's default position is kept.
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    
}
