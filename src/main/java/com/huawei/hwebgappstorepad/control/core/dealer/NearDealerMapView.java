/*
 * Shows dealers as markers on a Baidu map, fills in coordinates for dealers that lack them by
 * geocoding their addresses one at a time, and locates the user so the user's city and province
 * can be reported. After createView builds the map, dealer lists arrive either through setDealers
 * or through the JSON callback and DAO executer. Each list is numbered by position and drained
 * from a pending queue by a handler task that repeats every 50 ms. Dealers with a latitude or
 * longitude below about 1 go to a second queue, which geocodeNext works through serially, each
 * result triggering the next request. Mode 0 shows a list with one selected marker reported
 * through selectListener, while modes 1 and 2 show a single dealer, and mode 2 also reports the
 * reverse-geocoded city and province. checkGpsAndLocate must run before reload or the my-location
 * button, and the host must forward onPause, onResume and onDestroy, the last of which ends the
 * repeating placement task.
 */
package com.huawei.hwebgappstorepad.control.core.dealer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.CountCallback;
import com.huawei.hwebgappstorepad.control.common.callback.LocationCallback;
import com.huawei.hwebgappstorepad.control.common.callback.StringPairListener;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.model.entity.dealer.UserLocationInfo;
import com.huawei.hwebgappstorepad.view.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 在百度地图上标注经销商位置，并定位用户当前位置
 */
