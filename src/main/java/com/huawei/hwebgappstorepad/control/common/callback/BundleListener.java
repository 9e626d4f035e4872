/*
 * Passes a Bundle to onBundle; the dealer search forwards it to its map.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import android.os.Bundle;

/**
 * 以Bundle传递数据的回调
 */
public interface BundleListener {
    void onBundle(Bundle bundle);
}
