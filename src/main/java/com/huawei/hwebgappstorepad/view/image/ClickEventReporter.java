package com.huawei.hwebgappstorepad.view.image;

import android.app.Activity;

/**
 * Reports the click of a function, given as "moduleId_isSubFunction_isRootFunction".
 */
public final class ClickEventReporter {

    private ClickEventReporter() {
    }

    public static void report(Activity activity, String functionKey) {
        AppFlags.configure(activity, functionKey);
    }
}
