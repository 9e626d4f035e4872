package com.huawei.hwebgappstorepad.model.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the activity when the scanner has stayed open for five minutes, so that an idle scan
 * page does not keep the camera running. shutdown cancels it.
 */
public final class ActivityTimer {

    private static final long INACTIVITY_DELAY_MINUTES = 5;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "ActivityTimer");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public ActivityTimer(final Activity activity) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }, INACTIVITY_DELAY_MINUTES, TimeUnit.MINUTES);
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
