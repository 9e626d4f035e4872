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
    Bitmap getBitmap2(final Context context, final String url);

    /**
     * clear Memory Cache.
     *
     * @param context context
     */
    void clearMemory2(final Context context);

    /**
     * clear Disk Cache.
     *
     * @param context context
     */
    void clearDiskCache2(final Context context);
}
