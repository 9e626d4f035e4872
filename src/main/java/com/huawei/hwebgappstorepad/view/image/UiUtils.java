package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link ToastUtils} under the name the product detail page uses for its toasts and counts.
 */
public class UiUtils extends ToastUtils {
}
