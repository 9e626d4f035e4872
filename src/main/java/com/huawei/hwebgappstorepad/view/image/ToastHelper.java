package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link ToastUtils} under the name the detail and setting pages use.
 */
public class ToastHelper extends ToastUtils {
}
