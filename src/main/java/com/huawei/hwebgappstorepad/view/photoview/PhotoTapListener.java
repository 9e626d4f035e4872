package com.huawei.hwebgappstorepad.view.photoview;

import android.widget.ImageView;

/**
 * Told when the user taps a {@link PhotoView} once.
 */
public interface PhotoTapListener {

    /**
     * @param x tap position across the shown image, 0 at its left edge and 1 at its right
     * @param y tap position down the shown image, 0 at its top and 1 at its bottom
     */
    void onPhotoTap(ImageView view, float x, float y);
}
