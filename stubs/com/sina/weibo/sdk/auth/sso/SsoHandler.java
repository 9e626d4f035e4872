// Stand-in for the old Weibo SDK's sign-in handler, which the served Weibo SDK 11 lacks; a sign-in service, it reports cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Starts a Weibo sign-in from an activity.
 */
public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * No Weibo client or service is at hand, so the sign-in ends as cancelled: later, on the main
     * thread, as the SDK answers once its own screen closes.
     */
    public void authorize(final WbAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }

    /**
     * No sign-in was started, so no activity result belongs to it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
