package com.huawei.hwebgappstore.common.interfaces;

/**
 * 列表项删除（长按）回调。Adapters report the long press under onPositionSelected or
 * onItemLongClick; both hand on to onDeleteClick.
 */
public interface OnDeleteClickListener {

    void onDeleteClick(int position);

    default void onPositionSelected(int position) {
        onDeleteClick(position);
    }

    default void onItemLongClick(int position) {
        onDeleteClick(position);
    }
}
