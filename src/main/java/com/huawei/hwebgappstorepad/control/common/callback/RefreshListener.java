package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 刷新回调，与 view.refresh.RefreshListener 为同一接口
 */
public interface RefreshListener extends com.huawei.hwebgappstorepad.view.refresh.RefreshListener {
}
