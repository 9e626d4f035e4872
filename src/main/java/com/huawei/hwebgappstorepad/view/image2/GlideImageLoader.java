/*
 * Implements ImageLoader on top of Glide: each load first asks AppInstallChecker.isAvailable and
 * returns quietly if not, then picks one of five RequestOptions presets by type code. When the
 * application-wide autoDownloadIcon flag is on, a normal Glide request fills the ImageView. When
 * it is off, loadFromCache resolves the URL against Glide's disk cache on a TaskExecutor worker
 * and hands the path to imageSetter on the UI thread. The static pendingLookups map ties each view
 * to its newest lookup, so an older, slower lookup cannot overwrite a newer image. getBitmap
 * fetches a bitmap by blocking, and the two cache-clearing calls run only on the thread Glide
 * needs.
 */
package com.huawei.hwebgappstorepad.view.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

/**
 * GlideImageLoader.
 *
 */
public class GlideImageLoader implements ImageLoader {
    /**
     * Written from SCTApplication.autoDownloadIcon at the start of loadImage and loadBitmapImage
     * and read right after, so the flag's value at call time decides the path.
     */
    private boolean autoDownload;

    /**
     * Latest cache lookup started for each view; only that lookup may set the view's image. Shared,
     * because ImageLoaderFactory gives a new loader for every call.
     */
    private static final Map<ImageView, Object> pendingLookups =
            Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());

    /**
     * Preset for IMG_DEFAULT and for any unknown type: the default icon serves as both placeholder
     * and error image, the result is center-cropped with no fade-in, and only the transformed
     * resource is written to disk. The presets are instance fields, so every loader the factory
     * creates builds its own set.
     */
    private RequestOptions defaultOptions =
            new RequestOptions()
                    .placeholder(R.drawable.lv_icon_default)
                    .error(R.drawable.lv_icon_default)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * Same as the default preset plus rounded corners; the 6 is scaled by screen density inside
     * RoundedCornersTransform, e.g. 12 px on a density-2.0 screen. Building this field needs
     * SCTApplication.getInstance() to be ready when the loader is constructed.
     */
    private RequestOptions roundedOptions =
            new RequestOptions()
                    .placeholder(R.drawable.lv_icon_default)
                    .error(R.drawable.lv_icon_default)
                    .centerCrop()
                    .dontAnimate()
                    .transform(new RoundedCornersTransform(SCTApplication.getInstance().getApplicationContext(),6))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * Same settings as the default preset; only the placeholder and error drawable differ.
     */
    private RequestOptions uninstallOptions =
            new RequestOptions()
                    .placeholder(R.drawable.buapp_uninstall_image)
                    .error(R.drawable.buapp_uninstall_image)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * Same settings as the default preset; only the placeholder and error drawable differ.
     */
    private RequestOptions pretermitOptions =
            new RequestOptions()
                    .placeholder(R.drawable.me_pretermit)
                    .error(R.drawable.me_pretermit)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    /**
     * No centerCrop here, and DiskCacheStrategy.ALL keeps the original download on disk as well as
     * the transformed result.
     */
    private RequestOptions fullCacheOptions =
            new RequestOptions()
                    .placeholder(R.drawable.lv_icon_default)
                    .error(R.drawable.lv_icon_default)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Final step of a cache-only load, called on the UI thread once the disk lookup has finished.
     */
    private interface ImageSetter {
        void setImage(final ImageView imageView, final String fileCacheImage, final RequestOptions options, final ImageLoadListener listener);
    }

    private ImageSetter imageSetter = new ImageSetter() {
        @Override
        public void setImage(final ImageView imageView, final String fileCacheImage, final RequestOptions options, final ImageLoadListener listener) {
            // A non-null path is the cached file found by loadFromCache; null means the lookup
            // found nothing or failed, so the default icon is loaded with the same options
            // instead.
            if (fileCacheImage != null) {
                Glide.with(imageView.getContext()).load(fileCacheImage).apply(options).into(imageView);
            } else {
                Glide.with(imageView.getContext()).load(R.drawable.lv_icon_default).apply(options).into(imageView);
            }
            // Both branches report success, passing the path (possibly null) and a null bitmap,
            // because no bitmap is decoded here.
            if (listener != null) { listener.onLoadSuccess(fileCacheImage, imageView, null); }
        }
    };

    /**
     * Image: Load file Image
     *
     * @param context context
     * @param imageView imageView
     * @param imageFile imageFile
     * @param type image type     @param listener listener
     */
    @Override
    public void loadFileImage(
            final Context context,
            final ImageView imageView,
            final File imageFile,
            final int type,
            final ImageLoadListener listener) {


        // When unavailable, nothing is loaded and the listener is not called.
        if (!AppInstallChecker.isAvailable(context)) {
            return;
        }
        Glide
                .with(context)
                .load(imageFile)
                .apply(getOptions(type))
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailure(e.getMessage(), imageView, e.getMessage());
                        }
                        // Returning false lets Glide go on to show the error drawable in the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            // A resource that is not a BitmapDrawable throws ClassCastException
                            // here; it is logged, the listener hears nothing, and returning false
                            // still lets Glide show the image.
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            if (listener != null) {
                                listener.onLoadSuccess("", imageView, bitmap);
                            }
                        } catch (Exception e) {
                            LogUtils2.logError(e.getMessage());
                        }
                        return false;
                    }
                })
                .into(imageView);

    }


    /**
     * Load default Image.
     *
     * @param context context
     */
    @Override
    public void loadImage(
            final Context context,
            final ImageView imageView,
            final String imageUrl,
            final int type,
            final ImageLoadListener listener) {


        if (!AppInstallChecker.isAvailable(context)) {
            return;
        }
        // The field is overwritten on every call. When autoDownloadIcon is false the image comes
        // only from Glide's disk cache and is never fetched. When it is true a normal load runs.
        autoDownload = SCTApplication.autoDownloadIcon;
        // Cache-only path: the view is filled later, from a worker thread's result.
        if (!autoDownload) {
            loadFromCache(context, imageUrl, imageView, getOptions(type), listener);
        } else {
            Glide
                    .with(context)
                    .load(imageUrl)
                    .apply(getOptions(type))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onLoadFailure(e.getMessage(), imageView, e.getMessage());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                // Same cast as in loadFileImage: a non-BitmapDrawable resource is
                                // logged and the listener is skipped.
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                if (null != listener) {
                                    listener.onLoadSuccess("", imageView, bitmap);
                                }
                            } catch (Exception e) {
                                LogUtils2.logError(e.getMessage());
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Load default Image.
     *
     * @param context context
     */
    @Override
    public void loadBitmapImage(
            final Context context,
            final ImageView imageView,
            final String imageUrl,
            final int type,
            final ImageLoadListener listener,
            final boolean forceUpdate) {


        if (!AppInstallChecker.isAvailable(context)) {
            return;
        }
        autoDownload = SCTApplication.autoDownloadIcon;
        if (!autoDownload) {
            loadFromCache(context, imageUrl, imageView, getOptions(type), listener);
        } else {
            // asBitmap makes Glide decode straight to a Bitmap, so onResourceReady needs no cast,
            // unlike loadImage.
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(getOptions(type))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onLoadFailure(e.getMessage(), imageView, e.getMessage());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model,
                                                       Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                if (null != listener) {
                                    listener.onLoadSuccess("", imageView, bitmap);
                                }
                            } catch (Exception e) {
                                LogUtils2.logError(e.getMessage());
                            }
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * get the cover bitmap object.
     *
     * @param context context
     * @param url url
     * @return cover bitmap object
     */
    @Override
    public Bitmap getBitmap(final Context context, final String url) {
        // Stays null when the checker says unavailable or when any step throws, so callers must
        // handle a null result.
        Bitmap bitmap = null;
        try {
            if (AppInstallChecker.isAvailable(context)) {
                FutureTarget<Bitmap> future =
                        Glide
                                .with(context)
                                .asBitmap()
                                .load(url)
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Blocks the calling thread until the full-size bitmap is decoded; Glide throws if
                // this runs on the main thread, and that exception is caught below, giving null.
                bitmap = future.get();
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return bitmap;
    }

    /**
     * clear Memory Cache.
     *
     * @param context context
     */
    @Override
    public void clearMemoryCache(final Context context) {
        if (!AppInstallChecker.isAvailable(context)) {
            return;
        }
        try {
            // Glide's clearMemory must run on the main thread; from any other thread this call
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * clear Disk Cache.
     *
     * @param context context
     */
    @Override
    public void clearDiskCache(final Context context) {
        if (!AppInstallChecker.isAvailable(context)) {
            return;
        }
        try {
            // Glide only allows clearing the disk cache off the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    private RequestOptions getOptions(final int type) {
        RequestOptions options;
        // Maps a type code to a shared preset, e.g. 4 gives roundedOptions and an unknown code
        // such as 2 falls back to defaultOptions.
        switch (type) {
            case ImageLoader.IMG_DEFAULT:
                options = defaultOptions;
                break;
            case ImageLoader.IMG_ROUND:
                options = roundedOptions;
                break;
            case ImageLoader.IMG_UNINSTALL:
                options = uninstallOptions;
                break;
            case ImageLoader.IMG_PRETERMIT:
                options = pretermitOptions;
                break;
            case ImageLoader.IMG_FULLCACHE:
                options = fullCacheOptions;
                break;
            default:
                options = defaultOptions;
                break;
        }
        return options;
    }

    /**
     * Looks the image up in Glide's disk cache on a worker thread, then shows the cached file
     * (or the default icon if it is not cached) on the UI thread.
     */
    private void loadFromCache(final Context context, final String imageUrl, final ImageView imageView, final RequestOptions options, final ImageLoadListener listener) {
        if (!AppInstallChecker.isAvailable(context)) {
            return;
        }
        // A fresh token for each call; putting it replaces any earlier token for the same view, so
        // the earlier lookup fails the identity check on the UI thread and drops its result. Weak
        // keys let views that are gone leave the map.
        final Object lookupToken = new Object();
        pendingLookups.put(imageView, lookupToken);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String imagePath = null;
                try {
                    // onlyRetrieveFromCache turns a cache miss into an ExecutionException instead
                    // of a network fetch; get blocks this worker thread until the lookup ends.
                    File file = Glide.with(context).load(imageUrl).apply(new RequestOptions().onlyRetrieveFromCache(true)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    imagePath = file.getPath();
                    LogUtils2.logError("ab:imageUrl->>" + imageUrl);
                    LogUtils2.logError("ab:imagePath->>" + imagePath);
                } catch (InterruptedException e) {
                    LogUtils2.logError("ab:imageUrl->>error1");
                } catch (ExecutionException e) {
                    LogUtils2.logError("ab:imageUrl->>error2");
                }
                if (imageSetter != null) {
                    final String finalImagePath = imagePath;
                    ((MainActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Compared by identity: only the token from this call passes, so a
                            // newer request on the same view wins.
                            if (pendingLookups.get(imageView) != lookupToken) {
                                return;
                            }
                            // Removed once used, so finished lookups do not stay in the map.
                            pendingLookups.remove(imageView);
                            imageSetter.setImage(imageView, finalImagePath, options, listener);
                        }
                    });
                }
            }
        });
    }

}
