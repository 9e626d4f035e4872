/*
 * Two no-argument hooks, one for view creation and one for view destruction.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 视图创建与销毁回调
 */
public interface LifecycleCallback {
    void onCreateView();

    void onDestroyView();
}
