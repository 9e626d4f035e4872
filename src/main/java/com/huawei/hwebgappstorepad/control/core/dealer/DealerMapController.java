/*
 * Hosts a dealer map inside the map container of a given root view, wiring the listeners passed to
 * the constructor into a NearDealerMapView. The constructor stores every collaborator and then
 * runs findViews, initMap and onResume in that order. initMap warns when offline and asks
 * AppInstallChecker about location permission; when that passes, showMap puts the map view into
 * the container and starts GPS locating. The host then forwards page pause, resume and destroy,
 * and may push a dealer to show through showDealerInfo.
 */
package com.huawei.hwebgappstorepad.control.core.dealer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.CountCallback;
import com.huawei.hwebgappstorepad.control.common.callback.DealerSelectListener;
import com.huawei.hwebgappstorepad.control.common.callback.EmptyMarker;
import com.huawei.hwebgappstorepad.control.common.callback.LocationCallback;
import com.huawei.hwebgappstorepad.control.common.callback.Marker2;
import com.huawei.hwebgappstorepad.control.common.callback.StringPairListener;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

@SuppressLint("ValidFragment")
public class DealerMapController {
    /**
     * Built once by showMap from mapView.createView and reused afterwards, so calling showMap
     * again re-attaches the same view instead of creating a new one.
     */
    private View contentView;

    private Context context;
    private View rootView;
    /**
     * Selects the page variant: 0 and 1 pick the page-title token in onPagePause and onPageResume,
     * only 1 passes mapPageForwarder to the permission checks, and the value is also handed to
     * createView.
     */
    private int pageType;

    private FrameLayout mapContainer;

    private View invisibleMapLayout;

    private DealerSelectListener mapPage;

    private NearDealerMapView mapView;
    private DealerMapCallback callback;

    private Bundle arguments;

    /**
     * Only showMap assigns viewMode, and it sets 0, so this reports 0 whether or not the map was
     * actually shown.
     */
    public int getViewMode() {
        return viewMode;
    }

    // 0，地图；默认为0
    private int viewMode;

    public NearDealerMapView getMapView() {
        return mapView;
    }

    /**
     * Every field is assigned before initComponents runs, because initMap immediately reads
     * clickListener, locationListener, mapListener and silentMode; moving the assignments after
     * that call would give the map view null listeners and a false silent flag.
     */
    public DealerMapController(Context context, int pageType, View rootView,
                               Bundle arguments, CountCallback clickListener,
                               StringPairListener locationListener, LocationCallback mapListener,
                               DealerMapCallback callback, EmptyMarker mapHelper,
                               Marker2 mapModule, boolean isSilent){
        this.pageType = pageType;
        this.arguments = arguments;
        this.context = context;
        this.rootView = rootView;
        this.clickListener = clickListener;
        this.locationListener = locationListener;
        this.mapListener = mapListener;
        this.callback = callback;
        this.mapHelper = mapHelper;
        this.mapModule = mapModule;
        this.silentMode = isSilent;
        initComponents();
    }


    /**
     * findViews has to come first: initMap can reach showMap, which adds the map to mapContainer,
     * and mapContainer is only set by findViews.
     */
    private void initComponents() {
        findViews();
        initMap();
        onResume();
    }

    public void findViews() {
        mapContainer = (FrameLayout)rootView.findViewById(R.id.layout_map);
        this.invisibleMapLayout = rootView.findViewById(R.id.layout_map_invisible);
    }

    public void initMap() {
        // Listeners are attached before the location check below, so they are already in place if
        // showMap runs during this call.
        mapView = new NearDealerMapView(context, this.silentMode);
        mapView.setSelectListener(this.clickListener);
        mapView.setOnMyLocationListener(this.locationListener);
        mapView.setDealerCallback(this.mapListener);

        // This runs inside the constructor, before setMapPage can be called. So pageType 1 hands
        // AppInstallChecker mapPageForwarder, which passes the outcome on to the page set by then.
        checkLocationAndShow();
    }

    private CountCallback clickListener;
    private StringPairListener locationListener;
    private LocationCallback mapListener;
    private EmptyMarker mapHelper;
    private Marker2 mapModule;
    private boolean silentMode = false;
    /**
     * Empty; it is run once from initComponents, while the map view itself is resumed through
     * onPageResume.
     */
    public void onResume() {
    }

