/*
 * Reports a click in a grouped list by its group and child position.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 分组列表子项点击回调
 */
public interface PositionClickListener {
    void onClick(int groupPosition, int childPosition);
}
