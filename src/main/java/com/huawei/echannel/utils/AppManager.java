/*
 * One instance, created when the class loads, owns the list, and both of its changes are
 * synchronized on that instance.
 */
package com.huawei.echannel.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, in the order they were created.
 */
public final class AppManager {

    private static final AppManager sInstance = new AppManager();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    public synchronized void register(Activity activity) {
        // contains compares with equals, so registering the same activity again keeps its first
        // position.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        // Removing an activity that was never registered does nothing.
        mActivities.remove(activity);
    }
}
