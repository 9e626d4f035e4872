package com.huawei.hwebgappstorepad.view.refresh;

import android.graphics.Bitmap;

import com.huawei.hwebgappstorepad.view.gallery.CoverFlowView;

/**
 * Supplies the covers of a {@link CoverFlowView}.
 */
public interface CoverDataSource {

    /**
     * @return the image shown for a cover until its own image has arrived
     */
    Bitmap getDefaultBitmap();

    /**
     * Asks for the image of one cover; the source hands it to the view when it is ready.
     */
    void requestCover(CoverFlowView view, int number);
}
