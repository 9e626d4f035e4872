// Stand-in for the Baidu location SDK's location fix (not served by any registry).
package com.baidu.location;

/**
 * One location fix: its kind, coordinates, accuracy radius and, when asked for, the city.
 */
public class BDLocation {

    /** No fix could be made. */
    public static final int TypeNone = 0;

    public static final int TypeGpsLocation = 1;

    public static final int TypeNetWorkLocation = 2;

    public static final int TypeOffLineLocation = 3;

    private final int locType;

    private final double latitude;

    private final double longitude;

    private final float radius;

    private final String city;

    BDLocation(int locType, double latitude, double longitude, float radius, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }
}
