/*
 * One no-argument onAction method; SearchDealerListFragment registers itself with its search form
 * through it.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 动作回调
 */
public interface ActionListener {
    void onAction();
}
