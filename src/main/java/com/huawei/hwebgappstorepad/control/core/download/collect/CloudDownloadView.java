/*
 * Shows one type's marketing documents as a paged pull-to-refresh list inside the download
 * fragment, loaded from the server when online and from the local download cache when offline.
 * createView inflates the layout and initData registers a connectivity receiver and starts the
 * first load; server replies arrive in callBack (tag 0 for document lists, tag 1 for filter
 * options), which parses, caches and hands rows to setAdapterData. pageIndex and loadMode are
 * shared by every loader: refresh resets them to page 1 in replace mode, and load-more advances
 * the page and appends. Filters from applyFilterResult and a document chosen in setSelectedInfo
 * shape later requests, while adapter item actions toggle favorites, open previews, share, or
 * start downloads through startDownload.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.ParamEncoder;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DownloadInfoListAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.core.detail.EcatalogPreviewFragment;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogLoadListener;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.VideoPreviewActivity;
import com.huawei.hwebgappstorepad.control.reciver.DownloadListViewNetReceiver;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.download.EcatalogDownloadListener;
import com.huawei.hwebgappstorepad.model.download.CatalogItemDataCenter;
import com.huawei.hwebgappstorepad.model.download.DownloadFilterBean;
import com.huawei.hwebgappstorepad.model.download.EcatalogListener;
import com.huawei.hwebgappstorepad.model.download.LangBean;
import com.huawei.hwebgappstorepad.model.download.PlanTypeBean;
import com.huawei.hwebgappstorepad.model.download.TypeInfoBean;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.ShareHelper;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the list, HTTP and adapter callback interfaces itself, so the list view,
 * the adapter and each HttpsClient all call back into this one object.
 */
