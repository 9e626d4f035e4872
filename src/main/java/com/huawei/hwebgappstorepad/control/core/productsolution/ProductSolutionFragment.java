/*
 * Shows a product-and-solution catalog beside a detail pane. The catalog is requested from the
 * server with a per-language, per-version timestamp. The locally stored catalog in
 * ProductCatalogStore is used instead when the response has an empty list, a non-200 status, a
 * parse failure or an error. Choosing nodes in the catalog popup turns them into DataInfo rows in
 * the list, and the first row opens in DetailView. The detail view then reports its catalog ids
 * back so the tree's checked state can be marked again. A history click replaces the list with
 * that single item. productList, dataInfos, selectedProductAndSolution and lastSelectedLevel are
 * shared across these paths. setActivity and initViews must run before initPageData, because the
 * request callbacks use the store and setLoading uses the views.
 */
package com.huawei.hwebgappstorepad.control.core.productsolution;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.HttpCallbacks.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.detail.DetailView;
import com.huawei.hwebgappstorepad.control.core.history.CatalogSelectionListener;
import com.huawei.hwebgappstorepad.control.core.history.ProductCatalogStore;
import com.huawei.hwebgappstorepad.control.core.history.ProductCatalogView;
import com.huawei.hwebgappstorepad.control.core.history.ProductLookHistoryView;
import com.huawei.hwebgappstorepad.control.core.list.adapter.ArticleListAdapter;
import com.huawei.hwebgappstorepad.control.core.dealer.view.ClassicsFooter;
import com.huawei.hwebgappstorepad.control.core.dealer.view.ClassicsHeader;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.SwipeDismissListener;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CommentCountLoader;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;
import com.huawei.hwebgappstorepad.model.core.product_solution.ValueHolder;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment serves as its own JsonCallback for the catalog request and as the listener for
 * list-row clicks, popup selections and history clicks, so every one of those paths ends in
 * showDetail.
 */
