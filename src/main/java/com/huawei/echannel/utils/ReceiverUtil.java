package com.huawei.echannel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;

/**
 * Registers receivers of the app's own broadcasts on the application context.
 */
public final class ReceiverUtil {

    private static final String TAG = "ReceiverUtil";

    private ReceiverUtil() {
    }

    /**
     * The receiver runs on the handler's thread and hears only broadcasts sent inside the app.
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, Handler handler) {
        Context context = AppUtils.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.APP_BROADCAST", handler);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            AppUtils.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver was not registered", e);
        }
    }
}
