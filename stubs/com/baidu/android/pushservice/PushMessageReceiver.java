// Stand-in for the Baidu push SDK's receiver base: turns the push service's broadcasts (see
// PushManager) into the events the app's receiver implements.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's push receiver: the push service's events as abstract methods.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra("notification_title");
        String description = intent.getStringExtra("notification_content");
        String custom = intent.getStringExtra("extra_extra_custom_content");
        if (PushManager.ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("custom_content"));
        } else if (PushManager.ACTION_CLICK.equals(action)) {
            onNotificationClicked(context, title, description, custom);
        } else if (PushManager.ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
            // In this stub a bind or tag result always carries error code 0 and no failed tags;
            // the push SDK reports the server's result, which can be an error.
            if (PushManager.METHOD_BIND.equals(method)) {
                onBind(context, 0, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("user_id"), "");
            } else if (PushManager.METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, 0, intent.getStringArrayListExtra("success_tags"), new ArrayList<String>(), "");
            } else if (PushManager.METHOD_ARRIVED.equals(method)) {
                onNotificationArrived(context, title, description, custom);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
