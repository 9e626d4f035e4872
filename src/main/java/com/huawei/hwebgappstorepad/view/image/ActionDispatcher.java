package com.huawei.hwebgappstorepad.view.image;

import com.huawei.hwebgappstorepad.view.image2.ImageLoader;

/**
 * Entry to the image loader for the document lists.
 */
public final class ActionDispatcher {

    private ActionDispatcher() {
    }

    /**
     * The loader factory under the name the document lists use.
     */
    public static final class ImageLoaderFactory {

        private ImageLoaderFactory() {
        }

        public static ImageLoader getDefault() {
            return com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory.getDefault();
        }
    }
}
