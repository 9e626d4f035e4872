/*
 * Top level of the filter tree, holding an id, a name, an update date, attr1, an expanded flag and
 * a list of FilterItem entries. The same state is exposed under two sets of names: getChild,
 * getTypeName and isExtended, and getItems, getName, isExpanded and getAttr2. Only the expanded
 * flag has setters, and both setExtended and setExpanded change it.
 */
package com.huawei.hwebgappstorepad.model.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选项组
 */

public class FilterGroup {

    private String typeID = "";

    private String typeName = "";

    private String lastUpdateDate = "";

    private String attr1 = "";

    private boolean isExtended = false;

    private List<FilterItem> child;

    public FilterGroup(String typeID, String typeName, String lastUpdateDate, String attr1, boolean isExtended, List<FilterItem> child) {
        this.typeID = typeID;
        this.typeName = typeName;
        this.lastUpdateDate = lastUpdateDate;
        this.attr1 = attr1;
        this.isExtended = isExtended;
        this.child = new ArrayList<>(15);
        // child ends up as the caller's own list, not a copy. Edits made through getChild or
        // getItems and by the caller all reach the same list, and a null argument leaves child
        // null.
        this.child = child;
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

    public boolean isExtended() {
        return isExtended;
    }

    public void setExtended(boolean extended) {
        isExtended = extended;
    }

    public List<FilterItem> getChild() {
        return child;
    }

    /**
     * The names the filter views call: items, name and the expanded flag (which is also passed
     * on as the fifth constructor argument when the groups are copied).
     */
    public List<FilterItem> getItems() {
        return child;
    }

    public String getName() {
        return typeName;
    }

    public boolean isExpanded() {
        return isExtended;
    }

    public void setExpanded(boolean expanded) {
        isExtended = expanded;
    }

    /**
     * Returns the expanded flag, the same value as isExtended and isExpanded, not a separate
     * attribute.
     */
    public boolean getAttr2() {
        return isExtended;
    }

    @Override
    public String toString() {
        // The output is labelled FilterLv0Item rather than the class name and includes each child
        // item's toString.
        return "FilterLv0Item{" +
                "typeID='" + typeID + '\'' +
                ", typeName='" + typeName + '\'' +
                ", lastUpdateDate='" + lastUpdateDate + '\'' +
                ", attr1='" + attr1 + '\'' +
                ", isExtended=" + isExtended +
                ", child=" + child +
                '}';
    }
}
