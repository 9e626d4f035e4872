package com.huawei.hwebgappstorepad.control.common.callback;

import com.huawei.hwebgappstorepad.model.ActionCallback;

/**
 * 确认/取消回调，与 model.ActionCallback 为同一接口
 */
public interface PairCallback extends ActionCallback {
}
