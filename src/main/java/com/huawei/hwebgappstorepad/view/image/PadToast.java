package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;

/**
 * {@link ToastUtils} under the name the list pages use, with show for showToast.
 */
public class PadToast extends ToastUtils {

    public static void show(Context context, CharSequence text, boolean center) {
        showToast(context, text, center);
    }
}
