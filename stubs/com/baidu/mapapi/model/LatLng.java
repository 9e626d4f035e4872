// Stand-in for the Baidu map SDK's coordinate type (not served by any registry).
package com.baidu.mapapi.model;

/**
 * A latitude/longitude pair.
 */
public class LatLng {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
