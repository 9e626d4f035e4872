/*
 * Declares a callback receiving a chosen catalog type's id, level and name.
 */
package com.huawei.hwebgappstorepad.control.core.history;

/**
 * 产品目录选择监听器接口
 */
public interface CatalogSelectionListener {
    void onCatalogSelected(String typeId, int level, String typeName);
}
