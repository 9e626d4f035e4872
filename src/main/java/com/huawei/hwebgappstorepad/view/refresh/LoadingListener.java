package com.huawei.hwebgappstorepad.view.refresh;

/**
 * Told by a detail page when its data has arrived, so the page holding it can hide its loading
 * view.
 */
public interface LoadingListener {

    void hideLoading();
}
