/*
 * A fragment that pages through inquiry orders in a pull-to-refresh list and shows the selected
 * order's detail in a right-hand panel, rightView. requestList posts a JSON request with sequence
 * 0, and callBack parses the reply through ShopOrderListAction. handleListResult then either
 * replaces the list and selects row 0, or appends a page, depending on loadType. Deleting works
 * through the adapter's delete callback, a confirm dialog and a second request with sequence 1,
 * whose reply removes the row and moves the selection. The flags loadType, currentPage,
 * needRefresh, showLoading and searchMode are set by onRefresh, onLoadMore and onSearch just
 * before each requestList call. The calls must run in order: setActivity first for context,
 * createContentView and initViews before initPageData for the views, and initPageData before
 * initListeners, which needs searchBar.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.OnDeleteClickListener;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ShopAskAdapter;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.shop.ShopOrderListAction;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderBean;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.stats.EventStats;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopAskListFragment extends BaseFragment implements View.OnClickListener, JsonCallback, CommomXListView.OnLoadMoreListener, ShopAskAdapter.OnShopAskItemClickListener, AddressSearchBar.AddressSearchListener {
    private ShopAskAdapter adapter;
    private LinearLayout backLayout;
    private Context context;
    private Dialog deleteDialog;
    /**
     * Given to the adapter so a row's delete action records that row and opens the confirm dialog.
     */
    private OnDeleteClickListener deleteListener = new DeleteClickHandler();
    private View defaultLine;
    private FrameLayout hasDataLayout;
    private LinearLayout listContainer;
    private CommomXListView listView;
    /**
     * 0 means the next list reply replaces orderList (refresh, search or first load), and 1 means
     * it is appended (load more).
     */
    private int loadType = 0;
    private MyLoadingView loadingView;
    private FrameLayout noDataLayout;
    private View noDataView;
    private View networkLayout;
    private View noNetworkView;
    private View noOrderView;
    private FrameLayout leftNoOrderLayout;
    private View searchLayout;
    private LinearLayout normalLayout;
    private LinearLayout  rightView;
    private PullToRefreshLayout refreshLayout;
    private AddressSearchBar searchBar;
    /**
     * When true, requestList hides the list behind the shimmer placeholder, unless showLoading is
     * also set.
     */
    private boolean needRefresh;
    private List<OrderBean> orderList;
    /**
     * Sent as the "orderid" filter of the list request; onSearch replaces it with the search text.
     */
    private String orderId = "";
    private View rootView;
    /**
     * Page number sent as "curentPage"; each list reply overwrites it with the page the server
     * reports, and onLoadMore increments it.
     */
    private int currentPage = 1;
    /**
     * Passed as the last HttpsClient argument of a single list request and then reset to false;
     * while true, requestList keeps the list visible instead of showing the shimmer.
     */
    private boolean showLoading = false;
    /**
     * Chooses which empty view updateEmptyState shows when a connected request returns no rows.
     */
    private boolean searchMode = false;
    /**
     * Order id and row index chosen for deletion, set by DeleteClickHandler and read when the
     * delete reply arrives; -1 means no row has been chosen yet.
     */
    private String selectedOrderId = "";
    private int selectedPosition = -1;
    /**
     * Row whose detail is in rightView; the delete reply uses it to decide whether the selection
     * must move.
     */
    private int currentPosition = 0;
    private PositionCallback selectListener = new  SelectHandler();
    // Set when the last item was deleted, so the first item of the next loaded page gets selected
    private boolean selectFirstOnLoad = false;

   
    private OperationLogManager analytics;
    private long pageStartTime;
    private long loadStartTime;
    private long loadEndTime;

    /**
     * Ignores clicks while the dialog is already showing, so the stored row cannot change in the
     * middle of a confirmation.
     */
    class DeleteClickHandler implements OnDeleteClickListener {
        DeleteClickHandler() {
        }

        public void onDeleteClick(int position) {
            if (!deleteDialog.isShowing()) {
                selectedPosition = position;
                selectedOrderId = orderList.get(position).getOrderid();
                deleteDialog.show();
            }
        }
    }

    /**
     * Keeps currentPosition in step with the adapter's highlighted row, which the delete handling
     * in callBack depends on.
     */
    class SelectHandler implements PositionCallback {
        SelectHandler() {
        }

        public void onPositionSelected(int position) {
            currentPosition = position;
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * The last two flags set the initial empty-result view and whether the first list request runs
     * with the loading flag.
     */
    public ShopAskListFragment(String orderId, boolean searchMode, boolean showLoading) {
        this.orderId = orderId;
        this.searchMode = searchMode;
        this.showLoading = showLoading;
    }

    public ShopAskListFragment() {
    }

    /**
     * context is the activity itself and is used for every view and dialog built later, so this
     * must run before initPageData.
     */
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.context = activity;
        analytics = OperationLogManager.getInstance(activity.getApplicationContext());
    }

    /**
     * Needs rootView from createContentView. With exactly two entries on the stack, the back label
     * uses the menu text instead of the back text.
     */
    public void initViews() {
        leftNoOrderLayout = (FrameLayout) rootView.findViewById(R.id.shop_ask_list_left_search_no_order);
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        ((TextView) rootView.findViewById(R.id.common_back_show_tv)).setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
        listView = (CommomXListView) rootView.findViewById(R.id.shop_ask_order_list);
        searchLayout = rootView.findViewById(R.id.shop_ask_list_speek_layout);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.shop_ask_list_nodata);
        networkLayout = rootView.findViewById(R.id.shop_ask_list_network);
        hasDataLayout = (FrameLayout) rootView.findViewById(R.id.shop_ask_list_has_data_framelayout);
        defaultLine = rootView.findViewById(R.id.shop_ask_list_default_line);
        normalLayout = (LinearLayout) rootView.findViewById(R.id.shopping_ask_list_normal_linearlayout);
        rightView = (LinearLayout) rootView.findViewById(R.id.shop_ask_list_right_view);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.shop_ask_order_pull_layout);
        listContainer = (LinearLayout) rootView.findViewById(R.id.shop_ask_list_linear_layout);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.shop_ask_list_loading_layout);
    }

    /**
     * true shows the list and stops the shimmer; false hides the list, shows the divider line and
     * starts the shimmer placeholder.
     */
    private void setListVisible(boolean isListVisible) {
        if (isListVisible) {
            listContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
            return;
        }
        listContainer.setVisibility(View.GONE);
        defaultLine.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.getShimmerFrameLayout().startShimmerAnimation();
    }

    /**
     * Also starts the first list request; the adapter is attached afterwards, but it wraps the
     * same orderList instance, so the reply fills the list the adapter shows.
     */
    public void initPageData() {
    	loadStartTime = System.currentTimeMillis();
        noDataView = View.inflate(context, R.layout.no_data_view, null);
        noNetworkView = View.inflate(context, R.layout.no_data_network_view, null);
        noOrderView = View.inflate(context, R.layout.right_no_orderview, null);
        // The one list instance shared with the adapter; later code only clears and refills it, so
        // notifyDataSetChanged is enough to update the view.
        orderList = new ArrayList(15);
        searchBar = new AddressSearchBar(context, searchLayout);
        searchBar.setHint(context.getResources().getString(R.string.shopping_search_hint));
        searchBar.setSearchEnabled(true);
        searchBar.setSpeechIconVisible(false);
        needRefresh = true;
        // The dialog must exist before any delete click, because DeleteClickHandler calls
        // isShowing on it.
        showDeleteDialog();
        requestList();
        if (adapter == null) {
            adapter = new ShopAskAdapter(context, orderList);
            adapter.setOnShopAskListItemClickListener(this);
            adapter.setDataListener(deleteListener);
            adapter.setPositionListener(selectListener);
        }
        listView.setAdapter(adapter);
        
        pageStartTime = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		// Builds the key "26003_2_0" from the same three values that onDestroy2 reports with the
		// page time.
		sb.append(26003).append('_').append(2).append('_').append(0);
		AppFlags.configure(getActivity(), sb.toString());
		
		OperationLogManager.getInstance(application).saveOperationLog(
				1, "", 51, 0, "", "", "", "", 1, 1);
		loadEndTime = System.currentTimeMillis();
		// Measures only the synchronous work since loadStartTime, not the network reply; for
		// example 4500 ms is reported as 3000 and 1200 ms stays 1200.
		long a = loadEndTime - loadStartTime;
		// Load duration reported is capped at 3 seconds
		a = a > 3000L ? 3000L
				: a;
		Map<String, String> attributes = new HashMap<String, String>(1);
		attributes.put("ev_l",
				"goal");
		EventStats.onEventDuration(application,
				"ShopCartListFragment", a, attributes);
    }

    /**
     * Built once and reused for every delete. The width is 368 dp converted to pixels, and -2 is
     * WRAP_CONTENT height. Feature 1 is the no-title window feature, which must be requested
     * before setContentView.
     */
    private void showDeleteDialog() {
        this.deleteDialog = new Dialog(this.context);
        View view = View.inflate(this.context, R.layout.shopping_delete_dialog, null);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // Posts the delete and closes the dialog at once; the outcome arrives later in callBack
        // case 1 or callError.
        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteInquiry();
                deleteDialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.forum_delete_dialog_title)).setText(this.context.getResources().getString(R.string.shop_ask_list_delete_info));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dp2px(this.context, 368.0f), -2);
        this.deleteDialog.requestWindowFeature(1);
        this.deleteDialog.setContentView(view, params);
        this.deleteDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The 1 passed to HttpsClient is the sequence that callBack case 1 handles. A failure while
     * building the JSON means no request is sent.
     */
    private void deleteInquiry() {
        try {
            Map<String, String> map = new HashMap(15);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("orderid", this.selectedOrderId);
            map.put("requestParamaters", jsonObj.toString());
            new HttpsClient("inquiry/delInquiry", this, this.context, 1, true).post(map);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The elapsed time counts from when the list page was set up until it is destroyed.
     */
    public void onDestroy2() {
        super.onDestroy2();
        // Time on the page, measured from pageStartTime set in initPageData.
        analytics.saveActionWithTime("", "", 26003, 2, 0, (System.currentTimeMillis() - pageStartTime));
    }

    /**
     * Online, a replace-mode request first clears the right panel, and only then are the
     * needRefresh and showLoading flags applied to the list. Offline, no request is sent and the
     * empty-state logic shows the network error views.
     */
    private void requestList() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (loadType == 0) {
                this.rightView.removeAllViews();
            }
            if (needRefresh) {
                setListVisible(false);
            }
            if (showLoading) {
                setListVisible(true);
            }

            Map map = new HashMap(15);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("language", String.valueOf(SCTApplication.dealerType));
                jsonObj.put("type", "2");
                jsonObj.put("curentPage", String.valueOf(currentPage));
                jsonObj.put("pageSize", String.valueOf(10));
                // The user id has its lowercase "wx" substrings uppercased before sending.
                jsonObj.put("userid", SCTApplication.getCommonData().getValueSTR2().replace("wx", "WX"));
                jsonObj.put("orderid", orderId);
                jsonObj.put("orderstatus", "");
                jsonObj.put("productstatus", "");
                jsonObj.put("begindate", "");
                jsonObj.put("enddate", "");
                jsonObj.put("deviceFlag", "");
                map.put("requestParamaters", jsonObj.toString());
                Log.e("jdoe", "map: " + map.toString());
                // Sequence 0 routes the reply to callBack case 0 and the page through
                // handleListResult.
                new HttpsClient("inquiry/getInquiryList",
                        this,
                        this.context,
                        0,
                        showLoading).post(map);
                // Reached only after post returns normally, so an exception leaves showLoading set
                // for the next request.
                showLoading = false;
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        } else {
            setListVisible(true);
            updateEmptyState((List) null);
        }
    }

    // Shows the list, the "no order" view or the network error view depending on data and connectivity
    private void updateEmptyState(List<?> list) {
        // A null list counts as empty. With rows, only the data layout shows. With no rows while
        // connected, a search shows the left no-order layout and the no-data view on the right,
        // while a normal load shows the no-data layout and the no-order view. Offline, the retry
        // layout and view are shown.
        boolean isNetConnected = NetworkUtils.isNetworkConnected(this.context);
        int size = list != null ? list.size() : 0;
        int networkBackground;
        if (size > 0) {
            this.hasDataLayout.setVisibility(View.VISIBLE);
            this.leftNoOrderLayout.setVisibility(View.GONE);
            this.noDataLayout.setVisibility(View.GONE);
            this.networkLayout.setVisibility(View.GONE);
            this.networkLayout.setClickable(false);
        } else {
            if (isNetConnected) {
                if (this.searchMode) {
                    this.networkLayout.setVisibility(View.GONE);
                    this.noDataLayout.setVisibility(View.GONE);
                    this.listContainer.setVisibility(View.GONE);
                    this.leftNoOrderLayout.setVisibility(View.VISIBLE);
                    this.rightView.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    this.rightView.setGravity(Gravity.CENTER);
                    this.noDataView.setLayoutParams(params);
                    this.rightView.addView(this.noDataView);
                    return;
                }
                this.noDataLayout.setVisibility(View.VISIBLE);
                this.hasDataLayout.setVisibility(View.GONE);
                this.networkLayout.setVisibility(View.GONE);
                this.networkLayout.setClickable(false);
                this.rightView.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                this.rightView.setGravity(Gravity.CENTER);
                this.noOrderView.setLayoutParams(params);
                this.rightView.addView(this.noOrderView);
                return;
            }
            // dealerType 0 picks the first background selector and every other value picks the
            // second.
            if (SCTApplication.dealerType == 0) {
                networkBackground = R.drawable.wlwt_ch_selector;
            } else {
                networkBackground = R.drawable.wlwt_en_selector;
            }
            this.networkLayout.setVisibility(View.VISIBLE);
            this.defaultLine.setVisibility(View.VISIBLE);
            this.noDataLayout.setVisibility(View.GONE);
            this.networkLayout.setClickable(true);
            this.networkLayout.setBackgroundDrawable(getResources2().getDrawable(networkBackground));
            showNetworkRetry();
        }
    }

    /**
     * The retry view is shared with showDetailRetry, and each call replaces its click listener.
     * Here a tap reloads the list with the shimmer, keeping the current loadType and page.
     */
    private void showNetworkRetry() {
        this.rightView.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.rightView.setGravity(Gravity.CENTER);
        this.noNetworkView.setLayoutParams(params);
        this.rightView.addView(this.noNetworkView);
        this.noNetworkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rightView.removeAllViews();
                needRefresh = true;
                requestList();
            }
        });
    }

    /**
     * Passes activity results on to the search bar so it can handle a speech-input result.
     */
    public void onResumeWithResult(int requestCode, Bundle bundle) {
        super.onResumeWithResult(requestCode, bundle);
        searchBar.onSpeechResult(requestCode, bundle);
    }

    /**
     * Pull-to-load starts disabled and is turned on by a reply with more than four rows. searchBar
     * must already exist, created in initPageData.
     */
    public void initListeners() {
        backLayout.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        searchBar.setListener(this);
        networkLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.shop_ask_list_layout, null);
        return rootView;
    }

    /**
     * The network layout retries with the shimmer, the back layout pops the fragment stack, and
     * the search row opens the search history fragment on the main activity's task stack.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_ask_list_network:
                needRefresh = true;
                requestList();
                return;
            case R.id.common_back_layout:
                getStackManager().back();
                return;
            case R.id.shopping_ask_list_normal_linearlayout:
                SearchHistoryFragment fragment = new SearchHistoryFragment();
                ((MainActivity) context).getTaskStack().showFragment(fragment,"ShopAskListSearchFragment");
                default:
        }
    }

    /**
     * Casts context to MainActivity, so the fragment only works when hosted there.
     */
    public void onPause() {
        super.onPause();
        ((MainActivity) context).hideSoftKeyboard();
    }

    /**
     * The sequence given to HttpsClient selects the branch: 0 for list pages and 1 for deletes.
     */
    public void callBack(JSONObject jsonObject, int sequence) {
        Log.e("jdoe", "callback: " + jsonObject.toString());
        switch (sequence) {
            case 0:
                // optInt gives 0 when the key is absent, in which case the next load more requests
                // page 1.
                this.currentPage = jsonObject.optInt("curentPage");
                setListVisible(true);
                ShopOrderListAction action = new ShopOrderListAction();
                Map<String, Object> map = new HashMap(15);
                map.put("jsonData", jsonObject);
                // The action turns the raw JSON into OrderBean objects off this method;
                // handleListResult receives them with loadType as it is when the reply arrives.
                getUnitActionUtil().loadData(action, new ObjectCallback() {
                    public void onResult(Object object) {
                        List<OrderBean> data = (List) object;
                        handleListResult(data);
                    }
                }, map);
                return;
            // Example with five rows: deleting the current row 2 leaves four, so row 2 (the next
            // order, moved up) becomes current. Deleting the current row 4 selects 3. With current
            // row 3 and deleted row 1, the current row becomes 2 and shows the same order. A
            // current row before the deleted one stays as it is. If the list empties, the next
            // page is fetched and its first row selected.
            case 1:
                if(selectedPosition >= 0){
             	   orderList.remove(selectedPosition);
             	   ToastUtils.showToast(this.context, R.string.drop_success);
             	   this.adapter.notifyDataSetChanged();
             	   if(orderList.size() == 0){
             		   this.selectFirstOnLoad = true;
             		   rightView.removeAllViews();
             		   this.onLoadMore(null);
             	   } else if((currentPosition == selectedPosition)){
             		   int nextPosition = orderList.size() > selectedPosition ? selectedPosition : selectedPosition - 1;
             		   adapter.setSelectedPosition(nextPosition);
             		   currentPosition = nextPosition;
             		   showDetail(orderList.get(nextPosition).getOrderid());
             		   } else if(currentPosition > selectedPosition){
             		   adapter.setSelectedPosition(currentPosition -1);
             		   --currentPosition;
             		   showDetail(orderList.get(currentPosition).getOrderid());
             	   }
                }
                break;
        }
    }

    /**
     * size is only used by the append path; any loadType other than 0 or 1 drops the data.
     */
    private void handleListResult(List<OrderBean> data) {
        int size = data.size();
        switch (loadType) {
            case 0:
                refreshList(data);
                return;
            case 1:
                appendOrders(data, size);
                return;
            default:
                return;
        }
    }

    /**
     * Empty-state checks use the whole list, but pull-to-load depends only on this page: a page of
     * 5 to 10 rows keeps it on, and 3 rows turn it off. A pending select-first request is cleared
     * even if nothing was loaded.
     */
    private void appendOrders(List<OrderBean> data, int size) {
        this.orderList.addAll(data);
        this.adapter.notifyDataSetChanged();
        updateEmptyState(this.orderList);
        if(selectFirstOnLoad){
        	if (!orderList.isEmpty()) {
        		adapter.setSelectedPosition(0);
        		currentPosition = 0;
        		showDetail(orderList.get(0).getOrderid());
        	}
        	selectFirstOnLoad = false;
        }
        this.listView.stopLoadMore();
        this.refreshLayout.finishRefresh(0);
        this.listView.setPullLoadEnable(size > 4);
    }

    /**
     * Refills the same list instance the adapter holds. Pull-to-load is enabled only above four
     * rows, so 10 rows enable it and 4 disable it. Row 0 is highlighted and its detail shown; the
     * scroll to the top is posted so it runs after this pass.
     */
    private void refreshList(List<OrderBean> data) {
        if (this.orderList != null) {
            this.orderList.clear();
            this.orderList.addAll(data);
        }
        updateEmptyState(this.orderList);
        boolean hasMoreData = this.orderList.size() > 4;
        this.listView.setPullLoadEnable(hasMoreData);
        this.listView.post(new Runnable() {
            public void run() {
                listView.setSelection(0);
            }
        });
        // Highlights row 0 even when the list is empty; the detail is only loaded when there is a
        // row.
        adapter.setSelectedPosition(0);
        currentPosition = 0;
        if (!orderList.isEmpty()) {
            showDetail(orderList.get(0).getOrderid());
        }
        if (this.adapter == null) {
            this.adapter = new ShopAskAdapter(this.context, this.orderList);
            this.adapter.setOnShopAskListItemClickListener(this);
            this.adapter.setDataListener(deleteListener);
            adapter.setPositionListener(selectListener);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.listView.stopRefresh();
    }

    /**
     * Offline, shows the retry view bound to this order instead. Otherwise it builds a new detail
     * view for the order each time and makes it the only child of the right panel.
     */
    private void showDetail(String orderId) {
    	if(!NetworkUtils.isNetworkConnected(context)){
    		showDetailRetry(orderId);
    		return;
    	}
        ShopAskDetailView view = new ShopAskDetailView(context, orderId);
        View detailView = view.getView();
        this.rightView.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.rightView.setGravity(Gravity.CENTER);
        detailView.setLayoutParams(params);
        this.rightView.addView(detailView);
    }

    /**
     * A tap reloads the detail only once connected again; while still offline the tap does nothing
     * and the retry view stays.
     */
    private void showDetailRetry(final String orderId) {
        this.rightView.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.rightView.setGravity(Gravity.CENTER);
        noNetworkView.setLayoutParams(params);
        this.rightView.addView(noNetworkView);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(NetworkUtils.isNetworkConnected(context)){
            		showDetail(orderId);
            	}
                
            }
        });
    }

    /**
     * Code 0, a failed list request, shows the list container and the same empty state as a reply
     * with no rows, then stops the refresh. Code 1 is a failed delete and only shows a toast,
     * leaving the list and selection unchanged.
     */
    public void callError(Throwable error, int errorCode) {
        Log.e("jdoe", "error: " + error.toString() + " code: " + errorCode);
        switch (errorCode) {
            case 0:
            	setListVisible(true);
                updateEmptyState((List) null);
                listView.stopRefresh();
                adapter.setData((List) null);
                return;
            case 1:
                ToastUtils.showToast(context, R.string.del_failed);
                return;
            default:
                return;
        }
    }

    /**
     * Reloads page 1 in replace mode while keeping the current rows visible rather than the
     * shimmer. Offline, it only ends the pull animation.
     */
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(this.context)) {
            this.showLoading = true;
            this.loadType = 0;
            this.currentPage = 1;
            this.needRefresh = false;
            requestList();
        } else {
            this.listView.stopRefresh();
        }
    }

    /**
     * Moves to the next page in append mode. callBack also calls this after the last row is
     * deleted. Offline, both the list and pull-layout indicators are stopped.
     */
    public void onLoadMore(CommomXListView.OnLoadMoreListener listener) {
        if (NetworkUtils.isNetworkConnected(this.context)) {
            this.loadType = 1;
            this.currentPage++;
            this.needRefresh = false;
            requestList();
            return;
        }
        this.listView.stopLoadMore();
        this.refreshLayout.finishRefresh(1);
    }

    /**
     * Starts a new first-page query filtered by the entered order id. searchMode stays true
     * afterwards, so later empty replies show the search empty views.
     */
    public void onSearch(String orderId) {
        this.orderId = orderId;
        this.showLoading = true;
        this.loadType = 0;
        this.currentPage = 1;
        this.needRefresh = false;
        this.searchMode = true;
        requestList();
    }

    public void onKeyboardShown() {
    }

    public void onKeyboardHidden() {
    }
    
    /**
     * Sets the page-title flag on resume, and onStop clears the same title, so the two calls
     * always come as a pair.
     */
    public void onResume() {
		super.onResume();
		AppFlags.configure(getActivity().getResources().getString(
				R.string.pagetitle_my_shopcart_inquiry_list));
	}

	@Override
	public void onStop() {
		super.onStop();
		AppFlags.clearToken(getActivity().getResources().getString(R.string.pagetitle_my_shopcart_inquiry_list));
	}

	@Override
    public void onItemClick(String orderId) {
        showDetail(orderId);
    }
}
