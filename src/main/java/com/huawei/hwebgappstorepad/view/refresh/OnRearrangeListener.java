package com.huawei.hwebgappstorepad.view.refresh;

/**
 * Told when a dragged grid item has been dropped at a new place.
 */
public interface OnRearrangeListener {

    void onRearrange(int oldIndex, int newIndex);
}
