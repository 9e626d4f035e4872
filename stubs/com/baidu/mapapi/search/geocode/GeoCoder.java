// Stand-in for the Baidu map SDK's geocoder, a search service this machine cannot reach: it answers from a small table of places it ships.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Answers each lookup on the main thread from the places below: a position gets the address of
 * the nearest place, an address gets the position of the first place whose city or province it
 * names (else "not found").
 */
public class GeoCoder {

    /** city, province, latitude, longitude */
    private static final Object[][] PLACES = {
            {"北京市", "北京市", 39.9042, 116.4074},
            {"上海市", "上海市", 31.2304, 121.4737},
            {"广州市", "广东省", 23.1291, 113.2644},
            {"深圳市", "广东省", 22.5431, 114.0579},
            {"杭州市", "浙江省", 30.2741, 120.1551},
            {"成都市", "四川省", 30.5728, 104.0668},
            {"武汉市", "湖北省", 30.5928, 114.3055},
            {"西安市", "陕西省", 34.3416, 108.9398},
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when the request has no address, as no answer will follow then.
     */
    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null || option.address.isEmpty()) {
            return false;
        }
        final String text = option.address + (option.city == null ? "" : option.city);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LatLng found = null;
                for (Object[] place : PLACES) {
                    if (found == null && (text.contains(trim((String) place[0])) || text.contains(trim((String) place[1])))) {
                        found = new LatLng((Double) place[2], (Double) place[3]);
                    }
                }
                if (listener != null) {
                    listener.onGetGeoCodeResult(new GeoCodeResult(found));
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object[] nearest = null;
                double best = Double.MAX_VALUE;
                for (Object[] place : PLACES) {
                    double dLat = (Double) place[2] - option.location.latitude;
                    double dLng = (Double) place[3] - option.location.longitude;
                    if (dLat * dLat + dLng * dLng < best) {
                        best = dLat * dLat + dLng * dLng;
                        nearest = place;
                    }
                }
                ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
                address.city = (String) nearest[0];
                address.province = (String) nearest[1];
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location, address));
                }
            }
        });
        return true;
    }

    /** Releases the search: no answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }

    /** "广东省" is named "广东" as often as not. */
    private static String trim(String name) {
        return name.substring(0, name.length() - 1);
    }
}
