package com.huawei.hwebgappstore.util;

import android.content.Context;

/**
 * 文字提示，以Toast显示
 */
public final class PromptUtils {

    private PromptUtils() {
    }

    /**
     * 显示提示文字
     * @param context 上下文对象
     * @param message 提示文本
     * @param center 显示位置，true 为中心，false 为默认位置
     */
    public static void showPrompt(Context context, String message, boolean center) {
        ToastUtils.showToast(context, message, center);
    }
}
