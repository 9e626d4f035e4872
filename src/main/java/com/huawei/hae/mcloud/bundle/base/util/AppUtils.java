package com.huawei.hae.mcloud.bundle.base.util;

import android.content.Context;

/**
 * The application context, device id and server environment shared by the bundles.
 */
public final class AppUtils {

    private static final String ENVIRONMENT_PRO = "pro";

    private static final String HOST_URL_PRO = "https://proxy.example/mcloud/umag";

    private static Context sContext;

    private static DeviceUtils sDeviceUtils;

    private AppUtils() {
    }

    /**
     * Keeps the application context. Lark.init calls this once at start-up.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized String getDeviceId() {
        if (sDeviceUtils == null) {
            sDeviceUtils = new DeviceUtils();
        }
        return sDeviceUtils.getDeviceId();
    }

    /**
     * The server environment the bundles talk to: "pro" (production).
     */
    public static String getRuntimeEnvironment() {
        return ENVIRONMENT_PRO;
    }

    /**
     * The gateway that the app's services and the sign-in are reached through.
     */
    public static String getHostUrl() {
        return HOST_URL_PRO;
    }
}
