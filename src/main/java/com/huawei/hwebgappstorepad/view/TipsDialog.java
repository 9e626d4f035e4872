package com.huawei.hwebgappstorepad.view;

import android.app.Activity;

/**
 * {@link DoboDialog} under the name the robot page uses for its browse tips.
 */
public class TipsDialog extends DoboDialog {

    public TipsDialog(Activity activity) {
        super(activity);
    }
}
