package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 位置变化回调，与 model.core.listener.IndexListener 为同一接口
 */
public interface IndexListener extends com.huawei.hwebgappstorepad.model.core.listener.IndexListener {
}
