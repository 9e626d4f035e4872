package com.huawei.hwebgappstorepad.view.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

/**
 * ImageLoader.
 *
 */
public interface ImageLoader {
    /**
     * These are passed as the type argument of the load methods and are compared only for
     * equality. GlideImageLoader maps each value to its own options set and treats any other value
     * as IMG_DEFAULT.
     */
    public static final int IMG_DEFAULT = 1;
    public static final int IMG_ROUND = 4;
    public static final int IMG_UNINSTALL = 8;
    public static final int IMG_PRETERMIT = 9;
    public static final int IMG_FULLCACHE = 10;

    /**
     * Image: Load file Image
     *
     * @param context context
     * @param imageView imageView
     * @param imageFile imageFile
     * @param type image type     @param listener listener
     */
    void loadFileImage(
            final Context context,
            final ImageView imageView,
            final File imageFile,
            final int type,
            final ImageLoadListener listener);

    /**
     * Image: Load default Image.
     *
     * @param context context
     */
    void loadImage(
            final Context context,
            final ImageView imageView,
            final String imageUrl,
            final int type,
            final ImageLoadListener listener);

    /**
     * Image: Load default Image.
     *
     * @param context context
     */
    void loadBitmapImage(
            final Context context,
            final ImageView imageView,
            final String imageUrl,
            final int type,
            final ImageLoadListener listener,
            final boolean forceUpdate);

    /**
     * get the cover bitmap object.
     *
     * @param context context
     * @param url url
     * @return cover bitmap object
     */
    Bitmap getBitmap(final Context context, final String url);

    /**
     * clear Memory Cache.
     *
     * @param context context
     */
    void clearMemoryCache(final Context context);

    /**
     * clear Disk Cache.
     *
     * @param context context
     */
    void clearDiskCache(final Context context);

    /*
     * The pages call the loads above under these names too.
     */

    default void display(Context context, ImageView imageView, String imageUrl, int type, ImageLoadListener listener) {
        loadImage(context, imageView, imageUrl, type, listener);
    }

    default void displayImage(Context context, ImageView imageView, String imageUrl, int type, ImageLoadListener listener) {
        loadImage(context, imageView, imageUrl, type, listener);
    }

    default void load(Context context, ImageView imageView, String imageUrl, int type, ImageLoadListener listener) {
        loadImage(context, imageView, imageUrl, type, listener);
    }

    default void loadImage(Context context, ImageView imageView, String imageUrl, int type, ImageLoadListener listener,
            boolean forceUpdate) {
        loadBitmapImage(context, imageView, imageUrl, type, listener, forceUpdate);
    }

    default void display(Context context, ImageView imageView, String imageUrl, int type, ImageLoadListener listener,
            boolean forceUpdate) {
        loadBitmapImage(context, imageView, imageUrl, type, listener, forceUpdate);
    }

    default void load(Context context, ImageView imageView, String imageUrl, int type, ImageLoadListener listener,
            boolean forceUpdate) {
        loadBitmapImage(context, imageView, imageUrl, type, listener, forceUpdate);
    }

    default void loadInto(Context context, ImageView imageView, String imageUrl, int type, ImageLoadListener listener,
            boolean forceUpdate) {
        loadBitmapImage(context, imageView, imageUrl, type, listener, forceUpdate);
    }

    default Bitmap loadBitmap(Context context, String url) {
        return getBitmap(context, url);
    }
}
