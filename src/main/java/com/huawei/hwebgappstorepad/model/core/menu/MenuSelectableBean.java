/*
 * Adds a selected flag to a standalone menu entry; MenuListParser sets it on the first entry of a
 * parsed menu.
 */
package com.huawei.hwebgappstorepad.model.core.menu;

public class MenuSelectableBean extends MenuBaseBean {
    private boolean selected;

    /**
     * Prints only the flag, not the inherited menu fields.
     */
    @Override
    public String toString() {
        return "SupportNotQueryBean{" +
                "isSelected=" + selected +
                '}';
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
