/*
 * Shows a full-width popup where the user picks products to compare. With no catalogue URL it
 * loads a two-level catalogue tree, then the products of the chosen sub-catalogue, with paging.
 * With a URL it loads one product list straight away. Every load runs through the shared
 * PresenterLauncher and returns a map with "callBack" and "callError" keys. The result picks which
 * of several layouts is visible: catalogue tree, product list, empty image, error layout or rule
 * web page. errorState records the failed load, so a tap on the error layout retries that same
 * load.
 */
package com.huawei.hwebgappstorepad.control.core.compare2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.DAO.CatalogueDao;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CatalogueExpandableAdapter;
import com.huawei.hwebgappstorepad.control.adapter.ClickableListAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.common.callback.ClickListener;
import com.huawei.hwebgappstorepad.control.common.callback.CompareProductListener;
import com.huawei.hwebgappstorepad.control.common.callback.CompletionCallback;
import com.huawei.hwebgappstorepad.control.common.callback.EmptyCallback;
import com.huawei.hwebgappstorepad.control.common.callback.PositionClickListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CatalogueLoader2;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.DataInfoLoader;
import com.huawei.hwebgappstorepad.model.core.compare.CompareRequest;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each click handler, the pull-to-refresh handler and the load-more handler is this instance
 * itself. That is why bindListeners passes `this` to every view.
 */
public class ComparePopupWindow extends PopupWindow implements View.OnClickListener, CommomXListView.OnLoadMoreListener {
    private CompareProductListener compareListener;
    private Context context;
    private ExpandableListView catalogueListView;
    private CommomXListView productListView;
    private MyLoadingView loadingView;
    private FrameLayout productListContainer;
    private View grayOverlay;
    private Button returnButton;
    private FrameLayout noDataLayout;
    private PullToRefreshLayout refreshLayout;
    private FrameLayout noProductLayout;
    private TextView ruleText;
    private FrameLayout productListLayout;
    private View contentView;


    // which load to retry: 0 catalogue types, 1 product list, 2 catalogue data
    private int errorState = -1;

    public ClickableListAdapter getProductAdapter() {
        return productAdapter;
    }

    private ClickableListAdapter productAdapter;

    private CataloguesEntity entity;
    private CatalogueExpandableAdapter catalogueAdapter;

    /**
     * Only fillCatalogueFields fills the catalogue request fields, so they stay at defaults in URL
     * mode. pageIndex and pageNo both start at 1, reset together and are incremented together.
     */
    private int typeId, cacheType, pageIndex, pageNo,language;
    private String catalogueName, typeUrl, timeUrl;

    private CatalogueDao catalogueDao;
    private DataInfoDao dataInfoDao;
    private DatabaseManager dbHelper;
    private PresenterLauncher requestManager;
    private List<Catalogue> firstLevelList;
    private Catalogue selectedCatalogue;
    private Map<Catalogue, List<Catalogue>> secondLevelMap;
    private List<Catalogue> secondLevelList;
    private Handler handler;
    /**
     * Stays null until a product result arrives, and becomes null again when a result has no
     * "callBack" map.
     */
    private Boolean hasMore;
    private List<DataInfo> productList;
    /**
     * buildProductRequest passes the negation of this flag as the loader's refresh option.
     * loadProductList sets it to false only while building its request, so only that path asks for
     * a refresh.
     */
    private boolean firstLoad = true;
    private String catalogueUrl;
    private EmptyCallback dismissListener;

    /**
     * The order of these calls matters. initWindow inflates contentView, which initViews searches.
     * initViews finds ruleWebview, which setupWebSettings configures. initData binds the adapter
     * to productListView and may start a load. Listeners are attached last. The context must be a
     * MainActivity, because several steps cast it.
     */
    public ComparePopupWindow(Context context, CataloguesEntity entity, CompareProductListener compareProductListener, String catalogueUrl) {
        super(context);
        this.compareListener = compareProductListener;
        this.context = context;
        this.entity = entity;
        this.catalogueUrl = catalogueUrl;
        initWindow();
        initViews();
        setupWebSettings();
        initData();
        bindListeners();
    }

