/*
 * Reports loading progress in five calls: start, a loaded list, a single item, an empty result or
 * an error.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import com.huawei.hwebgappstore.model.DO.DataInfo;

import java.util.List;

/**
 * 数据加载过程回调
 */
public interface DataLoadListener {
    void onLoadStart();

    void onDataListLoaded(List<DataInfo> list);

    void onDataLoaded(DataInfo dataInfo);

    void onLoadEmpty();

    void onLoadError();
}
