// Stand-in for the Baidu push SDK's service, which this machine cannot reach. It keeps the app's
// binding, tags and notification style, and hands each pushed message to the app the way the SDK
// does: a broadcast to the app's PushMessageReceiver, and for a notification a status-bar
// notification whose tap broadcasts the click. The push server's part is deliver().
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Entry point of the push service.
 */
public final class PushManager {

    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    static final String EXTRA_METHOD = "method";

    static final String METHOD_BIND = "method_bind";

    static final String METHOD_SET_TAGS = "method_set_tags";

    static final String METHOD_ARRIVED = "method_notification_arrived";

    private static final String CHANNEL_ID = "push";

    private static String channelId;

    private static int statusbarIcon = android.R.drawable.stat_notify_chat;

    private static int notificationId;

    private PushManager() {
    }

    /**
     * Binds the app to the push channel; the receiver hears the result in onBind.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        if (channelId == null) {
            channelId = UUID.randomUUID().toString();
        }
        Intent bind = event(context, ACTION_RECEIVE, METHOD_BIND);
        bind.putExtra("app_id", String.valueOf(apiKey));
        bind.putExtra("user_id", channelId);
        context.sendBroadcast(bind);
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
        statusbarIcon = builder.getStatusbarIcon();
    }

    /**
     * Registers the tags; the receiver hears the result in onSetTags.
     */
    public static void setTags(Context context, List<String> tags) {
        Intent result = event(context, ACTION_RECEIVE, METHOD_SET_TAGS);
        result.putStringArrayListExtra("success_tags", new ArrayList<String>(tags));
        context.sendBroadcast(result);
    }

    /**
     * A message the push server sends to this device: with a title it is a notification (shown,
     * reported as arrived, and a tap on it reported as clicked), without one a pass-through
     * message handed to onMessage.
     */
    public static void deliver(Context context, String title, String description, String customContent) {
        if (title == null) {
            Intent message = event(context, ACTION_MESSAGE, null);
            message.putExtra("message_string", description);
            message.putExtra("custom_content", customContent);
            context.sendBroadcast(message);
            return;
        }
        Intent click = event(context, ACTION_CLICK, null);
        putNotification(click, title, description, customContent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        notificationId++;
        manager.notify(notificationId, builder.setSmallIcon(statusbarIcon).setContentTitle(title)
                .setContentText(description).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, notificationId, click,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
        Intent arrived = event(context, ACTION_RECEIVE, METHOD_ARRIVED);
        putNotification(arrived, title, description, customContent);
        context.sendBroadcast(arrived);
    }

    private static Intent event(Context context, String action, String method) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (method != null) {
            intent.putExtra(EXTRA_METHOD, method);
        }
        return intent;
    }

    private static void putNotification(Intent intent, String title, String description, String customContent) {
        intent.putExtra("notification_title", title);
        intent.putExtra("notification_content", description);
        intent.putExtra("extra_extra_custom_content", customContent);
    }
}
