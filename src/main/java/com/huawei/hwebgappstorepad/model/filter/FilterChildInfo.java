/*
 * A single leaf filter option holding an id, a name, an update date, attr1, a checked flag, a
 * multi-select flag and an optional parent of the same type. The constructor sets every field, and
 * only the checked flag can change afterwards. FilterItem holds these options in its child list.
 */
package com.huawei.hwebgappstorepad.model.filter;

/**
 * 单条筛选项
 */

public class FilterChildInfo {

    /**
     * The empty-string defaults are always overwritten by the constructor, so a null argument
     * leaves the field null.
     */
    private String typeID = "";

    private String typeName = "";

    private String lastUpdateDate = "";

    private String attr1 = "";

    private boolean isChecked = false;

    private boolean isMultiSelect = false;

    /**
     * May be null. It has no getter and is read only by toString, which prints the parent's full
     * toString in turn, so the parent chain must end rather than loop back on itself.
     */
    private FilterChildInfo parent = null;

    public FilterChildInfo(String typeID, String typeName, String lastUpdateDate, String attr1, boolean isChecked, FilterChildInfo parent, boolean isMultiSelect) {
        this.typeID = typeID;
        this.typeName = typeName;
        this.lastUpdateDate = lastUpdateDate;
        this.attr1 = attr1;
        this.isChecked = isChecked;
        this.parent = parent;
        this.isMultiSelect = isMultiSelect;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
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

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public String toString() {
        return "FilterChildInfo{" +
                "typeID='" + typeID + '\'' +
                ", typeName='" + typeName + '\'' +
                ", lastUpdateDate='" + lastUpdateDate + '\'' +
                ", attr1='" + attr1 + '\'' +
                ", isChecked=" + isChecked +
                ", isMultiSelect=" + isMultiSelect +
                ", parent=" + parent +
                '}';
    }
}