public class ProductSolutionFragment extends BaseFragment
        implements View.OnClickListener, JsonCallback, ArticleListAdapter.OnItemClickListener, ProductCatalogView.ListSelectionListener, ProductLookHistoryView.OnHistoryItemClickListener {

    private Activity activity;
    private View root;
    private LayoutInflater inflater;

    private RecyclerView articleList;
    private SmartRefreshLayout smartRefreshLayout;
    protected TextView noMoreCommentText;
    private RelativeLayout emptyLayout, searchLayout;
    private TextView typeTextView;
    private ArticleListAdapter articleListAdapter;
    /**
     * The rows shown by the adapter; refreshDataList swaps in a new list object, after which
     * updateItems passes the new list to the adapter.
     */
    private List<DataInfo> dataInfos = new ArrayList<>(15);

    /**
     * Sent as lastUpdateDate in the catalog request; it is 0 when nothing has been stored for the
     * current language and version.
     */
    private long lastUpdateTime = 0;
    /**
     * Pattern used by parseLastUpdateDate for each node's lastUpdateDate string; one instance is
     * shared by the fragment.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ProductCatalogView productCatalogViewPopup;
    private ProductCatalogStore dataParser;
    private PopupWindow popupWindow;
    /**
     * Root nodes of the catalog tree; replaced by each callback and read by the popup, the history
     * view and markSelectedSolutions.
     */
    private List<ProductAndSolutionLv> productList = new ArrayList<>(15);

    private View detailLayout;
    private View listNoNameLayout;
    private View leftBackLayout;

    private MyLoadingView loadingView;
    private View loadingLayout;
    private FrameLayout listMainLayout;

    private DetailView detailView;
    private DataInfo selectedDataInfo;
    /**
     * Copied from the CataloguesEntity and passed to the detail view under the bundle key
     * "typeId".
     */
    private int typeId;
    private boolean networkIsok = true;
    /**
     * The node whose typeId matches the detail view's catalog selection; cleared before each
     * search, and when non-null showFilterPopup pushes productList back into the existing catalog
     * view.
     */
    private ProductAndSolutionLv selectedProductAndSolution;

    /**
     * Takes the type id from the entry and records an operation-log entry as soon as the fragment
     * is built.
     */
    public ProductSolutionFragment(CataloguesEntity item) {
        this.typeId = item.getTypeId();
        addOpeRecord();
    }
    private void addOpeRecord() {
        OperationLogManager logManager = OperationLogManager.getInstance(application);
        logManager.saveOperationLog(1, "", 3, 0, "", "", "", "", 1, 1);//记录当前tab click的操作
    }

    /**
     * The catalog store is created here, so it exists before initPageData starts the request
     * whose callbacks use it.
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.activity = activity;
        dataParser = new ProductCatalogStore();
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        this.inflater = inflater;
        // Inflated without a parent; initViews looks every view up from this root, so it must run
        // after this method.
        root = inflater.inflate(R.layout.fragment_product_solution, null);
        return root;
    }

    @Override
    public void initViews() {
        leftBackLayout = root.findViewById(R.id.left_back);
        articleList = (RecyclerView) root.findViewById(R.id.dynamic_list);
        noMoreCommentText = root.findViewById(R.id.tv_no_more_comment);
        smartRefreshLayout = root.findViewById(R.id.refreshLayout);
        emptyLayout = root.findViewById(R.id.no_data_layout);
        searchLayout = (RelativeLayout) root.findViewById(R.id.search_nothing);
        typeTextView = root.findViewById(R.id.baseTypeDoc_land_type);
        smartRefreshLayout.setEnableAutoLoadmore(true);//设置自动加载更多
        smartRefreshLayout.setBackgroundResource(R.color.line);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));

        // Heights are given in dp and converted to pixels for the current display.
        smartRefreshLayout.setHeaderHeight(DensityUtil2.dp2px(activity, 15));
        smartRefreshLayout.setFooterHeight(DensityUtil2.dp2px(activity, 12));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        articleList.setNestedScrollingEnabled(false);
        articleList.setLayoutManager(layoutManager);
        // The adapter starts on the same list object held in dataInfos; row clicks come back
        // through onItemClick.
        articleListAdapter = new ArticleListAdapter(activity, dataInfos);
        articleListAdapter.setOnItemClickListener(this);
        articleList.setAdapter(articleListAdapter);

        detailLayout = root.findViewById(R.id.commond_detail);
        listNoNameLayout = root.findViewById(R.id.commond_none);

        listMainLayout = (FrameLayout) root.findViewById(R.id.base_type_doc_list_frame_layout);
        loadingView = (MyLoadingView) root.findViewById(R.id.base_type_doc_list_loading_view);
        loadingLayout = root.findViewById(R.id.common_detail_leading_view);
    }

    @Override
    public void initPageData() {
        // dealerType 0 selects the Chinese key and any other value the English key; versionName is
        // appended so each app version keeps its own timestamp, defaulting to 0.
        if (SCTApplication.dealerType == 0) {
            lastUpdateTime = SharedPreferenceUtils.getLong3(activity, "directorylastupdatetimechinese" + SCTApplication.versionName, 0);
        } else {
            lastUpdateTime = SharedPreferenceUtils.getLong3(activity, "directorylastupdatetimeenglish" + SCTApplication.versionName, 0);

        }
        loadDirectoryData();

    }

    @Override
    public void initListeners() {
        leftBackLayout.setOnClickListener(this);
        typeTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back pops the fragment stack; the type label opens the catalog popup only once a catalog
        // has been loaded, otherwise it shows the network-bad toast.
        switch (v.getId()) {
            case R.id.left_back: {
                getStackManager().back();
            }
            break;
            case R.id.baseTypeDoc_land_type:
                if (productList.size() >= 1) {
                    showFilterPopup();
                } else {
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.setting_network_bad), true);
                }
                break;
        }
    }

    @Override
    public void callBack(JSONObject jsonObject, int what) {
        // optString yields an empty string when statuscode is missing, which falls to the else
        // branch and loads the stored catalog.
        String statuscode = jsonObject.optString("statuscode");
        if ("200".equals(statuscode)) {
            try {
                // An empty list array is handled like no new data: the stored catalog is shown and
                // the saved timestamp is left unchanged.
                if (jsonObject.has("list") && jsonObject.getJSONArray("list").length() == 0) {
                    productList = dataParser.loadDirectory(activity);
                    updateDirectoryView();
                    return;
                }
                // The timestamp is stored only after a non-empty catalog has been parsed and saved.
                productList.clear();
                // If parsing yields no nodes, nothing is saved and updateDirectoryView falls
                // through to the empty view.
                productList = dataParser.parseProductList(jsonObject);
                if (!ListUtils.isEmpty(productList)) {
                    dataParser.saveDirectory(activity, productList);
                    if (SCTApplication.dealerType == 0) {
                        // optLong returns 0 when lastUpdateDate is absent, so that value would be
                        // stored.
                        SharedPreferenceUtils.putLong(activity, "directorylastupdatetimechinese" + SCTApplication.versionName, jsonObject.optLong("lastUpdateDate"));
                    } else {
                        SharedPreferenceUtils.putLong(activity, "directorylastupdatetimeenglish" + SCTApplication.versionName, jsonObject.optLong("lastUpdateDate"));
                    }
                }
                updateDirectoryView();
            } catch (Exception e) {
                LogUtils2.logError("ProductAndSolution loadDirectoryData-->callBack.e: " + e.getMessage());
                productList = dataParser.loadDirectory(activity);
                updateDirectoryView();
            }
        } else {
            productList = dataParser.loadDirectory(activity);
            updateDirectoryView();
        }
    }

    @Override
    public void callError(Throwable throwable, int what) {
        // Network errors take the same stored-catalog path, so the screen leaves the loading state
        // here as well.
        productList = dataParser.loadDirectory(activity);
        updateDirectoryView();
    }

    private void loadDirectoryData() {
        // The loading shimmer replaces the list until updateDirectoryView runs. For example, with
        // dealerType 0 and no stored time, requestParamaters carries language "0", types [14] and
        // lastUpdateDate 0.
        setLoading(true);
        try {

            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", String.valueOf(SCTApplication.dealerType));
            JSONArray types = new JSONArray();
            types.put(14);
            jsonObject.put("types", types);
            jsonObject.put("lastUpdateDate", lastUpdateTime);
            params.put("requestParamaters", jsonObject.toString());
            // This fragment is passed as the JsonCallback, so the response arrives in callBack or
            // callError; the host must be a MainActivity for the cast that follows.
            HttpsClient httpsClient = new HttpsClient("productInfo/findProductAndSolutionType", ProductSolutionFragment.this, activity, 1, false);
            ((MainActivity) activity).addRequest(httpsClient);
            httpsClient.post(params);
        } catch (Exception e) {
            // Exceptions while building or sending the request skip the network and show the
            // stored catalog.
            LogUtils2.logError("ProductAndSolution loadDirectoryData-->e: " + e.getMessage());
            productList = dataParser.loadDirectory(activity);
            updateDirectoryView();
        }

    }

    private void updateDirectoryView() {
        // This runs after every catalog outcome. With a catalog present, it colours the type
        // label, opens the popup and fills the list from the popup's current selection; the popup
        // field is set by showFilterPopup just before it is checked here.
        setLoading(false);
        if (productList.size() >= 1) {
            typeTextView.setTextColor(activity.getResources().getColor(R.color.catalog_pop_select_color));
            showFilterPopup();
            if (productCatalogViewPopup != null) {

                refreshDataList(productCatalogViewPopup.getSelectedChildren(), productCatalogViewPopup.getSelectedLevel());
                if (!ListUtils.isEmpty(dataInfos)) {
                    // The first converted row is opened automatically, so the detail pane never
                    // stays blank while rows exist.
                    showDetail(dataInfos.get(0));
                }
            }
        } else {
            showEmptyView();
        }

    }

    private void showEmptyView() {
        setLoading(false);
        // MainActivity is told about the empty layout together with the current connectivity, and
        // showDetail(null) takes the no-data branch of the detail view.
        emptyLayout.setVisibility(View.VISIBLE);
        ((MainActivity) activity).onViewStateChanged(emptyLayout, 0, NetworkUtils.isNetworkConnected(activity));
        showDetail((DataInfo) null);
    }

    public void showFilterPopup() {
        // Each call dims the activity window to alpha 0.6; onDismiss restores alpha 1 and clears
        // the dim flag.
        WindowManager wm = getActivity().getWindowManager();
        int height = wm.getDefaultDisplay().getHeight(); // Returns the height of Android screen height
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.60f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(params);
        // The first call builds the catalog view over productList, 808 dp wide and full height.
        // Later calls reuse it and reload its root items only while selectedProductAndSolution is
        // set.
        if (popupWindow == null) {
            productCatalogViewPopup = new ProductCatalogView(activity, productList);
            productCatalogViewPopup.setOnItemSelectedListener(this);
            popupWindow = new PopupWindow(productCatalogViewPopup.getView(), DensityUtil2.dp2px(activity, 808), ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setFocusable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Touches are intercepted by SwipeDismissListener, which is given the popup so it can
            // act on it.
            popupWindow.setTouchInterceptor(new SwipeDismissListener(popupWindow));
            popupWindow.setAnimationStyle(R.style.new_filter_anim);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams windowParams = getActivity().getWindow().getAttributes();
                    windowParams.alpha = 1;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(windowParams);
                }
            });
        } else {
            if (selectedProductAndSolution != null) {
                productCatalogViewPopup.setRootItems(productList);
            }
            popupWindow.setContentView(productCatalogViewPopup.getView());
        }
        // The popup is placed below the area not covered by the main parent layout; for example, a
        // 1600 px screen and a 1480 px parent give a y offset of 120.
        popupWindow.showAtLocation(((MainActivity) activity).getMainParentLayout(), Gravity.NO_GRAVITY, 0, (height - ((MainActivity) activity).getMainParentHeight()));
    }

    public void dismissFilterPopup() {
        // Does nothing when the popup has not been built yet or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The level of the most recent popup selection, or of a history item's dataTwo;
     * onHistoryItemClick uses it to restore sub-item checks.
     */
    private int lastSelectedLevel;

    @Override
    public void onSelectionChanged(List<ProductAndSolutionLv> items, int level) {
        // The popup is closed before the list is rebuilt; the first resulting row is opened and
        // logged with its document name.
        lastSelectedLevel = level;
        dismissFilterPopup();
        refreshDataList(items, level);
        if (!ListUtils.isEmpty(dataInfos)) {
            showDetail(dataInfos.get(0));
            OperationLogManager logManager = OperationLogManager.getInstance(activity);
            logManager.saveOperationLog(5, "", 3, 0, dataInfos.get(0).getDocName(), "", "", "", 1, 1);//打开详情
        }
    }

    private void refreshDataList(List<ProductAndSolutionLv> selectedProductAndSolutions, int level) {
        // clear empties the previous list object before the field points at the new one; flagging
        // row 0 as selected matches the detail that callers open for it.
        dataInfos.clear();
        dataInfos = convertToDataInfos(selectedProductAndSolutions, level);
        if (!ListUtils.isEmpty(dataInfos)) {
            dataInfos.get(0).setIsSelected(true);
        }
        articleListAdapter.updateItems(dataInfos);
        saveDataInfos(SCTApplication.dealerType, dataInfos);
    }


    /**
     * Each node becomes one DataInfo. The selection level is stored as a string in dataTwo, which
     * onHistoryItemClick parses back with Integer.parseInt.
     */
    private List<DataInfo> convertToDataInfos(List<ProductAndSolutionLv> productAndSolutionLvList, int level) {
        List<DataInfo> dataInfoList = new ArrayList<>(15);

        for (ProductAndSolutionLv item : productAndSolutionLvList) {
            DataInfo dataInfo = new DataInfo();
            dataInfo.setDataTwo(String.valueOf(level));
            dataInfo.setCategary(item.getDirectoryTypeNames());
            dataInfo.setDocTitle(item.getTypeName());
            dataInfo.setDocName(item.getDocName());
            dataInfo.setDocPath(item.getUrl());
            dataInfo.setImageUrl(item.getImageUrl());
            if (!TextUtils.isEmpty(item.getTypeId())) {
                // A non-numeric typeId gives -1 here, but the later setType call overwrites it.
                dataInfo.setType(parseIntSafe(item.getTypeId()));
            }
            dataInfo.setLastUpdateDate(parseLastUpdateDate(item));
            dataInfo.setDirectoryTypeIds(item.getDirectoryTypeIds());
            // The final type is the parent type id. For example, typeId "12" with parentTypeId "1"
            // ends as type 1, which configureDetailByType treats as a shop entry. A non-numeric
            // parentTypeId throws NumberFormatException.
            dataInfo.setType(Integer.parseInt(item.getParentTypeId()));
            dataInfoList.add(dataInfo);
        }
        return dataInfoList;
    }

    /**
     * Returns -1 instead of throwing when the string is not a valid int.
     */
    private int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            LogUtils2.logError(e.getMessage());
            return -1;
        }
    }

    /**
     * Returns null when the string does not match yyyy-MM-dd HH:mm:ss, so the row simply has no
     * update date.
     */
    private Date parseLastUpdateDate(ProductAndSolutionLv item) {
        try {
            return simpleDateFormat.parse(item.getLastUpdateDate());
        } catch (ParseException e) {
            LogUtils2.logError("getListDataInfos " + e.getMessage());
            return null;
        }
    }

    /**
     * Runs CommentCountLoader through unitActionUtil with the language, rows and user account
     * under the keys shown. The callback refreshes the adapter from the field dataInfos rather
     * than the parameter, so the newest list is the one drawn.
     */
    public void saveDataInfos(final int luangage, final List<DataInfo> dataInfos) {
        CommentCountLoader commentCountLoader = new CommentCountLoader();
        Map<String, Object> paramMap = new HashMap<>(15);
        paramMap.put("luangage", luangage);
        paramMap.put("dataInfos", dataInfos);
        paramMap.put("account", SCTApplication.getUserAccount());
        unitActionUtil.execute(commentCountLoader, new ObjectCallback() {
            @Override
            public void onResult(Object object) {
                articleListAdapter.updateItems(ProductSolutionFragment.this.dataInfos);
            }
        }, paramMap);

    }

    @Override
    public void onItemClick(DataInfo data) {
        showDetail(data);
    }

    public void showDetail(DataInfo data) {

        networkIsok = NetworkUtils.isNetworkConnected(getActivity());
        selectedDataInfo = data;
        //点击item到详情
        if (null == selectedDataInfo || !NetworkUtils.isNetworkConnected(getActivity())) {
            if (detailView == null) {
                detailView = new DetailView((SCTFragmentActivity) activity, this, detailLayout);
            }
            // With network present, which means data is null here, the no-data state is switched
            // off again. Without network, the bottom bar is disabled and a retry handler is
            // installed.
            detailView.enableNoData();
            //加载loading
            if (networkIsok) {
                detailView.disableNoData();
            } else {
                //加载无网络
                detailView.setBottomEnabled(false);
                detailView.showNoConnectivity(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry handler re-enables the bottom bar only if connectivity is
                        // back. It then requests the catalog again when the list is empty, or
                        // reopens the last selected row or the first row.
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            detailView.setBottomEnabled(true);
                            setLoading(false);
                        }
                        if (articleListAdapter.getItemCount() == 0) {//无缓存，需要重新请求目录
                            emptyLayout.setVisibility(View.GONE);
                            loadDirectoryData();
                        } else if (selectedDataInfo != null) {//有缓存
                            showDetail(selectedDataInfo);
                        } else {
                            showDetail(dataInfos.get(0));
                        }
                    }
                });
            }
            // The comment area is hidden in both sub-branches, and networkIsok is reset to true
            // before returning.
            detailView.getCommentLayout().setVisibility(View.GONE);
            networkIsok = true;
            return;
        }
        if (detailView == null) {
            detailView = new DetailView((SCTFragmentActivity) activity, this, detailLayout);
        }

        // The history view receives the current catalog and reports clicks back through
        // onHistoryItemClick.
        detailView.getHistoryView().setSolutionList(productList);
        detailView.getHistoryView().setOnHistoryItemClickListener(this);

        data.setIsClickFlag(1);

        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        LogUtils2.logInfo("csc baseListFragment = " + data.getDocPath());

        // version is appended only once and written back into data, so later calls leave it alone.
        // For example, "a/b.html" becomes "a/b.html?version=V", "a?x=1" becomes "a?x=1&version=V",
        // and a path that already contains version= is kept as is.
        String docPath = data.getDocPath();
        if (!docPath.contains("version=")) {
            if (docPath.contains("?")) {
                docPath = docPath + "&version=" + SCTApplication.versionName;
            } else {
                docPath = docPath + "?version=" + SCTApplication.versionName;
            }
        }
        data.setDocPath(docPath);
        bundle.putSerializable("entity", data);
        bundle.putSerializable("infoUrl", "productInfo/findProductPadList");
        detailView.setSourceType(3);
        // Entry flags are reset before configureDetailByType, so the visible entries reflect only
        // this item's type.
        detailView.resetEntryFlags();
        detailView.getWebView().setVisibility(View.VISIBLE);
        detailView.getCommentLayout().setVisibility(View.VISIBLE);
        detailView.setParams(bundle);
        detailView.setNeedsRefreshOnResume(false);
        detailView.setBottomEnabled(true);

        configureDetailByType(detailView, data);

        detailView.onResumeView();
        // When the detail page reports a catalog choice, the comma-separated ids mark the checked
        // state across the whole tree, and the matched node's children are then adjusted for the
        // level.
        detailView.setCatalogSelectionListener(new CatalogSelectionListener() {
            @Override
            public void onCatalogSelected(String typeId, int level, String cms_mmv_keyName) {
                selectedProductAndSolution = null;
                String[] directoryTypeIds = cms_mmv_keyName.split(",");
                if (directoryTypeIds.length > 0) {
                    markSelectedSolutions(typeId, productList, level, Arrays.asList(directoryTypeIds));
                }
                if (selectedProductAndSolution != null) {//选中的产品
                    //查找到父目录的所有子目录选中
                    selectSubItems(selectedProductAndSolution, level);
                }
            }
        });
        detailView.loadDetail();

        // The sticky event is posted after loadDetail, so subscribers that register later still
        // receive the latest selection.
        postSelectedInfo(data);
    }

    /**
     * Walks the tree depth first. Each visited node is checked when its typeId is among the ids
     * and unchecked otherwise; the node equal to typeId is always checked and stored. For example,
     * ids [3,7] with typeId "7" give 3 checked, 5 unchecked and 7 checked and selected.
     */
    private void markSelectedSolutions(String typeId, List<ProductAndSolutionLv> productAndSolutionList, int level, List<String> directoryTypeIds) {
        for (ProductAndSolutionLv item : productAndSolutionList) {
            if (directoryTypeIds.contains(item.getTypeId())) {
                item.setIsChecked("Y");
            } else {
                item.setIsChecked("N");
            }
            if (typeId.equals(item.getTypeId())) {
                item.setIsChecked("Y");
                selectedProductAndSolution = item;//获取到选中的产品
                selectSubItems(selectedProductAndSolution, level);
                // break ends only the loop at the current depth, and the matched node's own
                // children are left to selectSubItems. The caller's loop over the ancestors'
                // siblings continues.
                break;//找到，则不再往下继续遍历
            }
            if (!ListUtils.isEmpty(item.getChildLists())) {
                markSelectedSolutions(typeId, item.getChildLists(), level, directoryTypeIds);
            }
        }
    }

    /**
     * At level 2 the first child is checked and the rest are deselected through the popup view; at
     * any other level every child is deselected, which needs the popup to exist when children are
     * present.
     */
    private void selectSubItems(ProductAndSolutionLv productAndSolutionLv, int level) {

        if (!ListUtils.isEmpty(productAndSolutionLv.getChildLists())) {
            for (int i = 0; i < productAndSolutionLv.getChildLists().size(); i++) {
                if (i == 0 && 2 == level) {
                    productAndSolutionLv.getChildLists().get(i).setIsChecked("Y");
                } else {
                    productCatalogViewPopup.deselectRecursively(productAndSolutionLv.getChildLists().get(i));
                }
            }
        }
    }

    private void configureDetailByType(DetailView detailView, DataInfo data) {
        // Types 1 and 5 show shop and share entries, with the buy entry only when dealerType is 0.
        // Types 2 and 6 show the partner search and share entries. Types 26 and 27 hide the
        // entries. Any other type keeps the state set by resetEntryFlags.
        if (data.getType() == 1 || data.getType() == 5) {
            detailView.enableShopEntries();
            detailView.setEntriesVisible(true);
            detailView.showShareEntry();
            if (SCTApplication.dealerType == 0) {
                detailView.showBuyEntryByLang();
            }

        }

        if (data.getType() == 2
                || data.getType() == 6) {
            detailView.showSearchPartnerEntry();
            detailView.setEntriesVisible(true);
            detailView.showShareEntry();
        }

        if (data.getType() == 26
                || data.getType() == 27) {
            LogUtils2.logError("TYPE_INDUSTRIES " + data.getType());
            detailView.showSearchPartnerEntry();
            detailView.setEntriesVisible(false);
            detailView.hideBuyEntry();
            detailView.hideSearchPartnerEntry();
        }
    }

    private void postSelectedInfo(DataInfo selectedDataInfo) {
        // Type 0 wraps the selected row; postSticky keeps the last holder for subscribers that
        // register after the post.
        ValueHolder holder = new ValueHolder();
        holder.setType(0);
        holder.setValue(selectedDataInfo);
        EventBus.getDefault().postSticky(holder);
    }

    private void setLoading(boolean isLoading) {
        // The list frame and the shimmer loader are shown alternately, and the shimmer animation
        // runs only while loading.
        if (isLoading) {
            listMainLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().startShimmer();
        } else {
            listMainLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmer();
        }
    }

    @Override
    public void onHistoryItemClick(DataInfo selectedDataInfo) {
        // Before switching, the previous node's sub-item checks are restored for its level, and
        // the old detail page is detached.
        if (selectedProductAndSolution != null) {
            selectSubItems(selectedProductAndSolution, lastSelectedLevel);
        }
        detailView.onDetachView();
        // The list is reduced to the clicked item alone, which is flagged as selected and then
        // opened.
        dataInfos.clear();
        dataInfos.add(selectedDataInfo);
        if (!ListUtils.isEmpty(dataInfos)) {
            dataInfos.get(0).setIsSelected(true);
        }
        articleListAdapter.updateItems(dataInfos);
        saveDataInfos(SCTApplication.dealerType, dataInfos);
        showDetail(selectedDataInfo);

        selectedProductAndSolution = null;
        // dataTwo must hold a number. The tree is marked again only after showDetail, using the
        // catalog id that the detail view reports at that point.
        lastSelectedLevel = Integer.parseInt(selectedDataInfo.getDataTwo());
        String[] directoryTypeIds = selectedDataInfo.getDirectoryTypeIds().split(",");
        if (directoryTypeIds.length > 0) {
            markSelectedSolutions(detailView.getSelectedCatalogId(), productList, lastSelectedLevel, Arrays.asList(directoryTypeIds));
        }
    }
}
