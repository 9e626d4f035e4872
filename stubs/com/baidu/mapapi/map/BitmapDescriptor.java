// Stand-in for the Baidu map SDK's marker icon (not served by any registry).
package com.baidu.mapapi.map;

/**
 * A marker icon, kept as the drawable resource it was made from.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
