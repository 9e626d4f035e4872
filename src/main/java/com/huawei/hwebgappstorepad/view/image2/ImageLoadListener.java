package com.huawei.hwebgappstorepad.view.image2;

import android.graphics.Bitmap;
import android.view.View;

/**
 * callback after image load
 */
public interface ImageLoadListener {

    /**
     * image load success
     *
     * @param imageUrl cached image path, empty or null
     * @param view image container
     * @param source loaded result source
     */
    void onLoadSuccess(String imageUrl, View view, Bitmap source);

    /**
     * image load failed
     *
     * @param message error message
     * @param view image container
     * @param cause failed cause
     */
    void onLoadFailure(String message, View view, String cause);
}