public class CloudDownloadView extends EcatalogDownloader implements View.OnClickListener,
        HttpCallbacks, CommomXListView.OnLoadMoreListener, ProgressListener,
        EcatalogDownloadListener, EcatalogListener {
    /**
     * Built once in initAdapter around the beans list; every list change mutates beans and then
     * calls notifyDataSetChanged.
     */
    private DownloadInfoListAdapter adapter;
    private List<EcatalogBean> beans;
    private PullToRefreshLayout refreshLayout;
    private CommomXListView listView;
    private MyLoadingView loadingView;
    private Context context;
    private View rootView;
    private ShareHelper shareHelper;
    /**
     * 1-based page of the current request. Refresh and the empty-view retry reset it to 1, and
     * load-more increments it. It is sent as curentPage and is also used to page the offline
     * cache.
     */
    private int pageIndex;

    /**
     * 0 replaces the list with the next result and 1 appends to it; setAdapterData and the
     * empty-state check branch on it.
     */
    private int loadMode;

    /**
     * Seeded in initData from the current connection; otherwise it is only exposed through its
     * getter and setter.
     */
    private boolean networkAvailable;
    private DownloadListViewNetReceiver netReceiver;
    private List<DataInfo> dataInfos;
    /**
     * Document chosen in setSelectedInfo. Its name is read whenever isDocNameFilter is true, and
     * only setSelectedInfo can make that true, so it is set on those paths.
     */
    private DataInfo currentInfo;
    private EcatalogDao ecatalogDao;
    private String typeId;
    private String catalogName;
    private FrameLayout noDataLayout;
    private FrameLayout contentLayout;
    /**
     * Lets releaseReceiver unregister at most once; Android throws when a receiver that is not
     * registered is unregistered.
     */
    private boolean isRegisteredNetReceiver = false;
    /**
     * True when typeId is "-1". Recomputed on every getDatasFromNet, it decides whether filter
     * arrays are sent and which filter bean the host receives.
     */
    private boolean isAllType = false;
    /**
     * One-shot flag set by setRequestDatasEnable so that the next onRefresh passes true to
     * getDatasFromNet; onRefresh clears it after use.
     */
    private boolean isRefresh = false;
    private ECatalogDownloadFragment host;
    /**
     * Mirrors whether the loading placeholder is up; showLoadingIfLoading uses it to restart the
     * shimmer.
     */
    private boolean isLoading = false;

    /**
     * When true, refresh, load-more and filter changes query by the selected document name instead
     * of by type.
     */
    private boolean isDocNameFilter = false;

    /**
     * Checked filter entries, rebuilt by applyFilterResult and serialized into each request unless
     * all types are shown.
     */
    private transient List<TypeInfoBean> typeInfoListSelected = new ArrayList<>(15);

    private transient List<LangBean> langListSelected = new ArrayList<>(15);

    private transient List<PlanTypeBean> planTypeListSelected = new ArrayList<>(15);

    /**
     * Must be set before createView to take effect, because initData reads it once. It only
     * suppresses the first online request; the loading view is still raised and the offline cache
     * load is unaffected.
     */
    private boolean skipInitialLoad = false;

    /**
     * Only stores its arguments; no views exist until createView runs.
     */
    public CloudDownloadView(ECatalogDownloadFragment fragment,
            Context context, String typeId,
            String catalogName) {
        this.host = fragment;
        this.context = context;
        this.typeId = typeId;
        this.catalogName = catalogName;
    }

    /**
     * Inflates, binds views, loads data and then wires listeners. initData needs the views found
     * first, and listeners are attached only after the first load has started.
     */
    public View createView() {
        rootView = View.inflate(context, R.layout.refactor_download_cloud_view, null);
        findViews();

        initData();
        setListener();
        return rootView;
    }

    private void setListener() {
        noDataLayout.setOnClickListener(this);
        // This view is both the refresh listener of the layout and the load-more listener of the
        // list.
        refreshLayout.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
    }

    /**
     * Order matters: the adapter must exist before showCachedList runs or a reply reaches
     * setAdapterData, since both notify it.
     */
    private void initData() {
        // Hands context and host to the downloader base before any download or operation call can
        // run.
        initialize(context, host);
        registerNetReceiver();
        loadMode = 0;
        pageIndex = 1;
        ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(context),
                3);
        dataInfos = new ArrayList<>(15);
        beans = new ArrayList<>(15);
        setNetworkAvailable(NetworkUtils.isNetworkConnected(context));
        initAdapter();
        // Offline, the first page comes from the cache. Online, the loading view goes up and page
        // 1 is requested with isLoading true, which for a specific type also fetches the filter
        // options.
        if (!NetworkUtils.isNetworkConnected(context)) {
            showCachedList();
        } else {
            showLoadingView(false);
            if (!skipInitialLoad) {
                getDatasFromNet(true);
            }
        }
    }

    /**
     * 设置是否跳过初始数据加载
     */
    public void setSkipInitialLoad(boolean skip) {
        this.skipInitialLoad = skip;
    }

    /**
     * state is a row count or 1, so 0 means nothing to show. The context must be a
     * BaseFragmentActivity or the cast throws.
     */
    private void showQueryEmptyDialog(int state, boolean isNetWorkAvalible) {
        BaseFragmentActivity act = (BaseFragmentActivity) context;
        act.onViewStateChanged(noDataLayout, state, isNetWorkAvalible);
    }

    /**
     * Pages through cached rows for the host's catalog id using pageIndex, so it serves both the
     * first load and load-more while offline.
     */
    private void showCachedList() {
        // 无网络时加载本地缓存列表
        List<EcatalogBean> videoHistoryList = ecatalogDao
                .findDownloadCache(
                        20,
                        host.getCatalogId(),
                        pageIndex, SCTApplication.dealerType);

        // An empty first page hides the content and the list and shows the empty state; any page
        // with rows makes them visible.
        if (1 == pageIndex && videoHistoryList.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            showQueryEmptyDialog(0, NetworkUtils.isNetworkConnected(context));
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }

        // An empty later page means the cache is exhausted, so load-more is switched off.
        if (1 != pageIndex && videoHistoryList.size() == 0) {
            listView.setPullLoadEnable(false);
            refreshLayout.setRefreshState(1);
        }
        // Local download and favorite status is merged in only when an account is logged in.
        if (SCTParentApplication.getCommonData() != null) {
            videoHistoryList = EcatalogDataHelper.fillLocalStatus(context,
                    videoHistoryList);
        }
        // 1 for an empty page and 0 otherwise, the same rule callBack applies to server pages.
        refreshLayout.setRefreshState(videoHistoryList.size() <= 0 ? 1 : 0);
        setAdapterData(videoHistoryList);
    }

    /** 请求资料列表数据 */
    private void getDatasFromNet(boolean isLoading) {
        // The isLoading parameter shadows the field. True marks a full (re)load, which also
        // requests filter options and sends the host's file name; load-more and filter changes
        // pass false. A typeId of "-1" means all types: the host gets an empty filter bean and no
        // filter arrays are sent.
        isAllType = "-1".equals(typeId);
        if (isAllType) {
            host.updateFileTypeViews(new DownloadFilterBean());
        }

        if (!isAllType && isLoading) {
            requestFilterData();
        }
        Map<String, String> postMap = new HashMap<String, String>(15);
        JSONObject reqParaObj = new JSONObject();
        JSONArray typeIdObjs = new JSONArray();
        JSONObject typeIdObj = new JSONObject();
        try {
            typeIdObj.put("typeId", typeId);
            typeIdObjs.put(typeIdObj);
            // 筛选条件
            if (!isAllType) {
                // 产品文件类型
                JSONArray filterTypeObjs = new JSONArray();
                // Each selected entry becomes an object with a single "type" key; an empty
                // selection still sends an empty array.
                for (int i = 0; i < typeInfoListSelected.size(); i++) {
                    JSONObject filterTypeObj = new JSONObject();
                    filterTypeObj.put("type", typeInfoListSelected.get(i).getTypeInfoId());
                    filterTypeObjs.put(filterTypeObj);
                }
                // 语言
                JSONArray langObjs = new JSONArray();
                for (int j = 0; j < langListSelected.size(); j++) {
                    JSONObject langObj = new JSONObject();
                    langObj.put("type", langListSelected.get(j).getLanguageStr());
                    langObjs.put(langObj);
                }
                // 方案类型
                JSONArray planTypeObjs = new JSONArray();
                for (int a = 0; a < planTypeListSelected.size(); a++) {
                    JSONObject planTypeObj = new JSONObject();
                    planTypeObj.put("type", planTypeListSelected.get(a).getPlanTypeId());
                    planTypeObjs.put(planTypeObj);
                }
                reqParaObj.put("filterTypes", filterTypeObjs);
                reqParaObj.put("languages", langObjs);
                reqParaObj.put("planTypes", planTypeObjs);
            }
            reqParaObj.put("typeIDList", typeIdObjs);
            // Page size is fixed at 10, which setAdapterData relies on to decide whether more
            // pages may exist.
            reqParaObj.put("pageSize", 10);
            reqParaObj.put("curentPage", pageIndex);
            // A search keyword wins over the file name and also turns on luceneSearch. The file
            // name is sent only on a full load without a keyword.
            if (host.getKeyword() != null && host.getKeyword().length() > 0) {
                reqParaObj.put("attr1", host.getKeyword());
                reqParaObj.put("luceneSearch", 1);
            } else {
                if (isLoading && host.getFileName() != null) {
                    reqParaObj.put("attr1", host.getFileName());
                }
            }
            reqParaObj.put("attr2", "");
            // attr3 carries the current account, while attr2 is sent empty.
            reqParaObj.put("attr3", EcatalogDataHelper.getCurrentAccount());
            reqParaObj.put("language", "" + SCTApplication.dealerType);
            postMap.put("requestParas", reqParaObj.toString());
            Log.e("devtag_1", "postMap: " + postMap.toString());
            // Tag 0 routes the reply to the list branch of callBack.
            HttpsClient client = new HttpsClient(
                    "marketingMaterialInfo/findMarketingMaterialsList", this,
                    context, 0, !isLoading && loadMode == 0);
            client.post(postMap);
        } catch (Exception e) {
            // A failure while building or sending is only logged. No error callback runs, so the
            // view is left as it was.
            LogUtils2.error("RefactorCloudView-->getDatasFromNet: " + e.getMessage());
        }
    }

    /**
     * Requests the filter options for this typeId. The reply arrives in callBack with tag 1 and
     * becomes the host's filter views. The account is sent empty when nobody is logged in.
     */
    private void requestFilterData() {
        try {
            Map<String, String> postMap = new HashMap<String, String>(15);
            JSONObject reqParaObj = new JSONObject();
            reqParaObj.put("typeId", typeId);
            reqParaObj.put("language", "" + SCTApplication.dealerType);
            reqParaObj.put("account",
                    SCTParentApplication.getCommonData() == null ? ""
                            : SCTParentApplication.getCommonData().getValueSTR2());
            postMap.put("requestParas", reqParaObj.toString());
            HttpsClient client = new HttpsClient(
                    "marketingMaterialInfo/findFilterInfosByTypeID", this, context,
                    1, false);
            client.post(postMap);
        } catch (Exception e) {
            LogUtils2.error("DownloadListView-->getFilterDatas e: " + e.getMessage());
        }

    }

    /**
     * Uses the same filters and paging as getDatasFromNet, but keys the request by one document
     * name instead of the type list, with no luceneSearch and with the account in attr2. It reuses
     * isAllType from the last type request. Its tag 0 reply goes through the list branch of
     * callBack, which then keeps the existing dataInfos.
     */
    private void requestDocMaterials(boolean isLoading, String docName) {
        if (isLoading) {
            showLoadingView(false);
        }
        Map<String, String> postMap = new HashMap<String, String>(15);
        JSONObject reqParaObj = new JSONObject();
        JSONArray docNameObjs = new JSONArray();
        JSONObject docNameObj = new JSONObject();
        try {
            docNameObj.put("docName", docName);
            docNameObjs.put(docNameObj);
            // 筛选条件
            if (!isAllType) {
                // 产品文件类型
                JSONArray filterTypeObjs = new JSONArray();
                for (int i = 0; i < typeInfoListSelected.size(); i++) {
                    JSONObject filterTypeObj = new JSONObject();
                    filterTypeObj.put("type", typeInfoListSelected.get(i).getTypeInfoId());
                    filterTypeObjs.put(filterTypeObj);
                }
                // 语言
                JSONArray langObjs = new JSONArray();
                for (int j = 0; j < langListSelected.size(); j++) {
                    JSONObject langObj = new JSONObject();
                    langObj.put("type", langListSelected.get(j).getLanguageStr());
                    langObjs.put(langObj);
                }
                // 方案类型
                JSONArray planTypeObjs = new JSONArray();
                for (int a = 0; a < planTypeListSelected.size(); a++) {
                    JSONObject planTypeObj = new JSONObject();
                    planTypeObj.put("type", planTypeListSelected.get(a).getPlanTypeId());
                    planTypeObjs.put(planTypeObj);
                }
                reqParaObj.put("filterTypes", filterTypeObjs);
                reqParaObj.put("languages", langObjs);
                reqParaObj.put("planTypes", planTypeObjs);
            }
            reqParaObj.put("docNames", docNameObjs);
            reqParaObj.put("language", "" + SCTApplication.dealerType);
            reqParaObj.put("pageSize", 10);
            reqParaObj.put("curentPage", pageIndex);
            if (host.getKeyword() != null && host.getKeyword().length() > 0) {
                reqParaObj.put("attr1", host.getKeyword());
            } else {
                if (isLoading && host.getFileName() != null) {
                    reqParaObj.put("attr1", host.getFileName());
                }
            }
            reqParaObj.put("attr2", EcatalogDataHelper.getCurrentAccount());
            postMap.put("requestParas", reqParaObj.toString());

            Log.e("devtag_1", "postMap: " + postMap.toString());
            HttpsClient client = new HttpsClient(
                    "marketingMaterialInfo/findMarketMaterialsByDocName", this,
                    context, 0, false);
            client.post(postMap);
        } catch (Exception e) {
            LogUtils2.error("RefactorCloudView-->getDatasFromNet: " + e.getMessage());
        }
    }

    /**
     * The casts assume the layout's view types, so a mismatched layout fails here at creation.
     */
    private void findViews() {
        contentLayout = (FrameLayout) rootView.findViewById(R.id.download_listview_linear_layout);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.downliad_list_lv_l);
        listView = (CommomXListView) rootView.findViewById(R.id.downliad_list_lv);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.download_list_noDataLayout);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.download_listview_loading_View);
    }

    /** 显示加载的View */
    private void showLoadingView(boolean isShow) {
        // The flag is inverted: true means loading is done and shows the content, while false
        // hides the content and shows the shimmering placeholder.
        if (isShow) {
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        } else {
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        }
        this.isLoading = !isShow;
    }

    /**
     * Appends version, the encoded type name as p, the dealer type as t, the account as source and
     * the type name again as title. An oldUrl without '?' gets '?' as its first separator; one
     * that already has a query gets '&'.
     */
    public String buildPageUrl(String oldUrl, CatalogItemDataCenter info) {
        StringBuffer pageUrl = new StringBuffer(oldUrl);
        pageUrl.append((oldUrl.contains("?")) ? "&" : "?");
        pageUrl.append("version=");
        pageUrl.append(SCTApplication.versionName);
        // 动态添加栏目类型值作为URL的参数
        if (!StringUtils2.isEmptyOrNullLiteral(info.getTypeName())) {
            pageUrl.append("&");
            String typeParam;
            if (TextUtils.isEmpty(info.getTypeName())) {
                typeParam = info.getTypeName();
            } else {
                typeParam = ParamEncoder.encode(info.getTypeName());
            }
            pageUrl.append("p=");
            pageUrl.append(typeParam);
        }

        LogUtils2.info("RefactorCloudView");
        // 动态添加账号类型
        pageUrl.append("&");
        pageUrl.append("t=");
        pageUrl.append(SCTApplication.dealerType);

        // 动态添加账号
        if (SCTApplication.getCommonData() != null) {
            // source is omitted when nobody is logged in; the other parameters keep their order.
            pageUrl.append("&");
            pageUrl.append("source=");
            pageUrl.append(SCTApplication.getCommonData().getValueSTR2());
        }

        // 动态添加标题
        if (!StringUtils2.isEmptyOrNullLiteral(info.getTypeName())) {
            pageUrl.append("&");
            String titleParam;
            if (TextUtils.isEmpty(info.getTypeName())) {
                titleParam = info.getTypeName();
            } else {
                titleParam = ParamEncoder.encode(info.getTypeName());
            }
            pageUrl.append("title=");
            pageUrl.append(titleParam);
        }
        LogUtils2.error(pageUrl.toString());
        return pageUrl.toString();
    }

    @Override
    public void callBack(JSONObject callbackData, int tag) {
        // Tag 0 is the list or doc-name reply and tag 1 the filter-options reply; other tags are
        // ignored.
        switch (tag) {
            case 0:
                try {
                    Log.e("devtag_2", "callbackData: " + callbackData.toString());
                    List<EcatalogBean> tempList = new ArrayList<>(15);
                    // Only a "200" status changes anything; any other status leaves the list and
                    // the loading view untouched.
                    if ("200".equals(callbackData.optString("statuscode"))) {
                        // Doc-name replies keep the previous dataInfos, so the host keeps the
                        // document list from the last type request.
                        if (!isDocNameFilter) {
                            dataInfos.clear();
                            dataInfos.addAll(parseDataInfos(callbackData));
                        }

                        JSONArray subList = null;
                        // Rows are flattened: every element of "list" contributes all rows of its
                        // "subList", each tagged with this view's typeId and catalogName.
                        if (callbackData.has("list")) {
                            JSONArray jarray = callbackData.getJSONArray("list");
                            int jsize = jarray.length();
                            JSONObject jsonobj;
                            tempList.clear();
                            for (int i = 0; i < jsize; i++) {
                                jsonobj = jarray.getJSONObject(i);
                                if (jsonobj.has("subList")) {
                                    subList = jsonobj.getJSONArray("subList");
                                    int subLength = subList.length();
                                    for (int sl = 0; sl < subLength; sl++) {
                                        tempList.add(DataCenterParser.parseEcatalogBean(typeId, subList.getJSONObject(sl), catalogName));
                                    }
                                }
                            }
                        }
                        // Hides the placeholder, stores the page locally, then merges local status
                        // into the rows before they are shown.
                        showLoadingView(true);
                        EcatalogDataHelper.saveEcatalogList(context, isAllType, tempList);
                        tempList = EcatalogDataHelper.fillLocalStatus(context, tempList);
                        host.setDataInfoList(dataInfos);
                        refreshLayout.setRefreshState(tempList.size() <= 0 ? 1 : 0);
                        setAdapterData(tempList);
                        // Reads beans after setAdapterData, so it counts every row loaded so far.
                        // Example: a keyword search returns 10 rows on page 1 and 3 on page 2;
                        // since 3 is fewer than 10, the count shows 13 instead of countDoc.
                        if (10 > tempList.size() && !TextUtils.isEmpty(host.getKeyword())) {
                            host.setCloudCount(String.valueOf(beans.size()));
                        } else {
                            host.setCloudCount(String.valueOf(callbackData.optInt("countDoc")));
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is logged, and the list stays as it was.
                    LogUtils2.error("RefactorCloudView-->callBack: " + e.getMessage());
                }
                break;
            case 1:
                // In all-types mode the reply is ignored and an empty filter bean is shown.
                host.updateFileTypeViews(isAllType ? new DownloadFilterBean()
                        : EcatalogDataHelper.parseFilterData(callbackData));
                break;

            default:
                break;
        }
    }

    /**
     * Re-merges local status into the rows the adapter holds, copies them into beans and redraws.
     * It does nothing before createView has built the adapter.
     */
    public void refreshAdapterData() {
        if (adapter != null) {
            List<EcatalogBean> currentBeans = adapter.getDataList();
            List<EcatalogBean> retBeans = EcatalogDataHelper.fillLocalStatus(context, currentBeans);
            beans.clear();
            beans.addAll(retBeans);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects every entry of every "subList" inside "subTypeList", stamping each with its group's
     * numeric typeId and the dealer type. The try covers the whole loop, so a non-numeric typeId
     * or a malformed entry stops parsing and returns the entries read before it.
     */
    private List<DataInfo> parseDataInfos(JSONObject reqObject) {
        List<DataInfo> infos = new ArrayList<>(15);
        try {
            if (reqObject.has("subTypeList")) {
                JSONArray subTypeArray = reqObject.getJSONArray("subTypeList");
                int length = subTypeArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject sunObject = subTypeArray.getJSONObject(i);
                    if (sunObject.has("subList")) {
                        int catalogueId = Integer.parseInt(sunObject.getString("typeId"));
                        JSONArray array = sunObject.getJSONArray("subList");
                        int sb = array.length();
                        JSONObject jsonObj;
                        for (int j = 0; j < sb; j++) {
                            jsonObj = array.getJSONObject(j);
                            infos.add(parseDataInfo(catalogueId, jsonObj, SCTApplication.dealerType));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
        return infos;
    }

    /**
     * Missing keys become empty strings via optString; lastUpdateDate is kept both parsed and raw.
     */
    private DataInfo parseDataInfo(int catalogueId, JSONObject jsonObj, int laguage)
            throws JSONException {
        DataInfo dataInfo = new DataInfo();
        dataInfo.setDocName(jsonObj.optString("dDocName"));
        dataInfo.setDocTitle(jsonObj.optString("dDocTitle"));
        dataInfo.setImageUrl(jsonObj.optString("imageUrl"));
        dataInfo.setLastUpdateDate(DateUtils.parseDateTime(jsonObj
                .optString("lastUpdateDate")));
        dataInfo.setmLastUpdataData(jsonObj.optString("lastUpdateDate"));
        dataInfo.setDocPath(jsonObj.optString("webURL"));
        dataInfo.setCatalogueId(catalogueId);
        dataInfo.setLaguage(laguage);
        return dataInfo;
    }

    /**
     * The page size of 10 controls load-more: 7 rows disable it and 10 rows keep it on. In append
     * mode the empty-state check always receives 1 and the list stays visible, so an empty extra
     * page is not reported as empty.
     */
    private void setAdapterData(List<EcatalogBean> list) {
        showQueryEmptyDialog(
                1 == loadMode ? 1 : list.size(),
                NetworkUtils.isNetworkConnected(context));
        listView.setVisibility(1 == loadMode
                || list.size() > 0 ? View.VISIBLE : View.GONE);
        switch (loadMode) {
            case 0:
                // Replace mode ends the pull-to-refresh animation and swaps the whole list.
                listView.stopRefresh();
                listView.setPullLoadEnable(list.size() < 10 ? false : true);
                beans.clear();
                beans.addAll(list);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                // Append mode ends the load-more footer and adds the rows after the existing ones.
                listView.stopLoadMore();
                listView.setPullLoadEnable(list.size() < 10 ? false : true);
                beans.addAll(list);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The adapter holds the beans list itself, which is why later code changes beans in place
     * instead of replacing it. This view receives the adapter's action, state, click and download
     * callbacks.
     */
    private void initAdapter() {
        adapter = new DownloadInfoListAdapter(context, beans, 0);
        adapter.setActionListener(this);
        adapter.setStateListener(this);
        adapter.setItemClickListener(this);
        adapter.setDownloadListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Only list and doc-name failures reset the UI; a failed filter request leaves it alone.
     */
    @Override
    public void callError(Throwable ex, int tag) {
        if (tag == 0) {
            showLoadingView(true);
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * Resets to page 1 in replace mode. Online, a selected document is re-queried by name.
     * Otherwise a full load runs when the host has a file name; without one, isRefresh decides the
     * mode and is then consumed.
     */
    @Override
    public void onRefresh() {
        listView.setRefreshTime(DateUtils.getCurrentDateTime());
        pageIndex = 1;
        loadMode = 0;
        if (!NetworkUtils.isNetworkConnected(context)) {
            showCachedList();
        } else {
            if (isDocNameFilter) {
                requestDocMaterials(true, currentInfo.getDocName());
            } else {
                if (host.getFileName() != null) {
                    getDatasFromNet(true);
                } else {
                    getDatasFromNet(isRefresh);
                    isRefresh = false;
                }
            }
        }
    }

    /**
     * pageIndex advances before the request, so the server and the cache both receive the next
     * page; loadMode 1 makes the result append.
     */
    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener listener) {
        pageIndex++;
        loadMode = 1;
        if (!NetworkUtils.isNetworkConnected(context)) {
            showCachedList();
        } else {
            if (isDocNameFilter) {
                requestDocMaterials(false, currentInfo.getDocName());
            } else {
                getDatasFromNet(false);
            }
        }
    }

    /**
     * Tapping the empty view retries page 1 as a full load, but only while online.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.download_list_noDataLayout:
                if (NetworkUtils.isNetworkConnected(context)) {
                    isAllType = false;
                    loadMode = 0;
                    pageIndex = 1;
                    getDatasFromNet(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any progress report marks the download manager as needing a refresh and switches the host to
     * download mode.
     */
    @Override
    public void onProgress2(int progress, int total) {
        // 设置通知需要刷新
        DownloadManager2.getInstance(context).setNeedRefresh(true);
        host.switchToDownloadMode();
    }

    /**
     * Marks the first row with a matching doc ID as downloaded (1), redraws, and passes the
     * document to ecatalogManager. The match is case-sensitive, unlike in onStarted.
     */
    public void onDocDownloaded(String docName, String docAllContent) {
        List<EcatalogBean> list = adapter.getDataList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (docName.equals(list.get(i).getDocID())) {
                list.get(i).setIsDownload(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        ecatalogManager.onDocumentRemoved(docName);
    }

    /**
     * Without a logged-in account, a login view is created with this view as its profile listener
     * instead of toggling.
     */
    @Override
    public void onEcatalogAdded(EcatalogBean fileBean) {
        if (SCTParentApplication.getCommonData() == null) {
            LoginView loginView = new LoginView(context);
            loginView.setProfileListener(this);
            loginView.createView();
            loginView.initSdks();
        } else {
            toggleCollect(fileBean);
        }
    }

    /**
     * Flips the favorite state of a document that has a TYPE 20 cache row. If the DAO reports it
     * as collected, the row is set to 0 and this account's TYPE 21 favorite row is deleted;
     * otherwise the row is set to 1 and a favorite copy is inserted. A document without a cache
     * row is shown as not collected, and no operation is submitted.
     */
    private void toggleCollect(EcatalogBean fileBean) {
        host.setUploadEnabled(true);
        int isCollect = 0;
        // Looked up before the state changes; whether it exists alone decides whether
        // submitOperation runs.
        EcatalogBean myBean = ecatalogDao.findOneByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? ",
                new String[] {
                        String.valueOf(20),
                        fileBean.getDocID() });

        if (findCollectState(fileBean, 0) != null) {
            if (ecatalogDao.isDownlaodCacheFileCollect(fileBean
                    .getDocID())) {
                ecatalogDao
                        .updateCollect(findCollectState(
                                fileBean, 0));
                removeFromFavorites(fileBean);
                ToastUtils.showToast(context,
                        context.getResources().getString(R.string.un_enshrine));
                ecatalogManager.updateCollectState(0);
                isCollect = 0;
            } else {
                ecatalogDao
                        .updateCollect(findCollectState(
                                fileBean, 1));
                addToFavorites(fileBean);
                ToastUtils.showToast(context,
                        context.getResources().getString(R.string.enshrine));
                ecatalogManager.updateCollectState(1);
                isCollect = 1;
            }

        }
        // Only the first matching row in the list is updated.
        int size = beans.size();
        for (int i = 0; i < size; i++) {
            if (beans.get(i).getDocID().equals(fileBean.getDocID())) {
                beans.get(i).setIsCollect(isCollect == 0 ? 0 : 1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if (myBean == null) {
            return;
        }
        // Operation 2 is reported after collecting and 4 after un-collecting; the listener ignores
        // every callback.
        submitOperation(context, isCollect != 0 ? 2 : 4,
                myBean, myBean.getDocID(), myBean.getFileID(), new EcatalogLoadListener() {
                    @Override
                    public void onLoadProgress(int successDoc, int successFav, int errorCode,
                                                 EcatalogBean oldBean) {
                    }

                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadFinish() {
                    }
                });
    }

    /**
     * Mutates the passed bean to type 21 with the default folder before inserting it, so the
     * caller's object changes too.
     */
    private void addToFavorites(EcatalogBean fileBean) {
        fileBean.setType(21);
        fileBean.setFavoriteDir(context.getResources().getString(R.string.default_folder_only_cn));
        ecatalogDao.insert(fileBean);
    }

    /**
     * Deletes only the current account's favorite row, leaving other accounts' rows in place.
     */
    private void removeFromFavorites(EcatalogBean fileBean) {
        ecatalogDao
                .deleteByWhere(
                        "delete from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? and USER_NAME = ? ",
                        new Object[] {
                                21,
                                fileBean.getDocID(),
                                EcatalogDataHelper.getCurrentAccount() });
    }

    /** 查找本地缓存的资料并设置其收藏状态，未找到时返回null */
    private EcatalogBean findCollectState(EcatalogBean fileBean, int isCollect) {
        // Each call runs a fresh query, so toggleCollect receives a new bean on each call.
        EcatalogBean myBean = ecatalogDao.findOneByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? ",
                new String[] {
                        String.valueOf(20),
                        fileBean.getDocID() });
        if (myBean != null) {
            myBean.setIsCollect(isCollect);
        }
        return myBean;
    }

    /**
     * Builds and shows the share popup for the document; onPreview also routes here.
     */
    @Override
    public void onEcatalogRemoved(EcatalogBean fileBean) {
        DataInfo dataInfo = toDataInfo(fileBean);
        showPreviewDialog(dataInfo);
        setPreviewInfo(dataInfo);
    }

    /**
     * Maps the bean's doc ID to docName and its name to docTitle; type -2 is passed on as the
     * share source.
     */
    private DataInfo toDataInfo(EcatalogBean fileBean) {
        DataInfo dataInfo = new DataInfo();
        dataInfo.setImageUrl(fileBean.getCoverUrl());
        dataInfo.setDocPath(fileBean.getPreviewUrl());
        dataInfo.setDocName(fileBean.getDocID());
        dataInfo.setDocTitle(fileBean.getDocName());
        dataInfo.setType(-2);
        return dataInfo;
    }

    /**
     * Replaces any earlier helper, so releaseReceiver and dismissPopups act only on the latest
     * one.
     */
    private void showPreviewDialog(DataInfo dataInfo) {
        shareHelper = new ShareHelper(context, dataInfo);
        shareHelper.init();
    }

    private void setPreviewInfo(DataInfo dataInfo) {
        // Drops the first and last character of a non-blank doc name: for a 10-character name, the
        // middle 8 become the share doc ID.
        String dDocName = !StringUtils2.isEmptyOrNullLiteral(dataInfo.getDocName().trim()) ? dataInfo
                .getDocName().substring(1,
                        dataInfo.getDocName().length() - 1) : "";
        shareHelper.setDocId(dDocName);
        shareHelper.setShareType(SCTApplication.dealerType);
        shareHelper.setShareFrom(dataInfo.getType());
        ((MainActivity) context).hideSoftKeyboard();
        shareHelper.showPopup(rootView);
    }

    /**
     * Video files open VideoPreviewActivity with url and docTitle extras. Other files open the
     * preview fragment through MainActivity, which the context must be, and report operation 5.
     * onShare also routes here.
     */
    @Override
    public void onEcatalogUpdated(EcatalogBean fileBean) {
        if (EcatalogDataHelper.isVideoFile(fileBean.getFileType())) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, VideoPreviewActivity.class);
            bundle.putString("url", fileBean.getPreviewUrl());
            bundle.putString("docTitle", fileBean.getDocName());
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            EcatalogPreviewFragment fragment = new EcatalogPreviewFragment();
            fragment.setEcatalogBean(fileBean);
            Bundle parameters = new Bundle();
            parameters.putString("url", fileBean.getPreviewUrl());
            parameters.putBoolean("isFromDownload", true);
            fragment.setParams(parameters);
            ((MainActivity) context).showFragmentThrottled(fragment, "BridgeFragment");
            submitOperation(context, 5, fileBean, fileBean.getDocID(),
                    fileBean.getFileID(), new EcatalogLoadListener() {
                        @Override
                        public void onLoadProgress(int total, int curPage, int status,
                                                     EcatalogBean bean) {
                        }

                        @Override
                        public void onLoadStart() {
                        }

                        @Override
                        public void onLoadFinish() {
                        }
                    });
        }
    }

    /**
     * Starts a download of the row through the downloader base; onOpen also routes here.
     */
    @Override
    public void onItemStart(EcatalogBean mCurrentBean) {
        startDownload(context, mCurrentBean, new EcatalogLoadListener() {
            @Override
            public void onLoadProgress(int total, int curPage, int status, EcatalogBean bean) {
                Log.e("newTest", "RefactorCloudView downloadFile-->onOperateSuccess");
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }
        });
    }

    /**
     * Opens an already downloaded file; onReadClick also routes here.
     */
    @Override
    public void onItemStop(EcatalogBean mCurrentBean) {
        openDownloadedFile(context, mCurrentBean, new EcatalogLoadListener() {
            @Override
            public void onLoadProgress(int total, int curPage, int status, EcatalogBean bean) {
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }
        });
    }

    /**
     * Hands the tapped row and its position to ecatalogManager; msg must be an EcatalogBean or the
     * cast throws.
     */
    @Override
    public void onItemClick(Object msg, int position) {
        ecatalogManager.show((EcatalogBean) msg, position, false);
    }

    @Override
    public void onItemLongClick(Object item, int position) {
    }

    /**
     * Download start shows the host's download mode, while onDownloadStop and onProgress2 switch
     * to it.
     */
    @Override
    public void onDownloadStart2() {
        host.showDownloadMode();
    }

    @Override
    public void onDownloadStop() {
        host.switchToDownloadMode();
    }

    @Override
    public void onCollectClick(int operate, EcatalogBean fileBean, boolean isCancel) {
        // operate and isCancel are ignored, and every collect click toggles the collect state.
        toggleCollect(fileBean);
    }

    @Override
    public void onDownloadingClick() {
        onDownloadStart2();
    }

    /**
     * Marks the first row with the same doc ID, ignoring case, as downloading (2), but only while
     * the incoming bean is still marked as not downloaded (0).
     */
    @Override
    public void onStarted(EcatalogBean fileBean) {
        List<EcatalogBean> mList = adapter.getDataList();
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            if (fileBean.getDocID().equalsIgnoreCase(mList.get(i).getDocID())
                    && fileBean.getIsDownload() == 0) {
                mList.get(i).setIsDownload(2);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOpen(EcatalogBean fileBean) {
        onItemStart(fileBean);
    }

    @Override
    public void onReadClick(EcatalogBean fileBean) {
        onItemStop(fileBean);
    }

    @Override
    public void onPreview(EcatalogBean fileBean) {
        onEcatalogRemoved(fileBean);
    }

    @Override
    public void onShare(EcatalogBean fileBean) {
        onEcatalogUpdated(fileBean);
    }

    @Override
    public void onRefreshClick(EcatalogBean fileBean) {
    }

    /**
     * Refreshes when a specific type is shown; in all-types mode it refreshes only while the empty
     * view is up. isRefresh makes that refresh a full load.
     */
    public void setRequestDatasEnable() {
        if (!isAllType || (isAllType && noDataLayout.getVisibility() == View.VISIBLE)) {
            isRefresh = true;
            onRefresh();
        }
    }

    public boolean getNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    /**
     * Listens for connectivity changes; releaseReceiver is the only place that unregisters it.
     */
    private void registerNetReceiver() {
        netReceiver = new DownloadListViewNetReceiver(this);
        IntentFilter netWorkFilter = new IntentFilter();
        netWorkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(netReceiver, netWorkFilter);
        isRegisteredNetReceiver = true;
    }

    /**
     * The flag limits unregistering to once, and the share helper is released if one was created.
     */
    public void releaseReceiver() {
        if (netReceiver != null && isRegisteredNetReceiver) {
            context.unregisterReceiver(netReceiver);
            isRegisteredNetReceiver = false;
        }

        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    /** Closes the share popup if one is open, e.g. when the page is left. */
    public void dismissPopups() {
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
    }

    /**
     * 若仍处于加载中，则重新显示加载动画。
     */
    public void showLoadingIfLoading() {
        // Calls showLoadingView(false), which also restarts the shimmer animation.
        if (isLoading) {
            showLoadingView(false);
        }
    }

    /**
     * A selected info switches to doc-name queries with the loading view raised; an unselected one
     * returns to the type list without fetching filter options. pageIndex and loadMode are kept as
     * they are.
     */
    public void setSelectedInfo(DataInfo dataInfo) {
        currentInfo = dataInfo;
        isDocNameFilter = dataInfo.isSelected();
        if (isDocNameFilter) {
            requestDocMaterials(true, dataInfo.getDocName());
        } else {
            showLoadingView(false);
            getDatasFromNet(false);
        }
    }

    /**
     * Rebuilds the three selections from checked entries only, so unchecked entries are dropped,
     * then reports them before reloading.
     */
    public void applyFilterResult(DownloadFilterBean downloadFilterBean) {
        // 重置筛选状态
        StringBuilder paramsBuilder = new StringBuilder();
        typeInfoListSelected.clear();
        langListSelected.clear();
        planTypeListSelected.clear();
        // 产品分类名称
        if (downloadFilterBean.hasFilterTypeName()) {
            int filterTypeSize = downloadFilterBean.getTypeInfoList().size();
            for (int i = 0; i < filterTypeSize; i++) {
                if (downloadFilterBean.getTypeInfoList().get(i).isChecked()) {
                    typeInfoListSelected.add(downloadFilterBean.getTypeInfoList().get(i));
                    // Report entries are typeId|typeId|id for file types and plan types and
                    // typeId|lang|language for languages, each ending in a comma. Example: typeId
                    // 7 with file type A and language en checked gives "7|7|A,7|lang|en,".
                    paramsBuilder
                            .append(typeId)
                            .append("|")
                            .append(typeId)
                            .append("|")
                            .append(downloadFilterBean.getTypeInfoList().get(i)
                                    .getTypeInfoId())
                            .append(",");
                }
            }
        }
        // 语言
        if (downloadFilterBean.hasLangTypeName()) {
            int langSize = downloadFilterBean.getLangTypeList().size();
            for (int i = 0; i < langSize; i++) {
                if (downloadFilterBean.getLangTypeList().get(i).isChecked()) {
                    langListSelected.add(downloadFilterBean.getLangTypeList().get(i));
                    paramsBuilder
                            .append(typeId)
                            .append("|")
                            .append("lang")
                            .append("|")
                            .append(downloadFilterBean.getLangTypeList().get(i)
                                    .getLanguageStr())
                            .append(",");
                }
            }
        }
        // 方案类型
        if (downloadFilterBean.hasPlanTypeName()) {
            int planTypeSize = downloadFilterBean.getPlanTypeList().size();
            for (int i = 0; i < planTypeSize; i++) {
                if (downloadFilterBean.getPlanTypeList().get(i).isChecked()) {
                    planTypeListSelected.add(downloadFilterBean.getPlanTypeList().get(i));
                    paramsBuilder
                            .append(typeId)
                            .append("|")
                            .append(typeId)
                            .append("|")
                            .append(downloadFilterBean.getPlanTypeList().get(i)
                                    .getPlanTypeId())
                            .append(",");
                }
            }
        }

        BrowseRecordReporter.getInstance(context).reportSource("-2",
                13, 1, paramsBuilder.toString());
        // The reload keeps the current pageIndex and loadMode and passes isLoading false, so
        // filter options are not requested again.
        if (isDocNameFilter) {
            requestDocMaterials(false, currentInfo.getDocName());
        } else {
            getDatasFromNet(false);
        }
    }
}
