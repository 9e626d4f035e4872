package com.huawei.hwebgappstorepad.control.core.dealer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.SearchDealerAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.ActionListener;
import com.huawei.hwebgappstorepad.control.common.callback.BundleListener;
import com.huawei.hwebgappstorepad.control.common.callback.CountCallback;
import com.huawei.hwebgappstorepad.control.common.callback.DealerSelectListener;
import com.huawei.hwebgappstorepad.control.common.callback.LocationCallback;
import com.huawei.hwebgappstorepad.control.common.callback.SaveStateCallback;
import com.huawei.hwebgappstorepad.control.common.callback.SelectionListener;
import com.huawei.hwebgappstorepad.control.common.callback.StringPairListener;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.SearchCriteriaBean;
import com.huawei.hwebgappstorepad.control.core.dealer.search.SearchRequestBuilder;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.model.entity.dealer.UserLocationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dealer search of the Chinese version: the search form (DealerSearchPage), the dealers found
 * (SearchDealerAdapter) and the map that marks them (DealerMapController). Dealers are looked up
 * near the user once the map has located him, and by the form's criteria when he searches. In
 * selection mode the chosen dealer is handed to the DealerSelectListener.
 */
public class SearchDealerListFragment extends BaseFragment implements View.OnClickListener, JsonCallback,
        SaveStateCallback, ActionListener, CountCallback, StringPairListener, LocationCallback, BundleListener,
        SelectionListener {

    /**
     * Set from every dealer list answer: true when the list is cut short until the user logs in,
     * in which case the adapter shows a login row in place of the sixth dealer.
     */
    public static boolean showNoAuthTip = false;

    private static final int PAGE_SIZE = 15;

    private final int pageType;

    private final boolean selectable;

    private final boolean showSearchFirst;

    /**
     * 0 sale dealers, 1 service dealers.
     */
    private final int curDealerType;

    private View rootView;

    private View searchFormView;

    private TextView titleText;

    private View noDataView;

    private ListView listView;

    private DealerSearchPage searchPage;

    private DealerMapController mapController;

    private SearchDealerAdapter adapter;

    private final List<DealerInfo> dealers = new ArrayList<DealerInfo>(PAGE_SIZE);

    private SearchDealerCore searchCore;

    private DealerSelectListener callback;

    private UserLocationInfo locationInfo;

    private SearchCriteriaBean searchCriteria;

    private DataInfo entity;

    private double latitude;

    private double longitude;

    /**
     * @param pageType        the map page type: 0 dealers near the user
     * @param selectable      true when the user picks a dealer for the caller
     * @param showSearchFirst true opens the search form, false the dealers near the user
     */
    public SearchDealerListFragment(int pageType, boolean selectable, boolean showSearchFirst) {
        this(pageType, selectable, showSearchFirst, 0);
    }

    public SearchDealerListFragment(int pageType, boolean selectable, boolean showSearchFirst, int curDealerType) {
        this.pageType = pageType;
        this.selectable = selectable;
        this.showSearchFirst = showSearchFirst;
        this.curDealerType = curDealerType;
    }

    public void setLocationInfo(UserLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setCallback(DealerSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.search_dealer_list_fragment, null);
        return rootView;
    }

    @Override
    public void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.search_dealer_title);
        searchFormView = rootView.findViewById(R.id.search_dealer_form);
        noDataView = rootView.findViewById(R.id.search_dealer_no_data);
        listView = (ListView) rootView.findViewById(R.id.search_dealer_listview);
        titleText.setText(curDealerType == 0 ? R.string.dealer_type_sale : R.string.dealer_type_service);
        searchCore = new SearchDealerCore(getActivity());
    }

    @Override
    public void initPageData() {
        Bundle arguments = getParams() == null ? new Bundle() : getParams();
        if (arguments.containsKey("entity")) {
            entity = (DataInfo) arguments.getSerializable("entity");
        }
        arguments.putInt("curDealerType", curDealerType);
        adapter = new SearchDealerAdapter(getActivity(), dealers, entity, new Handler(), 0, selectable);
        adapter.setExpandListener(this);
        adapter.setSelectedListener(this);
        adapter.setLoginListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.startSyncTask(getActivity(), new IntResultListener() {
                    @Override
                    public void onResult(int result) {
                        requestDealers();
                    }
                });
            }
        });
        listView.setAdapter(adapter);

        searchPage = new DealerSearchPage(getActivity(), curDealerType);
        searchPage.restoreState(arguments);
        searchPage.createView(searchFormView);
        searchPage.setSaveStateCallback(this);
        searchPage.setActionListener(this);
        if (!showSearchFirst) {
            searchPage.hide();
        }
        mapController = new DealerMapController(getActivity(), pageType, rootView, arguments, this, this, this,
                null, null, null, showSearchFirst);
        if (locationInfo != null) {
            mapController.getMapView().setUserLocation(locationInfo);
        }
    }

    @Override
    public void initListeners() {
        rootView.findViewById(R.id.common_back_layout).setOnClickListener(this);
        rootView.findViewById(R.id.search_dealer_search_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                getStackManager().back();
                break;
            case R.id.search_dealer_search_layout:
                searchPage.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapController.onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapController.onPagePause();
    }

    @Override
    public void onDestroy2() {
        mapController.onDestroy();
        super.onDestroy2();
    }

    /**
     * A voice answer fills the partner name of the form.
     */
    @Override
    public void onResumeWithResult(int requestCode, Bundle bundle) {
        super.onResumeWithResult(requestCode, bundle);
        searchPage.applySpeechResult(bundle);
    }

    /**
     * The form was submitted: its criteria replace the search near the user.
     */
    @Override
    public void onSaveState(Bundle bundle) {
        searchCriteria = (SearchCriteriaBean) bundle.getSerializable("searchCriteriaBean");
        if (bundle.containsKey("entity")) {
            entity = (DataInfo) bundle.getSerializable("entity");
        }
        mapController.getMapView().setSearchCriteria(searchCriteria);
        searchPage.hide();
        requestDealers();
    }

    /**
     * The form's voice icon; the form wires no listener to it, so there is nothing to start.
     */
    @Override
    public void onAction() {
    }

    /**
     * The map has located the user; without a search of his own, the dealers near him are shown.
     */
    @Override
    public void onLocation(UserLocationInfo userLocation, double latitude, double longitude, boolean moved) {
        this.latitude = latitude;
        this.longitude = longitude;
        if (searchCriteria == null) {
            requestDealers();
        }
    }

    /**
     * The map resolved the user's city and province; the form preselects the province.
     */
    @Override
    public void onStringPair(String city, String province) {
        searchPage.setProvince(province);
    }

    /**
     * A marker was tapped: its dealer opens in the list. -1 means the map has no dealers.
     */
    @Override
    public void onCount(int position) {
        if (position >= 0 && position < dealers.size()) {
            adapter.setExpandedPosition(position);
            adapter.notifyDataSetChanged();
            listView.setSelection(position);
        }
    }

    /**
     * A dealer of the list was opened: the map shows it.
     */
    @Override
    public void onBundle(Bundle bundle) {
        mapController.showDealerInfo(bundle);
    }

    @Override
    public void onSelect(int position) {
        if (callback != null && position >= 0 && position < dealers.size()) {
            callback.onDealerSelected(dealers.get(position), "");
        }
    }

    private void requestDealers() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.setting_network_bad),
                    true);
            return;
        }
        String url = SCTParentApplication.getCommonData() == null ? "partnerInfo/findPartnerList"
                : "partnerInfo/findPartnerListLogin";
        JSONObject json = new JSONObject();
        try {
            json.put("language", SCTApplication.dealerType);
            json.put("pageSize", String.valueOf(PAGE_SIZE));
            json.put("currentPage", 1);
            json.put("latitude", latitude == 0 ? "" : String.valueOf(latitude));
            json.put("longitude", longitude == 0 ? "" : String.valueOf(longitude));
            json.put("docName", entity == null ? "" : entity.getDocName());
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        SearchRequestBuilder.fillParams(searchCriteria, json, curDealerType);
        Map<String, String> params = new HashMap<String, String>(15);
        params.put("requestParamaters", json.toString());
        httpsUtils = new HttpsClient(url, this, getActivity(), 1, true);
        httpsUtils.post(params);
    }

    @Override
    public void callBack(JSONObject json, int key) {
        showNoAuthTip = json.optBoolean("showNoAuthTip", false);
        List<DealerInfo> found = searchCore.paseJsonDealers(json);
        dealers.clear();
        dealers.addAll(found);
        adapter.updateData(dealers);
        noDataView.setVisibility(dealers.isEmpty() ? View.VISIBLE : View.GONE);
        mapController.getMapView().setDealers(new ArrayList<DealerInfo>(dealers));
    }

    @Override
    public void callError(Throwable e, int errNum) {
        noDataView.setVisibility(dealers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
