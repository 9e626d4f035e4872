package com.huawei.hwebgappstorepad.view.widget;

import com.huawei.hwebgappstorepad.view.image.ToastUtils;

/**
 * {@link ToastUtils} under the name the order list uses.
 */
public class PadToast extends ToastUtils {
}
