package com.huawei.hwebgappstorepad.model.download;

import com.huawei.hwebgappstore.model.DO.DataInfo;

/**
 * DataInfoCallback DataInfo对象回调
 * <p>E仓模块DataInfoCallback类回调</p>
 *
 */

public interface DataInfoCallback {
    /**
     * 数据库查询到DataInfo对象回调
     */
    void onDataInfo(DataInfo dataInfo);
}
