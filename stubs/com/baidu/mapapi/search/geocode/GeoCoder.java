// Stand-in for the Baidu map SDK's geocoder, a search service this machine cannot reach: every lookup answers "not found".
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers each lookup on the main thread. With no geocoding service behind it, an address gets no
 * position and a position gets no address.
 */
public class GeoCoder {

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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(new GeoCodeResult(null));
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
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location, null));
                }
            }
        });
        return true;
    }
}
