// Stand-in for the Baidu map SDK's marker (not served by any registry).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker kept by a BaiduMap.
 */
public class Marker extends Overlay {

    private final LatLng position;

    private BitmapDescriptor icon;

    private final boolean draggable;

    private final Bundle extraInfo;

    Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        this.draggable = options.draggable;
        this.extraInfo = options.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /**
     * Moves the marker above the others of its map.
     */
    public void setToTop() {
        if (map != null) {
            map.bringToTop(this);
        }
    }
}
