// Stand-in for the old Weibo SDK's share handler, which the served Weibo SDK 11 lacks; a share service, it reports cancel.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Shares a message to Weibo from an activity.
 */
public class WbShareHandler {

    private final Activity activity;

    private int progressColor;

    private WeiboMultiMessage pendingMessage;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * Keeps the message; with no Weibo client to take it, the share screen closes at once and, as
     * the SDK's does, hands the result back to the sharing activity through its onNewIntent.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        pendingMessage = message;
        Intent back = new Intent(activity, activity.getClass());
        back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(back);
    }

    /**
     * Reports the result of the last share: cancelled, as nothing could take it.
     */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (pendingMessage != null && callback != null) {
            pendingMessage = null;
            callback.onCancel();
        }
    }
}
