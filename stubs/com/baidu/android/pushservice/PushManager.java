// Stand-in for the Baidu push service, which this machine cannot reach: it starts nothing and no message arrives.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

/**
 * Entry point of the push service.
 */
public final class PushManager {

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
    }

    public static void setTags(Context context, List<String> tags) {
    }
}