    private void initViews() {
        catalogueListView = (ExpandableListView) contentView.findViewById(R.id.dialog_catalogue_list);
        productListView = (CommomXListView) contentView.findViewById(R.id.product_list_lv);
        loadingView = (MyLoadingView) contentView.findViewById(R.id.compare_loading_view);
        productListContainer = (FrameLayout) contentView.findViewById(R.id.compare_product_list);
        grayOverlay = contentView.findViewById(R.id.compare_pop_gray);
        returnButton = (Button) contentView.findViewById(R.id.compare_product_bt_return);
        noDataLayout = (FrameLayout) contentView.findViewById(R.id.compare_no_data_layout);
        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.pull_to_refresh_layout);
        noProductLayout = (FrameLayout) contentView.findViewById(R.id.compare_no_product);
        ruleText = (TextView) contentView.findViewById(R.id.pop_rule);
        productListLayout = (FrameLayout) contentView.findViewById(R.id.product_list);
        webviewLayout = (FrameLayout) contentView.findViewById(R.id.pop_webview);
        ruleWebview = (BaseWebview) contentView.findViewById(R.id.rule_webview);
        backLayout = (LinearLayout) contentView.findViewById(R.id.ll_back);
        titleText = (TextView) contentView.findViewById(R.id.product_vs_text);

        progressView = LayoutInflater.from(context).inflate(R.layout.pad_progressbar_layout, null);
        shimmerLayout = (ShimmerFrameLayout) progressView.findViewById(R.id.shimmer_frame_layout);

