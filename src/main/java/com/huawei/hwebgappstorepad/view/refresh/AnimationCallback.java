package com.huawei.hwebgappstorepad.view.refresh;

/**
 * Hears the start and the end of a header or footer slide animation.
 */
public interface AnimationCallback {

    void onStart();

    void onEnd();
}
