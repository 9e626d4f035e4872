/*
 * Holds a public mode value and a private enabled flag that setEnabled writes. Every other method
 * has an empty body, or forwards to the empty two-argument configure: the one-argument configure,
 * saveFlowId and setFlag do this.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;

// 以下方法均为空实现
public class AppFlags {
    public static int mode = 1;
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        AppFlags.enabled = enabled;
    }

    public static void init(Context context) {

    }

    public static void release(Context context) {
    }

    public static void configure(Context context, String channel) {

    }

    /**
     * Passes a null Context, which the two-argument configure never reads.
     */
    public static void configure(String channel) {
        configure(null, channel);
    }

    public static void saveFlowId(Context context, String channel) {
        configure(context, channel);
    }

    public static void setFlag(Context context, String channel) {
        configure(context, channel);
    }

    public static void setToken(String jpush) {

    }

    public static void clearToken(String jpush) {

    }
}
