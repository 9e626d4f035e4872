/*
 * Shows the signed-in user's saved items or orders in a list on the left, with the chosen item's
 * detail on the right. The selectedType field picks the mode: "information" loads saved items
 * through CollectDataLoader and then asks the server for their comment and praise counts; "order"
 * pages through OrderListModel; "bbs/user/mytopicc" pages forum posts by a time cursor. That same
 * field decides which adapter sits on listView and which branch onRefresh, onLoadMore,
 * updateNoDataView and showWebView take. Shared paging state (pageNo, requestType, refreshPending,
 * loadingMore, lastTimeStamp) is set when a request starts and read again in its callback, which
 * ends the pull gesture through finishListRefresh. initViews finds the views that initPageData,
 * the click handlers and every callback later use.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.web.CookieHelper;
import com.huawei.hwebgappstore.common.web.CookieListener;
import com.huawei.hwebgappstore.common.web.UrlBuffer;
import com.huawei.hwebgappstore.common.interfaces.Marker2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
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
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DocListAdapter;
import com.huawei.hwebgappstorepad.control.adapter.ForumPopupAdapter;
import com.huawei.hwebgappstorepad.control.adapter.OrderListAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.core.detail.DetailView;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.ordervisibility.OrderDetailFragment;
import com.huawei.hwebgappstorepad.control.core.ordervisibility.OrderSearchFragment;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.collect.CollectDataLoader;
import com.huawei.hwebgappstorepad.model.core.forum.MyPostParser;
import com.huawei.hwebgappstorepad.model.core.order.DistributorModel;
import com.huawei.hwebgappstorepad.model.core.order.OrderListModel;
import com.huawei.hwebgappstorepad.model.entity.OrderItem;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumMyPostInfo;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.PadToast;
import com.huawei.hwebgappstorepad.view.refresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves several callback roles. JsonCallback receives the count reply (request type
 * 1), ObjectCallback receives the order list map, and the DaoExecuter callbacks receive parsed
 * counts under flag 3. It also receives list load-more and pull-to-refresh events.
 */
