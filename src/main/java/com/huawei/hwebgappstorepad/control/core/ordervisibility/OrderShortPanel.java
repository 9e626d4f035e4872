/*
 * Shows the materials still owed on one order in a list that pages by load-more only, since
 * pull-to-refresh is turned off and onRefresh does nothing. readArguments should supply account,
 * poNumber and batchNo before createView, because createView's initData sends the first request at
 * once. Replies come back to callBack with code 0 for the first page or 1 for a later one. The
 * first page gets a new adapter, and later pages are appended to items. pageIndex advances only
 * when a later page succeeds, and tapping a row toggles how much of it is shown.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.OrderShortAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.RefreshListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.OrderShortItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderShortPanel implements JsonCallback, CommomXListView.OnLoadMoreListener{

    private View rootView;
    private Context context;
    private OrderShortAdapter adapter;
    private CommomXListView listView;
    private PullToRefreshLayout refreshLayout;
    private RefreshListener listener;
    private OperationLogManager trackService;
    private FrameLayout noDataLayout;
    private ArrayList<OrderShortItemEntity> items = null;
    private int pageIndex = 1;
    private String account = "";
    private String poNumber = "";
    private String batchNo = "";

    /**
     * The fragment argument is not kept, so this builds the same panel as the one-argument
     * constructor.
     */
    public OrderShortPanel(Context context, OrderDetailFragment fragment) {
        this.context = context;
    }
    
    public OrderShortPanel(Context context) {
        this.context = context;
    }


    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * synchronize is 0 for the first page and 1 for load-more and is echoed to callBack or
     * callError; a JSONException is only logged, and the request is still posted with whatever
     * fields were set.
     */
    private void requestOwesMaterial(int pageIndex, int synchronize) {
        Map<String, String> paramater = new HashMap<String, String>(15);
        HttpsClient currentRequest = new HttpsClient("orderInfo/findResellerOwesMaterial", this,
                        context, synchronize, true);
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            json.put("language", SCTApplication.dealerType);
            // Page size 10 matches the threshold in updateLoadMore.
            json.put("pageSize", 10);
            json.put("curentPage", pageIndex);
            json.put("poNumber", poNumber);
            json.put("batchNo", batchNo);
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        paramater.put("requestParamaters", json.toString());
        currentRequest.post(paramater);
    }

    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.order_short_fragment, null);
        bindViews();
        initData();
        bindListeners();
        return rootView;
    }


    public void bindViews() {
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.ordershort_nodatalayout);
        listView = (CommomXListView) rootView.findViewById(R.id.order_short_xlv);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.order_short_xlv_l);
    }


    public void initData() {
        trackService = OperationLogManager.getInstance(context
                .getApplicationContext());
        // Records action 18005 each time the view is built.
        trackService.saveAction(null, null, 18005, 2, 0);
        listView.setPullRefreshEnable(false);        
        
        // 向服务器请求欠料信息
        requestOwesMaterial(pageIndex, 0);
        // The request is sent even when offline; being offline also shows the no-data view at
        // once.
        if (!NetworkUtils.isNetworkConnected(context)) {
            (((MainActivity) context)).updateNoDataView(noDataLayout, 0);
        }
    }

    /**
     * 描述：读取请求参数.  
     *
     * @param bundle
     */
    public void readArguments(Bundle bundle) {
        // A null bundle or a missing key keeps the empty-string default for that field.
        if (bundle != null) {
            if (bundle.containsKey("account")) {
                account = bundle.getString("account");
            }
            if (bundle.containsKey("poNumber")) {
                poNumber = bundle.getString("poNumber");
            }
            if (bundle.containsKey("batchNo")) {
                batchNo = bundle.getString("batchNo");
            }
        }
    }


    public void bindListeners() {
        listView.setXListViewListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include list headers, so the header count is subtracted to get the
                // index into items.
                int index = position - ((ListView) parent).getHeaderViewsCount();
        
                // Taps are ignored until a first page with rows has arrived.
                if (items == null || items.size() <= 0)
                    return;
                OrderShortItemEntity itemEntity = items.get(index);
                // Flips the row between its collapsed and full display, then redraws the list.
                if (itemEntity.isShowAll()) {
                    itemEntity.setShowAll(false);
                } else {
                    itemEntity.setShowAll(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onRefresh() {

        
    }

    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener loadMoreListener) {

        // Asks for the page after the last one loaded; pageIndex itself moves only when that reply
        // succeeds.
        if(NetworkUtils.isNetworkConnected(context)){
            requestOwesMaterial(pageIndex + 1, 1);
        }else{
            refreshLayout.finishLoading(1);
        }        
    }


    @Override
    public void callBack(JSONObject json, int sync) {
    
        switch (sync) {
            // 设置缺件信息列表
            case 0:
                // A first page replaces items; the listener must be set before a non-empty reply,
                // as it is called without a null check.
                items = parseItems(json);
                showItems(items);
                if (!ListUtils.isEmpty(items)){
                    listener.onRefresh();
                }
    
                break;
            // 设置加载更多数据
            case 1:
                ArrayList<OrderShortItemEntity> list = parseItems(json);
                // Appends to items, the list handed to the adapter in showItems, then redraws and
                // closes the footer.
                items.addAll(list);
                adapter.notifyDataSetChanged();
                listView.stopLoadMore();
                refreshLayout.finishLoading(0);
                // Advanced only here, e.g. from 1 to 2 once page 2 arrives, so the next load-more
                // asks for page 3.
                pageIndex++;
                // Decides from the size of this page alone whether more may follow.
                updateLoadMore(list.size());
                break;
    
        }

    }


    /**
     * 描述：从json中解析出欠料信息.  
     *
     * @param json 待解析的数据
     * @return ArrayList<OrderShortItemEntity>
     */
    private ArrayList<OrderShortItemEntity> parseItems(JSONObject json) {
        ArrayList<OrderShortItemEntity> list = new ArrayList<OrderShortItemEntity>(15);
        // A reply without statusCode, or with any value but "200", yields an empty list; a parse
        // error partway also leaves the empty list, since the assignment never completes.
        if(json.has("statusCode")){
            try {
                if("200".equals(json.getString("statusCode"))){
                    list = parseItemArray(json);
                }
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }
        return list;
    }
    
    /**
     * 描述：对欠料信息进行解析.  
     *
     * @param json 待解析的数据
     * @return 保存欠料信息的列表
     * @throws JSONException 解析异常
     */
    private ArrayList<OrderShortItemEntity> parseItemArray(JSONObject json)
                    throws JSONException {
        ArrayList<OrderShortItemEntity> list = new ArrayList<OrderShortItemEntity>(15);
        // A reply without a list key gives no rows.
        if (json.has("list")) {
            JSONArray array = json.getJSONArray("list");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                OrderShortItemEntity item = new OrderShortItemEntity();
                JSONObject itemJsonOject = array.getJSONObject(i);
                // Each field is copied only when its key is present; absent keys leave the
                // entity's own default.
                if (itemJsonOject.has("materialName")) {
                    item.setMaterialName(itemJsonOject
                            .getString("materialName"));
                }
                if (itemJsonOject.has("owesMaterialCode")) {
                    item.setOwesMaterialCode(itemJsonOject
                            .getString("owesMaterialCode"));
                }
                if (itemJsonOject.has("owesMaterialCount")) {
                    item.setOwesMaterialCount(itemJsonOject
                            .getString("owesMaterialCount"));
                }
                if (itemJsonOject.has("owesMaterialDesc")) {
                    item.setOwesMaterialDesc(itemJsonOject
                            .getString("owesMaterialDesc"));
                }
                if (itemJsonOject.has("reissueMaterialAsdDate")) {
                    item.setReissueMaterialAsdDate(itemJsonOject
                            .getString("reissueMaterialAsdDate"));
                }
                if (itemJsonOject.has("dispatchMaterialDate")) {
                    item.setDispatchMaterialDate(itemJsonOject
                            .getString("dispatchMaterialDate"));
                }
                if (itemJsonOject.has("owesMaterialAsdDate")) {
                    item.setOwesMaterialAsdDate(itemJsonOject
                            .getString("owesMaterialAsdDate"));
                }
                if (itemJsonOject.has("materialAddress")) {
                    item.setMaterialAddress(itemJsonOject
                            .getString("materialAddress"));
                }
                // New rows start collapsed.
                item.setShowAll(false);
                list.add(item);
            }

        }
        return list;
        
    }


    /**
     * 描述：将缺料信息显示在界面上.  
     *
     * @param list 缺料信息列表
     */
    private void showItems(ArrayList<OrderShortItemEntity> list) {
        // A fresh adapter is built for each first-page reply.
        adapter = new OrderShortAdapter(context, list);
        listView.setAdapter(adapter);
        updateLoadMore(list.size());
    }


    /**
     * 描述：根据加载数量设置是否可加载更多.
     *
     * @param loadSize
     */
    private void updateLoadMore(int loadSize) {
        refreshLayout.finishLoading(0);
        // A page of fewer than 10 rows is taken as the last: 7 rows turns load-more off, while 10
        // leaves it on; the footer is closed with state 0 first.
        if (loadSize < 10) {
            listView.setPullLoadEnable(false);
        }else{
            listView.setPullLoadEnable(true);
        }
    
    }


    @Override
    public void callError(Throwable error, int sync) {
        // Only the first load (0) shows the no-data view; a failed load-more (1) only ends loading.
        switch (sync) {
            // 设置缺件信息列表
            case 0:
                (((MainActivity) context)).updateNoDataView(noDataLayout, 0);
                refreshLayout.finishLoading(1);
                break;
            // pageIndex is left as it was, so the next load-more retries the same page.
            case 1:
                listView.stopLoadMore();
                refreshLayout.finishLoading(1);
                break;
    
        }
        
    }

}
