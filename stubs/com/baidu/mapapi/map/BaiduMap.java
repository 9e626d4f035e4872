// Stand-in for the Baidu map SDK's map controller (not served by any registry); it keeps markers and camera state, draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one map: its overlays in drawing order, centre, zoom, the user's location and the
 * listeners.
 */
public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();

    private final UiSettings uiSettings = new UiSettings();

    private OnMapClickListener mapClickListener;

    private OnMarkerClickListener markerClickListener;

    private LatLng center;

    private float zoom = 12;

    private boolean myLocationEnabled;

    private MyLocationData myLocationData;

    public Overlay addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        marker.map = this;
        overlays.add(marker);
        return marker;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    void bringToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    /**
     * Takes effect at once, with no animation, unlike the SDK; a negative zoom, as from newLatLng,
     * leaves the zoom as it was.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
        if (update.zoom >= 0) {
            zoom = update.zoom;
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    /**
     * Stored only: this stub never reports a map click, unlike the SDK's map.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }
}
