package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link ToastUtils} under the name the settings page uses.
 */
public class PadToastUtils extends ToastUtils {
}
