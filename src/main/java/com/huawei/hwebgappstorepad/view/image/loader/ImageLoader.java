package com.huawei.hwebgappstorepad.view.image.loader;

import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

/**
 * Entry to the default image loader for the splash screen.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static com.huawei.hwebgappstorepad.view.image2.ImageLoader getInstance() {
        return ImageLoaderFactory.getDefault();
    }
}
