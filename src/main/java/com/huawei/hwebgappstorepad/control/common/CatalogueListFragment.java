/*
 * Shows one content type as a paged list of items beside a detail pane, loading catalogues and
 * items through loaders run by a PresenterLauncher and answering each result in an ObjectCallback.
 * setActivity must run before loadData: it builds the DAOs, the launcher, the handler and the
 * lists that every later callback touches. loadData picks the starting path from cacheType and
 * contentType. Type data leads to a catalogue tree, a chosen catalogue, then a page request, and
 * the result is drawn in the list while its first item opens in the detail pane. Content types 11
 * and 12 use a tabbed event pager instead of the catalogue path. The fields currentCatalogue,
 * groupIndex, pageNumber, requestPage, selectedIds and dataInfos carry the selection and paging
 * state shared by refresh, load-more, catalogue picks and filter confirms.
 */
package com.huawei.hwebgappstorepad.control.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.HttpCallbacks.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.ListViewController;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CatalogueDao;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.DataInfoListener;
import com.huawei.hwebgappstorepad.control.core.detail.DetailView;
import com.huawei.hwebgappstorepad.control.core.filter.CommonFilterDrawer;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.SwipeDismissListener;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CatalogueLoader;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CatalogueModel;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CommentCountLoader;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.DataInfoLoader;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.DataInfoPageLoader;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.EventForecastLoader;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.EventTypeInfo;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CatalogueLoader2;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;
import com.huawei.hwebgappstorepad.model.filter.FilterGroup;
import com.huawei.hwebgappstorepad.view.EventsPageItem;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.hwebgappstorepad.view.image.StatService;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.IndicatorHelper;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.IndicatorPagerAdapter;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.colortext.TextColorChanger;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.slidebar.ScaleAndColorBar;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Fragment lint rule is suppressed because every constructor takes a CataloguesEntity, so no
 * no-argument constructor exists; the entity fixes the content type, URLs and cache mode for the
 * life of the instance.
 */
