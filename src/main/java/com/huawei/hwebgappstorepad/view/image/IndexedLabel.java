/*
 * Plain mutable holder pairing an int position with a string label; until set, they are 0 and
 * null.
 */
package com.huawei.hwebgappstorepad.view.image;

/**
 * 索引标签
 */
public class IndexedLabel {
    private int index; // 标签位置
    private String label; // 标签名

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
