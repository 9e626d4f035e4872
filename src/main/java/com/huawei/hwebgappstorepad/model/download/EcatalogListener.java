package com.huawei.hwebgappstorepad.model.download;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;

/**
 * 对外提供e目录更新监听
 * <p>E仓模块EcatalogListener类回调</p>
 *
 */

public interface EcatalogListener {
    /**
     * 已经添加
     */
    void onEcatalogAdded(EcatalogBean item);

    /**
     * 移除完毕
     */
    void onEcatalogRemoved(EcatalogBean beans);

    /**
     *  已经更新
     */
    void onEcatalogUpdated(EcatalogBean item);
}
