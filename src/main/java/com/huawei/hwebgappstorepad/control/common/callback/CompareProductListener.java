/*
 * Delivers a chosen CompareProductBean to the implementer through its one method,
 * onCompareProduct.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import com.huawei.hwebgappstore.model.DO.CompareProductBean;

/**
 * 对比产品选中回调
 */
public interface CompareProductListener {
    void onCompareProduct(CompareProductBean product);
}
