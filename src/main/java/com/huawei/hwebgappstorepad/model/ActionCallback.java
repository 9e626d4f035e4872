/*
 * Interface with two no-argument callbacks, one to confirm an action and one to cancel it.
 */
package com.huawei.hwebgappstorepad.model;

/**
 * Action回调
 */
public interface ActionCallback {

    void onConfirm();

    void onCancel();

}