@SuppressLint("ValidFragment")
public class CatalogueListFragment extends BaseCommonFragment implements JsonCallback,
    DataInfoListener, CommonFilterDrawer.OnConfirmListener, CatalogueLoader2.LoadListener,
    IndicatorHelper.OnIndicatorPageChangeListener {
    /**
     * Filter groups for the new-style filter popup, filled by loadFilterList only when
     * hasNewFilter is true. onFilterClick treats an empty list as "not loaded yet" and starts a
     * load instead of opening the popup. The popup's drawer is built over this same list object,
     * which loadFilterList refills in place.
     */
    private List<FilterGroup> filterItems = new ArrayList<FilterGroup>(15);

    /**
     * Tag ids sent with each data request. It is cleared and refilled before each request: "0" for
     * a group-0 load-more, the catalogue id as text for deeper groups, or the user's selections
     * from onConfirm.
     */
    private List<String> selectedIds = new ArrayList<String>(15);
    /**
     * Created in setActivity on the calling thread's looper and handed to the loaders that take a
     * handler.
     */
    private Handler handler;

    /**
     * Catalogues offered again when the user picks group -1. It is appended to when a catalogue
     * list holds exactly one entry and when type data arrives without a tree.
     */
    private List<Catalogue> catalogueHistory = new ArrayList<Catalogue>(15);
    private List<List<Catalogue>> catalogueGroups = new ArrayList<List<Catalogue>>(15);
    /**
     * Backs the list adapter. It is created in setActivity, so it is null until then. Page loads
     * replace its contents, and load-more appends to them.
     */
    private List<DataInfo> dataInfos;
    private CatalogueDao catalogueDao;
    private DataInfoDao dataInfoDao;
    private Activity hostActivity;
    private OperationLogManager cacheHelper;
    /**
     * Queue of items whose click flag was set in memory; saveClickFlags writes the queue to the
     * database and then empties it.
     */
    private List<DataInfo> clickedInfos = new ArrayList<DataInfo>(15);

    /**
     * Read from cacheHelper.getTimeout(contentType) in loadData. When it is nonzero, each item
     * click configures AppFlags with a key built from it, for example 7 gives "7_2_0"; zero skips
     * that step.
     */
    private int pageCacheKey = 0;

    private CommonDataDao commonDataDao;
    private long startTime;
    private long endTime;
    /**
     * Passed to every loader. In loadCatalogue, a true value together with update flag 0 routes a
     * fresh load to the local page loader instead of the network.
     */
    private boolean useCache = true;
    private String account;
    private List<String> selectedNames = new ArrayList<String>(15);

    /**
     * Set from entry 0 of the last page result; it switches pull-to-load-more on or off after each
     * load.
     */
    private boolean hasMore;
    private DatabaseManager dbHelper;
    private boolean cacheEnabled = true;
    private boolean keepDetail = false;
    private boolean keepDetailOnBack = false;
    private boolean detailFlag = true;
    private DetailView detailView2;
    private boolean showDetailOnStart = false;
    private boolean detailReady = false;
    private boolean showNoData = false;
    private boolean showNoConnectivity = true;
    /**
     * Statistics source type set by initRequest from infoUrl and sent with detail views and filter
     * reports. It stays -1 when infoUrl matches none of the paths that assign it.
     */
    private int typeId = -1;
    /**
     * Default row click handler, used unless listCallback supplies its own. Rows are mapped to
     * dataInfos after skipping header views.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Starts at 0, so the first click always passes the 500 ms gap check; later clicks inside
        // the gap are dropped.
        private long lastClickTime;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ignore repeated clicks within 500 ms
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                lastClickTime = System.currentTimeMillis();
                // The adapter position counts header views, so they are subtracted: with one
                // header, a tap on position 3 opens dataInfos index 2. Taps on a header give a
                // negative index and are ignored.
                int truePosition = position - getListView().getHeaderViewsCount();
                if (dataInfos.size() > truePosition && truePosition >= 0) {
                    // Builds the key as the number, then "_2", then "_0".
                    if (pageCacheKey != 0) {
                        String mKey = String.valueOf(pageCacheKey) + "_2" + "_"
                            + 0;
                        AppFlags.configure(getActivity(), mKey);
                    }
                    // The item is queued before saveClickFlags, which writes the click flags of
                    // every queued item to the database and then empties the queue.
                    dataInfos.get(truePosition).setIsClickFlag(1);
                    clickedInfos.add(dataInfos.get(truePosition));
                    saveClickFlags();
                    // Redraws the row from the item that now carries click flag 1.
                    replaceItem(truePosition, dataInfos.get(truePosition));
                    // isClicked true tells the detail view this came from a user tap.
                    openDetail(dataInfos.get(truePosition), true);
                    // openDetail with a non-null item creates detailView2 when missing, so this
                    // check only matters if that creation fails to assign it.
                    if (detailView2 != null) {
                        detailView2.enableNoData();
                        detailView2.onFirstAction();
                    }
                }
            }
        }
    };
    /**
     * Top-level catalogues, those with parent id 0 in buildCatalogueTree or the list under "first"
     * from the type loader; they are the keys of catalogueTree.
     */
    private List<Catalogue> topCatalogues;
    /**
     * Maps each top catalogue to its child catalogues. Selection code reads children with
     * catalogueTree.get(topCatalogues.get(groupIndex)).
     */
    private Map<Catalogue, List<Catalogue>> catalogueTree;
    /**
     * The child catalogues currently offered; catalogueIndex indexes into it, so it must stay
     * within its size when currentCatalogue is taken from it.
     */
    private List<Catalogue> catalogues2;
    private int language;
    private boolean typeRequested = false;
    private CommonFilterDrawer filterView;
    private PopupWindow filterPopup2;
    /**
     * Counts successful tree builds in buildCatalogueTree. applyCatalogueMap runs before the
     * increment, so only the first build shows the catalogue dialog.
     */
    private int loadLevel = 0;
    /**
     * Root catalogue row for contentType, read from the database in handleTypeResult. While it is
     * null, onRefresh and onFilterClick reload type data instead of using the catalogue path.
     */
    private Catalogue loadedCatalogue;
    /**
     * Scratch list for markUpdated; it is filled with one id and cleared again on each use.
     */
    private ArrayList<Integer> updateIds = null;
    /**
     * Catalogue id that removeSelfCatalogue drops from a fetched list; onRefresh sets it from the
     * current catalogue's parent.
     */
    private int parentCatalogueId;
    /**
     * Catalogue whose items are shown. Load-more and refresh read it, so it must be set before
     * either can run on the catalogue path.
     */
    private Catalogue currentCatalogue;
    /**
     * 0 means top level: requests then send the catalogue id as the type with no tag. Nonzero
     * sends contentType as the type and the catalogue id as a tag.
     */
    private int groupIndex;
    private int catalogueIndex;
    /**
     * pageNumber and requestPage are reset to 1 together and incremented together on load-more;
     * the loaders get pageNumber as the sort flag and requestPage as the current page.
     */
    private int pageNumber;
    /**
     * Passed to DataInfoLoader.setRefresh. Load-more and catalogue refreshes set it true; filter
     * confirms and new-filter refreshes set it false.
     */
    private boolean refreshData = true;
    /**
     * When true, showDataInfos opens an empty detail pane instead of the first item.
     */
    private boolean noFilter = false;
    /**
     * For event types 11 and 12, the first type result without a tree loads "nearest events" and
     * then clears this flag. onRefresh sets it again when the title still shows that text.
     */
    private boolean firstType = true;
    /**
     * Set when the type view is tapped before the catalogue tree exists; applyCatalogueMap then
     * opens the filter popup once the tree arrives and clears the flag.
     */
    private boolean typeViewClicked = false;
    /**
     * Set after the first catalogue load is started and cleared by refreshFirstItem.
     */
    private boolean pendingFirstLoad;
    private PresenterLauncher requestManager;
    private String title;
    /**
     * Set when the new filter button is tapped before its groups are loaded; the load result then
     * opens the popup and clears the flag, so repeated taps do not start repeated loads.
     */
    private boolean filterPending;
    /**
     * Taken from the entity. Mode 1 at group 0 makes refreshCatalogues reload the catalogue list,
     * and mode 2 lets loadData select from an existing catalogues2.
     */
    private int catalogueMode;
    private String infoUrl;
    private String typeUrl;

    /**
     * Optional tag URL. When it is set, loadData enables the "all" option and onCatalogueSelected
     * stores groupIndex one higher than the picked group.
     */
    private String catalogueUrl;
    private int requestPage;
    private String timeUrl;
    /**
     * Chooses the loaders. Values 1, 2, 3 and 5 load type data through CatalogueLoader2, and 3 and
     * 4 load the filter list. Value 5 wraps the root catalogue as the only top level, value 2
     * keeps a single-catalogue history, and value 3 titles the filter "all".
     */
    private int cacheType;

    /**
     * Copies the entity settings, starts both page counters at 1, and logs an opening entry
     * through initRequest. The other constructors call this one first.
     */
    public CatalogueListFragment(CataloguesEntity entity) {
        contentType = entity.getTypeId();
        catalogueMode = entity.getScreenLeave();
        infoUrl = entity.getInfoUrl();
        typeUrl = entity.getTypeUrl();
        pageNumber = 1;
        requestPage = 1;
        timeUrl = entity.getTimeUrl();
        cacheEnabled = entity.isCachCatalogue();
        cacheType = entity.getModleCachType();
        hasNewFilter = entity.isNewFilter();
        initRequest(infoUrl);
    }

    /**
     * Only read by openDetail, and only when keepDetail is true, as the detail view's
     * refresh-on-resume setting.
     */
    public void setDetailFlag(boolean detailFlag) {
        this.detailFlag = detailFlag;
    }

    /**
     * Maps infoUrl to a source type id and logs one operation entry with that id. For example,
     * "newsInfo/findNewsList" sets typeId to 8 and logs 8. The serving list logs 23 and leaves
     * typeId as it was; an unmatched URL does neither.
     */
    private void initRequest(String requestUrl) {
        if ("dailySpeciaInfo/findDailySpeciaList".equals(requestUrl)) {
            typeId = 15;
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 15, 0, "", "", "", "", 1, 1);
        } else if ("newsInfo/findNewsList".equals(requestUrl)) {
            typeId = 8;
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 8, 0, "", "", "", "", 1, 1);
        } else if ("eventInfo/findEventCatalogByTypeID".equals(requestUrl)) {
            typeId = 2;
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 2, 0, "", "", "", "", 1, 1);
        } else if ("insights/findInsightsList".equals(requestUrl)) {
            typeId = 1;
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 1, 0, "", "", "", "", 1, 1);
        } else if ("productInfo/findProductPadList".equals(requestUrl)) {
            typeId = 3;
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 3, 0, "", "", "", "", 1, 1);
        } else if ("solutionInfo/findSolutionList".equals(requestUrl)) {
            typeId = 4;
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 4, 0, "", "", "", "", 1, 1);
        } else if ("servingInfo/findServingList".equals(requestUrl)) {
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 23, 0, "", "", "", "", 1, 1);
        } else if ("successCaseInfo/findSuccessCaseList".equals(requestUrl)) {
            typeId = 10;
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 10, 0, "", "", "", "", 1, 1);
        } else if ("mediaInfo/findMediaList".equals(requestUrl)) {
            typeId = 9;
            OperationLogManager.getInstance(application).saveOperationLog(1,
                "", 9, 0, "", "", "", "", 1, 1);
        }
    }

    /**
     * Runs the entity constructor first, so settings and logging are done before the list
     * controller is attached.
     */
    public CatalogueListFragment(CataloguesEntity entity, ListViewController controller) {
        this(entity);
        listCallback = controller;
    }

    public CatalogueListFragment(CataloguesEntity entity, String url,
        ListViewController controller) {
        this(entity);
        this.listCallback = controller;
        this.catalogueUrl = url;
    }

    public CatalogueListFragment(CataloguesEntity entity, String url) {
        this(entity);
        this.catalogueUrl = url;
    }

    public void setKeepDetail(boolean keepDetail) {
        this.keepDetail = keepDetail;
    }

    /**
     * Builds the database helper, DAOs, request launcher, lists, update-id buffer and handler that
     * loadData and every loader callback use. The host is cast to BaseFragmentActivity and
     * MainActivity, so another host type fails with a ClassCastException. onIndexSelected(0) here
     * pairs with onIndexSelected(-1) in onDestroy2.
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        hostActivity = activity;
        ((BaseFragmentActivity) activity).onIndexSelected(0);
        dbHelper = DatabaseManager.getInstance(getActivity());
        dataInfoDao = new DataInfoDao(dbHelper);
        catalogueDao = new CatalogueDao(dbHelper);
        requestManager = new PresenterLauncher(getActivity());
        catalogues2 = new ArrayList<Catalogue>(15);
        dataInfos = new ArrayList<DataInfo>(15);
        updateIds = new ArrayList<Integer>(15);
        // Constructed here rather than at field time, so it binds to the looper of the thread that
        // attaches the fragment.
        handler = new Handler();
        cacheHelper = OperationLogManager.getInstance(activity.getApplicationContext());
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getActivity()));
        ((MainActivity) this.activity).applyLocale();
    }

    /**
     * Registers this fragment for indicator page changes and wires the event no-data view to
     * retry.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        indicatorHelper.setOnIndicatorPageChangeListener(this);
        // Content types 15 and 16 get a filter container that does not respond to clicks.
        if (contentType == 15 || contentType == 16) {
            filterContainer.setClickable(false);
        }
        getEventNoDataView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline taps only show a toast. Online taps re-enable the detail bottom bar,
                // hide the list and reload the event pager.
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
                } else {
                    if (detailView2 != null) {
                        detailView2.setBottomEnabled(true);
                    }
                    setListVisible(false);
                    // Marks the load as a retry; onRefresh reads this to skip the loading
                    // indicator and then clears it.
                    retryRequested = true;
                    loadEventPage();
                }
            }
        });

    }

    /**
     * Runs the first load. It installs the page callback, reads the title and language, starts
     * type and filter loads by cacheType, loads events for types 11 and 12, reads the account and
     * cache key, chooses the row click listener, and reports the elapsed time.
     */
    @SuppressLint({ "UseSparseArrays", "ResourceType" }) @Override
    public void loadData() {
        // Marks the start of the timing that ends below and is reported to StatService under
        // infoUrl.
        startTime = System.currentTimeMillis();
        initPageCallback();
        if (catalogueUrl != null) {
            enableAllOption();
        }
        // detailReady is false at construction, so the transparent background and empty state
        // apply only if it is set true before this runs.
        if (detailReady) {
            getContentView().setBackgroundResource(R.color.transparent_color);
            showEmptyState();
        }
        // The language id sent with every loader request comes from the application's dealer type.
        language = SCTApplication.dealerType;
        // The optional "title" parameter becomes the heading passed to showCatalogueDialog.
        Bundle params = getParams();
        if (params != null) {
            String titleStr = params.getString("title");
            title = titleStr == null ? null : titleStr;
        }
        // Does nothing unless cacheType is 1, 2, 3 or 5.
        loadTypeData();
        // Type 4 needs only the filter list; type 3 below also needs type data, requires network,
        // and starts with the "all" filter title.
        if (cacheType == 4) {
            loadFilterList();
        }

        if (cacheType == 3) {
            loadFilterList();
            setRequiresNetwork(true);
            setFilterTitle(getString2(R.string.filter_all));
        }

        // Event content types go straight to the tabbed event pager when online; offline they show
        // the no-connectivity panel.
        if (contentType == 11 || contentType == 12) {
            if (NetworkUtils.isNetworkConnected(activity)) {
                loadEventPage();
            } else {
                showNoNetwork();
            }
        }
        // The account sent with comment-count requests.
        account = commonDataDao.getUerAccount(2);
        pageCacheKey = cacheHelper.getTimeout(contentType);
        // Selects from an existing catalogue list in screen mode 2 when nothing is selected yet.
        // The list made in setActivity starts empty, so this only runs once a loader has filled
        // catalogues2.
        if (currentCatalogue == null && catalogueMode == 2 && !ListUtils.isEmpty(catalogues2)) {
            currentCatalogue = catalogues2.get(catalogueIndex);
            setCatalogues(catalogues2, true);
            loadCatalogue(currentCatalogue, true);
        }
        // A controller-supplied click listener replaces the default one; if the controller returns
        // null, the default is still used.
        if (listCallback != null) {
            AdapterView.OnItemClickListener callback = listCallback.getItemClickListener();
            if (callback == null) {
                getListView().setOnItemClickListener(itemClickListener);
            } else {
                getListView().setOnItemClickListener(callback);
            }
        } else {
            getListView().setOnItemClickListener(itemClickListener);
        }
        endTime = System.currentTimeMillis();
        long duraTime = endTime - startTime;
        // The duration is capped at 3000 ms before reporting, so a 4500 ms load is reported as
        // 3000.
        if (duraTime>3000) {
            duraTime = 3000;
        }
        Map<String, String> att = new HashMap<String, String>(1);
        att.put("ev_l", "goal");
        StatService.onEventDuration(application, infoUrl, duraTime, att);
    }

    /**
     * Shows the event no-data view and a no-connectivity detail panel whose retry button reloads
     * the event pager when the network is back.
     */
    private void showNoNetwork() {
        ((BaseFragmentActivity) getActivity()).onViewStateChanged(getEventNoDataView(), 0, false);
        // openDetail(null) picks the no-connectivity panel when this is false and resets it to
        // true afterwards, so the override lasts for one call.
        showNoConnectivity = false;
        openDetail(null, false);
        if (detailView2 != null) {
            detailView2.showNoConnectivity(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        detailView2.setBottomEnabled(true);
                        setListVisible(false);
                        retryRequested = true;
                        loadEventPage();
                    } else {
                        ToastUtils.showToast(activity, R.string.setting_network_bad, true);
                    }
                }
            });
        }
    }

    /**
     * Builds the position callback used by the base list. It does what the default row listener
     * does, without header adjustment or click debounce, and also clears a stored conversation
     * document name and resets the detail view's entry flags.
     */
    private void initPageCallback() {
        itemClickCallback = new PositionCallback() {
            @Override
            public void onPositionSelected(int position) {
                // The value under "TEMP_CONVERSATION_DOC_NAME" is itself a preference key, and
                // that key's value is set to an empty string.
                SharedPreferenceUtils.putString(activity, SharedPreferenceUtils
                    .getString(activity, "TEMP_CONVERSATION_DOC_NAME"), "");
                if (detailView2 != null) {
                    detailView2.resetEntryFlags();
                }
                // Positions from this callback already index dataInfos, so no header count is
                // subtracted.
                int truePosition = position;
                if (dataInfos.size() > truePosition && truePosition >= 0) {
                    if (pageCacheKey != 0) {
                        String mKey = String.valueOf(pageCacheKey) + "_2" + "_"
                            + 0;
                        AppFlags.configure(getActivity(), mKey);
                    }
                    dataInfos.get(truePosition).setIsClickFlag(1);
                    clickedInfos.add(dataInfos.get(truePosition));
                    saveClickFlags();
                    replaceItem(truePosition, dataInfos.get(truePosition));
                    openDetail(dataInfos.get(truePosition), true);
                    // openDetail with a non-null item creates detailView2 when missing, so these
                    // calls can dereference it without a check.
                    detailView2.showBottomAndEntries();
                    detailView2.enableNoData();
                    detailView2.onFirstAction();
                }
            }
        };

    }

    /**
     * Writes the click flags of every queued item and empties the queue. It is called after each
     * click, on onStop, and from refreshFirstItem, so flags set in memory reach the database.
     */
    protected void saveClickFlags() {
        dataInfoDao.setClickFlagState(clickedInfos);
        clickedInfos.clear();

    }

    /**
     * Pull-to-refresh entry point. With the new filter it reloads page 1 with the current tags.
     * When the root catalogue and filter popup exist it resets paging and refreshes the current
     * catalogue. Otherwise it reloads type data.
     */
    @Override
    public void onRefresh() {
        // A retry already hid the list itself, so the loading indicator is shown only for a plain
        // refresh.
        if (NetworkUtils.isNetworkConnected(activity) && !retryRequested) {
            showLoadingState();
        }
        // The retry mark is consumed here whether or not the refresh goes on.
        retryRequested = false;
        // Offline refreshes stop at once and close the pull header so it does not stay open.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
            hideLoadingState();
            getListView().stopRefresh();
            return;
        }
        // refreshData false plus clearBeforeLoad true makes the result replace the list from page
        // 1 with the same selectedIds.
        if (hasNewFilter) {
            refreshData = false;
            pageNumber = 1;
            requestPage = 1;
            requestCatalogueData(new Catalogue(), contentType, true, selectedIds, true, true, false);
        } else if (loadedCatalogue != null && getFilterPopup() != null) {
            // Records the parent so removeSelfCatalogue can drop it from the refreshed catalogue
            // list.
            parentCatalogueId = currentCatalogue.getParentId();
            pageNumber = 1;
            requestPage = 1;
            refreshCatalogues();
            if (listCallback != null) {
                listCallback.reset();
            }
        } else {
            // Marks the type reload as user-driven, so handleTypeResult stops the refresh
            // indicator if the root catalogue is still missing.
            typeRequested = true;
            // If the title still reads "nearest events", the next type result without a tree loads
            // nearest events again.
            if (getResources2().getString(R.string.filter_nearest_enents)
                .equals(titleText.getText())) {
                firstType = true;
            }
            loadTypeData();
            if (cacheType == 3 || cacheType == 4) {
                loadFilterList();
            }
        }
    }

    /**
     * Refreshes the current selection. Mode 1 at group 0 reloads the catalogue list under
     * contentType. A nonzero group reloads the current catalogue. Otherwise the catalogue list
     * under the current catalogue's parent is reloaded.
     */
    private void refreshCatalogues() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            getListView().setRefreshTime(DateUtils.getCurrentDateTime());
        }
        // These branches depend on groupIndex as last set by onCatalogueSelected or
        // handleTypeResult.
        if (catalogueMode == 1 && groupIndex == 0) {
            loadDataInfos(contentType, language, true);
        } else if (groupIndex != 0) {
            // For event types whose title shows "nearest events", the catalogue id is set to -11,
            // the same id onCatalogueSelected uses for that choice.
            refreshData = true;
            if ((contentType == 11 || contentType == 12)) {
                if (getResources2().getString(R.string.filter_nearest_enents)
                    .equals(titleText.getText())) {
                    currentCatalogue
                        .setCatalogueId(-11);
                }
            }
            loadCatalogue(currentCatalogue, true);
        } else {
            // Reloads the list under the current catalogue's parent; handleCatalogueResult then
            // selects catalogueIndex from it.
            loadDataInfos(currentCatalogue.getParentId(), language, true);
        }
    }

    /**
     * Loads the next page and appends it. Both offline checks show the same toast and put the
     * footer in state 1 rather than the state 0 used after loads; the first is a narrower case of
     * the second.
     */
    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener listener) {
        if (!NetworkUtils.isNetworkConnected(getActivity()) && groupIndex != 0) {
            ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
            refreshLayout.setFooterState(1);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
            refreshLayout.setFooterState(1);
            return;
        }
        // Both page counters advance together, and isLoadMore true makes the result append through
        // showListAndUpdate instead of replacing the list.
        if (hasNewFilter) {
            refreshData = true;
            pageNumber++;
            requestPage++;
            requestCatalogueData(new Catalogue(), contentType, true, selectedIds, true, false, true);
        } else {
            pageNumber++;
            requestPage++;
            refreshData = true;
            // At group 0 the type sent is the catalogue's own id with the tag "0". cacheType 3
            // pages through the root catalogue when it is loaded.
            if (groupIndex == 0) {
                if (cacheType == 3 && loadedCatalogue != null) {
                    selectedIds.clear();
                    selectedIds.add("0");
                    requestCatalogueData(loadedCatalogue, loadedCatalogue.getCatalogueId(), false, selectedIds, false, false, true);
                } else {
                    selectedIds.clear();
                    selectedIds.add("0");
                    requestCatalogueData(currentCatalogue, currentCatalogue.getCatalogueId(), false, selectedIds, false, false, true);
                }
            } else {
                // Deeper groups send contentType as the type and the catalogue id as the only tag;
                // for catalogue 42 that is selectedIds ["42"].
                selectedIds.clear();
                selectedIds.add("" + currentCatalogue.getCatalogueId());
                requestCatalogueData(currentCatalogue, contentType, false, selectedIds, true, false, true);
            }
        }
    }

    /**
     * Left empty: results in this class arrive through the ObjectCallback given to each loader.
     */
    @Override
    public void callBack(JSONObject result, int loadType) {
    }

    /**
     * Left empty for the same reason as callBack.
     */
    @Override
    public void callError(Throwable t, int loadType) {
    }

    /**
     * Splits a flat catalogue list into top entries (parent id 0) and their direct children, then
     * selects the first top entry's children. For A(id 1, parent 0), B(id 2, parent 0) and C(id 3,
     * parent 1) it gives top [A, B] and tree {A: [C], B: []}.
     */
    private void buildCatalogueTree(List<Catalogue> catalogues) {
        if (!ListUtils.isEmpty(catalogues)) {
            topCatalogues = new ArrayList<Catalogue>(15);
            catalogueTree = new HashMap<Catalogue, List<Catalogue>>(15);
            // Deeper levels are not kept: only entries whose parent is a top entry appear in the
            // tree.
            for (Catalogue catalogue : catalogues) {
                if (catalogue.getParentId() == 0) {
                    topCatalogues.add(catalogue);
                }
            }
            // Each top entry rescans the whole list, so the cost is top count times list size.
            int catalogueCount = topCatalogues.size();
            for (int i = 0; i < catalogueCount; i++) {
                List<Catalogue> list = new ArrayList<Catalogue>(15);
                for (Catalogue catalogue : catalogues) {
                    if (catalogue.getParentId() == topCatalogues.get(i)
                        .getCatalogueId()) {
                        list.add(catalogue);
                    }
                }
                catalogueTree.put(topCatalogues.get(i), list);
            }
            // If the first top entry has no children, nothing is selected, the dialog is not shown
            // and loadLevel stays the same.
            if (topCatalogues.size() > 0) {
                // catalogueIndex must be below this list's size, or get throws
                // IndexOutOfBoundsException.
                catalogues2 = catalogueTree.get(topCatalogues.get(0));
                if (catalogues2 != null && catalogues2.size() > 0) {
                    currentCatalogue = catalogues2.get(catalogueIndex);
                    setCatalogues(catalogues2, true);
                    Map<String, Object> catalogueWrap = new HashMap<String, Object>(15);
                    catalogueWrap.put("first", topCatalogues);
                    catalogueWrap.put("second", catalogueTree);
                    applyCatalogueMap(catalogueWrap);
                    // Raised after applyCatalogueMap, so the dialog appears only for the first
                    // tree built.
                    loadLevel++;
                }
            }

        }

    }

    /**
     * Shows the catalogue dialog with the wrapped tree while loadLevel is 0, refreshes the
     * catalogue view for cache types 3 and 4, and opens the filter popup if the type view was
     * tapped while the tree was loading.
     */
    private void applyCatalogueMap(Map<String, Object> catalogueWrap) {
        if (loadLevel == 0) {
            showCatalogueDialog(title, catalogueWrap, contentType);
            if (cacheType == 3 || cacheType == 4) {
                refreshCatalogue();
            }
            if (typeViewClicked) {
                showFilterPopup();
                typeViewClicked = false;
            }
        }
    }

    /**
     * Called with the chosen group and child. Group -1 with a history returns to the history's
     * first catalogue. Group -11 for events selects nearest events. Group -1 for events without a
     * history reloads type data. Any other pair selects a child of that group's top catalogue.
     */
    @Override
    public void onCatalogueSelected(int groupIndex, int childIndex) {
        // Stops any pull refresh in progress so its indicator does not outlive the new selection.
        if (getListView().getRefreshState()) {
            hideLoadingState();
            getListView().stopRefresh();
        }
        // This test comes first, so event types with a non-empty history also take this path for
        // group -1.
        if (groupIndex == -1 && catalogueHistory.size() > 0) {
            LogUtils2.logInfo("devb->onCatalogueClick1 ");
            LogUtils2.logInfo("devb->onCatalogueClick1  groupIndex="
                + groupIndex + "childIndex" + childIndex);
            catalogues2 = catalogueHistory;
            currentCatalogue = catalogues2.get(0);
            if (cacheType == 3) {
                setFilterTitle(getString2(R.string.filter_all));
            } else if (cacheType == 5
                || cacheType == 1
                || cacheType == 4) {
                setFilterTitle(catalogues2.get(0).getTitle());
            }
            // Returning to the history resets paging and the selection index and empties the list
            // before the load.
            this.groupIndex = 0;
            pageNumber = 1;
            requestPage = 1;
            catalogueIndex = 0;
            dataInfos.clear();
            loadCatalogue(currentCatalogue, true); // 加载数据
        } else if (groupIndex == -11
            && (contentType == 12 || contentType == 11)) {
            LogUtils2.logInfo("devb->onCatalogueClick2 ");
            LogUtils2.logInfo("devb->onCatalogueClick2 groupIndex="
                + groupIndex + " childIndex=" + childIndex + "");
            // groupIndex 1 makes the next refresh take refreshCatalogues' nonzero branch;
            // loadCatalogue still sends event types to loadEventPage.
            this.groupIndex = 1;
            pageNumber = 1;
            requestPage = 1;
            currentCatalogue = new Catalogue();
            currentCatalogue.setCatalogueId(-11);
            currentCatalogue.setIsUpdateFlag(1);
            currentCatalogue.setType(contentType);
            loadCatalogue(currentCatalogue, true);
        } else if (groupIndex == -1
            && (contentType == 12 || contentType == 11)) {
            // Both event title texts are greyed before the type reload decides which one to
            // highlight.
            getNearestTitleText().setTextColor(
                getActivity().getResources().getColor(R.color.more_tint_gray));
            getAllTitleText().setTextColor(
                getActivity().getResources().getColor(R.color.more_tint_gray));
            this.groupIndex = 0;
            loadTypeData();
        } else {
            // Logs catalogues2, so it must not be null here.
            LogUtils2.logInfo("devb->onCatalogueClick3 topCatalogues="
                + catalogues2.toString());
            LogUtils2.logInfo("devb->onCatalogueClick3 groupIndex="
                + groupIndex + " childIndex=" + childIndex);
            if (getNearestTitleText() != null) {
                getNearestTitleText().setTextColor(
                    getActivity().getResources().getColor(R.color.more_tint_gray));
                getAllTitleText().setTextColor(
                    getActivity().getResources().getColor(R.color.more_tint_gray));
            }
            // Without a tree, the current catalogues2 is used as the child list.
            if (topCatalogues != null) {
                catalogues2 = catalogueTree.get(topCatalogues.get(groupIndex));
            }
            // An out-of-range child index is ignored and leaves the current selection unchanged.
            if (catalogues2 != null && catalogues2.size() > childIndex) {
                currentCatalogue = catalogues2.get(childIndex);
                setFilterTitle(currentCatalogue.getTitle());
                pageNumber = 1;
                requestPage = 1;
                catalogueIndex = childIndex;
                // With catalogueUrl set, even a group-0 pick is stored as 1, so requests use the
                // tag path; without it, groupIndex keeps its previous value.
                if (catalogueUrl != null) {
                    this.groupIndex = groupIndex + 1;
                }
                dataInfos.clear();
                if (getListAdapter() != null) {
                    getListAdapter().notifyDataSetChanged();
                }
                // refreshData false is passed to the loader for this first page of the new
                // catalogue.
                refreshData = false;
                loadCatalogue(currentCatalogue, true);

            }
        }

    }

    /**
     * Loads one page of a catalogue through DataInfoPageLoader using the launcher and handler. The
     * result map holds hasMore under 0, items under 1 and controller items under 2. It replaces
     * the list, shows it, and then loads comment counts.
     */
    public void loadDataPage(int catalogueId, int currentPage, int languageId) {
        // Shows the list before the load starts, unlike the network path, where the type loader's
        // listener hides it first.
        setListVisible(true);
        DataInfoPageLoader dataLoader = new DataInfoPageLoader();
        Map<String, Object> loaderData = new HashMap<String, Object>(15);
        loaderData.put("currentPage", currentPage);
        loaderData.put("language", languageId);
        loaderData.put("catalogueId", catalogueId);
        loaderData.put("dataInfoDao", dataInfoDao);
        loaderData.put("typeId", contentType);
        loaderData.put("tagUrl", catalogueUrl);
        // A null result only closes the loading, refresh and footer indicators and leaves the list
        // unchanged.
        requestManager.execute(dataLoader, handler, new ObjectCallback() {

            @SuppressWarnings("unchecked") @Override
            public void onResult(Object result) {
                if (result != null) {
                    Map<Integer, Object> map = (Map<Integer, Object>) result;
                    List<DataInfo> dataInfos2 = (List<DataInfo>) map.get(1);
                    hasMore = (Boolean) map.get(0);
                    // Runs before the old list is cleared, so comment and praise counts from the
                    // shown items carry over to the new page by document name.
                    copyCountsFrom(dataInfos, dataInfos2);
                    dataInfos.clear();
                    dataInfos.addAll(dataInfos2);
                    // The first item gets click flag 1 because showDataInfos opens it in the
                    // detail pane.
                    if (dataInfos.size() > 0) {
                        dataInfos.get(0).setIsClickFlag(1);
                    }
                    if (listCallback != null) {
                        List<DataInfo> moduleInfos = (List<DataInfo>) map.get(2);
                        listCallback.showData(moduleInfos);
                    }
                    // Both branches show the list; an empty page skips the load-more switch and
                    // comment counts, and refreshDataList would only clear the list again.
                    if (dataInfos.size()==0) {
                        showDataInfos(dataInfos,true);
                        refreshLayout.setFooterState(0);
                        hideLoadingState();
                        getListView().stopRefresh();
                    } else {
                        showDataInfos(dataInfos, true);
                        if (hasMore) {
                            getListView().setPullLoadEnable(true);
                        } else {
                            getListView().setPullLoadEnable(false);
                        }
                        hideLoadingState();
                        getListView().stopRefresh();
                        refreshLayout.setFooterState(0);
                        refreshDataList(language, dataInfos, true);
                    }
                } else {
                    refreshLayout.setFooterState(0);
                    hideLoadingState();
                    getListView().stopRefresh();
                }
            }
        }, loaderData);
    }

    /**
     * Fetches the catalogue list under a parent type through CatalogueModel. A non-null list goes
     * to handleCatalogueResult; otherwise an empty list shows the empty or offline state.
     */
    public void loadDataInfos(final int type, final int language, final boolean clearBeforeLoad) {
        CatalogueModel catalogueLoader = new CatalogueModel();
        // The cache setting is passed only at group 0; deeper groups leave the loader at its own
        // default.
        if (groupIndex == 0) {
            catalogueLoader.setCacheEnabled(useCache);
        }
        catalogueLoader.setDao(catalogueDao);
        catalogueLoader.setLanguage(language);
        catalogueLoader.setType(type);
        catalogueLoader.setRequestUrl(typeUrl);
        catalogueLoader.setHandler(handler);
        requestManager.execute(catalogueLoader, new ObjectCallback() {

            @SuppressWarnings("unchecked") @Override
            public void onResult(Object result) {
                Map<String, Object> responceMaps = (Map<String, Object>) result;
                List<Catalogue> catalogues = (List<Catalogue>) responceMaps.get("callBack");
                if (catalogues != null) {
                    handleCatalogueResult(result, catalogues, clearBeforeLoad);
                } else {
                    // A missing "callError" entry counts as true and is passed to showDataInfos as
                    // the network flag.
                    if (dataInfos.size() == 0) {
                        Boolean callError = (Boolean) responceMaps.get("callError");
                        // Only reached when the list is already empty, so a failed refresh keeps
                        // items that are already shown.
                        boolean networkBad = callError != null ? callError.booleanValue() : true;
                        showDataInfos(dataInfos,networkBad);
                    }
                    hideLoadingState();
                    getListView().stopRefresh();
                }

            }
        }, new HashMap<String, Object>(15));
    }

    /**
     * Selects and loads a catalogue from a fetched list. A list of more than one drops the root or
     * parent entry and selects catalogueIndex. A single entry is kept as is and recorded in the
     * history. An empty list does nothing.
     */
    private void handleCatalogueResult(Object result, List<Catalogue> catalogues,
        boolean clearBeforeLoad) {
        // The callback passes the whole result object here.
        if (result instanceof Boolean) {
            hideLoadingState();
            getListView().stopRefresh();
        } else {
            if (catalogues.size() > 1) {
                // Removes before indexing, so catalogueIndex counts positions in the list without
                // that entry.
                removeSelfCatalogue(catalogues);
                catalogues2 = catalogues;
                currentCatalogue = catalogues2.get(catalogueIndex);
                setCatalogues(catalogues2, true);
                refreshData = true;
                loadCatalogue(currentCatalogue, clearBeforeLoad);
            } else if (catalogues.size() == 1) {
                // A single catalogue is selected at catalogueIndex, so the index must be 0 here to
                // stay in range.
                catalogues2 = catalogues;
                catalogueHistory.addAll(catalogues);
                currentCatalogue = catalogues2.get(catalogueIndex); // 记录当前的类目
                loadCatalogue(currentCatalogue, clearBeforeLoad);
            }
        }
    }

    /**
     * Removes the first entry that is top level or has parentCatalogueId as its own id, and at
     * most one entry; [root(parent 0), a, b] becomes [a, b].
     */
    public void removeSelfCatalogue(List<Catalogue> catalogues) {
        int count = catalogues.size();
        // count is read before removal, and the break stops the loop at once, so the shortened
        // list is never indexed past its end.
        for (int i = 0; i < count; i++) {
            if (catalogues.get(i).getParentId() == 0
                || catalogues.get(i).getCatalogueId() == parentCatalogueId) {
                catalogues.remove(i);
                break;
            }
        }
    }

    /**
     * Chooses where a catalogue's items come from. Update flag 0 with a clearing load and the
     * cache on reads a local page. Flag 1, or the cache off, requests from the network or the
     * event pager. Flag 0 without clearing, with the cache on, starts no load.
     */
    public void loadCatalogue(Catalogue catalogue, final boolean clearBeforeLoad) {
        // Event types outside group 1 and content types 1, 2, 5 and 6 always get flag 1, so they
        // never take the local page path.
        if ((contentType == 11 || contentType == 12)
            && groupIndex != 1) {
            catalogue.setIsUpdateFlag(1);
        }
        if(contentType==1||contentType==5||contentType==2||contentType==6){
            catalogue.setIsUpdateFlag(1);
        }
        // Example: a type-3 catalogue with flag 0, clearBeforeLoad true and the cache on goes to
        // loadDataPage with the current pageNumber.
        if (catalogue.isUpdateFlag() == 0 && clearBeforeLoad
            && useCache) {
            loadCataloguePage(catalogue);
        } else if (catalogue.isUpdateFlag() == 1
            || !useCache) {
            // Group 0 sends no tags and the catalogue id as the type; deeper groups send the id as
            // the only tag. Event types reload the pager either way.
            if (groupIndex == 0) {
                selectedIds.clear();
                if (contentType != 11
                    && contentType != 12) {
                    requestCatalogueData(catalogue, catalogue.getCatalogueId(),
                        true, selectedIds, false, clearBeforeLoad, false);
                } else {
                    loadEventPage();
                }
            } else {
                selectedIds.clear();
                selectedIds.add("" + catalogue.getCatalogueId());
                if (contentType != 11 && contentType != 12) {
                    requestCatalogueData(catalogue, contentType, true, selectedIds, true, clearBeforeLoad, false);
                } else {
                    loadEventPage();
                }
            }
        }

    }

    private void loadCataloguePage(Catalogue catalogue) {
        loadDataPage(catalogue.getCatalogueId(), pageNumber, language);
    }

    /**
     * Builds a DataInfoLoader from the arguments and the paging fields, then merges the result
     * into dataInfos. clearBeforeLoad replaces the list and scrolls to the top, and isLoadMore
     * appends it.
     */
    private void requestCatalogueData(final Catalogue catalogue, final int contentType, boolean needNotify, List<String> tagIds, boolean tagFiltered,
        final boolean clearBeforeLoad, final boolean isLoadMore) {
        DataInfoLoader dataInfoLoader = new DataInfoLoader();
        // The contentType parameter shadows the field: the type id comes from the argument, while
        // the catalogue id below comes from the field.
        dataInfoLoader.setTypeId(contentType);
        dataInfoLoader.setAccount(catalogue.getDirectoryTypeIds());
        // Always the fragment's own content type, whatever contentType the caller passes.
        dataInfoLoader.setCatalogueId(this.contentType);
        dataInfoLoader.setHandler(handler);
        dataInfoLoader.setRefresh(needNotify);
        dataInfoLoader.setDao(dataInfoDao);
        dataInfoLoader.setTagIds(tagIds);
        dataInfoLoader.setRefresh(refreshData);
        dataInfoLoader.setTagFiltered(tagFiltered);
        dataInfoLoader.setRequestUrl(infoUrl);
        dataInfoLoader.setLanguage(language);
        dataInfoLoader.setSortFlag(pageNumber);
        dataInfoLoader.setCacheEnabled(useCache);
        dataInfoLoader.setCurrentPage(requestPage);
        requestManager.execute(dataInfoLoader, new ObjectCallback() {

            @SuppressWarnings("unchecked") @Override
            public void onResult(Object result) {
                if (result != null) {
                    Map<String, Object> resultMaps = (Map<String, Object>) result;
                    Map<Integer, Object> callBackObjects = (Map<Integer, Object>) resultMaps.get("callBack");
                    boolean hasNetwork = true;
                    // A present "callError" entry overrides the default of true for hasNetwork.
                    if (resultMaps.get("callError") != null) {
                         hasNetwork = (Boolean) resultMaps.get("callError");
                    }
                    hasMore = (Boolean) callBackObjects.get(0);
                    List<DataInfo> dataInfos2 = (List<DataInfo>) callBackObjects.get(1);
                    // Also marks a group-0 catalogue as updated when items arrive, and returns
                    // false when an empty non-clearing load should not be drawn.
                    boolean shouldShow = handleLoadResult(true, hasNetwork,dataInfos2, catalogue, clearBeforeLoad);
                    if (listCallback!=null) {
                        List<DataInfo> moduleInfos = (List<DataInfo>) callBackObjects.get(2);
                        listCallback.showData(moduleInfos);
                     }
                    // Clears the list after the controller has been given its items, so a clearing
                    // load replaces the list and any other load adds to it.
                    if(clearBeforeLoad){
                        dataInfos.clear();
                    }
                    dataInfos.addAll(dataInfos2);
                    // The new first item is marked clicked and the list scrolls to the top,
                    // because showDataInfos opens that item in the detail pane.
                    if (clearBeforeLoad&&dataInfos.size() > 0) {
                        dataInfos.get(0).setIsClickFlag(1);
                        getListView().smoothScrollToPosition(0);
                    }

                    // Load-more results skip the detail pane and only update the list and counts.
                    if (isLoadMore) {
                        showListAndUpdate(hasNetwork, dataInfos2);
                    } else {
                        if (shouldShow) {
                            showDataInfos(dataInfos, true);
                            if (hasMore) {
                                getListView().setPullLoadEnable(true);
                            } else {
                                getListView().setPullLoadEnable(false);
                            }
                            hideLoadingState();
                            getListView().stopRefresh();
                            refreshLayout.setFooterState(0);
                            refreshDataList(language, dataInfos, hasNetwork);
                        }else{
                            getListView().setPullLoadEnable(false);
                        }
                    }
                }else if(dataInfos.size()==0){
                    // A null result only changes the screen when nothing is shown; otherwise the
                    // current list stays.
                    showDataInfos(dataInfos,false);
                    hideLoadingState();
                    getListView().stopRefresh();
                    refreshLayout.setFooterState(0);
                }
                // After any clearing load that left items, the first row is redrawn with its click
                // flag and the queued flags are saved.
                if(dataInfos.size() > 0&&dataInfos.get(0) != null && clearBeforeLoad){
                    refreshFirstItem();
                    getListView().smoothScrollToPosition(0);
                }
            }
        }, new HashMap<String, Object>(15));

    }

    /**
     * Loads the event type tabs and forecast items, rebuilds the tab pager, and then loads comment
     * counts for the forecast list.
     */
    private void loadEventPage() {
        EventForecastLoader mLoader = new EventForecastLoader();
        mLoader.setTypeId( contentType);
        mLoader.setEndpoint(infoUrl);
        requestManager.execute(mLoader, new ObjectCallback() {
            @SuppressWarnings("unchecked") @Override
            public void onResult(Object result) {
                // A null result leaves the old tabs in place.
                if (result != null) {
                    Map<String, Object> map = (Map<String, Object>) result;
                    List<EventTypeInfo> typeList = (List<EventTypeInfo>) map.get("eventTitle");
                    List<DataInfo> data = (List<DataInfo>) map.get("forecastList");
                    setupTabs(typeList, data);
                    loadEventItems(language, data, showNoConnectivity);
                }

                // The no-data view is hidden after every result, including a null one.
                getEventNoDataView().setVisibility(View.GONE);
            }

        }, new HashMap<String, Object>(15));

    }

    /**
     * Loads comment counts for the event items and then hands them to the current event page; an
     * empty list clears the fragment's list and shows the empty state.
     */
    public void loadEventItems(int language, final List<DataInfo> dataInfos, boolean networkBad) {
        if (dataInfos.size() == 0) {
            this.dataInfos.clear();
            showDataInfos(this.dataInfos, networkBad);
            return;
        }
        CommentCountLoader loader = new CommentCountLoader();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("luangage", language);
        params.put("dataInfos", dataInfos);
        params.put("account", account);
        // Content types 104 and 105 add type "13" to the comment-count request.
        if(contentType == 104 || contentType == 105){
            params.put("type", "13");
        }
        requestManager.execute(loader, new ObjectCallback() {

            @Override
            public void onResult(Object result) {
                // Updates the page for the item that is current when the counts arrive, not when
                // the request started.
                currentEventsPage().updateData(dataInfos);

            }
        }, params);
    }

    /**
     * Saves queued click flags and redraws row 0 so it shows as clicked; dataInfos must hold at
     * least one item.
     */
    private void refreshFirstItem() {
        saveClickFlags();
        replaceItem(0, dataInfos.get(0));
        if (pendingFirstLoad) {
            pendingFirstLoad = false;
        }
    }

    /**
     * Appends a load-more page to the adapter, updates the load-more switch and indicators, and
     * refreshes comment counts for the whole list.
     */
    private void showListAndUpdate(boolean hasNetwork, List<DataInfo> loadedData) {
        appendListData(loadedData, true);
        if (hasMore) {
            getListView().setPullLoadEnable(true);
        } else {
            getListView().setPullLoadEnable(false);
        }
        hideLoadingState();
        getListView().stopRefresh();
        refreshLayout.setFooterState(0);
        refreshDataList(language, dataInfos, hasNetwork);
    }

    /**
     * Returns whether the caller should draw the result. Non-empty data at group 0 marks the
     * catalogue's row as up to date. Empty data with needNotify shows an empty list. Empty data
     * without it stops the indicators and returns false.
     */
    private boolean handleLoadResult(boolean callBack,  boolean hasNetwork,
        List<DataInfo> loadedData, Catalogue catalogue, boolean needNotify) {
        boolean shouldShow = callBack;
        // Null and empty lists both take the empty paths.
        if (loadedData != null && loadedData.size() > 0) {
            if (groupIndex == 0) {
                if (catalogue != null) {
                    catalogue.setUpdateFlag(0);
                }
                if (updateIds == null) {
                    updateIds = new ArrayList<Integer>(15);
                }
                // The id comes from the first loaded item, so it is that item's catalogue that
                // gets flag 0 in the database.
                updateIds.add(loadedData.get(0).getCatalogueId());
                markUpdated(updateIds);
                updateIds.clear();
            }
        } else if (needNotify) {
            // Requests with clearBeforeLoad pass it here as needNotify, so a cleared list is
            // redrawn empty instead of left showing old rows.
            setListData(loadedData, hasNetwork);
            hideLoadingState();
            getListView().stopRefresh();
            refreshLayout.setFooterState(0);
        } else {
            hideLoadingState();
            getListView().stopRefresh();
            refreshLayout.setFooterState(0);
            shouldShow = false;
        }
        return shouldShow;
    }

    /**
     * Loads comment counts for a list and then redraws the adapter. An empty list instead clears
     * the fragment's list and shows the empty state with the given network flag.
     */
    public void refreshDataList(final int language, final List<DataInfo> dataInfos,
        final boolean isNetworkBad) {
        if (dataInfos.size() == 0) {
            this.dataInfos.clear();
            showDataInfos(this.dataInfos, isNetworkBad);
            return;
        }
        CommentCountLoader loader = new CommentCountLoader();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("luangage", language);
        params.put("dataInfos", dataInfos);
        params.put("account", account);
        if(contentType == 104 || contentType == 105){
            params.put("type", "13");
        }
        requestManager.execute(loader, new ObjectCallback() {

            @Override
            public void onResult(Object result) {
                // An adapter with no rows needs setListData to attach the data; one that already
                // has rows only needs a redraw.
                if (getListAdapter() != null) {
                    int count = getListAdapter().getCount();
                    if (count == 0) {
                        setListData(CatalogueListFragment.this.dataInfos, true);
                    } else {
                        getListAdapter().notifyDataSetChanged();
                    }
                } else {
                    setListData(CatalogueListFragment.this.dataInfos, true);
                }
            }
        }, params);
    }

    /**
     * Writes update flag 0 for the given catalogue ids under this content type.
     */
    public void markUpdated(ArrayList<Integer> updateIds) {
        catalogueDao.setUpdateFlagToDB(updateIds, contentType, 0);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves queued click flags when the fragment stops, so taps that were not yet written are
        // kept.
        saveClickFlags();
        if (detailView2 != null) {
            detailView2.onDetachView();
        }
    }

    /**
     * Resumes the detail pane along with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (detailView2 != null) {
            detailView2.onResumeView();
        }
    }

    /**
     * Passes the returned bundle to the detail pane.
     */
    @Override
    public void onResumeWithResult(int requestCode, Bundle data) {
        super.onResumeWithResult(requestCode, data);
        LogUtils2.logError("deva baseListFragment onBackResume ");
        if (detailView2 != null) {
            detailView2.onBackResume(data);
        }
    }

    /**
     * Reapplies the locale and clears the stored conversation document name in the same way the
     * page callback does before the detail pane pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)activity).applyLocale();
        SharedPreferenceUtils.putString(activity,SharedPreferenceUtils.getString(activity,
            "TEMP_CONVERSATION_DOC_NAME"),"");
        if (detailView2 != null) {
            detailView2.onStopView();
        }
    }


    /**
     * Releases the fragment's state. The index reset pairs with setActivity, and the detail pane
     * is destroyed and dropped before the base teardown; afterwards the keyboard is hidden and the
     * list and selection cleared.
     */
    @Override
    public void onDestroy2() {
        ((BaseFragmentActivity) getActivity()).onIndexSelected(-1);
        if (detailView2 != null) {
            detailView2.onDestroyView();
            detailView2 = null;
        }
        super.onDestroy2();
        ((MainActivity) getActivity()).hideSoftKeyboard();
        // Clears the list in place; adapters that still hold it see it empty.
        dataInfos.clear();
        resetSelection();
    }

    /**
     * The new filter button opens the popup, loading its groups first when needed. Other filter
     * views reload type data only while the root catalogue or the popup is missing.
     */
    @Override
    protected void onFilterClick(View v) {
        if (v.getId() == R.id.ll_new_filter) {
            // The pending flag stops a second tap from starting another load while the first is
            // still running.
            if (ListUtils.isEmpty(filterItems)&&!filterPending ) {
                loadFilterList();
                filterPending = true;
            } else {

                showFilterPopup2();
            }
        } else if (loadedCatalogue == null || getFilterPopup() == null) {
            // The typeViewClicked mark makes applyCatalogueMap open the popup once the tree
            // arrives.
            LogUtils2.logInfo("onTypeViewClick====");
            typeViewClicked = true;
            typeRequested = true;
            loadTypeData();
            if (cacheType == 3 || cacheType == 4) {
                loadFilterList();
            }
        }
    }

    /**
     * Loads filter data from catalogueUrl. With the new filter the result is a list of
     * FilterGroup; otherwise it is a flat catalogue list passed to buildCatalogueTree.
     */
    public void loadFilterList() {
        CatalogueLoader loader = new CatalogueLoader();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("catalogueUrl", catalogueUrl);
        params.put("typeId", contentType);
        params.put("language", language);
        params.put("isNewFilter", hasNewFilter);
        requestManager.execute(loader, new ObjectCallback() {
            @SuppressWarnings("unchecked") @Override
            public void onResult(Object result) {
                // Results that are not a List are ignored.
                if (result != null && result instanceof List) {
                    if(hasNewFilter){
                        filterItems.clear();
                        filterItems.addAll((List<FilterGroup>) result);
                        if (filterPending) {
                            showFilterPopup2();
                            filterPending = false;
                        }
                    }else{
                        buildCatalogueTree((List<Catalogue>) result);
                    }
                }
            }

        }, params);

    }

    /**
     * Loads the type's catalogue data for cache types 1, 2, 3 and 5 and passes the result to
     * handleTypeResult; other cache types start no load.
     */
    public void loadTypeData() {
        if (cacheType == 1 || cacheType == 5 ||
                cacheType == 2 || cacheType == 3) {
            CatalogueLoader2 loader = new CatalogueLoader2();
            // As listener, the fragment hides the list when loading starts and shows it when
            // loading completes.
            loader.setListener(this);
            Map<String, Object> params = new HashMap<String, Object>(15);
            params.put("dao", catalogueDao);
            params.put("typeId", contentType);
            params.put("context", getActivity());
            params.put("luaguage", language);
            params.put("cachData", useCache);
            params.put("timeUrl", timeUrl);
            params.put("typeUrl", typeUrl);
            params.put("cachType", cacheType);
            requestManager.execute(loader, new ObjectCallback() {

                @Override
                public void onResult(Object result) {
                    handleTypeResult(result);
                }
            }, params);
        }
    }

    /**
     * Reads the type's root catalogue from the database and branches on it. Without the root, it
     * shows the empty state. With the root but no tree, it loads the root directly, or nearest
     * events the first time for event types. With a tree, it builds the selection from it.
     */
    @SuppressWarnings("unchecked")
    private void handleTypeResult(Object result) {
        LogUtils2.logObject(result);
        Map<String, Object> responseMap = (Map<String, Object>) result;
        Map<String, Object> catalogueWrap = (Map<String, Object>) responseMap.get("callBack");
        // contentType is passed both as the catalogue id and as the type.
        loadedCatalogue = catalogueDao.findOneById(contentType, contentType, language);
        // typeRequested is set only by user-driven reloads, so only those stop the refresh
        // indicator here.
        if (loadedCatalogue == null) {
            if (typeRequested) {
                typeRequested = false;
                hideLoadingState();
                getListView().stopRefresh();
            }
            Boolean callError = (Boolean) responseMap.get("callError");
            showDataInfos(null,callError != null ? callError.booleanValue() : true);
            return;
        } else if (catalogueWrap == null) {
            // Nearest events use a new catalogue whose id is the content type, forced to network,
            // at group 0.
            if (firstType
                && (contentType == 12 || contentType == 11)) {
                LogUtils2.logInfo("devb->initCatalogueDoAfter ");
                groupIndex = 0;
                currentCatalogue = new Catalogue();
                currentCatalogue.setCatalogueId(contentType);
                currentCatalogue.setIsUpdateFlag(1);
                currentCatalogue.setType(contentType);
                loadCatalogue(currentCatalogue, true); // 加载数据
                LogUtils2.logInfo("devb->initCatalogueDoAfter getTypeView=" + getTitleText());
                setFilterTitle(getResources2().getString(R.string.filter_nearest_enents));
                firstType = false;
            } else {
                // The root becomes the single history entry for later group -1 picks; cacheType 2
                // also makes it the selectable list.
                catalogueHistory.add(loadedCatalogue);
                setCatalogues(catalogueHistory, true);
                if(cacheType == 2){
                    catalogues2 = catalogueHistory;
                    currentCatalogue = catalogues2.get(0);
                }else{
                    currentCatalogue = catalogueHistory.get(0);
                }
                pageNumber = 1;
                requestPage = 1;
                // Paging was reset just above, so the root loads from page 1.
                loadCatalogue(loadedCatalogue, true);
                // Marks the root as up to date in memory and in the database right after the load
                // is started.
                catalogueHistory.get(0).setUpdateFlag(0);
                catalogueDao.setUpdateFlagToDB(loadedCatalogue.getCatalogueId(),
                        contentType, 0);
                pendingFirstLoad = true;
            }
        } else {
            // Rebuilds topCatalogues and catalogueTree from the wrap for cache types 5 and 1 and
            // selects the first child.
            applyTopCatalogues(catalogueWrap);
            if (cacheType == 3) {
                setFilterTitle(getString2(R.string.filter_all));
            } else if (cacheType == 5
                    || cacheType == 1 || cacheType == 4) {
                // The filter title is the first child of the first top catalogue that has
                // children.
                Catalogue tmpCatalogue = findFirstNonEmptyCatalogue(
                    catalogueTree, topCatalogues);
                setFilterTitle(catalogueTree.get(tmpCatalogue).get(0).getTitle());
            }
        }
    }

    /**
     * Returns the first catalogue whose child list in the tree is not empty, or the first
     * catalogue when none has children; the list must not be empty.
     */
    private Catalogue findFirstNonEmptyCatalogue(Map<Catalogue, List<Catalogue>> tree, List<Catalogue> catalogues) {
        for (Catalogue catalogue : catalogues) {
            if (!ListUtils.isEmpty(tree.get(catalogue))) {
                return catalogue;
            }
        }
        return catalogues.get(0);
    }

    @SuppressWarnings("unchecked")
    private void applyTopCatalogues(Map<String, Object> catalogueWrap) {
        // Cache type 5 makes the root the only top catalogue with the wrap's "first" list as its
        // children. The wrap is rewritten in place so the dialog gets the same "first" and
        // "second" shape as type 1.
        if (cacheType == 5) {
            topCatalogues = new ArrayList<Catalogue>(15);
            topCatalogues.add(loadedCatalogue);
            catalogueTree = new HashMap<Catalogue, List<Catalogue>>(15);
            catalogueTree.put(loadedCatalogue,
                (List<Catalogue>) catalogueWrap.get("first"));
            catalogueWrap.clear();
            catalogueWrap.put("first", topCatalogues);
            catalogueWrap.put("second", catalogueTree);
        } else if (cacheType == 1) {
            // Type 1 gets the top list and the tree directly from the wrap.
            topCatalogues = (List<Catalogue>) catalogueWrap.get("first");
            catalogueTree = (Map<Catalogue, List<Catalogue>>) catalogueWrap
                .get("second");
        }
        // Other cache types keep topCatalogues and catalogueTree from any earlier build.
        if (topCatalogues != null && topCatalogues.size() > 0) {
            catalogues2 = catalogueTree.get(topCatalogues.get(0));
            if (catalogues2 != null && catalogues2.size() > 0) {
                currentCatalogue = catalogues2.get(catalogueIndex);
                setCatalogues(catalogues2, true);
                loadCatalogue(currentCatalogue, true);
                pendingFirstLoad = true;
                showCatalogueDialog(title, catalogueWrap, contentType);
                if (cacheType == 3
                        || cacheType == 4) {
                    refreshCatalogue();
                }
            }
        }
    }

    /**
     * Opens the new filter popup at half the screen width, with the window behind dimmed. The
     * popup is built once and reused; later calls rebuild its content from filterItems.
     */
    public void showFilterPopup2() {
        if (detailView2 != null) {
            detailView2.onFirstAction();
        }
        WindowManager windowmanger = getActivity().getWindowManager();
        // Uses the deprecated display size methods. On a 1600 px wide screen the popup is 800 px
        // wide.
        int width = windowmanger.getDefaultDisplay().getWidth() / 2;
        int height = windowmanger.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // The window alpha drops to 0.6 and FLAG_DIM_BEHIND is set; the dismiss listener restores
        // alpha 1 and clears the flag.
        lp.alpha = 0.6f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        if (filterPopup2 == null) {
            filterView = new CommonFilterDrawer(activity,filterItems);
            filterView.setConfirmListener(this);
            // -1 is MATCH_PARENT, so the popup fills the height available to it.
            filterPopup2 = new PopupWindow(filterView.createView(),width, -1);
            // -1 as a color is opaque white; a background drawable lets outside touches dismiss
            // the popup.
            filterPopup2.setBackgroundDrawable(new ColorDrawable(-1));
            filterPopup2.setFocusable(true);
            filterPopup2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            filterPopup2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            filterPopup2.setTouchInterceptor(new SwipeDismissListener(filterPopup2));
            filterPopup2.setAnimationStyle(R.style.new_filter_anim);
            filterPopup2.setOutsideTouchable(true);
            filterPopup2.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(lp);
                }
            });
        }else {
            // Rebuilds the content so groups loaded since the last opening appear.
            filterPopup2.setContentView(filterView.createView());
        }
        // The y offset is the screen height minus the main layout height; a 1600 px screen with a
        // 1500 px layout places the popup 100 px down.
        filterPopup2.showAtLocation(((MainActivity)activity).getMainParentLayout(),Gravity.NO_GRAVITY,0,height-((MainActivity)activity).getMainParentHeight());
    }


    /**
     * Dismisses the filter popup only when it exists and is showing.
     */
    public void dismissFilterPopup() {
        if (filterPopup2!=null&&filterPopup2.isShowing()) {
            filterPopup2.dismiss();
        }
    }

    /**
     * Applies filter selections. It closes the popup, reports the choice, stops any refresh and
     * resets paging. Event types reload the current page with the tags; other types request page 1
     * with an empty catalogue and the selections as tags.
     */
    @Override
    public void onConfirm(List<String> selections) {
        dismissFilterPopup();
        reportFilter(selections);
        if (getListView().getRefreshState()) {
            hideLoadingState();
            getListView().stopRefresh();
        }
        // A new catalogue carries no directory type ids, so the request is narrowed only by the
        // tags.
        Catalogue catalogue = new Catalogue();
        this.selectedIds.clear();
        this.pageNumber = 1;
        this.requestPage = 1;
        // updateFilterState gets 0 for no selection and 1 otherwise.
        if (contentType == 11 || contentType == 12) {
            if (ListUtils.isEmpty(selections)) {
                updateFilterState(0);
            } else {
                selectedIds.addAll(selections);
                updateFilterState(1);
            }
            currentEventsPage().reLoad(selectedIds);
        } else if(ListUtils.isEmpty(selections)) {
            // An empty selection sends an empty tag list, which requests the unfiltered list.
            updateFilterState(0);
            this.refreshData = false;
            this.requestCatalogueData(catalogue, contentType, true, selectedIds, true, true, false);
        } else {
            updateFilterState(1);
            this.selectedIds.addAll(selections);
            this.refreshData = false;
            this.requestCatalogueData(catalogue, contentType, true, selectedIds, true, true, false);
        }
    }

    /**
     * Joins the selections with a trailing comma, so ["a", "b"] becomes "a,b," and an empty list
     * becomes an empty string.
     */
    private void reportFilter(List<String> selections) {
        StringBuilder builder = new StringBuilder();
        for (String selection : selections) {
            builder.append(selection);
            builder.append(",");
        }
        BrowseRecordReporter.getInstance(getActivity()).reportSource("-1", typeId, 1, builder.toString());
    }

    /**
     * The pager's children are its attached pages in no fixed order: the current page is the one
     * made for the current item.
     */
    private EventsPageItem currentEventsPage() {
        // Every child is cast to EventsPageItem. The result is null when no attached child has the
        // current position, for example before the pages are created.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (((EventsPageItem) viewPager.getChildAt(i)).getPosition() == viewPager.getCurrentItem()) {
                return (EventsPageItem) viewPager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Supplies one tab and one EventsPageItem per event type. Page 0 gets the preloaded forecast
     * list, and later pages are created with no data and the per-catalogue list endpoint.
     */
    private class EventPagerAdapter extends IndicatorPagerAdapter {
        private List<EventTypeInfo> tabInfos = new ArrayList<EventTypeInfo>(15);
        private List<DataInfo> pageData;

        /**
         * Copies the tab list but keeps a reference to the data list.
         */
        EventPagerAdapter(List<EventTypeInfo> eventTypeInfos, List<DataInfo> dataInfos) {
            tabInfos.clear();
            tabInfos.addAll(eventTypeInfos);
            pageData = dataInfos;
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        /**
         * Reuses a tab view when given one and sizes each tab from its text.
         */
        @Override
        public View getTabView(int position, View convertView, ViewGroup parent) {
            View tabView;
            if (convertView == null) {
                tabView = inflater.inflate(R.layout.tab_top, parent, false);
            } else {
                tabView = convertView;
            }
            TextView tab = (TextView) tabView;
            tab.setText(tabInfos.get(position).getTypeName());
            // The width is the text width times 1.3 plus 8 dp at the device density; 100 px of
            // text at density 2 gives about 130 + 16 = 146 px.
            int newWidth = (int) (measureTextWidth(tab) * 1.3f)
                + DensityUtil2.dip2px(activity, 8.0f);
            tab.setWidth(newWidth);
            return tabView;
        }

        @Override
        public View getPageView(int position, View convertView, ViewGroup parent) {
            LogUtils2.logInfo("deva viewforpage = " + position);
            View pageView;
            LogUtils2.logInfo("deva viewforpage create view = " + position);
            // A new page view is created on every call; convertView is not reused for pages.
            if (position == 0) {
                pageView = new EventsPageItem(activity, pageData, "eventInfo/findEventCatalogByTypeID",
                    CatalogueListFragment.this, position, account);
            } else {
                pageView = new EventsPageItem(activity, null, "eventInfo/findEventListByTypeIDAndCatalog",
                    CatalogueListFragment.this, position, account);
            }
            LogUtils2.logInfo("deva end viewforpage = " + position);
            return pageView;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }

        /**
         * bounds.left plus the width gives the right edge of the text bounds measured from the
         * drawing origin.
         */
        private int measureTextWidth(TextView textView) {
            int measureWidth = 0;
            if (textView != null) {
                Rect bounds = new Rect();
                String text = textView.getText().toString();
                textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
                measureWidth = bounds.left + bounds.width();
            }
            return measureWidth;
        }

    }

    /**
     * Installs a new pager adapter for the event types and styles the indicator: tab text shifts
     * between two colors, and a bar 3 dp thick and 24 dp wide follows the page.
     */
    private void setupTabs(List<EventTypeInfo> eventTitle, List<DataInfo> forecastList) {
        indicatorHelper.setAdapter(new EventPagerAdapter(eventTitle, forecastList));
        scrollIndicator.setOnTransitionListener(new TextColorChanger().setColorRange(
            Color.parseColor("#4285f4"), Color.parseColor("#333333")));
        ScaleAndColorBar scrollBar = new ScaleAndColorBar(activity, Color.parseColor("#4285f4"),
            DensityUtil2.dip2px(activity, 3.0f));
        scrollBar.setCustomerWidth(DensityUtil2.dip2px(activity, 24.0f));
        scrollIndicator.setScrollBar(scrollBar);
    }

    /**
     * Hides the new filter layout when rollValue is 0 and shows it otherwise, then tells the
     * current event page it is selected.
     */
    @Override
    public void onPageChanged(int position, int rollValue) {
        if (rollValue == 0) {
            newFilterLayout.setVisibility(View.GONE);
        } else {
            newFilterLayout.setVisibility(View.VISIBLE);
        }
        // currentEventsPage returns null when no attached page matches the current item.
        currentEventsPage().selectCurrent();

    }

    /**
     * Reports an item loaded by an event page. Reports from pages other than the current item are
     * dropped so a background page does not replace the detail pane.
     */
    @Override
    public void onDataInfo(int pageIndex, int itemIndex, DataInfo dataInfo) {
        // itemIndex is compared with the pager's current item; pageIndex is not checked.
        if (viewPager == null || viewPager.getCurrentItem() != itemIndex) {
            return;
        }
        if (dataInfo != null) {
            openDetail(dataInfo, false);
            if (detailView2 != null) {
                detailView2.showBottomAndEntries();
                detailView2.enableNoData();
                detailView2.onFirstAction();
            }
        } else {
            openDetail(null, false);
            if (detailView2 != null) {
                detailView2.showNoData();
                detailView2.onFirstAction();
            }
        }

    }

    /**
     * Lets event pages show or hide the list.
     */
    @Override
    public void onFlagChanged(boolean listVisible) {
        setListVisible(listVisible);
    }

    /**
     * Draws a list and matches the detail pane to it. An empty or null list shows the empty detail
     * state, and any other list opens the first item unless noFilter is set.
     */
    public void showDataInfos(List<DataInfo> dataInfos2, boolean isNetWorkBad) {
        setListData(dataInfos2, isNetWorkBad);
        // The network flag becomes showNoConnectivity for openDetail(null): true shows the no-data
        // panel and false shows the no-connectivity panel with a retry.
        if (dataInfos2 == null || dataInfos2.size() == 0) {
            showNoConnectivity = isNetWorkBad;
            openDetail(null, false);
            if (detailView2 != null) {
                detailView2.showCollectEmpty();
            }
        } else {
            // Opens the first item of the fragment's own list, which callers have already filled,
            // rather than of the parameter.
            if (!noFilter) {
                openDetail(dataInfos.get(0), false);
            } else {
                openDetail(null, false);
            }
            detailView2.hideCollectEmpty();
        }

    }

    /**
     * Copies comment and praise counts from old items to new items that have the same document
     * name; every pair is compared, so the cost is the product of the sizes.
     */
    public void copyCountsFrom(List<DataInfo> sources, List<DataInfo> targets) {
        int targetSize = targets.size();
        int sourceSize = sources.size();
        for (int i = 0; i < targetSize; i++) {
            DataInfo target = targets.get(i);
            for (int j = 0; j < sourceSize; j++) {
                DataInfo source = sources.get(j);
                // If several sources share a name, the last match wins.
                if (source.getDocName().equals(target.getDocName())) {
                    target.setCommentCount(source.getCommentCount());
                    target.setPraiseCount(source.getPraiseCount());
                }
            }
        }

    }

    /**
     * Called by the type loader when it finishes; it shows the list again after onLoadStart hid
     * it.
     */
    @Override
    public void onLoadComplete() {
        setListVisible(true);
    }

    @Override
    public void onLoadStart() {
        setListVisible(false);
    }

    /**
     * Shows an item in the detail pane, or an empty or offline panel when the item is null. The
     * pane is created on first use in either branch.
     */
    public void openDetail(DataInfo dataInfo, boolean isClicked) {
        if (dataInfo != null) {
            // Created on demand, so detailView2 is non-null after any call to this method.
            if (detailView2 == null) {
                detailView2 = new DetailView((SCTFragmentActivity) hostActivity, this, getDetailView());
            }
            dataInfo.setIsClickFlag(1);
            Bundle bundle = new Bundle();
            bundle.putInt("typeId", contentType);
            // Product and solution pages get the app version in the query. "page?id=1" becomes
            // "page?id=1&version=V" and "page" becomes "page?version=V"; a path that already has
            // "version=" is unchanged. The item keeps the new path, so later opens do not add it
            // again.
            if ("productInfo/findProductPadList".equals(infoUrl) || "solutionInfo/findSolutionList".equals(infoUrl)) {
                LogUtils2.logInfo("deva baseListFragment = " + dataInfo.getDocPath());
                String url = dataInfo.getDocPath();
                if (!url.contains("version=")) {
                    if (url.contains("?")) {
                        url += "&version=" + SCTApplication.versionName;
                    } else {
                        url += "?version=" + SCTApplication.versionName;
                    }
                }
                dataInfo.setDocPath(url);
            }
            bundle.putSerializable("entity", dataInfo);
            bundle.putSerializable("infoUrl", infoUrl);
            detailView2.setSourceType(typeId);
            detailView2.enableNoData();
            detailView2.getWebView().setVisibility(View.VISIBLE);
            detailView2.getCommentLayout().setVisibility(View.VISIBLE);
            detailView2.setParams(bundle);
            // isClicked is true for taps and false when the pane opens by itself after a load.
            detailView2.setEntriesVisibleAlt(isClicked);
            // keepDetail enables shop entries, the resume refresh from detailFlag, and the
            // back-key setting.
            if (keepDetail) {
                detailView2.setNeedsRefreshOnResume(detailFlag);
                detailView2.enableShopEntries();
                detailView2.setKeyBackDisabled(keepDetailOnBack);
            }
            if (showNoData) {
                detailView2.disableNoData();
            }
            // The share entry shows only for content type 1 when showDetailOnStart is set.
            if (showDetailOnStart && 1 == contentType) {
                detailView2.showShareEntry();
            }
            detailView2.loadDetail();
            detailView2.onResumeView();
        } else {
            if (detailView2 == null) {
                detailView2 = new DetailView((SCTFragmentActivity) hostActivity, this, getDetailView());
            }
            if (keepDetail) {
                detailView2.enableShopEntries();
            }
            if (showNoData) {
                detailView2.disableNoData();
            }
            detailView2.enableNoData();
            // showNoConnectivity true gives the plain no-data panel; false gives the offline panel
            // with a retry that disables the bottom bar meanwhile.
            if (showNoConnectivity) {
                detailView2.showNoData();
            } else {
                detailView2.setBottomEnabled(false);
                detailView2.showNoConnectivity(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            detailView2.setBottomEnabled(true);
                            setListVisible(false);
                        }
                        // The retry marks itself and calls onRefresh even when offline, and
                        // onRefresh then shows the network toast.
                        retryRequested = true;
                        onRefresh();
                    }
                });
            }
            detailView2.getCommentLayout().setVisibility(View.GONE);
            // Reset so the offline choice applies to one call only; showNoNetwork and
            // showDataInfos set it just before calling here.
            showNoConnectivity = true;
        }
    }

}
