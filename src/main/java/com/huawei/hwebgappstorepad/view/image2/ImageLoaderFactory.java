package com.huawei.hwebgappstorepad.view.image2;

/**
 * ImageLoaderFactory.
 *
 */
public final class ImageLoaderFactory {

    /**
     * Get Default Image Loader.
     */
    public static ImageLoader getDefault() {
        // Every type, named or not, yields a new GlideImageLoader. Nothing is cached, so each call
        // builds its own option sets.
        return getLoader("Glide");
    }

    /**
     * The name some pages use for getDefault.
     */
    public static ImageLoader getInstance() {
        return getDefault();
    }

    /**
     * Get Image Loader by type.
     */
    public static ImageLoader getLoader(String type) {
        ImageLoader loader;
        switch (type) {
            case "Glide":
                loader = new GlideImageLoader();
                break;
            default:
                loader = new GlideImageLoader();
                break;
        }

        return loader;
    }
}
