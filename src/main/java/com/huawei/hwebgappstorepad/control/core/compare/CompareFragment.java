/*
 * Shows a product comparison list in a fragment. setActivity builds the request launcher and data
 * access, loadData reads the entry parameters and sends the first request through refreshView, and
 * each result goes to setListData and is shown by a ClickableListAdapter. tabIndex selects the
 * first or second tab; the second is only offered when compareType is 2, needs a signed-in account
 * whose role id is 3 or 4, and queries by concreteName instead of docName. Requests sent with
 * isLoadMore false also register this fragment as the CompareRequest callback, whose start and
 * finish events hide and then show the list.
 */
package com.huawei.hwebgappstorepad.control.core.compare;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ClickableListAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseCommonFragment;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.model.core.compare.CompareRequest;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品对比
 */
public class CompareFragment extends BaseCommonFragment implements CompareRequest.RequestCallback{
    private Context appContext;
    private CommonDataDao dataDao;
    private String docName;
    private Listener listener;
    private ClickableListAdapter adapter;
    /**
     * 1 selects the first tab and 2 the second; it is sent with each CompareRequest and also sets
     * the adapter's sub-info mode in refreshView.
     */
    private int tabIndex = 1;
    private boolean showAll = true;
    /**
     * When true at loadData, the adapter is put into its loading state before being attached.
     */
    private boolean pendingUpdate=false;
    /**
     * 对比入口声明：1.主页对比tab 2.产品详情
     */
    private int compareType = -1;
    private String concreteName = "";
    /**
     * Copied from SCTApplication.dealerType in loadData and passed to each request and to the
     * adapter.
     */
    private int cacheSuffix;

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    private Context activityContext;
    /**
     * 请求数据处理对象
     */
    private PresenterLauncher presenterLauncher;

    /**
     * Creates the request launcher, database access and contexts that later requests and tab
     * clicks use, so it has to run before loadData sends its first request.
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.activityContext = activity;
        presenterLauncher = new PresenterLauncher(activity);
        dataDao = new CommonDataDao(DatabaseManager
                .getInstance(getActivity()));
        appContext = getActivity();
    }

    private void bindTabClicks() {
        huaweiTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicking the tab that is already selected does nothing; otherwise the colours
                // swap and the list reloads for tab 1.
                if (tabIndex != 1) {
                    huaweiTabText.setTextColor(getResources2().getColor(R.color.forumtype_indicator));
                    secondTabText.setTextColor(Color.BLACK);
                    tabIndex = 1;

                    refreshView(true);
                }
            }
        });

        secondTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Tab 2 is reached only through onCompareClick, which may first start a login and
                // then checks the role.
                if (tabIndex != 2) {
                    onCompareClick();
                }
            }
        });
    }

    @Override
    public void loadData() {
        showListView();
        getContentView().setBackgroundColor(Color.parseColor("#00000000"));
        showEmptyState();

        Bundle params = getParams();
        if (params != null) {
            docName = params.getString("docName");
            compareType = params.getInt("compareType", -1);
            if (compareType == 2) {
                concreteName = params.getString("concreteName");
            }
        }
        cacheSuffix=SCTApplication.dealerType;

        // Tab clicks are wired only for the product-detail entry; other entries just pass an empty
        // filter text.
        if (compareType == 2) {
            bindTabClicks();
        } else {
            showFilterText("");
        }

        // Sends the first request with the callback registered and creates the adapter if it does
        // not exist yet, before it is configured below.
        refreshView(false);

        if(adapter==null){
            adapter = new ClickableListAdapter(getActivity(), new ArrayList<DataInfo>(15),cacheSuffix,listener,this);
        }

        if(pendingUpdate){
            adapter.setLoading(true);
        }

        adapter.setExpandable(showAll);
        setListAdapter(adapter);
        adapter.setSubInfoMode(1);

        if (compareType == 2) {
            adapter.setHasAdvantage(true);
            adapter.setTagText(concreteName);
        } else {
            adapter.setHasAdvantage(false);
        }

        refreshAdapter();
    }

    private void showListView() {
        filterContainer.setVisibility(View.GONE);
        switchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        getListView().setOnItemClickListener(itemClickListener);
        getNoDataLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The list is hidden only when a network is present; onRequestFinish on the
                // registered callback shows it again.
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    setListVisible(false);
                }
                // Clearing fromCache makes onRefresh send the request with the RequestCallback
                // registered.
                fromCache = false;
                onRefresh();
            }
        });
    }

    /**
     * Treats the user as signed in when the stored account read with argument 2 is neither empty
     * nor a null literal as StringUtils2 defines it.
     */
    private boolean isLoggedIn() {
        String strLogin = dataDao
                .getUerAccount(2);
        return !StringUtils2.isEmptyOrNullLiteral(strLogin);
    }

