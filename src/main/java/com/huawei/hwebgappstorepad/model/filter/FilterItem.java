/*
 * Middle level of the filter tree: a named option with checked, multi-select and expanded flags,
 * an int category and its own list of FilterChildInfo leaves. Each flag is reachable under two
 * names, such as isChecked and isSelected, isMultiSelect and isMultiSelectShown, isExpand and
 * isExpanded, and getCategory and getAttr2. The setters in each pair write the same field. The
 * text fields and category are fixed at construction.
 */
package com.huawei.hwebgappstorepad.model.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个筛选项
 */

public class FilterItem {

    private String typeID = "";

    private String typeName = "";

    private String lastUpdateDate = "";

    private String attr1 = "";

    private boolean isChecked = false;

    private boolean isMultiSelect = false;

    private boolean isExpand = false;

    /**
     * Owned by this item. The constructor copies into it, and getChildList and getChildren both
     * hand out this same list, so edits through either change the item.
     */
    private List<FilterChildInfo> childList = new ArrayList<>(15);

    private int category;

    public FilterItem(String typeID, String typeName, String lastUpdateDate, String attr1, boolean isChecked, int category, List<FilterChildInfo> childList, boolean isMultiSelect,boolean isExpand) {
        this.typeID = typeID;
        this.typeName = typeName;
        this.lastUpdateDate = lastUpdateDate;
        this.attr1 = attr1;
        this.isChecked = isChecked;
        this.category = category;
        this.childList.clear();
        // Copies the entries, so later changes to the caller's list do not reach this item, but
        // the FilterChildInfo objects themselves are shared. A null childList throws
        // NullPointerException here.
        this.childList.addAll(childList);
        this.isMultiSelect = isMultiSelect;
        this.isExpand = isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getAttr1() {
        return attr1;
    }

    public int getCategory() {
        return category;
    }

    public List<FilterChildInfo> getChildList() {
        return childList;
    }

    /**
     * The names the filter views call: children, name, the expanded, selected and multi-select
     * flags, and the category (passed on as attr2 when the groups are copied).
     */
    public List<FilterChildInfo> getChildren() {
        return childList;
    }

    public String getName() {
        return typeName;
    }

    public boolean isExpanded() {
        return isExpand;
    }

    public void setExpanded(boolean expanded) {
        isExpand = expanded;
    }

    public boolean isSelected() {
        return isChecked;
    }

    /**
     * Sets only this item's checked flag, the same as setChecked. The checked flags of the
     * FilterChildInfo entries are not changed.
     */
    public void setAllChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isMultiSelectShown() {
        return isMultiSelect;
    }

    public void setMultiSelectShown(boolean shown) {
        isMultiSelect = shown;
    }

    /**
     * Returns category, the same value as getCategory.
     */
    public int getAttr2() {
        return category;
    }

    @Override
    public String toString() {
        // The output is labelled FilterParentInfo rather than the class name and prints every
        // child's toString.
        return "FilterParentInfo{" +
                "typeID='" + typeID + '\'' +
                ", typeName='" + typeName + '\'' +
                ", lastUpdateDate='" + lastUpdateDate + '\'' +
                ", attr1='" + attr1 + '\'' +
                ", isChecked=" + isChecked +
                ", isMultiSelect=" + isMultiSelect +
                ", isExpand=" + isExpand +
                ", category=" + category +
                ", childList=" + childList +
                '}';
    }
}
