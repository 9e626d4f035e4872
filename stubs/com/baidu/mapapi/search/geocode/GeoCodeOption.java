// Stand-in for the Baidu map SDK's address lookup request (not served by any registry).
package com.baidu.mapapi.search.geocode;

/**
 * An address to turn into a position.
 */
public class GeoCodeOption {

    String city;

    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
