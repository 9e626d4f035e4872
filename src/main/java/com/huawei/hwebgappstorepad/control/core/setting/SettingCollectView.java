/*
 * Builds a settings panel with three collapsible sections: the user's collected information items,
 * read from the local database; their orders, fetched over the network; and a forum favourites
 * page shown in a WebView. Opening any section programmatically clicks the header of each other
 * open section, which closes it. createView must run first, because every other method uses the
 * views it finds. Collected items go from DataInfoDao into SettingInfoAdapter, and their document
 * names are then posted to fetch comment and praise counts, which DaoExecuter parses before they
 * are pushed back into the adapter. Orders wait for the partner level: fetchPartnerLevel, then
 * levelCallback, then initOrderAdapter, then loadOrders, with the result arriving in onResult.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DAO.DataExtAttrDao;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.OrderListAdapter;
import com.huawei.hwebgappstorepad.control.adapter.SettingInfoAdapter;
import com.huawei.hwebgappstorepad.control.adapter.SingleTextAdapter;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.BoolResultListener;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.order.DistributorModel;
import com.huawei.hwebgappstorepad.model.core.order.OrderListModel;
import com.huawei.hwebgappstorepad.model.entity.OrderItem;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.MyListView;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.util.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the click handler for every header and button, as the JSON callback for the
 * comment-count request, as the result callback for the order list request, as the DaoExecuter
 * callback for parsing that JSON, and as the adapter's select-all listener. The type codes 1, 3
 * and 1 passed to these paths are what route each callback to the right branch.
 */