    /**
     * 保存传入的经销商信息，地图模式下在地图上显示该经销商
     */
    public void showDealerInfo(Bundle saved) {
        // A bundle without dealerInfo is ignored completely, including any isGoToSilentLatlng
        // flag.
        if (saved != null && saved.containsKey("dealerInfo")) {
            DealerInfo info = (DealerInfo) saved.getSerializable("dealerInfo");
            // The dealer is also written into the arguments bundle that showMap passes to
            // createView; a null arguments bundle just skips this copy.
            if (arguments != null) {
                arguments.putSerializable("dealerInfo", info);
            }
            // Defaults to false when the flag is absent, and is passed along with the dealer to
            // showDealer.
            boolean isSilentLatlng = false;
            if (saved.containsKey("isGoToSilentLatlng")) {
                isSilentLatlng = saved.getBoolean("isGoToSilentLatlng");
            }
            if (viewMode == 0)
                mapView.showDealer(info, isSilentLatlng);
        }
    }

    public void setMapPage(DealerSelectListener page) {
        this.mapPage = page;
    }

    /**
     * Reads mapPage when a selection arrives, not when it is built, so a page set later through
     * setMapPage still receives it; selections arriving while no page is set are dropped.
     */
    private final DealerSelectListener mapPageForwarder = new DealerSelectListener() {
        @Override
        public void onDealerSelected(DealerInfo dealerInfo, String tag) {
            if (mapPage != null) {
                mapPage.onDealerSelected(dealerInfo, tag);
            }
        }
    };

    private void checkLocationAndShow() {
        // Being offline only shows a toast; the permission check and map setup still run.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.no_new_loc), true);
        }

        // Only pageType 1 gets a listener for the permission outcome; other page types pass null.
        // A true result shows the map right away.
        if (AppInstallChecker.checkLocationPermission(context, pageType == 1 ? mapPageForwarder : null)) {
            showMap();
        } else {
            // The location settings dialog is shown only when the permission is held (state 1)
            // and location is off. Any other state leaves the map unshown.
            if (AppInstallChecker.locationPermissionState == 1) {
                AppInstallChecker.showPermissionDialog(0, context, pageType == 1 ? mapPageForwarder : null);
            }
        }
    }

    private void showMap() {
        viewMode = 0;
        if(contentView == null) {
            contentView = mapView.createView(pageType, arguments);
        }
        // Clearing first detaches contentView if it is already in the container; adding a view
        // that still has a parent throws IllegalStateException.
        mapContainer.removeAllViews();
        mapContainer.addView(contentView);
        mapView.checkGpsAndLocate();
    }

    /**
     * Picks the page-title token by pageType (0 nearby map, 1 consult map) and clears it in
     * AppFlags; any other pageType leaves the token empty, so only the map view is paused.
     */
    public void onPagePause() {
        String token = "";
        if (pageType == 0)
            token = context.getResources().getString(R.string.pagetitle_dealernearby_map);
        else if (pageType == 1)
            token = context.getResources().getString(R.string.pagetitle_dealerconsult_map);
        if (token != null && !token.isEmpty())
            AppFlags.clearToken(token);
        mapView.onPause();
    }

    /**
     * Mirror of onPagePause: sets the same token in AppFlags and resumes the map view.
     */
    public void onPageResume() {
        String token = "";
        if (pageType == 0)
            token = context.getResources().getString(R.string.pagetitle_dealernearby_map);
        else if (pageType == 1)
            token = context.getResources().getString(R.string.pagetitle_dealerconsult_map);
        if (token != null && !token.isEmpty())
            AppFlags.setToken(token);
        mapView.onResume();
    }

    public void onDestroy() {
        // The null check makes repeated calls harmless. Afterwards mapView is null, so onPagePause,
        // onPageResume and showDealerInfo must not be called.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    /**
     * Returns the layout looked up in findViews; it is null if the root view has no view with that
     * id.
     */
    public View getInvisibleMapLayout() {
        return invisibleMapLayout;
    }

    public interface DealerMapCallback {
    }
}