@SuppressLint("ValidFragment")
public class NearDealerMapView  implements
        JsonCallback, DaoExecuter.DaoExecuterCallBack {

    /**
     * Map controller taken from mapView in resetState; onDestroy sets it to null, and many methods
     * check it for null before use.
     */
    private BaiduMap baiduMap;

    private Context context;

    private Handler handler;

    /**
     * Dealers currently shown; each dealer's id is set to its index here, so the marker extra info
     * "index", selectedIndex and selectListener counts all refer to positions in this list.
     */
    private List<DealerInfo> dealers;

    private int dealerType = 0;

    private Bundle arguments;

    private SearchDealerCore searchCore;

    private BitmapDescriptor normalIcon;
    private BitmapDescriptor selectedIcon;

    private Button myLocationButton;
    /**
     * Queue of dealers still to be drawn, filled by setDealers, the DAO callback or showDealer and
     * consumed one entry per run of placeDealerTask; it stays null until the first list arrives.
     */
    private List<DealerInfo> pendingDealers;

    private CountCallback selectListener;

    /**
     * Marker currently drawn with the selected icon; the marker click listener resets it to the
     * normal icon before selecting another.
     */
    private Marker selectedMarker;

    /**
     * Holds a marker that addDealerMarker removes right after adding it, for origin-mode calls
     * with index -1.
     */
    private Marker removedMarker;

    private String city = "";

    private String province = "";

    /**
     * Location passed to dealerCallback in mode 0; set by the setter, by reload, or replaced by an
     * object built from the reverse-geocoded city and province.
     */
    private UserLocationInfo userLocation;

    private BaseDialog confirmDialog;

    private MapView mapView;

    private String docName;

    private String docTitle;

    private DataInfo dataInfo;

    private StringPairListener myLocationListener;

    private DaoExecuter daoExecuter;

    private Button addressNoteButton;

    private int mode;

    /**
     * Fixed point that moveToDealer and moveToSelectedDealer animate to when a single dealer's
     * address cannot be geocoded.
     */
    private LatLng defaultCenter;

    private LocationCallback dealerCallback;
    private LocationClient locationClient;

    /**
     * Index of the dealer drawn as selected in mode 0; -1 until a marker click, showDealer or
     * reload sets it.
     */
    private int selectedIndex = -1;

    /**
     * Last location built from a reverse-geocode result, reused by reload when it is given a null
     * location.
     */
    private UserLocationInfo reverseLocation;

    /**
     * Becomes true once dealer 0 gets coordinates, so the map jumps to the first dealer only once
     * per loaded list; createView, setDealers and the DAO callback reset it.
     */
    private boolean firstDealerPlaced = false;

    /**
     * Set from showDealer's second argument; moveToDealer and moveToSelectedDealer recenter on
     * defaultCenter only when it is true.
     */
    private boolean centerOnDealer;

    /**
     * When true, the next fix in mode 0 or 2 starts a reverse geocode and recenters the map; the
     * my-location button clears it so that fix only recenters, and the fix then sets it back.
     */
    private boolean centerOnLocation;

    private boolean fromSearch = false;

    /**
     * Set by the my-location button so the next location fix centers the map on the user once.
     */
    private boolean moveToMyLocation = false;

    private SearchCriteriaBean searchCriteria;

    private String addressText = "";

    /**
     * Point of the last reverse-geocode result; while null, reload restarts the location client
     * instead of reporting a stored location.
     */
    private LatLng geoCenter;

    /**
     * 监听地址转换回调的方法
     */

    private final class GeoCodeListener implements OnGetGeoCoderResultListener {

        /**
         * Index of the dealer this request belongs to, passed to setDealerLocation and the failure
         * handling.
         */
        private int position;

        /**
         * Carries requestGeoCode's originMode flag; when true a failed lookup is not added to
         * failedDealers, and the not-found toast is allowed even in mode 0.
         */
        private boolean silent;

        /**
         * GeoCoder that issued the request; each callback destroys it and clears this reference,
         * and requestGeoCode clears it itself when the geocode call is rejected.
         */
        private GeoCoder coder;


        private GeoCodeListener(int position, boolean silent) {
            this.position = position;
            this.silent = silent;
        }

        /**
         * A null result or any error code counts as failure: the mode's toast and recentering
         * rules apply, the dealer is added to failedDealers in mode 0, and the next dealer is
         * geocoded. On success the coordinates are stored and drawn through setDealerLocation.
         * Both branches end in geocodeNext, which keeps the serial chain of lookups moving.
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (coder != null) {
                coder.destroy();
                coder = null;
            }
            if (geoCodeResult == null
                    || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

                showNotFoundToastForMode(position, silent);

                moveToSelectedDealer(silent);
                if (mode == 0 && !silent) {
                    try {
                        // An index outside dealers throws here; the exception is only logged and
                        // the chain still continues with geocodeNext.
                        failedDealers.add(dealers.get(position));
                    } catch (Exception e) {
                        LogUtils2.logInfo(e.toString());
                    }
                }

                geocodeNext();
            } else {
                LatLng location = new LatLng(geoCodeResult.getLocation().latitude,
                        geoCodeResult.getLocation().longitude);

                setDealerLocation(location, position, silent);

                geocodeNext();
            }
        }


        /**
         * Remembers the point in geoCenter; when address details are present it stores city and
         * province, builds a new userLocation from them, keeps it as reverseLocation for reload
         * and reports it through notifyLocation. Without address details nothing is reported,
         * though geoCenter is still set.
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (coder != null) {
                coder.destroy();
                coder = null;
            }
            LatLng point = result.getLocation();
            geoCenter = point;

            ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
            if (component != null) {
                city = component.city;
                province = component.province;
                userLocation = new UserLocationInfo();
                userLocation.setCity(city);
                userLocation.setCountry(province);
                reverseLocation = userLocation;
                notifyLocation(point);
            }
        }
    }

    /**
     * Only allocates the dealer lists; the map, handler and listeners exist after createView, so
     * createView must run before any dealer or location call.
     */
    public NearDealerMapView(Context context, boolean fromSearch) {
        this.context = context;
        daoExecuter = DaoExecuter.getNewInstance();
        this.dealers = new ArrayList<>(MAX_COUNT);
        this.ungeocodedDealers = new ArrayList<>(MAX_COUNT);
        this.failedDealers = new ArrayList<>(MAX_COUNT);
        this.fromSearch = fromSearch;
    }

    public void setUserLocation(UserLocationInfo userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * The listener receives the selected dealer index, 0 when resetState runs in mode 0, and -1
     * when an empty dealer list arrives.
     */
    public void setSelectListener(
            CountCallback selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives the user location and its coordinates in mode 0, after a reverse geocode or from
     * reload.
     */
    public void setDealerCallback(LocationCallback dealerCallback) {
        this.dealerCallback = dealerCallback;
    }

    /**
     * Receives city and province in mode 2, or two nulls when a fix arrives without a network in
     * mode 0 or 2.
     */
    public void setOnMyLocationListener(StringPairListener mListener) {
        myLocationListener = mListener;
    }


    /**
     * The handler is created before resetState and bindListeners, and dealer placement posts to
     * it, so setDealers or showDealer only start drawing after this call.
     */
    public View createView(int mode, Bundle arguments) {
        this.mode = mode;
        this.arguments = arguments;
        this.handler = new Handler();

        final View view = LayoutInflater.from(context).inflate(
                R.layout.search_dealer_baidu_map_view, null);

        centerOnLocation = true;

        firstDealerPlaced = false;

        bindViews(view);

        resetState();

        bindListeners();

        return view;

    }

    public void bindViews(View view) {

        mapView = (MapView) view.findViewById(R.id.map_near_dealer);

        // Below API 21 the map view gets a hardware layer; onResume repeats this and onDestroy
        // undoes it for the same versions.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        myLocationButton = (Button) view.findViewById(R.id.btn_moveto_myLocation);

        addressNoteButton = (Button) view.findViewById(R.id.btn_turn_adress_note);
    }

    /**
     * Clears every dealer list and the selection, reports a count of 0 in mode 0, rereads the
     * arguments and reloads the marker icons. It needs mapView from bindViews, since it takes the
     * map controller from it.
     */
    public void resetState() {
        searchCore = new SearchDealerCore(context);
        dealers.clear();
        failedDealers.clear();
        ungeocodedDealers.clear();
        currentDealer = null;
        selectedMarker = null;
        normalIcon = null;
        selectedIcon = null;

        if (selectListener != null && mode == 0) {
            selectListener.onCount(0);
        }

        defaultCenter = new LatLng(22.647643, 114.067569);

        readArguments();

        baiduMap = mapView.getMap();

        loadMarkerIcons();
    }

    /**
     * Draws a marker as selected and reports its dealer index. Unlike the click listener it leaves
     * the previous selected marker's icon unchanged and does not move the map. A marker without an
     * index counts as 0; an index outside dealers is not reported.
     */
    private void selectMarker(Marker marker) {
        if (selectedIcon != null) {
            marker.setIcon(selectedIcon);
        }

        int id = 0;

        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo != null && extraInfo.containsKey("index")) {
            id = (Integer) extraInfo.get("index");
        }

        final int count = dealers.size();

        if (id > -1 && count > id) {
            if (selectListener != null) {
                selectListener.onCount(id);
                selectedIndex = id;
            }
        }
    }

    /**
     * A null bundle leaves dealerType, searchCriteria and the document name and title unchanged;
     * the entity fields are only read when the key is present.
     */
    private void readArguments() {
        if (arguments != null) {

            dealerType = arguments.getInt("curDealerType", 0);

            searchCriteria = (SearchCriteriaBean) arguments.getSerializable("searchCriteriaBean");
            if (arguments.containsKey("entity")) {

                dataInfo = (DataInfo) arguments.get("entity");

                docName = dataInfo.getDocName();
                docTitle = dataInfo.getDocTitle();

            }
        }
    }

    /**
     * 检查gps是否打开，然后开始定位
     */
    public void checkGpsAndLocate() {
        //判断gps是否打开
        if (!SearchDealerCore.isGpsOPen(context)) {
            // A disabled GPS only produces a reminder; locating still starts, since network or
            // offline fixes are also accepted by the listener.
            ToastUtils.showToast(context, R.string.open_gps, true);
        }

        initLocation();

    }

    /**
     * Needs baiduMap and both buttons, so it must follow bindViews and resetState, which
     * createView calls in that order.
     */
    public void bindListeners() {
        baiduMap.setOnMapClickListener(mapClickListener);

        myLocationButton.setOnClickListener(clickListener);

        addressNoteButton.setOnClickListener(clickListener);
    }

    /**
     * In modes 1 and 2 the dealer replaces the whole list as dealer 0 and is drawn, or queued and
     * geocoded when it lacks coordinates. In mode 0 the map is cleared, the entity's id becomes
     * the selected index, all dealers are queued again so the placement task redraws them with the
     * new selection, and the map pans to the selected dealer's stored coordinates.
     */
    public void showDealer(DealerInfo entity, Boolean isCommon) {
        if (entity != null) {
            centerOnDealer = isCommon;

            if (baiduMap != null) {
                if (mode == 1 || mode == 2) {
                    dealers.clear();
                    dealers.add(entity);
                    entity.setId(0);
                    baiduMap.clear();

                    placeDealer(entity);
                    geocodeNext();
                }
                else if (mode == 0) {
                    baiduMap.clear();

                    selectedIndex = entity.getId();

                    if (handler != null) {
                        if (pendingDealers != null) {
                            pendingDealers.addAll(dealers);
                        }
                        // placeDealerTask reposts itself, so from here it keeps draining
                        // pendingDealers every 50 ms until onDestroy.
                        handler.postDelayed(placeDealerTask, 100);
                    }

                    if (dealers != null && selectedIndex < dealers.size()) {
                        LogUtils2.logError("asmith ="+dealers.get(selectedIndex).toString());
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                                .newLatLng(new LatLng(dealers.get(selectedIndex).getLatitude(),
                                        dealers.get(selectedIndex).getLongitude()));
                        baiduMap.animateMapStatus(mapStatusUpdate);
                    }
                }
            }
        }
    }

    /**
     * Stores the coordinates on the dealer at position, draws its marker, and reports it through
     * selectListener when it is the selected index. The first time dealer 0 is placed the map
     * moves to it; in modes 1 and 2, or for origin-mode calls, position 0 or below also zooms to
     * level 16. For example, with selectedIndex 2 in mode 0, placing dealer 2 draws it with the
     * selected icon and reports 2.
     */
    private void setDealerLocation(LatLng location, int position,
                                   boolean originMode) {
        try {
            if (position < dealers.size()) {

                dealers.get(position).setLatitude(location.latitude);
                dealers.get(position).setLongitude(location.longitude);
            }

            if (!firstDealerPlaced && position == 0) {
                firstDealerPlaced = true;

                moveToLocation(location);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }

        addDealerMarker(location, position, originMode);

        int size = dealers.size();
        if (size > 0 && position == selectedIndex
                && position < size && position > -1) {
            selectListener.onCount(position);
        }

        if (mode == 1 || mode == 2 || originMode) {
            if (position <= 0 && baiduMap != null) {
                MapStatusUpdate mapstate = MapStatusUpdateFactory
                        .newLatLngZoom(location, 16);
                baiduMap.animateMapStatus(mapstate);
            }
        }

    }

    /**
     * 加载经销商定位的标志
     */
    private void loadMarkerIcons() {
        normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.position_unselected);
        selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.position_selected);
    }

    /**
     * Adds one marker whose extra info holds the dealer index under "index", which the click
     * listener and selectMarker read back. The selected icon is used in modes 1 and 2 and for the
     * selected index in mode 0.
     */
    private void addDealerMarker(LatLng position, int id,
                                 boolean originMode) {

        if (baiduMap != null) {

            BitmapDescriptor icon = normalIcon;

            if (mode == 1 || (mode == 0 && id == selectedIndex) || mode == 2) {
                icon = selectedIcon;
            }

            Bundle extraInfo = new Bundle();
            extraInfo.putInt("index", id);

            final MarkerOptions options = new MarkerOptions()
                    .position(position)
                    .icon(icon).draggable(true)
                    .extraInfo(extraInfo);

            Marker marker = (Marker) baiduMap.addOverlay(options);

            baiduMap.setOnMarkerClickListener(markerClickListener);

            // Only the first marker added in this object's lifetime is selected here, since
            // firstMarker is set false and never set back.
            if (firstMarker) {
                selectMarker(marker);
                firstMarker = false;
            }

            // The marker recorded as selected is raised above the others; in mode 2 only when the
            // call is not in origin mode.
            if (mode == 1 || (mode == 0 && id == selectedIndex)
                    || (mode == 2 && !originMode)) {
                selectedMarker = marker;
                selectedMarker.setToTop();
            }

            if (originMode && id == -1) {
                removedMarker = marker;
                removedMarker.remove();
            }

        }
    }

    /**
     * The my-location button forces a fresh fix that only recenters: centerOnLocation is cleared
     * so the fix skips the reverse geocode, and moveToMyLocation makes it center once. It needs
     * locationClient, which checkGpsAndLocate creates. The other button opens the retry dialog for
     * failed addresses.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_moveto_myLocation:
                    moveToMyLocation = true;
                    centerOnLocation = false;
                    locationClient.start();
                    break;

                case R.id.btn_turn_adress_note:
                    showAddressNoteDialog();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Animates to the point at zoom level 16; does nothing once onDestroy has released baiduMap.
     */
    public void moveToLocation(LatLng location) {
        MapStatusUpdate mapstate = MapStatusUpdateFactory
                .newLatLngZoom(location, 16);
        if (mapstate != null && baiduMap != null) {
            baiduMap.animateMapStatus(mapstate);
        }
    }

    /**
     * 百度地图的点击监听
     */
    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {

        }

        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            return false;
        }
    };

    /**
     * 百度地图的标记点击监听
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        // The previous marker gets the normal icon, the clicked one the selected icon and top
        // position, its index is reported if it lies within dealers, and the map centers on it.
        // selectedIndex only changes when a selectListener is set. Returning true consumes the
        // click.
        @Override
        public boolean onMarkerClick(Marker marker) {

            if (selectedMarker != null && normalIcon != null) {
                selectedMarker.setIcon(normalIcon);
            }

            selectedMarker = marker;
            selectedMarker.setToTop();

            if (selectedIcon != null) {
                marker.setIcon(selectedIcon);
            }

            int id = 0;

            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo != null && extraInfo.containsKey("index")) {
                id = (Integer) extraInfo.get("index");
            }

            final int count = dealers.size();

            if (id > -1 && count > id) {
                if (selectListener != null) {
                    selectListener.onCount(id);
                    selectedIndex = id;
                }
            }

            moveToLocation(marker.getPosition());

            return true;
        }
    };

    /**
     * Only GPS, network or offline fixes are used; any other type is ignored and the client keeps
     * trying every second. A usable fix shows the user's position, and in modes 0 and 2 with
     * centerOnLocation set it starts a reverse geocode, or reports a null pair when offline, and
     * zooms to the user.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            Log.i("jdoe", "location type " + location.getLocType() + ";"
                    + location.getLatitude() + ";" + location.getLongitude());
            int type = location.getLocType();

            if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeOffLineLocation
                    || type == BDLocation.TypeNetWorkLocation) {

                // Stopping after the first usable fix means later positions come only from reload
                // or the my-location button restarting the client.
                locationClient.stop();

                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(data);
                LatLng point = new LatLng(location.getLatitude(),
                        location.getLongitude());

                if ((mode == 0 || mode == 2) && centerOnLocation) {
                    centerOnLocation = true;

                    if (!NetworkUtils.isNetworkConnected(context)) {
                        if (myLocationListener != null) {
                            myLocationListener.onStringPair(null, null);
                        }
                    } else {
                        requestGeoCode(3, "", point, 0, false);
                    }

                    final MapStatusUpdate mapstate = MapStatusUpdateFactory
                            .newLatLngZoom(point, 16);
                    baiduMap.animateMapStatus(mapstate);
                }

                if (moveToMyLocation) {
                    moveToMyLocation = false;

                    centerOnLocation = true;

                    moveToLocation(point);
                }

            }
        }

    };

    /**
     * Recenters on defaultCenter after a single-dealer address fails in modes 1 and 2, but only
     * when showDealer asked for it and the call is not in origin mode.
     */
    private void moveToDealer(boolean originMode) {
        if ((mode == 1 || mode == 2) && centerOnDealer && !originMode
                && baiduMap != null) {
            MapStatusUpdate mapstate = MapStatusUpdateFactory
                    .newLatLngZoom(defaultCenter, 16);
            baiduMap.animateMapStatus(mapstate);
        }
    }

    /**
     * 初始化地图定位客户端默认定位
     */
    private void initLocation() {
        // Creates and starts a new client using high accuracy, GPS, bd09ll coordinates, addresses
        // and device direction; the 1000 ms scan span keeps fixes coming until the listener stops
        // the client.
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.setMyLocationEnabled(true);
        mapView.showZoomControls(false);
        locationClient = new LocationClient(context);

        locationClient.registerNotifyLocationListener(locationListener);
        LocationClientOption option;
        option = new LocationClientOption();
        //设置定位参数
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);

        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    // id为2时把地址解析为坐标，为3时把坐标反解析为地址
    private void requestGeoCode(int id, String name, LatLng point, int position, boolean originMode) {
        // Without a network no request is made and no failure is recorded, so the serial geocode
        // chain stops here until geocodeNext is called again, for example by the retry dialog.
        if (!NetworkUtils.isNetworkConnected(context)) {// 无网络状态，不执行解析操作
            return;
        }

        // A forward lookup (id 2) with an empty address sends no request and is handled as a failure.
        if (2 != id || !TextUtils.isEmpty(name)) {
            // Each request gets its own GeoCoder and listener carrying the dealer index and origin
            // flag, so the result can be matched to its dealer.
            GeoCoder solution = GeoCoder.newInstance();
            GeoCodeListener geoListener = new GeoCodeListener(position, originMode);
            geoListener.coder = solution;
            solution.setOnGetGeoCodeResultListener(geoListener);

            switch (id) {
                case 2:
                    // A false return means no callback will arrive, so the coder is destroyed here
                    // and the case is handled like a failed result before moving on to the next
                    // dealer.
                    if (!solution.geocode(new GeoCodeOption().city("").address(name))) {
                        geoListener.coder = null;
                        solution.destroy();
                        recordFailedDealer(position, originMode);

                        showNotFoundToast(position, originMode);

                        moveToDealer(originMode);
                        geocodeNext();

                    }
                    break;
                case 3:
                    solution.reverseGeoCode(new ReverseGeoCodeOption().location(point));
                    break;
                default:
                    break;
            }
        } else {
            recordFailedDealer(position, originMode);

            showNotFoundToast(position, originMode);

            moveToDealer(originMode);
            geocodeNext();
        }
    }

    /**
     * The not-found toast is shown only for the first dealer, position 0 or below, and only in
     * modes 1 and 2 or for origin-mode calls, so a mode 0 list does not toast for each failure.
     */
    private void showNotFoundToast(int position,
                                   boolean originMode) {
        if ((originMode || mode == 1 || mode == 2) && position <= 0) {
            ToastUtils.showToast(context,
                    context.getResources().getString(R.string.dont_find_adress),
                    true);
        }
    }

    /**
     * Keeps failed dealers for the retry dialog, only in mode 0 and outside origin mode; position
     * must be a valid index into dealers.
     */
    private void recordFailedDealer(int position,
                                    boolean originMode) {
        if (mode == 0 && !originMode) {
            failedDealers.add(dealers.get(position));
        }
    }

    /**
     * Same rule as showNotFoundToast, used from the geocode result callback.
     */
    private void showNotFoundToastForMode(int position,
                                          boolean originMode) {
        if ((mode == 1 || originMode || mode == 2) && position <= 0) {
            ToastUtils.showToast(context,
                    context.getResources().getString(R.string.dont_find_adress),
                    true);
        }
    }

    /**
     * Like moveToDealer, but called after a failed lookup result and only in mode 1.
     */
    private void moveToSelectedDealer(boolean originMode) {

        if (mode == 1 && centerOnDealer && !originMode && baiduMap != null) {
            MapStatusUpdate mapstate = MapStatusUpdateFactory
                    .newLatLngZoom(defaultCenter, 16);

            baiduMap.animateMapStatus(mapstate);


        }
    }

    /**
     * A null location falls back to the last reverse-geocoded one, and needClear resets the
     * selection to dealer 0 and clears the map. If no reverse geocode has succeeded yet the client
     * is restarted and the result arrives later through the listener; otherwise the stored point
     * is reported at once.
     */
    public void reload(boolean needClear, boolean moveToGeo,
                       UserLocationInfo location) {

        if (location == null) {
            this.userLocation = reverseLocation;
        } else {
            this.userLocation = location;
        }

        if (needClear) {
            selectedIndex = 0;
            baiduMap.clear();
        }

        if (geoCenter == null) {
            // locationClient is created in initLocation, so checkGpsAndLocate must have run before
            // this branch is reached.
            locationClient.start();

        } else {
            notifyLocation(geoCenter);
        }
    }

    /**
     * Mode 0 reports the user location with the point's coordinates, mode 2 reports only city and
     * province, and mode 1 reports nothing.
     */
    private void notifyLocation(LatLng point) {
        if (mode == 0) {
            if (dealerCallback != null) {
                dealerCallback.onLocation(userLocation, point.latitude,
                        point.longitude, false);
            }
        } else if (mode == 2) {
            if (myLocationListener != null) {
                myLocationListener.onStringPair(city, province);
            }
        }
    }

    private void showAddressNoteButton() {
        addressNoteButton.setVisibility(View.VISIBLE);
    }

    public void setSearchCriteria(SearchCriteriaBean searchCriteria) {
        this.searchCriteria = searchCriteria;

        if (searchCriteria != null) {
            dealerType = searchCriteria.getDealerType();
        }
    }

    /**
     * Must be forwarded from the host's own onPause and onResume.
     */
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onResume() {
        if (mapView != null) {
            if (android.os.Build.VERSION.SDK_INT < 21) {
                mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            mapView.onResume();
        }
    }

    /**
     * Stops the location client first so no fix arrives on a released map, then removes pending
     * handler tasks, which ends the repeating placement task, then releases the map controller and
     * view; the view cannot be used after this call.
     */
    public void onDestroy() {
        if (locationClient != null && locationListener != null) {
            // 反注册地图定位监听器
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            baiduMap = null;
        }

        if (mapView != null) {
            if (android.os.Build.VERSION.SDK_INT < 21) {
                mapView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            mapView.onDestroy();
            mapView = null;
        }
    }

    /**
     * Query id 1 carries the dealer search response; parsing is handed to the DAO executer with
     * this object and query id 0, which onExecuterCallBack handles as the dealer list.
     */
    @Override
    public void callBack(JSONObject jsonObject, int queryId) {
        switch (queryId) {
            case 1:
                try {

                    daoExecuter.add(searchCore,
                            "paseJsonDealers", this, 0,
                            jsonObject);
                } catch (Exception e) {
                    LogUtils2.logInfo(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void callError(Throwable throwable, int errNum) {

    }



    /**
     * Takes one dealer from the front of pendingDealers per call. Dealers with known coordinates
     * are placed at once and the rest wait in ungeocodedDealers. When the queue empties, geocoding
     * of the waiting dealers starts, so lookups begin only after every dealer with coordinates is
     * drawn.
     */
    private void placeNextDealer() {
        if (pendingDealers == null || pendingDealers.size() == 0) {
            return;
        }

        DealerInfo dealer = pendingDealers.remove(0);

        if (dealer != null) {
            double latitude = dealer.getLatitude();
            double longitude = dealer.getLongitude();

            // Coordinates below about 1 count as missing: latitude 0.0 gives 0.0 - 1 = -1, below
            // 0.0000001, so the dealer is geocoded; latitude 22.6 gives 21.6 and is placed
            // directly.
            if (latitude-1<0.0000001 || longitude-1<0.0000001) {
                ungeocodedDealers.add(dealer);
            } else {
                setDealerLocation(new LatLng(latitude, longitude), dealer.getId(), false);
            }

            if (pendingDealers.size() == 0) {
                geocodeNext();

            }
        }
    }

    /**
     * Single-dealer form of placeNextDealer with the same coordinate test; the caller must start
     * geocodeNext itself.
     */
    private void placeDealer(DealerInfo dealer) {
        double latitude = dealer.getLatitude();
        double longitude = dealer.getLongitude();

        if (latitude-1<0.0000001 || longitude-1<0.0000001) {
            ungeocodedDealers.add(dealer);
        } else {

            setDealerLocation(new LatLng(latitude, longitude), dealer.getId(), false);
        }

    }

    private static class Placeholder {
    }

    private Placeholder placeholder = null;


    /**
     * Only the starting capacity of the lists; more dealers than this still fit.
     */
    private static final int MAX_COUNT = 15;

    /**
     * Draws one pending dealer per run and reposts itself every 50 ms, so markers appear one at a
     * time. It keeps running on an empty queue and stops only when onDestroy clears the handler.
     */
    private Runnable placeDealerTask = new Runnable() {
        @Override
        public void run() {
            placeNextDealer();

            if (handler != null) {
                handler.postDelayed(this, 50);
            }
        }
    };


    /**
     * DAO的返回执行
     */
    @Override
    public void onExecuterCallBack(Object object, int queryId) {
        // A non-empty list replaces dealers, numbers each entry by position, copies them into a
        // new pending queue and starts placement after 100 ms; an empty list reports -1 to
        // selectListener. The cast assumes the executer returns a list of DealerInfo.
        switch (queryId) {
            case 0:
                List<DealerInfo> list = (List<DealerInfo>) object;

                if (list.size() > 0) {
                    dealers.clear();
                    dealers.addAll(list);
                    int count = dealers.size();
                    for (int i = 0; i < count; i++) {
                        dealers.get(i).setId(i);
                    }

                    pendingDealers = new ArrayList<DealerInfo>(MAX_COUNT);
                    pendingDealers.clear();
                    pendingDealers.addAll(dealers);

                    if (handler != null) {
                        firstDealerPlaced = false;
                        handler.postDelayed(placeDealerTask, 100);
                    }
                } else {
                    if (selectListener != null) {
                        selectListener.onCount(-1);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Same path as the DAO callback, for lists the caller has already parsed; list must not be
     * null, and the given dealer objects get their ids rewritten to their positions.
     */
    public void setDealers(List<DealerInfo> list) {
        if (list.size() > 0) {
            dealers.clear();
            dealers.addAll(list);
            int count = dealers.size();
            for (int i = 0; i < count; i++) {
                dealers.get(i).setId(i);
            }
            pendingDealers = new ArrayList<>(MAX_COUNT);
            pendingDealers.clear();
            pendingDealers.addAll(dealers);

            if (handler != null) {
                firstDealerPlaced = false;
                handler.postDelayed(placeDealerTask, 100);
            }
        } else {
            if (selectListener != null) {
                selectListener.onCount(-1);
            }
        }
    }

    @Override
    public void onExecuterCallBack(int queryId) {

    }

    private boolean firstMarker = true;

    // 记录当前经销商
    private DealerInfo currentDealer;

    // 待解析地址的经销商
    private List<DealerInfo> ungeocodedDealers;

    // 地址解析失败的经销商
    private List<DealerInfo> failedDealers;


    /**
     * 显示地址转换提示对话框
     */
    private void showAddressNoteDialog() {
        // The pad text dimension is converted once so the content and both buttons share one text
        // size.
        Float tSize = context.getResources().getDimension(R.dimen.defualt_textsize_1_pad);
        int textSize = DensityUtil2.dimenToTextSize(context, tSize.floatValue());

        // The cast requires context to be a MainActivity; any other context throws
        // ClassCastException here.
        confirmDialog = new BaseDialog((MainActivity) context);
        confirmDialog.createDialog();
        confirmDialog.hideTitle();

        confirmDialog.setContent(context.getString(R.string.turnadress_note),
                context.getResources().getColor(R.color.top_gray), textSize);

        confirmDialog.setOkButton(context.getResources().getString(R.string.try_argin),
                context.getResources().getColor(R.color.base_dialog_ok),
                textSize, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Moves all failed dealers back into the geocode queue and hides the
                        // button until failures are reported again.
                        retryFailedDealers();
                        addressNoteButton.setVisibility(View.GONE);
                        confirmDialog.dismiss();
                    }
                });

        confirmDialog.setCancelButton(context.getResources().getString(R.string.cancel),
                context.getResources().getColor(R.color.base_dialog_ok),
                textSize, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });

        confirmDialog.show();
    }

    /**
     * Replaces any still-queued dealers with the failed ones and restarts the serial lookup chain;
     * dealers that fail again in mode 0 return to failedDealers.
     */
    public void retryFailedDealers() {
        if (failedDealers != null) {
            ungeocodedDealers.clear();
            ungeocodedDealers.addAll(failedDealers);
            failedDealers.clear();

            if (ungeocodedDealers.size() > 0) {
                geocodeNext();
            }
        }
    }

    /**
     * Sends the lookup for the next queued dealer; the result callback or the failure path calls
     * this method again, so only one lookup is in flight at a time.
     */
    private void geocodeNext() {
        int size = ungeocodedDealers.size();

        if (size > 0) {
            currentDealer = ungeocodedDealers.remove(0);

            requestGeoCode(2,
                    currentDealer.getAdress(), null,
                    currentDealer.getId(), false);
        }

        // size is read before the removal, so the retry button appears only on the call that finds
        // the queue already empty, which is the call made after the last dealer's lookup has
        // finished.
        if (size == 0 && failedDealers.size() > 0) {
            showAddressNoteButton();
        }
    }
}
