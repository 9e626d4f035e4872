package com.huawei.hwebgappstorepad.model.download;

import com.huawei.hwebgappstore.model.DO.CommonData;

/**
 * Notified after a CommonData has been added or removed.
 */
public interface CommonDataListener {
    /**
     * 增加Common后回调到
     * @param commonData 返回Common
     */
    void  onCommonDataAdded(CommonData commonData);

    /**
     * 移除Common后回调到
     */
    void onCommonDataRemoved(CommonData commonData);
}
