/*
 * Hands state over in a Bundle; the dealer search reads the submitted criteria from it.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import android.os.Bundle;

/**
 * 保存页面状态回调
 */
public interface SaveStateCallback {
    void onSaveState(Bundle bundle);
}
