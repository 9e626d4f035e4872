/*
 * Holds a text label together with checked and expanded flags, all three fixed by the constructor;
 * only the label can be read back.
 */
package com.huawei.hwebgappstorepad.model.entity.forum;

/**
 * 带选中与展开状态的文本项
 * 
 */
public class ForumTextItem {

    private String label;

    private boolean checked;

    private boolean expanded;

    /**
     * 构造函数
     * 
     * @param label
     * @param checked
     * @param expanded
     */
    public ForumTextItem(String label, boolean checked, boolean expanded) {
        this.label = label;
        this.checked = checked;
        this.expanded = expanded;
    }

    public String getLabel() {
        return label;
    }

}
