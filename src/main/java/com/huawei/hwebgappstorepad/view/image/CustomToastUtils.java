package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link ToastUtils} under the name the score page uses.
 */
public class CustomToastUtils extends ToastUtils {
}