public class MyRecordsFragment extends BaseForumFragment implements JsonCallback, ObjectCallback,
        Marker2, DaoExecuter.DaoExecuterCallBack, CommomXListView.OnLoadMoreListener, OnRefreshListener {

    private RelativeLayout orderDetailContainer;
    private PullToRefreshLayout pullRefreshLayout;
    private CommomXListView listView;
    private LinearLayout leftDataLayout;
    private MyLoadingView leftLoadingView;
    private MyLoadingView rightLoadingView;
    private View rightLoadingViewNew;
    private LinearLayout gotoSearchLayout;
    private FrameLayout askNoDataLayout;
    private View progressView;
    private ForumPopupAdapter catalogueAdapter;
    private DataInfoDao dataInfoDao;
    /**
     * Backing list handed to the first DocListAdapter; requestCollect later points this field at
     * each newly loaded page, and the adapter gets that data through setData or addData.
     */
    private List<DataInfo> dataInfos = new ArrayList<DataInfo>(15);
    /**
     * Order rows shared with each new OrderListAdapter; updateNoDataView clears it and hands it
     * back to the adapter to empty the list.
     */
    private ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>(15);
    private List<ForumMyPostInfo> myPosts = new ArrayList<ForumMyPostInfo>(15);
    private List<String> catalogueTitles = new ArrayList<String>(15);
    private ArrayList<ForumCatalogue> catalogueList = new ArrayList<ForumCatalogue>(15);
    private DocListAdapter dataAdapter;
    private OrderListAdapter orderAdapter;
    private HttpsClient dataRequest;
    /**
     * Category code for saved items, derived from tabIndex by mapPostCode and sent as typeId;
     * requestOrders takes its own postCode parameter, which hides this field inside that method.
     */
    private int postCode = 0;
    private String selectedType;
    private BasePopupWindow loadingPopup;
    /**
     * Paging cursor for forum posts: null asks for the newest page (sent as ""), otherwise it
     * holds the create time of the last post received. Every onClick and onRefresh reset it to
     * null.
     */
    private Long lastTimeStamp;
    /**
     * True until the first non-empty posts page arrives; only that page pushes its first post into
     * the detail pane.
     */
    private boolean firstPage = true;
    /**
     * Set when a refresh or load-more gesture starts, and cleared once the matching callback has
     * stopped the list animation, so each gesture is stopped at most once.
     */
    private boolean refreshPending = false;
    /**
     * 0 means replace the list (refresh or first load), 1 means append (load more);
     * finishListRefresh uses it to choose stopRefresh or stopLoadMore.
     */
    private int requestType;
    /**
     * Read from the "modele" argument and passed to OrderListAdapter; in showNoDataState, 1
     * selects the order empty layout and any other value selects the collection empty layout.
     */
    private int modelType;
    /**
     * Index of the chosen category in catalogueTitles; mapPostCode and mapTabFlags read it, and
     * values 0 to 9 have explicit cases.
     */
    private int tabIndex = 0;
    /**
     * 1-based page number, reset to 1 on refresh and tab switches and incremented by onLoadMore
     * for saved items and orders.
     */
    private int pageNo = 1;
    /**
     * Handler given to presenter.executeWithHandler so the collect loader posts its result back
     * through it.
     */
    private Handler uiHandler = new Handler();
    private DetailView detailHelper;
    /**
     * Reused for every order request; fillRequestParams clears it first so no key from an earlier
     * request survives.
     */
    private Map<String, Object> requestParams = new HashMap<String, Object>(15);
    private int scope = 0;
    /**
     * Date filter for orders; -1 when no filter came from the constructor, and it is sent as a
     * string.
     */
    private int submitDateFlag = -1;
    /**
     * 订单搜索关键字
     */
    private String searchKey = "";
    /**
     * Entry-visibility flags for the detail pane, rewritten by mapTabFlags whenever
     * loadInformation runs and read in showInfoDetail.
     */
    private boolean showingOrders = false;
    private boolean showingCollects = false;
    private boolean showingPosts = false;
    private boolean hasCommentFlag = false;
    /**
     * True when the selected category title equals the shopping_product_info string;
     * showInfoDetail then shows the buy entry, otherwise it hides it.
     */
    private boolean hasPraiseFlag = false;
    private View noDataView;
    private ImageView noDataImage;
    private FrameLayout noRelatedLayout;
    private ImageView noRelatedImage;
    private String partnerLevel;
    /**
     * Reset to true before each order result is handled and overwritten by the Boolean under
     * "callError"; when false, updateNoDataView shows a tap-to-retry state instead of the empty
     * layout.
     */
    private boolean hasMoreData = true;

    /**
     * True only through the search constructor, so empty search results show the search no-data
     * image instead of the plain empty layout.
     */
    private boolean showNoDataLayout = false;
    private String currentTab;
    private FrameLayout collectNoDataLayout;
    /**
     * Tab titles registered with AppFlags through countLimitedChars while that tab is current, and
     * cleared through hideLoadingTitle.
     */
    private String collectTabTitle = "论坛-我的收藏";
    private String postsTabTitle = "论坛-我的帖子";
    private String account;
    /**
     * Message codes: 0 carries a post under "entity" and shows it in the detail pane, 1 clears
     * posts and reloads them (or shows no data offline), 2 runs a full refresh. getMessageHandler
     * exposes it so other components can send these codes.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    ForumMyPostInfo myPost = (ForumMyPostInfo) bundle.getSerializable("entity");
                    ForumPosts posts = new ForumPosts();
                    // The topic ID is stored as text but ForumPosts needs an int; a non-numeric ID
                    // throws NumberFormatException here.
                    posts.setTopicId(Integer.parseInt(myPost.getTopicID()));
                    posts.setTopicTitle(myPost.getTopicTitle());
                    posts.setContent(myPost.getContent());
                    // Hides the comment bar and detaches the sort click before the post is shown,
                    // so these controls are not active for a post opened from this list.
                    commentLayout.setVisibility(View.GONE);
                    sortLayout.setOnClickListener(null);
                    showPost(posts);
                    break;
                case 1:
                    myPosts.clear();
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        openForumPage("bbs/user/mytopicc");
                    } else {
                        updateNoDataView();
                    }
                    break;
                case 2:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Chooses the right-hand placeholder while an order reload is pending: true uses the plain
     * view (variant 1), false uses the shimmer view (variant 0). onDetailFragmentVis resets it to
     * false.
     */
    private boolean dataLoadedOnce = false;
    /**
     * postDataCallBack, 返回partnerLevel
     */
    private ObjectCallback postDataCallBack = new ObjectCallback() {
        @Override
        public void onResult(Object object) {
            partnerLevel = (String) object;
            updatePraiseState();
        }
    };

    /**
     * Tells onResume which title to show and is passed on to OrderSearchFragment.
     */
    private boolean isCollectTab = false;
    /**
     * 点击收藏列表条目的回调
     */
    private PositionCallback itemClickCallBack = new PositionCallback() {
        @Override
        public void onPositionSelected(int position) {
            // An empty adapter or a stale position (for example after the list was replaced) is
            // ignored instead of throwing on get.
            if (ListUtils.isEmpty(dataAdapter.getItems())
                    || position >= dataAdapter.getItems().size()) {
                return;
            }
            // 列表为空或位置越界时不处理
            DataInfo dataInfo = dataAdapter.getItems().get(position);
            // 展示被点击的信息
            showInfoDetail(dataInfo);
            // 标记为已点击
            dataInfo.setIsClickFlag(1);
            // 保存点击状态
            dataInfoDao.setClickState(dataInfo);
            // Refreshes only this row so it is drawn as clicked without rebuilding the list.
            dataAdapter.updateItem(position, dataInfo);

            // Resumes the detail view after showInfoDetail has loaded new content into it.
            detailHelper.onResumeView();
        }
    };

    /**
     * True while an order load-more (postCode 2) is in flight, so onResult does not cover the
     * current order detail with a loading placeholder.
     */
    private boolean loadingMore = false;
    /**
     * catalogueCallBack
     */
    private PositionCallback catalogueCallBack = new PositionCallback() {

        @Override
        public void onPositionSelected(int position) {
            tabIndex = position;
            // position indexes catalogueTitles, which also built catalogueList in the same order, so
            // it serves both as the title index and as the tabIndex used by mapPostCode.
            allForumText.setText(catalogueTitles.get(position));

            // hasPraiseFlag becomes true only when the chosen title text equals the
            // shopping_product_info resource string.
            if (allForumText.getText().equals(
                    getActivity().getString(R.string.shopping_product_info))) {
                hasPraiseFlag = true;
            } else {
                hasPraiseFlag = false;
            }
            // Keeps the popup's highlighted row in step with tabIndex, so the popup shows the
            // right selection the next time it opens.
            catalogueAdapter.setSelectedIndex(position);
            sortPopupWindow.dismiss();
            // 根据tabIndex重新设置PostCode以返回不同界面数据并改变当前三个标签的显示或隐藏状态
            loadInformation();
        }
    };
    /**
     * Order row taps go straight to openOrderDetail with the tapped position.
     */
    private PositionCallback orderClickCallBack = new PositionCallback() {
        @Override
        public void onPositionSelected(int position) {
            openOrderDetail(position);
        }
    };
    /**
     * When the adapter empties its list, a full reload runs through the same path as pull-to-refresh.
     */
    private OrderListAdapter.EmptyListListener orderRefreshCallBack = new OrderListAdapter.EmptyListListener() {
        @Override
        public void onEmpty() {
            onRefresh();
        }
    };
    /**
     * Set by the tap-to-retry listeners in updateNoDataView; the next order refresh then passes
     * isLoading false, and onRefresh clears the flag after one use.
     */
    private boolean forceReload = false;

    /**
     * MyRecordsFragment
     */
    public MyRecordsFragment() {
    }

    /**
     * Order status filter sent as "poStatus"; it stays null with the no-argument and
     * single-argument constructors.
     */
    private List<Integer> poStatusList;

    /**
     * @param scope          scope
     * @param submitDateFlag submitDateFlag
     * @param poStatusList   poStatusList
     * @param searchKey      searchKey
     * @param dataLoadedOnce dataLoadedOnce
     * @param isCollectTab   isCollectTab
     */
    public MyRecordsFragment(int scope, int submitDateFlag, List<Integer> poStatusList,
                             String searchKey, boolean dataLoadedOnce, boolean isCollectTab) {
        // Used when returning from a search with filters; paging starts at page 1 in replace mode,
        // and showNoDataLayout makes an empty result show the search no-data image.
        this.scope = scope;
        this.submitDateFlag = submitDateFlag;
        this.poStatusList = poStatusList;
        this.searchKey = searchKey;
        this.pageNo = 1;
        this.requestType = 0;
        this.showNoDataLayout = true;
        this.dataLoadedOnce = dataLoadedOnce;
        this.isCollectTab = isCollectTab;
    }

    /**
     * Only sets the title mode; every filter keeps its field default (scope 0, submitDateFlag -1,
     * empty search key).
     */
    public MyRecordsFragment(boolean isCollectTab) {
        this.isCollectTab = isCollectTab;
    }

    /**
     * Sets the hosting MainActivity title on each resume: a resource string for the collect tab,
     * blank otherwise. Context must be a MainActivity or the cast fails.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isCollectTab) {
            ((MainActivity)context).getTitleTextView().setText(getResources2().getString(R.string.common_nomarl_choose12));
        } else {
            ((MainActivity)context).getTitleTextView().setText("");
        }
    }

    @Override
    protected View createRootView() {
        // Both list modes and the detail pane live in this one layout; initViews looks up its
        // children.
        return View.inflate(context, R.layout.common_forum_layout, null);
    }

    /**
     * Finds the order, list, empty-state and loading views, and builds the loading popup.
     * initPageData and every callback expect these fields to be set already.
     */
    @Override
    public void initViews() {
        super.initViews();
        listHeadLayout.setVisibility(View.VISIBLE);
        orderDetailContainer = (RelativeLayout) rootView.findViewById(R.id.order_detail);
        listView = (CommomXListView) rootView.findViewById(R.id.common_forum_list);
        listView.setVisibility(View.VISIBLE);
        pullRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.common_forum_list_l);
        pullRefreshLayout.setVisibility(View.VISIBLE);
        gotoSearchLayout = (LinearLayout) rootView.findViewById(R.id.goto_order_search_ll);
        askNoDataLayout = (FrameLayout) rootView.findViewById(R.id.order_ask_list_nodata);
        collectNoDataLayout = (FrameLayout) rootView.findViewById(R.id.collection_list_nodata);
        noRelatedLayout = (FrameLayout) rootView.findViewById(R.id.order_ask_list_norelated);
        noRelatedImage = (ImageView) rootView.findViewById(R.id.order_ask_list_norelatediv);
        // The header starts with a default title and hasPraiseFlag set to true before any category
        // is picked; catalogueCallBack recomputes the flag from the title that is picked later.
        allForumText.setText(getResources2().getString(R.string.common_nomarl_choose3));
        hasPraiseFlag = true;
        leftDataLayout = (LinearLayout) rootView.findViewById(R.id.common_forum_left_has_data_layout);
        leftLoadingView = (MyLoadingView) rootView.findViewById(R.id.common_forum_left_loading_view);
        rightLoadingView = (MyLoadingView) rootView.findViewById(R.id.common_forum_right_loading_view);
        rightLoadingViewNew = rootView.findViewById(R.id.common_forum_right_loading_view_new);
        progressView = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_layout,
                null);
        // Progress popup, a square of 88 dp on each side converted to pixels for the screen
        // density; the posts request shows and hides it.
        loadingPopup = new BasePopupWindow(getActivity(), progressView, false,
                DensityUtil2.dip2px(getActivity(), 88.0F),
                DensityUtil2.dip2px(getActivity(), 88.0F));
    }

    /**
     * Passing true reveals the list and stops the shimmer placeholder, and passing false hides the
     * list behind the shimmer. onResult calls it with true once data arrives; handleArguments and
     * the retry taps call it with false before a request.
     */
    private void showListLoading(boolean isLoading) {
        if (isLoading) {
            leftDataLayout.setVisibility(View.VISIBLE);
            leftLoadingView.setVisibility(View.GONE);
            leftLoadingView.getShimmerFrameLayout().stopShimmerAnimation();
        } else {
            leftDataLayout.setVisibility(View.GONE);
            leftLoadingView.setVisibility(View.VISIBLE);
            leftLoadingView.getShimmerFrameLayout().startShimmerAnimation();
        }
    }

    /**
     * @param isLoading isLoading
     * @param from      from
     */
    private void setDetailLoading(boolean isLoading, int from) {
        // When loading, the detail container is hidden: from 0 shows the shimmer view, from 1
        // shows the plain view, and any other value changes neither placeholder. When not loading,
        // both placeholders are hidden and the container is shown.
        if (isLoading) {
            orderDetailContainer.setVisibility(View.GONE);
            if (0 == from) {
                rightLoadingView.setVisibility(View.VISIBLE);
                rightLoadingViewNew.setVisibility(View.GONE);
                rightLoadingView.getShimmerFrameLayout().startShimmerAnimation();
            }
            if (1 == from) {
                rightLoadingView.setVisibility(View.GONE);
                rightLoadingViewNew.setVisibility(View.VISIBLE);
                rightLoadingView.getShimmerFrameLayout().stopShimmerAnimation();
            }
        } else {
            rightLoadingView.setVisibility(View.GONE);
            orderDetailContainer.setVisibility(View.VISIBLE);
            rightLoadingViewNew.setVisibility(View.GONE);
            rightLoadingView.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    @Override
    public void initPageData() {
        super.initPageData();
        // One popup entry per title in the collectList array; the list index becomes tabIndex,
        // which mapPostCode turns into a request code.
        catalogueTitles = Arrays.asList(getResources2().getStringArray(R.array.collectList));
        int size = catalogueTitles.size();
        for (int i = 0; i < size; i++) {
            ForumCatalogue catalogue = new ForumCatalogue();
            catalogue.setTitle(catalogueTitles.get(i));
            catalogueList.add(catalogue);
        }

        // Built after catalogueList is filled so the popup lists every title.
        showCatalogueDialog();
        // With no signed-in user the account is "", and that empty value is what order and
        // distributor requests send.
        if (SCTApplication.getCurrentUser() == null) {
            account = "";
        } else {
            account = SCTApplication.getCurrentUser().getValueSTR2();
        }
        // 初始化dataInfo数据和dateAdapter数据
        dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));
        // The "selected" argument picks the starting mode; any value other than "information" or
        // "order" leaves both lists unloaded.
        Bundle bundle = getParams();
        selectedType = bundle.getString("selected");
        // Inflated once and reused by showNoDataState for the search no-data picture.
        noDataView = View.inflate(context, R.layout.no_data_view_myorder, null);
        noDataImage = (ImageView) noDataView.findViewById(R.id.no_data_view_myorder_iv);
        if ("information".equals(selectedType)) { // 我的收藏
            selectedType = "information";

            orderDetailContainer.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
            listHeadLayout.setVisibility(View.VISIBLE);

            // Collect mode starts from an empty list, then loadInformation fetches the first page
            // for the current category.
            dataInfos.clear();
            dataAdapter = new DocListAdapter(getActivity(), itemClickCallBack, dataInfos, true,
                    postCode);
            listView.setAdapter(dataAdapter);

            loadInformation();
        } else if ("order".equals(selectedType)) {
            selectedType = "order";
            handleArguments(bundle);
        }
        // Writes one operation log entry each time page data is initialised, in either mode.
        OperationLogManager.getInstance(application).saveOperationLog(1, "", 11, 0, "", "", "", "", 1, 1);
    }

    /**
     * Prepares order mode from the fragment arguments, then loads the list once partnerLevel is
     * known.
     */
    private void handleArguments(Bundle bundle) {
        // The search entry appears only when a "modele" argument is given; without it, modelType
        // keeps its current value.
        if (bundle.containsKey("modele")) {
            modelType = bundle.getInt("modele");
            gotoSearchLayout.setVisibility(View.VISIBLE);
        }
        // A missing "scope" keeps the value from the constructor or field default.
        scope = bundle.containsKey("scope") ? bundle.getInt("scope") : scope;
        listHeadLayout.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        orderDetailContainer.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);

        // Placeholders are shown only when online; offline, the request path later reaches
        // updateNoDataView instead.
        if (NetworkUtils.isNetworkConnected(context)) {
            showListLoading(false);
            setDetailLoading(true, 1);
        }

        // partnerLevel is fetched once per fragment; after that, later calls rebuild the adapter
        // directly with the cached value.
        if (partnerLevel == null) {
            Map<String, Object> params = new HashMap<String, Object>(15);
            params.put("account", account);
            DistributorModel postModel = new DistributorModel(context);
            getUnitActionUtil().execute(postModel, postDataCallBack, params);
        } else {
            updatePraiseState();
        }
    }

    /**
     * Rebuilds the order adapter with the current modelType, partnerLevel and account, wires the
     * row and empty-list listeners, and requests the first page in replace mode.
     */
    private void updatePraiseState() {
        orderItems.clear();
        orderAdapter = new OrderListAdapter(context, orderItems, modelType, partnerLevel,account);
        orderAdapter.setItemListener(orderClickCallBack);
        orderAdapter.setEmptyListListener(orderRefreshCallBack);
        listView.setAdapter(orderAdapter);
        requestOrders(0, false);
    }

    /**
     * Left empty: content is loaded by initPageData and the tab handlers, not by the base class
     * hook.
     */
    @Override
    protected void loadContent() {
    }

    /**
     * After the base class has handled the click, lastTimeStamp is cleared so the next posts
     * request starts from the newest page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        lastTimeStamp = null;
        switch (v.getId()) {
            // Opens order search with the current filters and this fragment as its owner, so the
            // search can come back with new criteria.
            case R.id.goto_order_search_ll:
                ((MainActivity) context).showFragmentThrottled(new OrderSearchFragment(this, scope,
                                submitDateFlag, poStatusList, searchKey, partnerLevel, isCollectTab),
                        "OrderSearchFragment");
                break;
            case R.id.common_forum_list_head:
                showPopupWindow(allForumText);
                break;
            case R.id.rbt_collect:
                // Switching to collect happens only from another mode; it returns to the first
                // category and page 1, and rebuilds the adapter on the shared dataInfos list.
                if (!"information".equals(selectedType)) { // 我的收藏
                    selectedType = "information";
                    requestType = 0;
                    pageNo = 1;
                    tabIndex = 0;
                    allForumText.setText(catalogueTitles.get(tabIndex));
                    catalogueAdapter.setSelectedIndex(tabIndex);

                    listHeadLayout.setVisibility(View.VISIBLE);
                    detailView.setVisibility(View.VISIBLE);
                    orderDetailContainer.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);

                    showWebView();

                    dataAdapter = new DocListAdapter(getActivity(), itemClickCallBack, dataInfos,
                            true, postCode);
                    listView.setAdapter(dataAdapter);

                    loadInformation();
                }
                // The old tab's AppFlags token is cleared before the new tab's is set, so only the
                // current tab is registered.
                hideLoadingTitle(currentTab);
                currentTab = collectTabTitle;
                countLimitedChars(currentTab);
                break;
            case R.id.rbt_posts:
                // This button moves to order mode through fillClassifyItems. When no user is
                // signed in, a login sync runs first, and only result 1 carries on with the
                // refreshed account.
                if (SCTApplication.getCurrentUser() == null) {
                    LoginManager.startSyncTask(context, new IntResultListener() {
                        @Override
                        public void onResult(int value) {
                            switch (value) {
                                case 1:
                                    if (SCTApplication.getCurrentUser() == null) {
                                        account = "";
                                    } else {
                                        account = SCTApplication.getCurrentUser().getValueSTR2();
                                    }
                                    fillClassifyItems();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    fillClassifyItems();
                }
                // The tab token moves at once, even while the login sync for this tab is still
                // pending.
                hideLoadingTitle(currentTab);
                currentTab = postsTabTitle;
                countLimitedChars(currentTab);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a full page arrives; finishRefresh and handlePostResult switch
        // it on when the page size divides the count.
        listView.setPullLoadEnable(false);
        pullRefreshLayout.setOnRefreshListener(this);
        listHeadLayout.setOnClickListener(this);
        gotoSearchLayout.setOnClickListener(this);
        rootView.findViewById(R.id.rbt_collect).setOnClickListener(this);
        rootView.findViewById(R.id.rbt_posts).setOnClickListener(this);
    }

    private void fillClassifyItems() {
        // Runs only when order mode is not already active. It resets modelType to 0, scope to 1
        // and page 1, rebuilds the order adapter and requests the first page.
        if (!"order".equals(selectedType)) {
            selectedType = "order";
            requestType = 0;
            modelType = 0;
            scope = 1;
            pageNo = 1;

            listHeadLayout.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
            orderDetailContainer.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            orderItems.clear();
            orderAdapter = new OrderListAdapter(context, orderItems, modelType, partnerLevel,account);
            orderAdapter.setItemListener(orderClickCallBack);
            orderAdapter.setEmptyListListener(orderRefreshCallBack);
            listView.setAdapter(orderAdapter);
            showWebView();

            requestOrders(0, false);
        }
    }

    /**
     * @param position position
     */
    private void openOrderDetail(int position) { // 显示订单详情
        // Offline, a toast is shown but the detail fragment is still created; online, the shimmer
        // placeholder covers the pane until onDetailFragmentVis.
        if (NetworkUtils.isNetworkConnected(context)) {
            setDetailLoading(true, 0);
        } else {
            PadToast.show(context,
                    context.getResources().getString(R.string.setting_network_bad), true);
        }

        // position must be inside the adapter's items, or get throws IndexOutOfBoundsException;
        // handleDataResult only calls this with 0 after a non-empty page.
        OrderItem orderItem = orderAdapter.getItems().get(position);
        Bundle bundle = null;
        // A null row leaves the bundle null, and that null bundle is what OrderDetailFragment
        // receives.
        if (orderItem != null) {
            bundle = new Bundle();
            bundle.putString("poId", orderItem.getPoId());
            bundle.putSerializable("orderItem", orderItem);
            bundle.putString("account", account);
            bundle.putString("partnerLevel", partnerLevel);
        }
        // This fragment is passed as owner and as visibility listener, so OrderDetailFragment can
        // call onDetailFragmentVis when its view is ready.
        OrderDetailFragment orderDetail = new OrderDetailFragment(context, this, bundle);
        orderDetail.setOnDetailFragmentVis(this);
        // Removes the previous detail or no-data view so the container holds only the new
        // fragment's view.
        orderDetailContainer.removeAllViews();
        orderDetailContainer.addView(orderDetail.getView());

        // Highlights the opened row in the list.
        orderAdapter.setSelectedPosition(position);
    }

    /**
     * @param info info
     */
    private void showInfoDetail(DataInfo info) {
        // A non-null item loads its detail with entry visibility taken from the mapTabFlags flags;
        // null shows the collect empty state. In both branches detailHelper is created first if it
        // does not exist yet.
        if (info != null) {
            if (detailHelper == null) {
                detailHelper = new DetailView(getActivity(), this, 1, getDetailView());
            }
            // Marks the item as clicked here too, so the first item opened automatically after a
            // load also counts as clicked.
            info.setIsClickFlag(1);
            Bundle src = new Bundle();
            src.putSerializable("entity", info);
            detailHelper.setParams(src);
            // These flags come from mapTabFlags for the current tab. All labels are set before
            // applyEntryState and loadDetail.
            if (showingOrders) {
                detailHelper.enableShopEntries();
                detailHelper.setEntriesVisible(showingCollects);
            } else {
                detailHelper.hideBuyLayout();
                detailHelper.setEntriesVisibleAlt(showingCollects);
            }
            if (showingPosts) {
                detailHelper.showShareEntry();
            } else {
                detailHelper.hideShareEntry();
            }
            if (hasCommentFlag) {
                detailHelper.showSearchPartnerEntry();
            } else {
                detailHelper.hideSearchPartnerEntry();
            }
            if (hasPraiseFlag) {
                detailHelper.showBuyEntryByLang();
            } else {
                detailHelper.hideBuyEntry();
            }
            // applyEntryState runs after every show and hide call above, so it sees the final
            // combination before loadDetail starts.
            detailHelper.applyEntryState();
            detailHelper.showBottomAndEntries();

            detailHelper.loadDetail();

        } else {
            // Created here as well so updateNoDataView can call detailHelper right after
            // showInfoDetail(null).
            if (detailHelper == null) {
                detailHelper = new DetailView(getActivity(), this, 1, getDetailView());
            }
            if (showingOrders) {
                detailHelper.enableShopEntries();
            } else {
                detailHelper.hideBuyLayout();
            }
            if (showingPosts) {
                detailHelper.showShareEntry();
            } else {
                detailHelper.hideShareEntry();
            }
            detailHelper.showCollectEmpty();
        }
    }

    /**
     * @param url url
     */
    private void openForumPage(String url) {
        loadingPopup.showWindow();
        CookieHelper.getInstance(getActivity()).onInit(new CookieListener() {
        });
    }

    /**
     * @param url url
     * @param isLoading isLoading
     */
    private void requestMyPosts(final String url, boolean isLoading) {
        // Offline, the no-data state is shown directly and no request is made.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jObject = new JSONObject();
            try {
                // The request body is one JSON string under "requestParamaters"; the cookie value
                // is taken from UrlBuffer at send time.
                jObject.put("Cookie", UrlBuffer.takeUrls());
                jObject.put("language", String.valueOf(SCTApplication.dealerType));
                jObject.put("pageSize", "10");
                // An empty "time" asks for the first page; otherwise the cursor from
                // handlePostResult asks for posts after it.
                jObject.put("time", lastTimeStamp == null ? "" : lastTimeStamp + "");
                params.put("requestParamaters", jObject.toString());
                {
                    String pat = "https://w3m.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/"
                            + url;
                    // Request type 1 is passed with a dedicated callback, so this reply never
                    // reaches the fragment's own callBack.
                    dataRequest = new HttpsClient(pat, new JsonCallback() {

                        @Override
                        public void callBack(JSONObject jsonObject, int requestType) {
                            if (loadingPopup != null) {
                                loadingPopup.hideWindow();
                            }
                            // 返回数据
                            if (jsonObject != null) {
                                MyPostParser parser = new MyPostParser();
                                Message mesge = new Message();
                                mesge.what = 0;
                                Bundle data = new Bundle();
                                // Only the posts endpoint is parsed; a reply for any other url
                                // just hides the popup.
                                if ("bbs/user/mytopicc".equals(url)) {
                                    List<ForumMyPostInfo> infos = parser.parseMyPostList(jsonObject);
                                    handlePostResult(mesge, data, infos);
                                    // The gesture is stopped only after the new posts are handled,
                                    // so the list does not bounce back before they appear.
                                    if (refreshPending) {
                                        finishListRefresh(listView);
                                        pullRefreshLayout.refreshFinish(0);
                                        refreshPending = false;
                                    }
                                }
                            }
                        }

                        @Override
                        public void callError(Throwable ex, int requestType) {
                            // A failed request shows the no-data state and stops both the refresh
                            // and the load-more animation, whichever one is running.
                            updateNoDataView();
                            if (loadingPopup != null) {
                                loadingPopup.hideWindow();
                            }
                            listView.stopLoadMore();
                            listView.stopRefresh();
                        }
                    }, getActivity(), 1, isLoading);
                    dataRequest.post(params);
                }
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        } else {
            updateNoDataView();
        }
    }

    /**
     * Appends a parsed page of posts, moves the time cursor, sets load-more, and on the first page
     * sends message 0 so the first post is shown.
     */
    private void handlePostResult(Message mesge, Bundle data, List<ForumMyPostInfo> infos) {
        if (infos.size() != 0) {
            myPosts.addAll(infos);
            // The last post's create time becomes the cursor for the next page.
            lastTimeStamp = infos.get(infos.size() - 1).getCreateTime();
            data.putSerializable("entity", infos.get(0));
            // A page of exactly 10 (or 20, 30 and so on) may have more after it, so load-more is
            // enabled; a short page such as 7 means the end, so it is disabled.
            if (infos.size() % 10 == 0) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            showWebView();
            if (firstPage == true) {
                firstPage = false;
                mesge.setData(data);
                messageHandler.sendMessage(mesge);
            }
        } else {
            // An empty first page shows no data; an empty later page only turns load-more off and
            // keeps the posts already shown.
            if (firstPage == true) {
                updateNoDataView();
            }
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * Sends an order request; the result arrives in onResult through the ObjectCallback role.
     */
    private void requestOrders(int postCode, boolean isLoading) {
        // Code 0 is a reload and code 2 is a load-more; any other code leaves loadingMore as it
        // was.
        if (0 == postCode) {
            loadingMore = false;
        }
        if (2 == postCode) {
            loadingMore = true;
        }
        // Parameters are rebuilt from the current filters and pageNo, so callers must update
        // pageNo before calling.
        fillRequestParams(postCode, pageNo);
        // 发送请求
        getUnitActionUtil().execute(new OrderListModel(context, isLoading), this, requestParams);
    }

    // 显示数据
    @Override
    public void onResult(Object object) {
        // Data has arrived, so the left shimmer gives way to the list.
        showListLoading(true);
        // On a reload the right pane shows a placeholder until the first order's detail is ready;
        // on load-more the current detail stays visible.
        if (!loadingMore) {
            if (dataLoadedOnce) {
                setDetailLoading(true, 1);
            } else {
                setDetailLoading(true, 0);
            }
        }

        // handleDataResult then fills the adapter and opens the first order, which replaces the
        // placeholder.
        handleDataResult(object);
    }

    /**
     * Unpacks the order result map: "callBack" holds the page of orders, and an optional
     * "callError" Boolean replaces hasMoreData.
     */
    @SuppressWarnings("unchecked")
    private void handleDataResult(Object object) {
        // hasMoreData is reset on every result, so a false value from one failure does not carry
        // into the next result.
        hasMoreData = true;
        Map<String, Object> map = (Map<String, Object>) object;
        ArrayList<OrderItem> orderItems = (ArrayList<OrderItem>) map
                .get("callBack");
        if (map.get("callError") != null) {
            hasMoreData = (Boolean) map.get("callError");
        }
        // No list at all: a reload shows the empty or retry state, while a failed load-more keeps
        // the rows and only stops the gesture.
        if (orderItems == null) {
            if (requestType == 0) {
                updateNoDataView();
            }
            pullRefreshLayout.refreshFinish(1);
            if (refreshPending) {
                finishListRefresh(listView);
                refreshPending = false;
            }
        } else {
            // A non-empty reload replaces the rows and opens the first order; a non-empty append
            // only adds rows. An empty page adds nothing and finishRefresh handles it.
            int size = orderItems.size();
            if (size != 0) {
                if (requestType == 0) {
                    orderAdapter.setItems(orderItems);
                    openOrderDetail(0);
                    listView.setSelection(0);
                } else if (1 == requestType) {
                    orderAdapter.addItems(orderItems);
                }
            }
            // Orders come in pages of 10, so 10 rows turn load-more on and 6 rows turn it off.
            finishRefresh(size, 10);
        }
    }

    /**
     * The key names, including "curentPage", are sent exactly as written here.
     */
    private void fillRequestParams(int postCode, int pageNo) {
        requestParams.clear();
        requestParams.put("account", account);
        requestParams.put("language", SCTApplication.dealerType);
        requestParams.put("pageSize", 10);
        requestParams.put("curentPage", pageNo);
        requestParams.put("postCode", postCode);
        requestParams.put("scope", scope);
        // Sent as a string, so the default filter goes out as "-1".
        requestParams.put("submitDateFlag", String.valueOf(submitDateFlag));
        requestParams.put("poStatus", poStatusList);
        requestParams.put("key", searchKey);
    }

    /**
     * Ends a successful request. An empty append just stops load-more, an empty reload shows no
     * data, and a page whose size is a multiple of listPageSize keeps load-more on.
     */
    private void finishRefresh(int nOriginalSize, int listPageSize) {
        pullRefreshLayout.refreshFinish(0);
        // Example: 0 items on load-more (requestType 1) disables load-more; 0 items on a reload
        // calls updateNoDataView.
        if (nOriginalSize == 0) {
            if (requestType == 1) {
                listView.setPullLoadEnable(false);
            } else {
                updateNoDataView();
            }
        } else {
            // With listPageSize 9 (saved items), 9 items enable load-more and 4 items disable it;
            // orders pass 10.
            if (nOriginalSize % listPageSize == 0) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            showWebView();
        }
        // Stops whichever gesture started this request, then clears the pending mark.
        if (refreshPending) {
            finishListRefresh(listView);
            refreshPending = false;
        }
    }

    // 根据当前分类设置参数并加载收藏列表
    private void loadInformation() {
        // 根据tabIndex设置postCode
        mapPostCode();
        // 根据tabindex重新设置当前列表titleBar中的标签是否显示
        mapTabFlags();

        // Load-more sends flag 2 with the number of items already shown as start, for example 9
        // after one full page; a reload sends flag 0 from start 0. The flag comes back as the mode
        // read by handleCollectList.
        try {
            if (requestType == 1) // 下拉获取更多数据
            {
                // Without an adapter the start offset stays 0.
                int infoSequenceNumber = 0;
                if (dataAdapter != null) {
                    infoSequenceNumber = dataAdapter.getCount();
                }
                requestCollect(2, postCode, pageNo, infoSequenceNumber, false);
            } else {
                requestCollect(0, postCode, pageNo, 0, false);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }


    /**
     * @param flag        flag
     * @param typeId      typeId
     * @param currentPage currentPage
     * @param start       start
     * @param isLoading   isLoading
     */
    private void requestCollect(final int flag, int typeId, int currentPage, final int start,
                                final boolean isLoading) {
        // Loads one page of saved items through CollectDataLoader, using the local DAO passed in
        // the params; the result comes back through uiHandler.
        CollectDataLoader loader = new CollectDataLoader();
        HashMap<String, Object> params = new HashMap<String, Object>(15);
        params.put("flag", flag);
        params.put("typeId", typeId);
        params.put("currentPage", currentPage);
        params.put("start", start);
        params.put("dataInfoDao", dataInfoDao);
        // The result map holds the list under key 0 and the echoed flag under key 1.
        presenter.executeWithHandler(loader, uiHandler, new ObjectCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj != null) {
                    @SuppressWarnings("unchecked") Map<Object, Object> map = (Map<Object, Object>) obj;
                    // The dataInfos field is replaced by each loaded page, not added to.
                    dataInfos = (List<DataInfo>) map.get(0);

                    int mode = (Integer) map.get(1);
                    handleCollectList(mode, dataInfos, isLoading);
                } else {
                    updateNoDataView();
                }
            }
        }, params);

    }

    /**
     * @param mode  mode
     * @param infos infos
     * @param isLoading   isLoading
     */
    private void handleCollectList(int mode, List<DataInfo> infos, boolean isLoading) {
        // A null list shows no data; a non-empty page fills or extends the adapter and then asks
        // for its counts.
        if (infos == null) {
            updateNoDataView();
        } else {
            int size = infos.size();
            if (size != 0) {
                showWebView();

                // Mode 0 replaces the list and opens the first item; mode 2 appends, and the
                // current detail is left as it is.
                if (mode == 0) // 初始化时
                {
                    dataAdapter.setData(infos);
                    // detailHelper is created inside showInfoDetail, so onResumeView on the next
                    // line always has an instance.
                    showInfoDetail(dataAdapter.getItems().get(0));
                    detailHelper.onResumeView();
                } else if (mode == 2) // 下拉获取更多数据
                {
                    dataAdapter.addData(infos);
                }

                // Counts are requested only for the items in this page, not for the whole list.
                requestCommentAndPraise(infos, isLoading);
            } else if (mode == 0) {
                updateNoDataView();
            }
            // Saved items come in pages of 9, so a full page keeps load-more on.
            finishRefresh(size, 9);
        }
    }

    /**
     * @param list list
     * @param isLoading   isLoading
     */
    private void requestCommentAndPraise(List<DataInfo> list, boolean isLoading) {
        // Offline shows a toast and leaves the counts unchanged; the list is still shown.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (list == null) {
                updateNoDataView();
            } else {
                try {
                    Map<String, String> params = new HashMap<String, String>(15);
                    // Request type 1 routes the reply to callBack and callError case 1 on this
                    // fragment.
                    dataRequest = new HttpsClient("commentInfo/findCountByCommentAndPraise", this,
                            context, 1, isLoading);
                    JSONArray jArray = new JSONArray();
                    JSONObject object;
                    int size = list.size();
                    // Sends one {"docName": ...} object per item, in list order, under
                    // "docNameList".
                    for (int i = 0; i < size; i++) {
                        DataInfo detail = (DataInfo) list.get(i);
                        object = new JSONObject();
                        object.put("docName", detail.getDocName());
                        jArray.put(object);
                    }

                    JSONObject rsObject = new JSONObject();
                    rsObject.put("docNameList", jArray);
                    rsObject.put("language", "" + SCTApplication.dealerType);
                    params.put("requestParamaters", rsObject.toString());
                    dataRequest.post(params);
                } catch (JSONException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        } else {
            ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
        }
    }


    /**
     * @param commonData commonData
     */
    private void onCommonDataReady(List<CommonData> commonData) {
        // An empty parse result leaves the counts on screen as they are.
        if (commonData.size() > 0) {
            dataAdapter.updateCounts(commonData);
        }
    }

    /**
     * Flag 3 is the code given with the "parseCmtAndPraJson" task in callBack, so only that task's
     * parsed list reaches onCommonDataReady.
     */
    @Override
    public void onExecuterCallBack(Object obj, int flag) {
        switch (flag) {
            case 3:
                @SuppressWarnings("unchecked") List<CommonData> commonDatas = (List<CommonData>) obj;
                onCommonDataReady(commonDatas);
                break;
            default:
                break;
        }
    }

    /**
     * Failure form of the flag 3 task: the user sees a count-loading error toast.
     */
    @Override
    public void onExecuterCallBack(int flag) {
        switch (flag) {
            case 3:
                ToastUtils.showToast(context, R.string.get_cmtandpra_error, true);
                break;
            default:
                break;
        }
    }

    /**
     * The count reply is parsed off this path by a DaoExecuter task on CommonDataDao, and the
     * result returns through onExecuterCallBack with flag 3.
     */
    @Override
    public void callBack(JSONObject jsonObject, int requestType) {
        switch (requestType) {
            case 1:
                try {
                    DaoExecuter executer = DaoExecuter.getNewInstance();
                    CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(context));
                    String taskName = "parseCmtAndPraJson";
                    executer.add(dao, taskName, this, 3, jsonObject);
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * A failed count request only shows a toast; the list and detail stay as they were.
     */
    @Override
    public void callError(Throwable e, int requestType) {
        switch (requestType) {
            case 1:
                ToastUtils.showToast(context, R.string.get_cmtandpra_error, true);
                break;
            default:
                break;
        }
    }

    /**
     * postCode与不同的view对应
     */
    private void mapPostCode() {
        // Each category has two codes, chosen by whether dealerType is 0. For example, tabIndex 4
        // gives 104 when dealerType is 0 and 105 otherwise, and tabIndex 2 gives 3 or 7.
        switch (tabIndex) {
            case 0:
                postCode = SCTApplication.dealerType == 0 ? 1 : 5;
                break;
            case 1:
                postCode = SCTApplication.dealerType == 0 ? 2 : 6;
                break;
            case 2:
                postCode = SCTApplication.dealerType == 0 ? 3 : 7;
                break;
            case 3:
                postCode = (SCTApplication.dealerType == 0) ? 4 : 8;
                break;
            case 4:
                postCode = (SCTApplication.dealerType == 0) ? 104 : 105;
                break;
            case 5:
                postCode = (SCTApplication.dealerType == 0) ? 9 : 10;
                break;
            case 6:
                postCode = (SCTApplication.dealerType == 0) ? 11 : 12;
                break;
            case 7:
                postCode = (SCTApplication.dealerType == 0) ? 15 : 16;
                break;
            case 8:
                postCode = (SCTApplication.dealerType == 0) ? 17 : 18;
                break;
            case 9:
                postCode = (SCTApplication.dealerType == 0) ? 19 : 20;
                break;
            // A tabIndex outside 0 to 9 keeps the previous postCode.
            default:
                break;
        }
    }

    /**
     * 根据标签不同，更改显示标签
     */
    private void mapTabFlags() {
        // Category 0 shows all three entries, category 1 shows only the order entry, and every
        // other category hides them; only case 9 also clears hasCommentFlag.
        switch (tabIndex) {
            case 0:
                showingOrders = true;
                showingCollects = true;
                showingPosts = true;
                break;
            case 1:
                showingOrders = true;
                showingCollects = false;
                showingPosts = false;
                break;
            case 9:
                showingOrders = false;
                showingCollects = false;
                showingPosts = false;
                hasCommentFlag = false;
                break;
            default:
                showingOrders = false;
                showingCollects = false;
                showingPosts = false;
                break;
        }
    }

    /**
     * showCatalogueDialog
     */
    private void showCatalogueDialog() {
        // Builds the category popup from catalogueList with catalogueCallBack as listener, so
        // catalogueList must be filled first.
        View catalogueDialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_catalogu_list_item, null);
        ListView catalogues = (ListView) catalogueDialogView
                .findViewById(R.id.dialog_catalogue_list_lv);
        TextView title = (TextView) catalogueDialogView
                .findViewById(R.id.dialog_catalogue_title_text);
        title.setText(getResources2().getString(R.string.forum_all_selete));
        catalogueAdapter = new ForumPopupAdapter(context, catalogueList);
        catalogueAdapter.setListener(catalogueCallBack);
        catalogueAdapter.setSelectedIndex(tabIndex);
        catalogues.setAdapter(catalogueAdapter);
        // The popup view goes to the base class; showPopupWindow opens it when the list header is
        // tapped.
        initPopupWindow(catalogueDialogView);
    }

    /**
     * Left empty: detail content is loaded by showInfoDetail and openOrderDetail instead.
     */
    @Override
    protected void loadDetail() {
    }

    /**
     * A full reload of the current mode from page 1. Offline, it only stops the pull animation and
     * leaves paging state untouched.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            listView.stopRefresh();
        } else {
            // Resets both cursors and switches to replace mode, so the callback replaces the list
            // instead of appending to it.
            firstPage = true;
            lastTimeStamp = null;
            refreshPending = true;
            requestType = 0;
            pageNo = 1;
            if ("information".equals(selectedType)) {
                loadInformation();
            } else if ("order".equals(selectedType)) {
                // A retry tap sets forceReload, so that reload passes isLoading false; an ordinary
                // pull passes true. The flag is used only once.
                if (forceReload) {
                    requestOrders(0, false);
                } else {
                    requestOrders(0, true);
                }
                forceReload = false;
            } else if ("bbs/user/mytopicc".equals(selectedType)) {
                myPosts.clear();
                requestMyPosts("bbs/user/mytopicc", true);
            }
        }
    }

    /**
     * Fetches the next page in append mode. Offline, it ends the pull with result 1 and shows a
     * toast.
     */
    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener listener) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            pullRefreshLayout.refreshFinish(1);
            PadToast.show(context, getString2(R.string.setting_network_bad), false);
        } else {
            refreshPending = true;
            requestType = 1;
            if ("information".equals(selectedType)) {
                // Saved items and orders page by number, so pageNo moves forward before the
                // request.
                pageNo++;
                loadInformation();
            } else if ("order".equals(selectedType)) {
                pageNo++;
                requestOrders(2, false);
            } else if ("bbs/user/mytopicc".equals(selectedType)) {
                requestMyPosts("bbs/user/mytopicc", false);
            }
        }
    }

    /**
     * Stops the animation that matches requestType; any value other than 0 or 1 stops neither.
     */
    private void finishListRefresh(CommomXListView listView) {
        switch (requestType) {
            case 0:
                listView.stopRefresh();
                break;
            case 1:
                listView.stopLoadMore();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the empty state for the current mode, stops any pending gesture and ends the pull with
     * result 1.
     */
    @Override
    protected void updateNoDataView() {
        super.updateNoDataView();
        // 失败或网络断开网络，不显示右边的loading图片
        setDetailLoading(false, 1);
        // Collect mode empties the adapter and puts the detail pane in its empty state.
        if ("information".equals(selectedType)) {// 我的收藏
            dataAdapter.setData(new ArrayList<DataInfo>(15));
            // Also makes sure detailHelper exists before showNoData is called on it.
            showInfoDetail(null);
            detailHelper.showNoData();
            showCollectEmpty();
        }
        // Order mode clears the right pane, then shows either the empty layout (hasMoreData true)
        // or a tap-to-retry state (false).
        if ("order".equals(selectedType)) {
            orderDetailContainer.removeAllViews();
            orderDetailContainer.setBackgroundColor(getResources2().getColor(R.color.common_color));
            if (hasMoreData) {
                showNoDataState();
            } else {
                ((BaseFragmentActivity) getActivity()).onViewStateChanged(defaultNoDataCnLayout, 0, hasMoreData);
                ((BaseFragmentActivity) getActivity()).onViewStateChanged(orderDetailContainer, 0, hasMoreData);
                // Tapping the retry area hides it, shows placeholders when online, and runs a
                // forced reload through onRefresh.
                defaultNoDataCnLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkConnected(context)) {
                            showListLoading(false);
                            setDetailLoading(true, 1);
                            defaultNoDataCnLayout.setVisibility(View.GONE);
                        }
                        // Offline, the reload still runs; onRefresh then only stops the pull
                        // animation.
                        forceReload = true;
                        onRefresh();
                    }
                });

                orderDetailContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkConnected(context)) {
                            showListLoading(false);
                            setDetailLoading(true, 1);
                            defaultNoDataCnLayout.setVisibility(View.GONE);
                        }
                        forceReload = true;
                        onRefresh();
                    }
                });
                // Both retry areas are made clickable here, and showWebView turns clicks off again
                // once data appears.
                defaultNoDataCnLayout.setClickable(true);
                orderDetailContainer.setClickable(true);
            }
            // The shared list is cleared and given back to the adapter, so no old order stays on
            // screen.
            orderItems.clear();
            orderAdapter.setItems(orderItems);

        }
        // Posts mode hides the sort bar and shows the collection empty layout.
        if ("bbs/user/mytopicc".equals(selectedType)) {
            myPosts.clear();
            sortLayout.setVisibility(View.GONE);
            collectionNoDataLayout.setVisibility(View.VISIBLE);
            showCollectEmpty();
        }
        if (refreshPending) {
            finishListRefresh(listView);
            refreshPending = false;
        }
        // Result 1 ends the pull on every empty or failure path, even when no gesture was pending.
        pullRefreshLayout.refreshFinish(1);
    }

    /**
     * show no data state
     */
    private void showNoDataState() {
        // Search results use the no-data picture, with the image variant chosen by dealerType;
        // otherwise modelType chooses between the order and collection empty layouts.
        if (showNoDataLayout) {
            if (SCTApplication.dealerType == 0) {
                noRelatedImage.setImageResource(R.drawable.search_nodata);
            } else {
                noRelatedImage.setImageResource(R.drawable.search_nodata_en);
            }
            noRelatedLayout.setVisibility(View.VISIBLE);
            defaultNoDataCnLayout.setVisibility(View.GONE);
            // The shared noDataView fills the container; updateNoDataView has already removed all
            // views, so it is added only once.
            LinearLayout.LayoutParams noDataParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
            orderDetailContainer.setGravity(Gravity.CENTER);
            if (SCTApplication.dealerType == 0) {
                noDataImage.setImageResource(R.drawable.search_nodata);
            } else {
                noDataImage.setImageResource(R.drawable.search_nodata_en);
            }
            noDataView.setLayoutParams(noDataParams);
            orderDetailContainer.addView(noDataView);
        } else {
            // A new empty view is inflated on every call, and the removeAllViews in
            // updateNoDataView keeps these from piling up.
            if (1 == modelType) {
                orderDetailContainer.addView(createOrderNoDataView());
                askNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                orderDetailContainer.addView(createCollectNoDataView());
                collectNoDataLayout.setVisibility(View.VISIBLE);
            }
            orderDetailContainer.setGravity(Gravity.CENTER);
            defaultNoDataCnLayout.setVisibility(View.GONE);
        }
    }

    private View createOrderNoDataView() {
        return View.inflate(context, R.layout.order_no_data, null);
    }

    private View createCollectNoDataView() {
        return View.inflate(context, R.layout.collection_no_data, null);
    }

    /**
     * Leaves only the collection empty layout visible among the no-data layouts this fragment
     * controls.
     */
    private void showCollectEmpty() {
        defaultNoDataCnLayout.setVisibility(View.GONE);
        detailNoDataCnLayout.setVisibility(View.GONE);
        detailNoDataUsLayout.setVisibility(View.GONE);
        collectNoDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Data is on screen: every empty layout is hidden, the mode's normal views return, and the
     * retry areas stop taking clicks.
     */
    @Override
    protected void showWebView() {
        super.showWebView();
        if (askNoDataLayout != null) {
            askNoDataLayout.setVisibility(View.GONE);
        }
        if (collectNoDataLayout != null) {
            collectNoDataLayout.setVisibility(View.GONE);
        }
        if (collectionNoDataLayout != null) {
            collectionNoDataLayout.setVisibility(View.GONE);
        }
        // The detail pane's empty state is hidden only in collect mode, and only once a detail
        // pane exists.
        if (detailHelper != null && "information".equals(selectedType)) {
            detailHelper.hideCollectEmpty();
        }
        if (noRelatedLayout != null) {
            noRelatedLayout.setVisibility(View.GONE);
        }
        if ("order".equals(selectedType)) {
            orderDetailContainer.setBackgroundResource(R.color.common_color);
        }
        if ("bbs/user/mytopicc".equals(selectedType)) {
            sortLayout.setVisibility(View.VISIBLE);
        }
        // Turns off the retry taps added by updateNoDataView so tapping real content does not
        // reload.
        defaultNoDataCnLayout.setClickable(false);
        orderDetailContainer.setClickable(false);
    }

    /**
     * Registers the given tab title with AppFlags; null is ignored.
     */
    public void countLimitedChars(String currentTab) {
        if (currentTab != null) {
            AppFlags.setToken(currentTab);
        }
    }

    /**
     * Removes the tab title registration that countLimitedChars made; null is ignored.
     */
    public void hideLoadingTitle(String currentTab) {
        if (currentTab != null) {
            AppFlags.clearToken(currentTab);
        }
    }

    /**
     * Clears the tab registration and stops the detail view while the fragment is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoadingTitle(currentTab);
        if (detailHelper != null) {
            detailHelper.onStopView();
        }
    }

    /**
     * Detaches the detail view when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (detailHelper != null) {
            detailHelper.onDetachView();
        }
    }

    /**
     * The detail view is destroyed and dropped, so a later showInfoDetail creates a new one.
     */
    @Override
    public void onDestroy2() {
        super.onDestroy2();
        if (detailHelper != null) {
            detailHelper.onDestroyView();
            detailHelper = null;
        }
    }

    /**
     * getMessageHandler
     *
     * @return return value
     */
    public Handler getMessageHandler() {
        // Lets other components send codes 0 to 2 to this fragment's handler.
        return messageHandler;
    }

    /**
     * Called by OrderDetailFragment once its view is ready: placeholders go away, and the next
     * reload uses the shimmer placeholder again.
     */
    @Override
    public void onDetailFragmentVis() {
        setDetailLoading(false, 1);
        this.dataLoadedOnce = false;
    }
}
