/*
 * Holds one row title of the comparison table (a code, a title and a group flag), with getters and
 * setters and no logic.
 */
package com.huawei.hwebgappstore.model.DO;

/**
 * A row title of the comparison table.
 */
public class CompareResultLeftTitle implements BaseDomain {
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    /** true for a group row */
    private boolean isGroup;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * The setter is setIsGroup while the getter is isGroup. The flag starts false, so a title is a
     * plain row unless set.
     */
    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public CompareResultLeftTitle() {
    }

    public CompareResultLeftTitle(String code, String title, boolean isGroup) {
        this.code = code;
        this.title = title;
        this.isGroup = isGroup;
    }
}