    /**
     * With isLoadMore false this fragment is set as the request callback, so onRequestStart and
     * onRequestFinish toggle the list; with true, no callback is set on the request.
     */
    private void requestCompareData(boolean isLoadMore) {
        String docName=this.docName;
        if(tabIndex==2){
            docName=this.concreteName;
        }
        CompareRequest request=new CompareRequest(docName,cacheSuffix,tabIndex);
        if(!isLoadMore) {
            request.setRequestCallback(this);
        }
        presenterLauncher
                .sendRequest(
                        request,
                        new ObjectCallback() {
                            @Override
                            public void onResult(final Object data) {
                                // The result is read as a map: "callBack" holds the rows and
                                // "callError" a Boolean. A missing callError counts as an error,
                                // so a map with a null "callBack" and no "callError" leads to
                                // setListData(null, true).
                                List<DataInfo> mapList = (List<DataInfo>) ((Map<String, Object>) data)
                                        .get("callBack");
                                final boolean callError;
                                if (((Map<String, Object>) data).get("callError") != null) {
                                    callError = (Boolean) ((Map<String, Object>) data)
                                            .get("callError");
                                } else {
                                    callError = true;
                                }
                                if (mapList != null) {
                                    setListData(mapList, callError);
                                    getListView().stopRefresh();
                                } else {
                                    // A null list is applied through a post to a Handler on the
                                    // calling thread's Looper rather than at once.
                                    Handler handler = new Handler();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setListData(null, callError);
                                            getListView().stopRefresh();
                                        }
                                    });
                                }

                            }
                        }, new HashMap<String, String>(15));
    }

    /**
     * Starts true, so a pull-to-refresh normally sends the request without the callback; onRefresh
     * sets it back to true after the single request that the no-data click triggers.
     */
    private boolean fromCache = true;

    @Override
    public void onRefresh() {
        getListView().setRefreshTime(DateUtils.getCurrentDateTime());
        if (adapter != null) {
            // Collapses any expanded row before the reload.
            adapter.setExpandedPosition(-1);
        }
        if (!fromCache) {
            fromCache = true;
            requestCompareData(false);
        } else {
            requestCompareData(true);
        }
    }

    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener loadMoreListener) {
        // Load-more sends no request here; it only sets the refresh layout mode to 1.
        refreshLayout.setMode(1);
    }

    @Override
    public void onRequestStart() {
        setListVisible(false);
    }

    @Override
    public void onRequestFinish() {
        setListVisible(true);
    }

    @Override
    public void onCatalogueSelected(int groupPosition, int childPosition) {
        LogUtils2.logInfo("onCatalogueClick");
    }

    @Override
    protected void onFilterClick(View button) {
        LogUtils2.logInfo("onTypeViewClick");
    }

    /**
     * 处理对比按钮点击事件
     */
    private void onCompareClick() {
        if (adapter != null) {
            adapter.setExpandedPosition(-1);
        }
        boolean isLoggedIn = isLoggedIn();
        // Outside the product-detail entry the click only collapses the expanded row.
        if (compareType == 2) {
            if (isLoggedIn) {
                showProductTab();
            } else {
                LoginManager.startSyncTask(getActivity(), loginCallback);
            }
        }
    }

    /**
     * The login result code is not looked at; showProductTab decides from the role id it reads
     * after login.
     */
    private IntResultListener loginCallback = new IntResultListener() {
        @Override
        public void onResult(int result) {
            showProductTab();
        }
    };

    private void showProductTab() {
        String roldid = dataDao
                .getUerRoleId(2);
        // Only role ids 3 and 4 may open tab 2; any other value, null included, shows the
        // roldid_note toast and keeps the current tab.
        if ("3".equals(roldid) || "4".equals(roldid)) {
            huaweiTabText.setTextColor(Color.BLACK);
            secondTabText.setTextColor(getResources2().getColor(R.color.forumtype_indicator));
            tabIndex = 2;
            refreshView(true);
        } else {
            ToastUtils.showToast(activityContext, R.string.roldid_note, true);
        }
    }

    /**
     * The flag is passed on as isLoadMore, so refreshView(false) registers the callback and
     * refreshView(true) does not; the adapter is created here when needed because loadData calls
     * this before building its own.
     */
    private void refreshView(boolean isCost) {
        if (compareType == 2)
            showFilterText(getString2(R.string.product_compare_Product));
        requestCompareData(isCost);
        if(adapter==null){
            adapter = new ClickableListAdapter(getActivity(), new ArrayList<DataInfo>(15),cacheSuffix,listener,this);
        }
        adapter.setExpandable(showAll);
        adapter.setSubInfoMode(tabIndex);
    }

    public interface Listener {
    }

    /**
     * Row clicks are passed unchanged to the adapter's onItemClick and ignored while no adapter
     * exists.
     */
    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils2.logError("onItemClick");
            if(adapter!=null){
                adapter.onItemClick(parent,view,position,id);
            }
        }
    };

}
