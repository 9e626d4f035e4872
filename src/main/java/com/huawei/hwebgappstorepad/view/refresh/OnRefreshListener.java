package com.huawei.hwebgappstorepad.view.refresh;

/**
 * {@link LoadingListener} under the name the list pages implement: a detail page shown beside the
 * list reports through onDetailFragmentVis that it has loaded.
 */
public interface OnRefreshListener extends LoadingListener {

    void onDetailFragmentVis();

    @Override
    default void hideLoading() {
        onDetailFragmentVis();
    }
}
