/*
 * Holds one IndexListener; register replaces any earlier one, and getListener returns null before
 * any registration.
 */
package com.huawei.hwebgappstorepad.model.core.listener;

public class ListenerHolder {
    private IndexListener listener;

    public IndexListener getListener() {
        return this.listener;
    }

    public void register(IndexListener indexListener) {
        this.listener = indexListener;
    }
}
