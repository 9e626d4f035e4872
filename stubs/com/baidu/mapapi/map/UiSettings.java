// Stand-in for the Baidu map SDK's gesture settings (not served by any registry).
package com.baidu.mapapi.map;

/**
 * Which gestures a map accepts.
 */
public class UiSettings {

    private boolean overlookingGesturesEnabled = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        this.overlookingGesturesEnabled = enabled;
    }
}