public class SettingCollectView implements View.OnClickListener, JsonCallback,
        ObjectCallback, DaoExecuter.DaoExecuterCallBack, BoolResultListener {
    private RelativeLayout infoEntryLayout;
    private RelativeLayout infoTypeLayout;
    private RelativeLayout orderTypeLayout;
    private RelativeLayout infoCheckLayout;
    private RelativeLayout forumLayout;
    private BaseWebview forumWebView;
    private ImageView forumIndicator;
    private ImageView orderIndicator;
    private ImageView infoIndicator;
    private LinearLayout infoExpandLayout;
    private LinearLayout orderExpandLayout;
    private FrameLayout infoNoData;
    private FrameLayout orderNoData;
    private View rootView;
    private TextView editText;
    private ImageView checkAllIcon;
    private TextView deleteAllText;
    /**
     * Position picked in the type popup; 0 means every collected type and is also the initial
     * value.
     */
    private int selectedTypeIndex = 0;
    private ImageView changeTypeIcon;
    private TextView changeTypeText;
    private Context context;
    private DataInfoDao dataInfoDao;
    private DataExtAttrDao dataExtAttrDao;
    /**
     * Backing list shared with infoAdapter; it is cleared and refilled in place, so the adapter
     * and the delete logic see the same instances.
     */
    private List<DataInfo> infoList;
    private MyListView orderListView;
    private MyListView infoListView;
    private SettingInfoAdapter infoAdapter;
    private MyLoadingView orderLoadingView;
    private OrderListAdapter orderAdapter;
    /**
     * Backing list handed to OrderListAdapter; onResult refills it in place and then notifies the
     * adapter instead of creating a new one.
     */
    private ArrayList<OrderItem> orderList;
    private PopupWindow typePopup;
    private String forumUrl;
    /**
     * Last sign-in link caught by the forum page, kept so the login callback can open it after the
     * sync task completes.
     */
    private String forumLoginUrl;
    private long startTime;
    private long endTime;
    /**
     * Null until the first DistributorModel response arrives; once it is set, fetchPartnerLevel
     * skips the request and only rebuilds the order adapter.
     */
    private String partnerLevel;
    private int orderStatus;
    private List<String> typeNames;
    private PresenterLauncher requestHelper;
    /**
     * Sent as the poStatus filter of the order request; this class only creates it and never adds
     * entries.
     */
    private List<Integer> poStatusList;
    /**
     * Becomes true when the first order response arrives; until then, opening the order section
     * shows the shimmer loader instead of the no-data view.
     */
    private boolean orderLoaded = false;
    private boolean infoExpanded = false;
    private boolean forumExpanded = false;
    private boolean orderExpanded = false;
    /**
     * Whether the info list shows checkboxes and the select-all / delete bar.
     */
    private boolean editMode = false;
    /**
     * Current state of the select-all icon; the adapter can also set it through onToggle.
     */
    private boolean allChecked = false;
    private View noDataView;
    private View networkErrorView;
    /**
     * Notified with 1 after a login started from the order or forum header completes.
     */
    private IntResultListener pageListener;
    /**
     * Keyword sent with the order request; it stays empty here, so no keyword filtering is
     * requested.
     */
    private String searchKey = "";

    /**
     * Only stores its arguments. No view exists until createView is called.
     */
    public SettingCollectView(Context context, IntResultListener pageListener) {
        this.context = context;
        this.pageListener = pageListener;
    }

    /**
     * The order matters. findViews must fill the fields before initData touches the list views and
     * popups, and listeners are bound last, so clicks cannot reach a half-built view.
     */
    public View createView() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.setting_collect_view, null);
        findViews();
        initData(0);
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
        checkAllIcon.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);
        editText.setOnClickListener(this);
        changeTypeIcon.setOnClickListener(this);
        infoEntryLayout.setOnClickListener(this);
        orderTypeLayout.setOnClickListener(this);
        forumLayout.setOnClickListener(this);
        networkErrorView.setOnClickListener(this);
    }

    /**
     * Rebuilds the info adapter and re-queries the database for the currently selected type. The
     * forum page is only reloaded while its section is open, which avoids loading a hidden
     * WebView.
     */
    public void refresh() {
        initInfoAdapter(selectedTypeIndex);
        if (null != forumWebView && forumExpanded) {
            stopForumWebView();
            loadForum();
        }
    }

    /**
     * Creates the DAOs, the request launcher and the shared lists before any loading starts,
     * because initInfoAdapter and fetchPartnerLevel read them immediately. The elapsed time from
     * start to end is reported as a duration event; for example, a 4500 ms start is reported as
     * 3000, while 1200 ms is reported unchanged.
     */
    private void initData(int type) {
        startTime = System.currentTimeMillis();
        dataExtAttrDao = new DataExtAttrDao(
                DatabaseManager.getInstance(context));
        requestHelper = new PresenterLauncher(context);
        poStatusList = new ArrayList<Integer>(15);
        orderList = new ArrayList<OrderItem>(15);
        infoList = new ArrayList<DataInfo>(15);
        dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));
        forumUrl = "http://support.vendor.example/connect/enterprise/m/TopicList.html?type=myFav&container=webview&navBar=0&lang=zh";
        // With type 0 this loads every collected type.
        initInfoAdapter(type);
        fetchPartnerLevel();
        // Builds the popup without showing it; it is shown later from the change-type icon click.
        showTypePopup();
        endTime = System.currentTimeMillis();
        // the recorded duration is capped at 3 seconds
        long tempTime = (endTime - startTime > 3000) ? 3000L : (endTime - startTime);
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("ev_l", "goal");
        EventTracker.onEventDuration(context, "SettingCollectionFragment", tempTime, map);
        // Writes an operation log entry with fixed argument values; the meaning of those values is
        // defined by OperationLogManager.
        OperationLogManager.getInstance(context).saveOperationLog(1, "", 45, 0, "", "", "", "", 1, 1);
    }

    /**
     * 初始化类型选择的popup
     */
    private void showTypePopup() {
        // The popup list is filled from the string array that loadTypeNames also stores in
        // typeNames. Popup positions therefore match both the typeToCode cases and the label
        // lookup in typeItemListener.
        View popupView = View.inflate(context, R.layout.setting_chage_infotype_layout,
                null);
        ListView typeList = (ListView) popupView
                .findViewById(R.id.setting_change_type_lv);
        typeList.setOnItemClickListener(typeItemListener);
        SingleTextAdapter adapter = new SingleTextAdapter(context,
                loadTypeNames());
        typeList.setAdapter(adapter);
        // The size is given in dp and converted to pixels so the popup looks the same across
        // screen densities.
        typePopup = new PopupWindow(popupView, DensityUtil2.dip2px(context, 320),
                DensityUtil2.dip2px(context, 300));
        // A non-null background together with focusable lets the popup close on an outside touch
        // or the back key.
        typePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        typePopup.setFocusable(true);
        typePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Re-queries the database for the chosen type and shows its label. Choosing a different type
     * leaves edit mode, while choosing the same type keeps the flag but still reloads the list.
     * Either way, showInfoList turns the adapter's edit mode off again when data is found.
     */
    private AdapterView.OnItemClickListener typeItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (selectedTypeIndex != position) {
                editMode = false;
            }
            selectedTypeIndex = position;
            loadCollectedInfo(typeToCode(position));
            changeTypeText.setText(typeNames.get(position));
            typePopup.dismiss();
        }
    };

    /**
     * Maps a popup position to the type code stored with collected items, choosing the first code
     * when languageType is 0 and the second otherwise. For example, position 3 gives 26 when
     * languageType is 0 and 27 otherwise, while position 0 gives -1, which loadCollectedInfo
     * treats as every type. Any position above 11 falls through to 0.
     */
    private int typeToCode(int position) {
        int type = 0;
        switch (position) {
            case 0:// 全部
                type = -1;
                break;
            case 1:
                type = SCTApplication.languageType == 0 ? 1 : 5;
                break;
            case 2:
                type = SCTApplication.languageType == 0 ? 2 : 6;
                break;
            case 3:
                type = SCTApplication.languageType == 0 ? 26 : 27;
                break;
            case 4:
                type = SCTApplication.languageType == 0 ? 3 : 7;
                break;
            case 5:
                type = SCTApplication.languageType == 0 ? 4 : 8;
                break;
            case 6:
                type = SCTApplication.languageType == 0 ? 104 : 105;
                break;
            case 7:
                type = SCTApplication.languageType == 0 ? 9 : 10;
                break;
            case 8:
                type = SCTApplication.languageType == 0 ? 11 : 12;
                break;
            case 9:
                type = SCTApplication.languageType == 0 ? 15 : 16;
                break;
            case 10:
                type = SCTApplication.languageType == 0 ? 17 : 18;
                break;
            case 11:
                type = SCTApplication.languageType == 0 ? 19 : 20;
                break;

            default:
                break;
        }
        return type;
    }

    /**
     * The array-backed list is fixed-size; it is only read afterwards, by the popup adapter and
     * the item click.
     */
    private List<String> loadTypeNames() {
        typeNames = Arrays.asList(context.getResources().getStringArray(
                R.array.newCollectList));
        return typeNames;
    }

    /**
     * The order list cannot be built until the partner level is known, because OrderListAdapter
     * receives it in its constructor. The first call therefore fetches the level asynchronously,
     * and later calls, such as a tap on the network-error view, reuse the cached value and only
     * reload the orders.
     */
    private void fetchPartnerLevel() {
        if (partnerLevel == null) {
            Map<String, Object> paramMap = new HashMap<String, Object>(15);
            paramMap.put("account", getAccount());
            DistributorModel model = new DistributorModel(context);
            requestHelper.launch(model, levelCallback, paramMap);
        } else {
            initOrderAdapter();
        }
    }

    /**
     * Receives the partner level as a String cast from the result, then builds the order adapter
     * and starts the order request.
     */
    private ObjectCallback levelCallback = new ObjectCallback() {
        @Override
        public void onResult(Object result) {
            partnerLevel = (String) result;
            Log.e("devlog", "level: " + partnerLevel);
            initOrderAdapter();
        }
    };

    /**
     * Clears the shared order list before creating the adapter, so rows from an earlier load or
     * account do not show while the new request runs.
     */
    private void initOrderAdapter() {
        orderList.clear();
        orderAdapter = new OrderListAdapter(context, orderList, orderStatus, partnerLevel, getAccount());
        // Disables the collect action on order rows in this list.
        orderAdapter.setCollectEnabled(false);
        orderAdapter.setItemListener(orderClickListener);
        orderAdapter.setEmptyListListener(orderCallback);
        orderListView.setAdapter(orderAdapter);
        loadOrders();
    }

    /**
     * Called by the adapter when its list is empty. It hides the loader and recomputes the order
     * area: the list shows only while the section is open and holds rows, and the no-data view
     * shows when the section is open and the list is hidden.
     */
    private OrderListAdapter.EmptyListListener orderCallback = new OrderListAdapter.EmptyListListener() {

        @Override
        public void onEmpty() {
            orderLoadingView.setVisibility(View.GONE);
            orderExpandLayout.setVisibility(orderExpanded
                    && orderList.size() > 0 ? View.VISIBLE : View.GONE);
            orderNoData
                    .setVisibility(orderExpanded
                            && View.GONE == orderExpandLayout.getVisibility() ? View.VISIBLE
                            : View.GONE);
            updateNetworkView();
        }

    };

    /**
     * 订单
     */
    private PositionCallback orderClickListener = new PositionCallback() {

        @Override
        public void onPositionSelected(int position) {
            openOrderDetail(position);
        }
    };

    /**
     * Requests up to 1000 orders on page 1 in one call. The result comes back to this object's
     * onResult, because this is passed as the callback.
     */
    private void loadOrders() {
        Map<String, Object> paramMap = new HashMap<String, Object>(15);
        paramMap.put("account", getAccount());
        paramMap.put("language", SCTApplication.languageType);
        paramMap.put("pageSize", 1000);
        paramMap.put("curentPage", 1);
        paramMap.put("postCode", 0);
        paramMap.put("scope", 1);
        paramMap.put("submitDateFlag", "");
        paramMap.put("poStatus", poStatusList);
        paramMap.put("key", searchKey);
        requestHelper.launch(new OrderListModel(context, false), this, paramMap);
    }

    /**
     * Returns an empty string instead of null when no user data is loaded, so request maps and
     * bundles never receive a null account.
     */
    private String getAccount() {
        return SCTParentApplication.getCommonData() == null ? "" : SCTParentApplication.getCommonData().getValueSTR2();
    }

    /**
     * Passes the order id, the order item itself, the account and the partner level to the detail
     * fragment, and highlights the tapped row. If the item is null, the bundle stays null and the
     * fragment receives null parameters.
     */
    private void openOrderDetail(int position) {
        OrderItem item = orderAdapter.getItems().get(position);
        Bundle bundle = null;
        if (item != null) {
            bundle = new Bundle();
            bundle.putString("poId", item.getPoId());
            bundle.putSerializable("orderItem", item);
            bundle.putString("account", getAccount());
            bundle.putString("partnerLevel", partnerLevel);
        }
        OrderDetailFragment2 detailFragment = new OrderDetailFragment2();
        detailFragment.setParams(bundle);
        orderAdapter.setSelectedPosition(position);
        ((MainActivity) context).showFragmentThrottled(detailFragment,"OrderDetailFragment");
    }


    /**
     * 信息
     */
    private PositionCallback infoClickListener = new PositionCallback() {

        // Ignores positions past the end of the adapter's data. Otherwise it opens the detail
        // page, marks the item as clicked (flag 1), saves that flag through dataInfoDao, and
        // redraws only that row.
        @Override
        public void onPositionSelected(int position) {
            if (position < infoAdapter.getDataList().size()) {
                DataInfo dataInfo = infoAdapter.getDataList().get(position);
                openInfoDetail(dataInfo);
                dataInfo.setIsClickFlag(1);
                dataInfoDao.setClickState(dataInfo);
                // List type -1 is used for the "all" view and 1 for a single type; the same rule
                // is applied everywhere the adapter is refreshed.
                infoAdapter.setListType(selectedTypeIndex == 0 ? -1 : 1);
                infoAdapter.updateItem(position, dataInfo);
            }
        }
    };

    /**
     * A new adapter is created over the same shared infoList on each call, so refresh and the
     * initial load both start from a fresh adapter state.
     */
    private void initInfoAdapter(int type) {
        infoAdapter = new SettingInfoAdapter(context, infoClickListener, infoList, 0);
        infoAdapter.setSelectionListener(this);
        infoListView.setAdapter(infoAdapter);
        loadCollectedInfo(type == 0 ? -1 : typeToCode(type));
    }

    /**
     * Code -1 loads every collected type, filtered by the eleven codes from buildPoStatusList; any
     * other code loads only that type. An empty or null result clears the list and switches to the
     * empty state without posting the comment-count request.
     */
    private void loadCollectedInfo(int type) {
        List<DataInfo> tmpList = null;
        if (-1 == type) {
            tmpList = dataInfoDao.getAllTypeCollectDatas(buildPoStatusList());
        } else {
            tmpList = dataInfoDao.getPointedTypeCollectDatas(type);
        }

        infoList.clear();
        if (ListUtils.isEmpty(tmpList)) {
            updateEmptyState(true);
        } else {
            infoList.addAll(tmpList);
            showInfoList(0, infoList, false);
        }
    }

    /**
     * Applies new data and resets the edit UI: the adapter leaves edit mode, the check bar hides
     * and the edit label returns to its default. The boolean is forwarded to the HttpsClient
     * constructor, and the index argument is not read.
     */
    private void showInfoList(int index, List<DataInfo> paramsList, boolean orderStatus) {
        updateEmptyState(false);
        infoAdapter.setListType(selectedTypeIndex == 0 ? -1 : 1);
        infoAdapter.setData(paramsList);
        infoAdapter.setEditMode(false);
        infoCheckLayout.setVisibility(View.GONE);
        editText.setText(context.getResources().getString(
                R.string.collect_topbar_right_edit));
        queryCommentCounts(paramsList, orderStatus);
    }

    /**
     * Posts one request for all shown items. The body holds a docNameList of objects with a
     * docName each, plus the language as a string, serialized under requestParamaters. When
     * offline, only a toast is shown and counts are not requested. Request type 1 selects the
     * branch in callBack and callError.
     */
    private void queryCommentCounts(List<DataInfo> appList, boolean orderStatus) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        } else {
            try {
                Map<String, String> pramers = new HashMap<String, String>(15);
                HttpsClient client = new HttpsClient("commentInfo/findCountByCommentAndPraise", this,
                        context, 1, orderStatus);
                JSONArray docNameArray = new JSONArray();
                for (int i = 0, j = appList.size(); i < j; i++) {
                    DataInfo appInfo = appList.get(i);
                    JSONObject docNameJson = new JSONObject();
                    docNameJson.put("docName", appInfo.getDocName());
                    docNameArray.put(docNameJson);
                }
                JSONObject paramMapJson = new JSONObject();
                paramMapJson.put("docNameList", docNameArray);
                paramMapJson.put("language", "" + SCTApplication.languageType);
                pramers.put("requestParamaters", paramMapJson.toString());
                client.post(pramers);
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    /**
     * The source menu type is derived from the item's type, so the detail page knows which section
     * the item belongs to.
     */
    private void openInfoDetail(DataInfo dataInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", dataInfo);
        bundle.putSerializable("sourceMenuType",
                AppInstallChecker.getSourceMenuType(dataInfo.getType()));
        CommonDetailFragment detail = new CommonDetailFragment();
        detail.setParams(bundle);
        ((MainActivity) context).showFragmentThrottled(detail, "detailFragment");
    }

    private void findViews() {
        orderTypeLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_colect_order_tyle_rl);
        infoEntryLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_collect_info_rl);
        forumLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_collect_forum_rl);
        forumWebView = (BaseWebview) rootView
                .findViewById(R.id.setting_forum_collect_web);
        forumIndicator = (ImageView) rootView
                .findViewById(R.id.setting_forum_indicate_iv);
        orderIndicator = (ImageView) rootView
                .findViewById(R.id.setting_order_indicate_iv);
        infoIndicator = (ImageView) rootView
                .findViewById(R.id.setting_info_indicate_iv);
        infoExpandLayout = (LinearLayout) rootView
                .findViewById(R.id.setting_collect_info_expand_rl);
        orderExpandLayout = (LinearLayout) rootView
                .findViewById(R.id.setting_collect_order_expand_rl);
        infoListView = (MyListView) rootView
                .findViewById(R.id.setting_collect_info_my_listview);
        orderListView = (MyListView) rootView
                .findViewById(R.id.setting_collect_order_my_listview);
        infoNoData = (FrameLayout) rootView
                .findViewById(R.id.setting_collect_info_nodata);
        orderNoData = (FrameLayout) rootView
                .findViewById(R.id.setting_collect_order_nodata);
        changeTypeIcon = (ImageView) rootView
                .findViewById(R.id.setting_collect_change_type_iv);
        changeTypeText = (TextView) rootView
                .findViewById(R.id.setting_collect_change_type_tv);
        infoTypeLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_colect_info_tyle_rl);

        orderLoadingView = (MyLoadingView) rootView
                .findViewById(R.id.setting_collect_order_my_loadingview);
        networkErrorView = rootView.findViewById(R.id.setting_nodata_network_view);
        // The network-error view uses a different image selector for languageType 0 than for other
        // languages.
        networkErrorView
                .setBackgroundResource((SCTApplication.languageType == 0) ?
                        R.drawable.wlwt_ch_selector
                        :
                        R.drawable.wlwt_en_selector);
        noDataView = rootView.findViewById(R.id.setting_nodata_no_data_view);
        editText = (TextView) rootView.findViewById(R.id.setting_info_edit_tv);
        infoCheckLayout = (RelativeLayout) rootView
                .findViewById(R.id.setting_info_check_rl);
        checkAllIcon = (ImageView) rootView
                .findViewById(R.id.setting_info_check_all_iv);
        deleteAllText = (TextView) rootView
                .findViewById(R.id.setting_info_delete_all_tv);
    }

    /**
     * While the info section is collapsed, both the list and the no-data image stay hidden and the
     * edit label cannot be clicked. While it is open, exactly one of the two shows, and the edit
     * label is clickable and highlighted only when the list is visible.
     */
    private void updateEmptyState(boolean emptyList) {
        if (!infoExpanded) {
            infoExpandLayout.setVisibility(View.GONE);
            infoNoData.setVisibility(View.GONE);
            editText.setClickable(false);
        } else {
            infoExpandLayout.setVisibility(emptyList ? View.GONE
                    : View.VISIBLE);
            infoNoData
                    .setBackgroundDrawable(context.getResources().getDrawable(
                            (SCTApplication.languageType == 0 ?
                                    R.drawable.default_nodata_image_white_china
                                    : R.drawable.default_nodata_image_white_en)));
            infoNoData.setVisibility(emptyList ? View.VISIBLE : View.GONE);
            editText.setClickable(infoExpandLayout.getVisibility() == View.VISIBLE);
            editText.setText(editMode ? context.getResources().getString(R.string.complete) : context.getResources().getString(R.string.collect_topbar_right_edit));
            editText.setTextColor(context.getResources().getColor(
                    infoExpandLayout.getVisibility() == View.VISIBLE ?
                            R.color.shop_title_tv_color
                            :
                            R.color.home_big_item_tv_color));
        }
    }

    /**
     * The order and forum headers require login. When no user data is loaded, a login task runs
     * first, and the section toggles inside its progress callback instead of right away.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_colect_order_tyle_rl:
                if (SCTParentApplication.getCommonData() == null) {
                    LoginManager.startIndexedLoadTask(context,
                            5, new ProgressListener() {
                                @Override
                                public void onProgress2(int current, int totalCount) {
                                    // After login, the order state is reset and the orders are
                                    // fetched for the new account before the section opens.
                                    orderLoaded = false;
                                    fetchPartnerLevel();
                                    toggleOrderSection();
                                    pageListener.onResult(1);
                                }

                            });
                } else {
                    toggleOrderSection();
                }
                break;
            case R.id.setting_nodata_network_view:
                // A retry from the network-error view re-runs the partner-level / order load.
                fetchPartnerLevel();
                break;
            case R.id.setting_collect_info_rl:
                toggleInfoSection();
                break;
            case R.id.setting_collect_forum_rl:
                if (SCTParentApplication.getCommonData() == null) {
                    LoginManager.startIndexedLoadTask(context, 6,
                            new ProgressListener() {
                                @Override
                                public void onProgress2(int current, int totalCount) {
                                    if (pageListener != null) {
                                        pageListener.onResult(1);
                                    }
                                    toggleForumSection();
                                }
                            });
                } else {
                    toggleForumSection();
                }
                break;
            case R.id.setting_collect_change_type_iv:
                // Anchors the popup below the change-type icon, shifted 45 dp horizontally and 20
                // px up.
                typePopup.showAsDropDown(changeTypeIcon,
                        DensityUtil2.dip2px(context, 45), -20, Gravity.TOP | Gravity.END);
                break;
            case R.id.setting_info_check_all_iv:
                // Applies the new state to every item in infoList, not only the visible rows, so a
                // following delete removes all of them.
                allChecked = !allChecked;
                checkAllIcon.setImageResource(allChecked ? R.drawable.check_pressed : R.drawable.check_normal);
                for (int i = 0, j = infoList.size(); i < j; i++) {
                    DataInfo info = infoList.get(i);
                    info.setChecked(allChecked);
                }
                infoAdapter.notifyDataSetChanged();
                break;
            case R.id.setting_info_delete_all_tv:
                deleteChecked();
                break;
            case R.id.setting_info_edit_tv:
                // Edit mode can only change while the info section is open and an adapter exists.
                if (null != infoAdapter && infoExpanded) {
                    editMode = !editMode;
                    infoCheckLayout.setVisibility(editMode ? View.VISIBLE
                            : View.GONE);
                    editText.setText(context.getResources().getString(
                            editMode ? R.string.complete : R.string.collect_topbar_right_edit));
                    infoAdapter.setEditMode(editMode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the section state and recomputes visibility. The list shows only when the section is
     * open, the no-data image is hidden and items exist; otherwise the no-data image shows while
     * the section is open. Edit mode survives a reopen only if the check bar was still visible.
     */
    private void toggleInfoSection() {
        infoExpanded = !infoExpanded;
        infoExpandLayout
                .setVisibility(infoExpanded && View.GONE == infoNoData.getVisibility() && infoList.size() > 0 ? View.VISIBLE
                        : View.GONE);
        infoNoData
                .setBackgroundDrawable(context.getResources().getDrawable(
                        (SCTApplication.languageType == 0 ? R.drawable.default_nodata_image_white_china
                                : R.drawable.default_nodata_image_white_en)));
        infoNoData
                .setVisibility(infoExpanded
                        && View.GONE == infoExpandLayout.getVisibility() ? View.VISIBLE
                        : View.GONE);
        infoTypeLayout.setVisibility(infoExpanded ? View.VISIBLE : View.GONE);
        infoIndicator
                .setImageResource(infoExpanded ? R.drawable.setting_info_arrow_down
                        : R.drawable.setting_info_right);
        editMode = infoExpanded && infoCheckLayout.getVisibility() == View.VISIBLE;
        editText.setClickable(infoExpandLayout.getVisibility() == View.VISIBLE);
        editText.setText(editMode ? context.getResources().getString(
                R.string.complete) : context.getResources().getString(
                R.string.collect_topbar_right_edit));
        editText.setTextColor(context.getResources().getColor(
                infoExpandLayout.getVisibility() == View.VISIBLE ?
                        R.color.shop_title_tv_color
                        :
                        R.color.home_big_item_tv_color));
        // Opening this section closes any open order or forum section by clicking its header,
        // which runs that section's own toggle through onClick.
        if (infoExpanded) {
            if (orderExpanded) {
                orderTypeLayout.performClick();
            }

            if (forumExpanded) {
                forumLayout.performClick();
            }
        }
    }

    /**
     * Deletes each checked item through dataExtAttrDao and collects it in temp, so removal from
     * infoList happens after the loop rather than while indexing it. If a delete throws, the loop
     * stops; items deleted before the failure are still removed from the list.
     */
    private void deleteChecked() {
        int size = infoList.size();
        List<DataInfo> temp = new ArrayList<DataInfo>(15);
        try {
            for (int i = 0; i < size; i++) {
                DataInfo info = infoList.get(i);
                if (info.isChecked()) {
                    dataExtAttrDao.deleteCollectedDatas(info);
                    temp.add(info);
                }
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        infoList.removeAll(temp);
        // When nothing is left, edit mode is reset and infoExpanded is set to false before the
        // header click. That click runs toggleInfoSection, which flips the flag back to true; with
        // the list now empty, the list area hides and the no-data image shows.
        if (infoList.size() == 0) {
            editMode = false;
            editText.setText(context.getResources().getString(
                    R.string.collect_topbar_right_edit));
            infoExpanded = false;
            infoCheckLayout.setVisibility(View.GONE);
            infoEntryLayout.performClick();
            allChecked = false;
            checkAllIcon.setImageResource(R.drawable.check_normal);
        }
        infoAdapter.setData(infoList);
    }

    /**
     * Only acts while the order no-data area is visible: it shows the plain no-data image when a
     * network is available, and the tappable network-error view otherwise.
     */
    private void updateNetworkView() {
        if (orderNoData.getVisibility() == View.VISIBLE) {
            if (NetworkUtils.isNetworkConnected(context)) {
                networkErrorView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noDataView
                        .setBackgroundDrawable(context.getResources().getDrawable(
                                (SCTApplication.languageType == 0 ? R.drawable.default_nodata_image_white_china
                                        : R.drawable.default_nodata_image_white_en)));
            } else {
                networkErrorView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On the first open, before any response has arrived and with an empty list, it shows the
     * shimmer loader and hides both result views; onResult later replaces them. After that, the
     * list shows only with rows, and no-data shows otherwise.
     */
    private void toggleOrderSection() {
        orderExpanded = !orderExpanded;
        if (orderList.size() == 0 && orderExpanded && !orderLoaded) {
            showLoading(true);
            orderNoData.setVisibility(View.GONE);
            orderExpandLayout.setVisibility(View.GONE);
        } else {
            orderLoadingView.setVisibility(View.GONE);

            orderExpandLayout.setVisibility(orderExpanded
                    && orderList.size() > 0 ? View.VISIBLE : View.GONE);
            orderNoData.setVisibility(orderExpanded
                    && View.GONE == orderExpandLayout.getVisibility() ? View.VISIBLE
                    : View.GONE);
            updateNetworkView();
        }

        orderIndicator
                .setImageResource(orderExpanded ? R.drawable.setting_info_arrow_down
                        : R.drawable.setting_info_right);
        // Opening orders closes the forum and info sections by clicking their headers.
        if (orderExpanded) {
            if (forumExpanded) {
                forumLayout.performClick();
            }
            if (infoExpanded) {
                infoEntryLayout.performClick();
            }
        }
    }

    /**
     * Stops any current load first, so a page still loading from the previous state does not
     * continue. The URL is loaded on both open and close, even though the view is hidden after a
     * close.
     */
    private void toggleForumSection() {
        stopForumWebView();
        forumExpanded = !forumExpanded;
        forumWebView.setVisibility(!forumExpanded ? View.GONE : View.VISIBLE);
        forumIndicator
                .setImageResource(forumExpanded ? R.drawable.setting_info_arrow_down
                        : R.drawable.setting_info_right);
        loadForum();
        if (forumExpanded) {
            if (orderExpanded) {
                orderTypeLayout.performClick();
            }
            if (infoExpanded) {
                infoEntryLayout.performClick();
            }
        }
    }

    /**
     * pauseTimers affects WebView timers for the whole process, so they are resumed right after
     * the stop and history clear; otherwise other WebViews would stay paused.
     */
    private void stopForumWebView() {
        if (forumWebView != null) {
            forumWebView.pauseTimers();
            forumWebView.stopLoading();
            forumWebView.clearFocus();
            forumWebView.clearHistory();
            forumWebView.resumeTimers();
        }
    }

    /**
     * load team forum
     */
    private void loadForum() {
        // A fresh client is installed on every load, so link handling always goes through
        // handleUrlOverride.
        forumWebView.setWebViewClient(new ForumWebViewClient());
        forumWebView.setActivity((MainActivity) context);
        forumWebView.loadUrl(forumUrl);
        // The load is still started when offline; the view's own error handling is then triggered
        // right away.
        if (!NetworkUtils.isNetworkConnected(context)) {
            forumWebView.handleLoadError(forumWebView);
        }
    }

    /**
     * Type 1 is the comment-count response. Parsing and storing are queued on DaoExecuter with
     * task type 3, and the result returns through onExecuterCallBack.
     */
    @Override
    public void callBack(JSONObject object, int type) {
        switch (type) {
            case 1:
                try {
                    DaoExecuter.getNewInstance().add(new CommonDataDao(DatabaseManager.getInstance(context)), "parseCmtAndPraJson", this, 3, object);
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void callError(Throwable error, int type) {
        switch (type) {
            case 1:
                ToastUtils.showToast(context, R.string.get_cmtandpra_error, true);
                break;
            default:
                break;
        }
    }

    /**
     * Task type 3 returns the parsed comment and praise entries, which are applied to the visible
     * info rows.
     */
    @Override
    public void onExecuterCallBack(Object result, int type) {
        switch (type) {
            case 3:
                List<CommonData> commentList = (List<CommonData>) result;
                handleCommentList(commentList);
                break;
            default:
                break;
        }
    }

    private void handleCommentList(List<CommonData> list) {
        // An empty result leaves the adapter unchanged.
        if (list.size() > 0) {
            infoAdapter.setListType(selectedTypeIndex == 0 ? -1 : 1);
            infoAdapter.updateCommentCounts(list);
        }
    }

    /**
     * The failure form of task type 3 shows the same error toast as a failed request.
     */
    @Override
    public void onExecuterCallBack(int type) {
        switch (type) {
            case 3:
                ToastUtils.showToast(context, R.string.get_cmtandpra_error, true);
                break;
            default:
                break;
        }
    }

    /**
     * The shimmer animation is started and stopped together with the loader's visibility, so it
     * does not keep running while hidden.
     */
    private void showLoading(boolean start) {
        if (start) {
            orderLoadingView.setVisibility(View.VISIBLE);
            orderLoadingView.getShimmerFrameLayout().start();

        } else {
            orderLoadingView.setVisibility(View.GONE);
            orderLoadingView.getShimmerFrameLayout().stop();
        }
    }

    /**
     * Receives the order request result as a map whose callBack entry holds the orders. It always
     * stops the loader and marks the orders as loaded. Non-empty results replace the shared list
     * in place; empty or missing results hide the list and show no-data only while the section is
     * open.
     */
    @Override
    public void onResult(Object result) {
        showLoading(false);
        orderLoaded = true;
        Map<String, Object> map = (Map<String, Object>) result;
        ArrayList<OrderItem> resultList = (ArrayList<OrderItem>) map.get("callBack");
        if (resultList != null && resultList.size() > 0) {
            Log.e("devlog", "doAfter--->called size: " + resultList.size());
            orderExpandLayout.setVisibility(orderExpanded ? View.VISIBLE
                    : View.GONE);
            orderNoData.setVisibility(View.GONE);

            orderList.clear();
            orderList.addAll(resultList);
            orderAdapter.notifyDataSetChanged();
        } else {
            orderExpandLayout.setVisibility(View.GONE);
            orderNoData.setVisibility(orderExpanded ? View.VISIBLE
                    : View.GONE);
            updateNetworkView();
        }
    }

    /**
     * Called by the info adapter when its selection state changes, so the select-all icon and flag
     * follow per-row checks.
     */
    @Override
    public void onToggle(boolean toggle) {
        allChecked = toggle;
        checkAllIcon.setImageResource(toggle ? R.drawable.check_pressed : R.drawable.check_normal);
    }

    /**
     * 论坛显示
     */
    private final class ForumWebViewClient extends CustomWebView.CustomWebViewClient {

        private ForumWebViewClient() {
            SettingCollectView.this.forumWebView.super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true stops the embedded page from navigating itself: each link either opens a
         * detail fragment or, when offline, only shows a toast.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showToast(context, context.getResources().getString(
                        R.string.setting_network_bad));
            } else {
                handleUrlOverride(view, url);
            }
            return true;
        }

    }

    /**
     * Links containing the sign-in address prefix are stored in forumLoginUrl. When no user data
     * is loaded, a sync task runs first, and the stored link opens in its callback. Every other
     * link opens directly in a ForumDetailFragment.
     */
    private void handleUrlOverride(WebView view, String url) {
        if (url.contains("https://uniportal.vendor.example/uniportal")) {
            forumLoginUrl = url;
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showToast(
                        context,
                        context.getResources().getString(
                                R.string.setting_network_bad), true);
            } else {
                if (SCTApplication.getCommonData() == null) {
                    LoginManager.startSyncTask(context,
                            new IntResultListener() {
                                @Override
                                public void onResult(int result) {
                                    if (forumLoginUrl != null) {
                                        ((MainActivity) context).showFragmentThrottled(
                                                new ForumDetailFragment(
                                                        forumLoginUrl),
                                                "ForumDetailFragment");
                                    }
                                }
                            });
                } else {
                    ((MainActivity) context).showFragmentThrottled(new ForumDetailFragment(url), "ForumDetailFragment");
                }
            }
            return;
        }
        ((MainActivity) context).showFragmentThrottled(new ForumDetailFragment(url), "ForumDetailFragment");
    }

    /**
     * Returns the eleven codes that typeToCode gives for positions 1 through 11, in the same
     * order, for the current language. For example, with languageType 0 the list starts 1, 2, 26
     * and ends 19.
     */
    private List<Integer> buildPoStatusList() {
        List<Integer> poStatusList = new ArrayList<Integer>(15);
        poStatusList.add(SCTApplication.languageType == 0 ? 1 : 5);
        poStatusList.add(SCTApplication.languageType == 0 ? 2 : 6);
        poStatusList.add(SCTApplication.languageType == 0 ? 26 : 27);
        poStatusList.add(SCTApplication.languageType == 0 ? 3 : 7);
        poStatusList.add(SCTApplication.languageType == 0 ? 4 : 8);
        poStatusList.add(SCTApplication.languageType == 0 ? 104 : 105);
        poStatusList.add(SCTApplication.languageType == 0 ? 9 : 10);
        poStatusList.add(SCTApplication.languageType == 0 ? 11 : 12);
        poStatusList.add(SCTApplication.languageType == 0 ? 15 : 16);
        poStatusList.add(SCTApplication.languageType == 0 ? 17 : 18);
        poStatusList.add(SCTApplication.languageType == 0 ? 19 : 20);
        return poStatusList;
    }

}
