// Stand-in for the Baidu map SDK's camera change (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map's centre and, when zoom is not negative, of its zoom level.
 */
public class MapStatusUpdate {

    final LatLng target;

    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
