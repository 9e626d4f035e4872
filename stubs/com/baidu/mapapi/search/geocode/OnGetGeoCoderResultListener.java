// Stand-in for the Baidu map SDK's geocoder listener (not served by any registry).
package com.baidu.mapapi.search.geocode;

/**
 * Receives geocoder answers.
 */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
