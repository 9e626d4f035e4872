package com.huawei.hwebgappstorepad.control.common.callback;

import com.huawei.hwebgappstorepad.model.core.account.DoneListener;

/**
 * 完成回调，与 model.core.account.DoneListener 为同一接口
 */
public interface VoidCallback extends DoneListener {
}
