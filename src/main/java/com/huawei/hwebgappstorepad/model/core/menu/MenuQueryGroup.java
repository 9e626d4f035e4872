/*
 * Groups several menu entries under one heading. It inherits the base fields, which MenuListParser
 * fills from the group's own entry, and adds a main title, a list of child items and three UI
 * flags.
 */
package com.huawei.hwebgappstorepad.model.core.menu;

import java.util.List;

public class MenuQueryGroup extends MenuBaseBean {
    /**
     * Set by MenuListParser to a new list before any child is added; null on a freshly constructed
     * group until setChildren is called.
     */
    private List<MenuQueryItem> children;
    /**
     * Taken from the top-level entry's "title", separate from the inherited title, which comes
     * from the child entry.
     */
    private String mainTitle;
    private String mainImgUrl = "";
    /**
     * These three flags start false and are changed only through their setters.
     */
    private boolean isDeliverySelected;
    private boolean isQuerySelected;
    private boolean isOpen;

    @Override
    public String toString() {
        return "SupportQueryBean{" +
                "childList=" + children +
                ", mainTitle='" + mainTitle + '\'' +
                ", mainImgUrl='" + mainImgUrl + '\'' +
                ", isDeliverySelected=" + isDeliverySelected +
                ", isQuerySelected=" + isQuerySelected +
                ", isOpen=" + isOpen +
                '}';
    }

    public List<MenuQueryItem> getChildren() {
        return children;
    }

    public void setChildren(List<MenuQueryItem> children) {
        this.children = children;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public boolean isDeliverySelected() {
        return isDeliverySelected;
    }

    public void setDeliverySelected(boolean deliverySelected) {
        isDeliverySelected = deliverySelected;
    }

    public boolean isQuerySelected() {
        return isQuerySelected;
    }

    public void setQuerySelected(boolean querySelected) {
        isQuerySelected = querySelected;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
