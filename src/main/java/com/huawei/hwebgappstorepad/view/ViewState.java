/*
 * A mutable holder pairing a View with an arbitrary tag and a selected flag; it has no logic and
 * starts with a null view and tag and selected false.
 */
package com.huawei.hwebgappstorepad.view;

import android.view.View;

public class ViewState {
    private View view;
    private Object tag;
    private boolean selected;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
