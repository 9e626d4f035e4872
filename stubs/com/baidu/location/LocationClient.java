// Stand-in for the Baidu location SDK's client, a device: the fix comes from the setting sct.location ("latitude,longitude").
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports one fix to its listeners, on the main thread, each time it is started. The fix is read
 * from the system property sct.location; without it the fix is of type TypeNone. When the options
 * ask for the address, the city is looked up with Android's Geocoder.
 */
public class LocationClient {

    /** The setting holding the position this stand-in reports. */
    public static final String LOCATION_PROPERTY = "sct.location";

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    private LocationClientOption option = new LocationClientOption();

    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        registerLocationListener(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.split(",").length != 2) {
            return new BDLocation(BDLocation.TypeNone, 0, 0, 0, null);
        }
        String[] parts = value.split(",");
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return new BDLocation(BDLocation.TypeNone, 0, 0, 0, null);
        }
        String city = option.needAddress ? findCity(latitude, longitude) : null;
        return new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, 0, city);
    }

    private String findCity(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
