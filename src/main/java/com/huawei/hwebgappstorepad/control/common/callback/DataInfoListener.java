/*
 * Reports a DataInfo with its page and item index, and separately whether the list is visible.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import com.huawei.hwebgappstore.model.DO.DataInfo;

/**
 * 列表页数据回调
 */
public interface DataInfoListener {
    void onDataInfo(int pageIndex, int itemIndex, DataInfo dataInfo);

    void onFlagChanged(boolean listVisible);
}
