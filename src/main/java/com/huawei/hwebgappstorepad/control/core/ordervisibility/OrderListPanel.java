/*
 * Shows a paged list of order delivery records in a pull-to-refresh list, fetching each page from
 * the server and parsing it through a DaoExecuter. createView inflates the layout, finds the
 * views, loads state and asks for page 1, then wires listeners and reports the page view, in that
 * order. A server reply arrives in callBack and is handed to the delivery core's list parser. The
 * parsed rows come back through onExecuterCallBack, which replaces or extends dataList and pushes
 * it to the adapter. pageIndex, dataList and the load-more switch are shared by the refresh,
 * load-more and error paths.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DeliveryListAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.common.callback.SimpleCallback;
import com.huawei.hwebgappstorepad.model.core.delivery.OrderDeliveryCore;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback, parse-result callback and refresh/load-more listener, so every
 * request it starts reports back into the methods below.
 */
public class OrderListPanel implements JsonCallback, DaoExecuter.DaoExecuterCallBack,
        CommomXListView.OnLoadMoreListener {


    private CommomXListView listView;
    private PullToRefreshLayout refreshLayout;
    private FrameLayout noDataLayout;
    private DeliveryListAdapter adapter;
    private DaoExecuter daoExecuter;
    private List<Catalogue> catalogues;
    private List<DataInfo> dataList;
    /**
     * Current server page, starting at 1; reset to 1 on refresh, raised before each load-more and
     * lowered again if that load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Index into catalogues taken from the arguments; that catalogue's title becomes
     * productCatalogue in each request.
     */
    private int position;
    private String productLine = "",
            productCatalogue = "";

    private Context context; // 上下文
    private OrderDeliveryCore deliveryCore;
    private OperationLogManager trackService; // 记录日志服务
    private SparseArray<String> titles = null;// token上报
    private OrderDeliveryFragmentpad deliveryFragment;

    private HttpsClient currentRequest; // 网络请求
    private Bundle arguments; // 向下传递的参数
    private String account = ""; // 帐号
    private int language = 0; // 当前语言
    /**
     * Set only by a tap on the no-data view, and cleared by reloadData after one use.
     */
    private boolean manualRefresh = false; // 手动刷新表示
    private OrderListCallback callback; //回调
    private SimpleCallback refreshListener;
    private View rootView;
    /**
     * Set in initData; reportPageView logs the time elapsed since then.
     */
    private long startTime;

    public OrderListPanel(Context context) {
        this.context = context;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.orderlistview, null);
        bindViews();
        // initData needs the views found by bindViews, since it attaches the adapter to listView
        // and starts the first request.
        initData();
        bindListeners();
        return rootView;
    }

    private void bindViews() {
        listView = (CommomXListView) rootView.findViewById(R.id.downliad_list_lv);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.downliad_list_lv_l);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.download_list_noDataLayout);
    }

    public void initData() {
        // Falls back to an empty account when no common data is available, so the request still
        // carries a string value.
        account = (SCTApplication.getCommonData() == null ? ""
                : SCTApplication.getCommonData().getValueSTR2());

        language = SCTApplication.dealerType; // 获取当前语言

        trackService = OperationLogManager.getInstance(context
                .getApplicationContext()); // 获取操作日志纪录器

        startTime = System.currentTimeMillis();
        titles = new SparseArray<String>(15);
        initTitles();
        productCatalogue = ""; // 产品目录
        catalogues = new ArrayList<Catalogue>(15);
        dataList = new ArrayList<DataInfo>(15);
        deliveryCore = new OrderDeliveryCore(DatabaseManager.getInstance(context));
        daoExecuter = DaoExecuter.getNewInstance();
        // 初始化适配器
        if (adapter == null) {
            adapter = new DeliveryListAdapter(context);
            listView.setAdapter(adapter);
        }
        // setArguments must have been called before createView, because arguments is read here
        // without a null check.
        readArguments();
        initExtras();
        // 请求第一页数据
        requestOrders(1, false);
    }

    // 初始化响应事件
    private void bindListeners() {
        listView.setXListViewListener(this);
        // Load-more starts off and is switched on by updateLoadState only once a full page has
        // arrived.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        refreshLayout.setOnRefreshListener(this);

        noDataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manualRefresh = true;
                onRefresh();
            }
        });
        // 页面数据上报
        updateTitle();
        reportPageView();
    }

    private void initExtras() {
    }

    @Override
    public void onRefresh() {
        // When offline a toast is shown, but the page index and refresh time are still reset and
        // the spinner is still stopped below; no request is sent.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context,
                    context.getResources().getString(R.string.setting_network_bad),
                    true);
        }
        pageIndex = 1;
        listView.setRefreshTime(DateUtils.getCurrentDateTime());
        // Reloading happens only when the hosting fragment was passed in and already has its
        // catalogue resource; the refresh listener is told either way while online.
        if (NetworkUtils.isNetworkConnected(context)) {
            // 重新加载列表
            if (deliveryFragment != null && deliveryFragment.getCatalogueResource() != null) {
                reloadData();
            }
            if (refreshListener != null) {
                refreshListener.onSimple();
            }
        }
        listView.stopRefresh();
    }

    private void reloadData() {
        // A manual refresh clears the owner's cache and then requests page 1 with resetPage false,
        // and sends nothing if no callback is set; pull-to-refresh requests page 1 with resetPage
        // true.
        if (manualRefresh) {
            if (callback != null) {
                callback.clearCache();
                requestOrders(1, false);
            }
        } else {
            requestOrders(1, true);
        }
        // Cleared so the next pull-to-refresh is treated as automatic.
        manualRefresh = false;
    }

    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener loadMoreListener) {

        if (NetworkUtils.isNetworkConnected(context)) {
            // The page number is raised before the request and callError lowers it if this
            // load-more fails, e.g. 2 becomes 3 and falls back to 2.
            pageIndex++;
            requestOrders(2, false);
        } else {
            // Offline, no request is sent and the footer is closed with state 1, the same state
            // used on errors.
            refreshLayout.finishLoading(1);
        }
    }

    /**
     * 读取参数
     *
     * @Title: readArguments
     */
    private void readArguments() {
        position = arguments.getInt("position");
        if (arguments.containsKey("catalogues")) {
            catalogues.clear();
            catalogues.addAll((List<Catalogue>) arguments.getSerializable("catalogues"));
            // Selects the catalogue at position; its title is sent as productCatalogue.
            productCatalogue = catalogues.get(position).getTitle();
        }
        if (arguments.containsKey("fragment")) {
            deliveryFragment = (OrderDeliveryFragmentpad) arguments.getSerializable("fragment");
        }
    }

    /**
     * 请求数据
     *
     * @param sync 请求类型: 1.刷新 2.加载更多
     * @Title: requestOrders
     */
    private void requestOrders(int sync, boolean resetPage) {
        try {
            // sync 1 or 2 is echoed back to callBack or callError, which is how replies are told
            // apart; resetPage is passed to the client unchanged.
            currentRequest = new HttpsClient("orderInfo/findProductDeliveryTime", OrderListPanel.this,
                    context, sync, resetPage);
            Map<String, String> paramater = new HashMap<String, String>(15);
            JSONObject json = new JSONObject();
            json.put("account", "" + account);
            json.put("language", "" + language);
            json.put("productLine", productLine);
            json.put("productCatalogue", productCatalogue);
            // Page size 10 has to stay in step with the multiple-of-10 check in updateLoadState.
            json.put("pageSize", "10");
            json.put("curentPage", "" + pageIndex);
            // The whole JSON object is sent as a single string form field.
            paramater.put("requestParamaters", json.toString());
            currentRequest.post(paramater);
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * 解析订单发货列表
     *
     * @param json
     * @param sync 回调标识: 10.刷新 11.加载更多
     * @Title: parseResponse
     */
    private void parseResponse(JSONObject json, int sync) {
        try {
            // Runs deliveryCore's parseListJson on the JSON through the DaoExecuter; the result
            // arrives in onExecuterCallBack with the same code, 10 or 11.
            daoExecuter.add(deliveryCore, "parseListJson", this, sync, json);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    private List<BaseDomain> toBaseDomains(List<DataInfo> list) {
        // Copies the rows into a List<BaseDomain> so they can be passed to showData.
        List<BaseDomain> result = new ArrayList<BaseDomain>(15);
        for (DataInfo data : list) {
            result.add(data);
        }
        return result;
    }

    /**
     * 异步回调
     */
    @Override
    public void callBack(JSONObject json, int sync) {
        // Request codes map to parse codes: 1 (first page or refresh) becomes 10 and also hides
        // the owner's loading view, while 2 (load-more) becomes 11.
        switch (sync) {
            case 1:
                if (callback != null) {
                    callback.hideLoading();
                }
                parseResponse(json, 10); // 解析列表数据
                break;
            case 2: // 加载更多
                parseResponse(json, 11);
                break;
        }
    }

    @Override
    public void callError(Throwable error, int sync) {
        // showError is true only for a non-null error that is neither a timeout nor a network
        // error; it is later passed to showData as its flag.
        boolean showError = (error == null ? false : !(error instanceof TimeoutError)
                && !(error instanceof NetworkError));

        if (callback != null) {
            callback.hideLoading();
        }
        refreshLayout.finishLoading(1);
        // Undoes the increment made in onLoadMore, so the next load-more asks for the same page
        // again.
        if (sync == 2 && pageIndex > 1) {
            pageIndex--;
        }
        // The empty check is posted to a Handler on the current thread's looper, so it runs after
        // the current message; the no-data view is shown only when no rows are held.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (dataList.size() == 0) {
                    showData(null, showError);
                }
            }
        });
    }

    @Override
    public void onExecuterCallBack(Object result, int sync) {
        switch (sync) {
            case 10: // 刷新结果
                // Refresh replaces the whole list with the parsed rows.
                dataList = (List<DataInfo>) result;
                showData(toBaseDomains(dataList), true);
                updateLoadState();
                listView.stopLoadMore();
                break;
            case 11:
                // Load-more appends the parsed page to the rows already held and redisplays all of
                // them.
                dataList.addAll((List<DataInfo>) result);
                showData(toBaseDomains(dataList), true);
                updateLoadState();
                listView.stopLoadMore();
                break;
        }
    }

    @Override
    public void onExecuterCallBack(int sync) {
    }

    /**
     * 显示订单发货列表信息
     *
     * @param datas
     * @Title: showData
     */
    public void showData(List<? extends BaseDomain> datas, boolean isNetworkError) {
        // Builds and attaches an adapter if none exists yet, so showData also works before
        // initData has created one.
        if (adapter == null) {
            adapter = new DeliveryListAdapter(context);
            listView.setAdapter(adapter);
        }
        applyData(datas, isNetworkError);
    }

    private void applyData(List<?> datas, boolean isNetworkError) {
        if (adapter != null) {
            adapter.setData(datas);
        }
        // A null or empty list counts as size 0; with the flag, this lets the activity decide on
        // showing noDataLayout.
        int size = (ListUtils.isEmpty(datas) ? 0 : datas.size());
        showEmptyState(size, isNetworkError);
    }

    private void showEmptyState(int size, boolean isNetworkError) {
        ((BaseFragmentActivity) context)
                .onViewStateChanged(noDataLayout, size, isNetworkError);
    }

    private void updateLoadState() {
        // State 0 closes the footer as a success.
        refreshLayout.finishLoading(0);
        // Load-more stays on only while the total is a non-zero multiple of the page size 10: 20
        // rows enables it, while 17 or 0 rows disables it.
        int size = dataList.size();
        if (size > 0 && size % 10 == 0) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    // ///////////////Section Tracking///////////////////
    public void initTitles() {
        titles.clear();
        // Both branches store the same title under key 100, which updateTitle and reportPageView
        // read.
        if (SCTApplication.dealerType == 0) {
            titles.put(100, context.getString(R.string.pagetitle_nomarl_choose14));
        } else {
            titles.put(100, context.getString(R.string.pagetitle_nomarl_choose14));
        }
    }

    public void updateTitle() {
        String mask = titles.get(100);
        if (mask != null) {
            // The token is the key-100 title, a dash and the list-page string; reportPageView
            // clears the same token.
            AppFlags.setToken(mask + "-"
                    + context.getString(R.string.list_page));
        }
    }

    public void reportPageView() {
        String mask = titles.get(100);
        if (mask != null) {
            AppFlags.clearToken(mask
                    + "-" + context.getString(R.string.list_page));
            // Logs action 18002 with the milliseconds since initData; bindListeners calls this
            // right after updateTitle.
            trackService.saveActionWithTime(null, null,
                    18002, 2,
                    0, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Lets the owner hide its loading indicator after a first-page reply or any error, and clear
     * its cache before a manual refresh.
     */
    public interface OrderListCallback {
        public abstract void hideLoading();

        public abstract void clearCache();
    }

    public void setCallback(OrderListCallback callback) {
        this.callback = callback;
    }

    public void setRefreshListener(SimpleCallback listener) {
        this.refreshListener = listener;
    }

}
