package com.huawei.hwebgappstorepad.model.download;

/**
 * item改变时候的回调，回调是否被选中观察者回调
 * <p>E仓模块CatalogItemCallback类回调</p>
 *
 */

public interface CatalogItemCallback {
    /**
     * 当item改变事件
     */
    void onItemChanged(CatalogItemDataCenter data, boolean isExtended, boolean isChecked);
}
