package com.huawei.echannel.utils;

import android.app.Activity;
import android.view.MotionEvent;

import com.huawei.echannel.utils.log.FileLogger;

/**
 * Notes the user's touches in the day's log file.
 */
public final class TouchTracker {

    private static final String TAG = "TouchTracker";

    private TouchTracker() {
    }

    /**
     * Writes one line for each finger going down: the activity and the point touched.
     */
    public static void track(Activity activity, MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            FileLogger.writeLogLine(TAG, "T", activity.getClass().getSimpleName() + " ("
                    + (int) event.getX() + "," + (int) event.getY() + ")");
        }
    }
}
