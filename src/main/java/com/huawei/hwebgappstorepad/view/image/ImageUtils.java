package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link ToastUtils} under the name the zip helper uses for video thumbnails.
 */
public class ImageUtils extends ToastUtils {
}
