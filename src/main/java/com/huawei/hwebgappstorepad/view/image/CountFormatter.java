package com.huawei.hwebgappstorepad.view.image;

import com.huawei.hwebgappstorepad.SCTApplication;

/**
 * Count text of the comment titles, by the rule of {@link ToastUtils#formatCount}: counts from
 * 9999 up are shown in units of ten thousand.
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(int count) {
        return ToastUtils.formatCount(SCTApplication.getInstance(), count);
    }
}
