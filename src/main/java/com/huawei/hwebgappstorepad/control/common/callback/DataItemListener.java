/*
 * Delivers a CommonData item together with its position in the list.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import com.huawei.hwebgappstore.model.DO.CommonData;

/**
 * 列表项点击回调
 */
public interface DataItemListener {
    void onDataItem(CommonData data, int position);
}
