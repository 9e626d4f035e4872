/*
 * Two callbacks: a boolean visibility change and a parameterless reset.
 */
package com.huawei.unistart.fragment_jar.listener;

/**
 * 碎片可见性变化的回调
 */

public interface FragmentVisibilityListener {
    void onReset();

    void onVisibilityChanged(boolean visibility);
}
