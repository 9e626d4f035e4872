package com.huawei.hwebgappstorepad.view.image.cache;

import android.content.Context;

import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

/**
 * The in-memory cache of loaded images.
 */
public final class CustomImageCache {

    private static final CustomImageCache INSTANCE = new CustomImageCache();

    private CustomImageCache() {
    }

    public static CustomImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the cache afresh: the images it holds are dropped, so a page that is left frees their
     * memory.
     */
    public void init(Context context) {
        ImageLoaderFactory.getDefault().clearMemoryCache(context);
    }
}