        // The pull-to-refresh loading indicator is a separate 88dp by 88dp popup holding the
        // inflated progress layout. Its shimmer view is kept so showLoadingState and
        // hideLoadingState can start and stop the animation.
        loadingPopup = new BasePopupWindow((MainActivity) context, progressView, false, DensityUtil2.dp2px(context, 88.0F), DensityUtil2.dp2px(context, 88.0F));
    }


    private void initData() {
        dbHelper = DatabaseManager.getInstance(context);
        catalogueDao = new CatalogueDao(dbHelper);
        dataInfoDao = new DataInfoDao(dbHelper);
        language = SCTApplication.dealerType;
        requestManager = new PresenterLauncher(context);
        productList = new ArrayList<>(15);
        handler = new Handler();
        // The adapter shares productList and is given the top fragment of the activity's task
        // stack. It reports selections to compareListener and holds a reference back to this
        // popup.
        productAdapter = new ClickableListAdapter((SCTFragmentActivity) context, productList, language, ((MainActivity) context).getTaskStack().getTopFragment());
        productAdapter.setSelectListener(compareListener);
        productAdapter.setComparePopup(this);
        productListView.setAdapter(productAdapter);

        // A null catalogueUrl selects catalogue-browsing mode, which fetches catalogue types
        // first. Any other value loads that URL's products at once.
        if (catalogueUrl == null) {
            fillCatalogueFields();
            loadCatalogueTypes();
        } else {
            // Only in URL mode does the adapter's completion close the popup. In browsing mode no
            // finish listener is set.
            productAdapter.setFinishListener(new CompletionCallback() {
                @Override
                public void onComplete() {
                    dismiss();
                }
            });
            loadCatalogueData(false);
        }


    }


    /**
     * Always requests page 1 of catalogueUrl. A pull refresh uses the floating loading popup and
     * stops the list's refresh state. Other loads use the inline loading view.
     */
    private void loadCatalogueData(boolean pullRefresh) {
        CompareRequest request = new CompareRequest(catalogueUrl, language, 1);
        request.setRequestCallback(pullRefresh ? pullRefreshListener : showLoadingListener);
        requestManager.execute(request, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                List list = (List) ((Map) result).get("callBack");
                // A missing "callError" counts as true. A null list then shows the empty image
                // instead of the no-network layout.
                boolean callError = ((Map) result).get("callError") != null ? (boolean) ((Map) result).get("callError") : true;
                // The list is cleared before adding, so each load replaces the items shown.
                productList.clear();
                if (list != null) {
                    productList.addAll(list);
                    productAdapter.setDataByMode(productList, 1);
                    if (list.size() == 0) {
                        showNoData();
                    } else {
                        hideNoData();
                    }
                    // URL mode has no catalogue tree to return to, so the product container is
                    // shown with the return button hidden.
                    showCatalogueView();
                } else {
                    productAdapter.setDataByMode(productList, 1);
                    if (callError) {
                        showNoData();
                        showCatalogueView();
                    } else {
                        showErrorNoNetwork();
                        // Retrying errorState 2 repeats loadCatalogueData from retryLoad.
                        errorState = 2;
                    }
                }
            }
        }, new HashMap(15));
    }


    private void showNoData() {
        // dealerType 0 picks the first empty-state image, and any other value picks the second.
        int id = SCTApplication.dealerType == 0 ? R.drawable.default_nodata_image_white_china : R.drawable.default_nodata_image_white_en;
        noProductLayout.setBackgroundResource(id);
        noProductLayout.setVisibility(View.VISIBLE);
    }

    private void hideNoData() {
        noProductLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        grayOverlay.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        productListView.setXListViewListener(this);
        refreshLayout.setOnRefreshListener(this);
        ruleText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void initWindow() {
        // The popup takes the height the main parent layout has at construction time. It spans the
        // full width.
        int height = ((MainActivity) context).getMainParentLayout().getHeight();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_compare, null);
        this.setContentView(contentView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A non-null background lets the popup respond to outside touches and dismiss itself,
        // together with the two settings above.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setAnimationStyle(R.style.ComparePopupAnimation);
    }

    private void fillCatalogueFields() {
        typeId = entity.getTypeId();
        // The entity's info URL is stored here and later sent as the product loader's request URL.
        catalogueName = entity.getInfoUrl();
        typeUrl = entity.getTypeUrl();
        pageIndex = 1;
        pageNo = 1;
        timeUrl = entity.getTimeUrl();
        cacheType = entity.getModleCachType();
    }

    /**
     * Without a network no request is sent. The no-network layout is shown, with errorState 0, so
     * a tap on it calls this method again.
     */
    private void loadCatalogueTypes() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            showErrorNoNetwork();
            errorState = 0;
        } else {
            showLoading(true);
            CatalogueLoader2 loader = new CatalogueLoader2();
            Map<String, Object> map = new HashMap<>(15);
            map.put("dao", catalogueDao);
            map.put("typeId", typeId);
            map.put("context", context);
            map.put("luaguage", language);
            map.put("cachData", false);
            map.put("timeUrl", timeUrl);
            map.put("typeUrl", typeUrl);
            map.put("cachType", cacheType);
            requestManager.execute(loader, new ObjectCallback() {
                @Override
                public void onResult(Object result) {
                    handleTypeResult(result);
                }
            }, map);
        }
    }

    /**
     * On success "callBack" holds the tree. "first" is the group list and "second" maps each group
     * to its children. Both are kept for resolving child clicks. On failure either variant of the
     * error layout is shown, with retry state 0. The loading view is hidden in every case.
     */
    private void handleTypeResult(Object result) {
        LogUtils2.logInfo("xh获取类型列表数据------" + result.toString());
        Map map = (Map) ((Map) result).get("callBack");
        boolean callError = ((Map) result).get("callError") != null ? (boolean) ((Map) result).get("callError") : true;
        if (map != null) {
            firstLevelList = (List<Catalogue>) map.get("first");
            secondLevelMap = (Map<Catalogue, List<Catalogue>>) map.get("second");
            showCatalogueList(map);
        } else {
            if (callError) {
                showErrorLoading();
                errorState = 0;
            } else {
                showErrorNoNetwork();
                errorState = 0;
            }
        }
        showLoading(false);
    }


    /**
     * Builds a new adapter each call, clears any selection and expands every group, so all
     * sub-catalogues are visible at once. Child clicks open a product list. The adapter's dismiss
     * callback closes the popup and notifies the outside dismiss listener.
     */
    public void showCatalogueList(Map<String, Object> map) {
        catalogueListView.setGroupIndicator(null);
        catalogueAdapter = new CatalogueExpandableAdapter(map, context, true);
        catalogueAdapter.setLargeLayout(true);
        catalogueAdapter.setGroupsVisible(true);
        catalogueAdapter.clearSelection();
        catalogueListView.setAdapter(catalogueAdapter);
        int groupCount = catalogueAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            catalogueListView.expandGroup(i);
        }
        catalogueAdapter.setChildClickListener(new PositionClickListener() {
            @Override
            public void onClick(int groupPosition, int childPosition) {
                onCatalogueSelected(groupPosition, childPosition);
            }
        });
        catalogueAdapter.setDismissListener(new ClickListener() {
            @Override
            public void onClick() {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onEmpty();
                }
            }
        });
    }

    /**
     * secondLevelList is looked up again only when the tree has loaded. An out-of-range child
     * position is ignored. A valid pick resets paging to page 1 and replaces the product list.
     * Example: group 0, child 2 with three children selects the third child.
     */
    private void onCatalogueSelected(int groupPosition, int childPosition) {
        if (firstLevelList != null) {
            secondLevelList = secondLevelMap.get(firstLevelList.get(groupPosition));
        }
        if (secondLevelList != null && secondLevelList.size() > childPosition) {
            selectedCatalogue = secondLevelList.get(childPosition);
            pageIndex = 1;
            pageNo = 1;
            loadProductList();
        }
    }

    /**
     * Without a network the no-network layout is shown with the return button, so the user can go
     * back to the tree. errorState becomes 1 so a tap on the layout retries this load.
     */
    private void loadProductList() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            showErrorNoNetwork();
            returnButton.setVisibility(View.VISIBLE);
            showLoading(false);
            errorState = 1;
        } else {
            firstLoad = false;
            showLoading(true);
            DataInfoLoader loader = buildProductRequest();
            firstLoad = true;
            requestManager.execute(loader, new ObjectCallback() {
                @Override
                public void onResult(Object result) {
                    // The list is cleared before the result is handled, so products from the
                    // previous sub-catalogue don't remain.
                    productList.clear();
                    handleProductResult(result);
                    showLoading(false);
                }
            }, new HashMap(15));
        }
    }

    /**
     * A null result keeps the current items. The floating loading popup and the list's refresh
     * state are cleared either way.
     */
    private void refreshProductList() {
        DataInfoLoader loader = buildProductRequest();
        requestManager.execute(loader, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    productList.clear();
                    handleProductResult(result);
                }
                hideLoadingState();
                productListView.stopRefresh();
            }
        }, new HashMap(15));
    }

    /**
     * Does not clear productList, so the next page is appended to what is already shown.
     * loadMoreFinish(0) ends the load-more state even when the result is null.
     */
    private void loadMoreProducts() {
        LogUtils2.logInfo("xh---updateProductListByLoadMore");
        DataInfoLoader loader = buildProductRequest();
        requestManager.execute(loader, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                LogUtils2.logInfo("xh---doafter");
                if (result != null) {
                    handleProductResult(result);
                }
                refreshLayout.loadMoreFinish(0);
            }
        }, new HashMap(15));
    }

    /**
     * selectedCatalogue must be non-null, so this runs only after a sub-catalogue was picked. The
     * loader gets the selected catalogue's id as its type id and this entity's typeId as its
     * catalogue id. pageIndex becomes the sort flag and pageNo the current page.
     */
    private DataInfoLoader buildProductRequest() {
        DataInfoLoader loader = new DataInfoLoader();
        loader.setTypeId(selectedCatalogue.getCatalogueId());
        loader.setCatalogueId(typeId);
        loader.setHandler(handler);
        loader.setDao(dataInfoDao);
        loader.setRefresh(!firstLoad);
        loader.setTagFiltered(false);
        loader.setRequestUrl(catalogueName);
        loader.setLanguage(language);
        loader.setSortFlag(pageIndex);
        loader.setCacheEnabled(false);
        loader.setCurrentPage(pageNo);
        return loader;
    }

    /**
     * "callBack" is a map keyed by integers: 0 holds a Boolean saying more pages exist, 1 holds
     * the page's items. Example: {0: true, 1: fifteen items} turns load-more on and appends
     * fifteen products. {0: false, 1: empty} turns it off and appends nothing.
     */
    private void handleProductResult(Object result) {
        Map map = (Map) ((Map) result).get("callBack");
        boolean callError = ((Map) result).get("callError") != null ? (boolean) ((Map) result).get("callError") : true;
        hasMore = map != null ? (Boolean) map.get(0) : null;
        if (hasMore != null && hasMore) {
            productListView.setPullLoadEnable(true);
        } else {
            productListView.setPullLoadEnable(false);
        }
        List list = map != null ? (List) map.get(1) : null;

        if (list != null) {
            productList.addAll(list);
        }
        productAdapter.setDataByMode(productList, 1);

        // An empty list after appending means either no products or a failed call. A missing
        // callError counts as the no-products case.
        if (productList.size() == 0) {
            if (callError) {
                showNoData();
            } else {
                showErrorNoNetwork();
                errorState = 1;
                returnButton.setVisibility(View.VISIBLE);
                // Returning here skips showProductListView, so the error layout stays in place of
                // the product list.
                return;
            }
        } else {
            hideNoData();
        }
        showProductListView();
    }

    /**
     * Controls the inline loading view that covers the popup content. The floating popup used for
     * pull refresh is a separate indicator.
     */
    protected void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    @Override
    public int getAnimationStyle() {
        return super.getAnimationStyle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compare_pop_gray:
                dismiss();
                break;
            case R.id.ll_back:
                // showRule hid the return button and set showingRule. Going back from the rule
                // page shows the button again, though showingRule stays true.
                if (showingRule) {
                    returnButton.setVisibility(View.VISIBLE);
                }
                ruleText.setVisibility(View.VISIBLE);
                titleText.setText(context.getResources().getString(R.string.product_compare));
                backLayout.setVisibility(View.GONE);
                productListLayout.setVisibility(View.VISIBLE);
                webviewLayout.setVisibility(View.GONE);
                break;
            // Returns to the catalogue tree and clears the backing list. The adapter is not given
            // new data here.
            case R.id.compare_product_bt_return:
                showCompareView();
                showingRule = false;
                productList.clear();
                break;
            case R.id.pop_rule:
                showRule();
                break;
            case R.id.compare_no_data_layout:
                retryLoad();
            default:
                break;
        }
    }

    /**
     * Without a network only a toast is shown and the view stays as it is. Otherwise the product
     * area is swapped for the rule web page, with the URL chosen by dealerType. The return button
     * is hidden and remembered through showingRule.
     */
    private void showRule() {
        if (NetworkUtils.isNetworkConnected(context)) {
            ruleText.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            productListLayout.setVisibility(View.GONE);
            webviewLayout.setVisibility(View.VISIBLE);
            titleText.setText(context.getResources().getString(R.string.setting_my_score_rule));
            if (SCTApplication.dealerType == 0) {
                ruleUrl = AppConstants.productRuleUrlEnNew;
            } else {
                ruleUrl = AppConstants.productRuleUrlEn;
            }
            ruleWebview.loadUrl(ruleUrl);

            if (returnButton.getVisibility() == View.VISIBLE) {
                showingRule = true;
                returnButton.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showToast(context, R.string.setting_network_bad);
        }
    }

    /**
     * Does nothing without a network, leaving the error layout visible. Otherwise it hides the
     * layout and repeats the load recorded in errorState. Initial state -1 retries nothing.
     */
    private void retryLoad() {
        if (NetworkUtils.isNetworkConnected(context)) {
            noDataLayout.setVisibility(View.GONE);
            if (errorState == 0) {
                loadCatalogueTypes();
                catalogueListView.setVisibility(View.VISIBLE);
            } else if (errorState == 1) {
                // loadProductList sets firstLoad itself and shows or hides the loading view as its
                // own outcome requires.
                firstLoad = false;
                showLoading(true);
                loadProductList();
                firstLoad = true;
            } else if (errorState == 2) {
                loadCatalogueData(false);
            }
        }
    }

    private boolean showingRule;
    private BaseWebview ruleWebview;
    private TextView titleText;
    private FrameLayout webviewLayout;
    private LinearLayout backLayout;
    private String ruleUrl;
    /**
     * Fits the rule page to the popup width in a single column, with zoom controls and smaller
     * text.
     */
    private void setupWebSettings() {
        WebSettings defaultSetting = ruleWebview.getSettings();
        defaultSetting.setUseWideViewPort(true);
        defaultSetting.setSupportZoom(true);
        defaultSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        defaultSetting.setLoadWithOverviewMode(true);
        defaultSetting.setBuiltInZoomControls(true);
        defaultSetting.setTextSize(WebSettings.TextSize.SMALLER);
    }

    /**
     * The product list view: product container shown, tree hidden, return button shown so the user
     * can go back to the tree.
     */
    private void showProductListView() {
        productListContainer.setVisibility(View.VISIBLE);
        catalogueListView.setVisibility(View.GONE);
        returnButton.setVisibility(View.VISIBLE);
    }

    private void showCatalogueView() {
        productListContainer.setVisibility(View.VISIBLE);
        catalogueListView.setVisibility(View.GONE);
        returnButton.setVisibility(View.GONE);
    }


    /**
     * The catalogue view: tree shown, product container and error layout hidden.
     */
    private void showCompareView() {
        productListContainer.setVisibility(View.GONE);
        catalogueListView.setVisibility(View.VISIBLE);
        returnButton.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }

    /**
     * Both error helpers show the error layout through the activity and hide the product container
     * and tree. The last argument is false here and true in showErrorLoading.
     */
    private void showErrorNoNetwork() {
        ((BaseFragmentActivity) context).onViewStateChanged(noDataLayout, 0, false);
        productListContainer.setVisibility(View.GONE);
        catalogueListView.setVisibility(View.GONE);
    }

    private void showErrorLoading() {
        ((BaseFragmentActivity) context).onViewStateChanged(noDataLayout, 0, true);
        productListContainer.setVisibility(View.GONE);
        catalogueListView.setVisibility(View.GONE);
    }

    /**
     * Without a network the refresh spinner is simply stopped. Browsing mode resets paging and
     * reloads page 1 of the selected sub-catalogue. URL mode reloads the catalogue URL with the
     * pull-refresh callbacks.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            productListView.stopRefresh();
        } else {
            if (catalogueUrl == null) {
                showLoadingState();
                pageNo = 1;
                pageIndex = 1;
                refreshProductList();
            } else {
                loadCatalogueData(true);
            }
        }
    }

    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener listener) {
        LogUtils2.logInfo("xh--onLoadMore");
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
            refreshLayout.loadMoreFinish(1);
        } else {
            // Both counters advance together. After the first page they go from 1 to 2, so the
            // loader fetches page 2.
            pageIndex = pageIndex + 1;
            pageNo = pageNo+1;
            loadMoreProducts();
        }
    }

    /**
     * Used for ordinary catalogue URL loads, with the inline loading view for the length of the
     * request.
     */
    private CompareRequest.RequestCallback showLoadingListener = new CompareRequest.RequestCallback() {
        @Override
        public void onRequestStart() {
            showLoading(true);
        }

        @Override
        public void onRequestFinish() {
            showLoading(false);
        }
    };

    /**
     * Used for pull refreshes in URL mode. It shows the floating loading popup and, when done,
     * stops the list's refresh state as well.
     */
    private CompareRequest.RequestCallback pullRefreshListener = new CompareRequest.RequestCallback() {
        @Override
        public void onRequestStart() {
            showLoadingState();
        }

        @Override
        public void onRequestFinish() {
            hideLoadingState();
            productListView.stopRefresh();
        }
    };
    private ShimmerFrameLayout shimmerLayout;
    private BasePopupWindow loadingPopup;
    private View progressView;

    /**
     * The shimmer is stopped before it starts, so a second call restarts the animation instead of
     * stacking runs.
     */
    private void showLoadingState() {
        if (shimmerLayout.isAnimationStarted()) {
            shimmerLayout.stopShimmerAnimation();
        }
        shimmerLayout.startShimmerAnimation();
        loadingPopup.showPopup();
    }

    /**
     * The popup is dismissed only while it is showing, so calling this twice is harmless.
     */
    private void hideLoadingState() {
        shimmerLayout.stopShimmerAnimation();
        if (loadingPopup != null && loadingPopup.isPopupShowing()) {
            loadingPopup.dismissPopup();
        }
    }

    /**
     * Notified only when the catalogue adapter asks to close the popup, not when the gray overlay
     * is tapped.
     */
    public void setDismissListener(EmptyCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

}
