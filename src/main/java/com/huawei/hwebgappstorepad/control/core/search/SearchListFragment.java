/*
 * Shows the results of one search as a paged list and opens a detail or preview screen when a
 * result is tapped. The constructor stores the search record and type filter. `initPageData`
 * requests page 1 through `SearchDataLoader`, and the load-more listener requests later pages.
 * Both routes end in `onDataLoaded`, which sets download and click flags and then replaces or
 * appends the list according to `loadType`. Sticky `DownloadFileEvent`s received over EventBus
 * refresh the download flag of every row. The lifecycle callbacks hide the host `MainActivity`'s
 * shopping count view while this screen is shown and restore it on stop or destroy.
 */
package com.huawei.hwebgappstorepad.control.core.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.SearchResultAdapter;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
import com.huawei.hwebgappstorepad.control.core.detail.EcatalogPreviewFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.DownloadFileEvent;
import com.huawei.hwebgappstorepad.model.core.search.SearchDataLoader;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Suppresses Android lint's objection to a fragment without a default constructor, since this one
 * is built only through the two-argument constructor.
 */
@SuppressLint("ValidFragment")
public class SearchListFragment extends BaseFragment {
    private View rootView;
    private Context context;
    private OperationLogManager operationLogManager;
    /**
     * Set in `setActivity` and subtracted from the current time in `onDestroy2`, giving how long
     * the screen existed in milliseconds.
     */
    private long startTime;
    private BrowseRecordReporter browseReporter;

    /**
     * 返回键布局
     **/
    private LinearLayout backLayout;

    /**
     * 列表数据显示
     **/
    private CommomXListView listView;

    /**
     * 列表数据显示底部数据加载更多
     **/
    private PullToRefreshLayout pullRefreshLayout;
    /**
     * 下面5个属性是ListView的数据
     * 数据源
     * 页面适配器
     * 加载前的数据类型
     * 下载管理器
     * 已完成下载列表
     **/
    private List<DataInfo> dataList;
    private SearchResultAdapter adapter;
    /**
     * 0 means the next result replaces the list (first page) and 1 means it is appended (load
     * more); the callbacks read this field when a result arrives.
     */
    private int loadType;
    private DownloadManager3 downloadManager;
    /**
     * Snapshot from the download manager, passed to `resolveDownloadStatus` for each row; it is
     * refreshed when a download event arrives.
     */
    private List<CommonData> completedDownloads;
    /**
     * ListView列表无数据的时候表示
     **/
    private ImageView noDataIcon;
    /**
     * Stays null until `initViews` runs, which is why `onDataLoaded` and `showNoDataDelayed` check
     * it before use.
     */
    private LinearLayout noDataLayout = null;

    /**
     * 搜索记录
     **/
    private CommonData searchRecord;
    private SearchDataLoader searchDataLoader;

    /**
     * 当前页面
     **/
    private int currentPage = 1;
    /**
     * 标志，是否正在加载初始化数据
     */
    private boolean isLoading = false;
    /**
     * A no-argument `Handler` posts to the Looper of the thread that created the fragment.
     */
    private Handler handler = new Handler();
    /**
     * 默认支持的搜索类型
     **/
    private List<Integer> checkedTypes;
    private ClearEditText searchEdit;
    private TextView cancelText;

    /**
     * The search record and checked types are kept for the whole life of the fragment and are sent
     * unchanged with every page request, so only `currentPage` differs between requests.
     */
    public SearchListFragment(CommonData searchRecord, List<Integer> checkedTypes) {
        this.searchRecord = searchRecord;
        this.checkedTypes = checkedTypes;
    }

    /**
     * Runs before the view callbacks that cast `context` to `MainActivity`, and it also starts the
     * timer that `onDestroy2` reports.
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.context = activity;
        operationLogManager = OperationLogManager.getInstance(activity.getApplicationContext());
        startTime = System.currentTimeMillis();
        browseReporter = new BrowseRecordReporter(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.search_list_fragment, null);
        return rootView;
    }

    @Override
    public void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // Right above the home page (two on the stack) the back control shows the menu caption.
        if (getStackManager().getStackSize() == 2) {
            titleTextView.setText(R.string.menu_common_nomarl);
        } else {
            titleTextView.setText(R.string.common_back_text);
        }
        listView = (CommomXListView) rootView.findViewById(R.id.search_activity_listview);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.search_activity_nodatalayout);
        pullRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        noDataIcon = (ImageView) rootView.findViewById(R.id.search_nodatalayout_iv);
        searchEdit = (ClearEditText) rootView.findViewById(R.id.edit_search_record);
        cancelText = (TextView) rootView.findViewById(R.id.tex_search_cancel);
    }

    /**
     * `onResume`, `onStart2` and `onRestart` all hide the shopping count view and set the title
     * bar margin; `onStop` and `onDestroy2` undo both.
     */
    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, and `onResume` can run many
        // times, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((MainActivity) context).getShoppingCountView().setVisibility(View.GONE);
        ((MainActivity) context).setTitleBarTopMargin(true);
    }

    @Override
    public void onStart2() {
        super.onStart2();
        ((MainActivity) context).getShoppingCountView().setVisibility(View.GONE);
        ((MainActivity) context).setTitleBarTopMargin(true);
    }

    @Override
    public void onRestart() {
        ((MainActivity) context).getShoppingCountView().setVisibility(View.GONE);
        ((MainActivity) context).setTitleBarTopMargin(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity) context).getShoppingCountView().setVisibility(View.VISIBLE);
        ((MainActivity) context).setTitleBarTopMargin(false);
    }

    /**
     * 下载eCatalog的回调方法
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void ecatalogDownloadCallBack(DownloadFileEvent event) {
        // Only events of type 2 trigger a refresh; any other type is left untouched and stays
        // sticky.
        if (event.getType() == 2) {
            completedDownloads = downloadManager.getCompletedDownloads();
            int count = dataList.size();
            for (int i = 0; i < count; i++) {
                DataInfo dataInfo = dataList.get(i);
                dataInfo.setDownLoadFlag(downloadManager.resolveDownloadStatus(dataInfo, completedDownloads));
            }
            // Rebuilds the adapter contents from the current rows so the new download flags are
            // drawn.
            updateAdapter(toBaseDomains(dataList), true);

            // Sticky events are delivered again on every registration (see onResume).
            // Removing the event here stops it from being processed twice.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Creates and attaches the adapter the first time it is needed; after that, only its data is
     * replaced.
     */
    private void updateAdapter(List<BaseDomain> baseDomainList, boolean isNotifyDataSetChanged) {
        if (adapter == null) {
            adapter = new SearchResultAdapter(getActivity());
            listView.setAdapter(adapter);
        }
        adapter.replaceData(baseDomainList);
    }

    /**
     * Copies the rows into a new list typed as `BaseDomain` for the adapter; a null input yields
     * an empty list rather than null.
     */
    private List<BaseDomain> toBaseDomains(List<DataInfo> dataInfoList) {
        List<BaseDomain> tempList = new ArrayList<BaseDomain>(15);
        if (dataInfoList != null) {
            int count = dataInfoList.size();
            for (int i = 0; i < count; i++) {
                tempList.add(dataInfoList.get(i));
            }
        }
        return tempList;
    }

    @Override
    public void initPageData() {
        // 下载管理器
        downloadManager = DownloadManager3.getInstance((SCTApplication) ((Activity) context).getApplication());
        // Taken once here so that `onDataLoaded` can resolve download status for the first page
        // without waiting for an event.
        completedDownloads = downloadManager.getCompletedDownloads();
        // 数据适配器
        if (adapter == null) {
            adapter = new SearchResultAdapter(getActivity());
        }
        /**设置不可以下拉刷新**/
        listView.setPullRefreshEnable(false);
        /**初始化数据加载类型**/
        loadType = 0;
        // A null `dataList` marks that no search has run yet, so returning to this fragment with a
        // list already in place does not repeat the first request.
        if (dataList == null) {
            // 初始化数据列表
            dataList = new ArrayList<DataInfo>(15);
            // 设置数据正在加载的标志位
            isLoading = true;
            // 加载初始化的远程数据
            searchDataLoader = new SearchDataLoader(context);
            // `true` for `showLoadDialog` applies only to this first page; load-more requests pass
            // `false`.
            Map<String, Object> searchParam = buildParams(currentPage, checkedTypes, searchRecord, true);
            getUnitActionUtil().loadData(searchDataLoader, new ObjectCallback() {
                @Override
                public void onResult(Object resultData) {
                    // A non-null result always goes to `onDataLoaded` with `loadType` 0, set just
                    // above.
                    if (resultData != null) {
                        isLoading = false;
                        SearchListFragment.this.onDataLoaded((List<DataInfo>) resultData, loadType);
                    } else {
                        // A null result means nothing to show, so the no-data layout is posted
                        // instead of touching the list.
                        isLoading = true;
                        if (isLoading) {
                            showNoDataDelayed();
                        }
                    }
                }
            }, searchParam);
        }
        // Load more is offered only when the list is non-empty and a multiple of 10. For example,
        // 20 rows enables it, while 15 rows or 0 rows disables it.
        if ((dataList.size() != 0) && (dataList.size() % 10 <= 0)) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        // The adapter is bound to the same list object that `onDataLoaded` later replaces or
        // extends.
        adapter.setDataList(dataList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // Matches the registration in onResume, so the fragment stops receiving download
        // events once destroyed.
        EventBus.getDefault().unregister(this);
        ((MainActivity) context).getShoppingCountView().setVisibility(View.VISIBLE);
        ((MainActivity) context).setTitleBarTopMargin(false);
        // Logs the time spent on the screen; if it stayed open for 90 seconds, the last argument
        // is about 90000.
        operationLogManager.saveActionWithTime("", "", 15000, 0, 0, System.currentTimeMillis() - startTime);
    }

    /**
     * ListView的Item点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // List positions are offset by one from `dataList`: position 1 maps to
                // `dataList.get(0)`, and the try block logs any failure instead of letting it
                // escape the click.
                if (position <= dataList.size()) {
                    DataInfo dataInfo = dataList.get(position - 1);
                    // Passes 55, the same value `openDocument` stores as `sourceMenuType`.
                    browseReporter.reportDataInfo(dataInfo, 55, 1);
                    // Items of type 32 are reported as browsed but are not opened from a row
                    // click.
                    if (32 != dataInfo.getType()) {
                        openDocument(dataInfo);
                        // 操作记录
                        if (getDownloadState(dataInfo) == 0) {
                            // Marks the row as clicked and pushes the list back into the adapter
                            // so the row redraws with that flag.
                            dataInfo.setIsClickFlag(1);
                            adapter.setDataList(dataList);
                            adapter.notifyDataSetChanged();
                        }
                        // The document name is logged for every opened item, whatever the click
                        // flag was.
                        operationLogManager.saveAction(dataInfo.getDocName(), "", 15000, 2, 0);
                    }
                }
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    };
    /**
     * 加载更多事件
     */
    private CommomXListView.OnLoadMoreListener loadMoreListener = new CommomXListView.OnLoadMoreListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(CommomXListView.OnLoadMoreListener onLoadMoreListener) {
            // The page is advanced before the request. If page 2 was last shown, page 3 is
            // requested.
            currentPage++; // 设置当前页面页数+1
            loadType = 1; // 设置当前操作类型
            // 加载更多的远程数据
            searchDataLoader = new SearchDataLoader(context);
            // `false` keeps the loading dialog hidden for follow-up pages.
            Map<String, Object> searchParam = buildParams(currentPage, checkedTypes, searchRecord, false);
            getUnitActionUtil().loadData(searchDataLoader, new ObjectCallback() {
                @Override
                public void onResult(Object resultData) {
                    if (resultData != null) {
                        SearchListFragment.this.onDataLoaded((List<DataInfo>) resultData, loadType);
                    } else {
                        // On a null result the page counter is rolled back, so a failed request
                        // for page 3 leaves `currentPage` at 2 and the next attempt asks for page
                        // 3 again.
                        currentPage--;
                        pullRefreshLayout.finishLoading(1);
                    }
                }
            }, searchParam);
        }
    };

    /**
     * Packs the four request inputs into a map under fixed keys for `loadData`. The capacity of 15
     * only presizes the map.
     */
    private Map<String, Object> buildParams(int currentPage, List<Integer> checkedTypeList, CommonData searchRecord, boolean isShowLoadDialog) {
        Map<String, Object> searchParam = new HashMap<String, Object>(15);
        searchParam.put("currentPage", currentPage);
        searchParam.put("checkedTypeList", checkedTypeList);
        searchParam.put("searchRecord", searchRecord);
        searchParam.put("showLoadDialog", isShowLoadDialog);
        return searchParam;
    }

    /**
     * 搜索的无数据显示
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        // The icon is chosen by `dealerType`: 0 and 1 each get their own image, and any other
        // value keeps the icon defined by the layout.
        if (SCTApplication.dealerType == 0) {
            noDataIcon.setImageResource(R.drawable.search_nodata);
        } else if (SCTApplication.dealerType == 1) {
            noDataIcon.setImageResource(R.drawable.search_nodata_en);
        }
    }

    /**
     * 数据加载完成后的回调方法
     */
    public void onDataLoaded(List<DataInfo> dataList, int loadType) {
        // Only rows of type 32 get a download status and a rounded file size; other rows keep the
        // values they arrived with.
        int length = dataList.size();
        for (int i = 0; i < length; i++) {
            if (32 == dataList.get(i).getType()) {
                DataInfo dataInfo = dataList.get(i);
                dataInfo.setDocType(dataInfo.getDocType());
                dataInfo.setDownLoadFlag(downloadManager.resolveDownloadStatus(dataInfo, completedDownloads));
                // Rounds the size to one decimal. For example, 3.46 becomes 34.6, rounds to 35,
                // and divided by 10 gives 3.5.
                dataInfo.setDownFileSize((float) (Math.round(dataInfo.getDownFileSize() * 10)) / 10);
            }
        }
        // Click flags are set before the rows reach the adapter, so a fresh page never shows stale
        // flags.
        updateClickFlags(dataList);
        switch (loadType) {
            case 0: {
                // The first page replaces the field outright, dropping whatever list the adapter
                // held.
                this.dataList = dataList;
                if (dataList.size() == 0) {
                    if (null != noDataLayout) {
                        showNoData();
                    }
                } else {
                    if (null != noDataLayout) {
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
                adapter.setDataList(this.dataList);
                adapter.notifyDataSetChanged();
                // A first page of fewer than 10 rows means there is nothing more to fetch. For
                // example, 7 rows disables load more and 10 rows enables it.
                if (dataList.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                pullRefreshLayout.finishLoading(0);
                break;
            }
            case 1: {
                // Load more appends to the existing list, so earlier pages stay in place.
                this.dataList.addAll(dataList);
                adapter.setDataList(this.dataList);
                adapter.notifyDataSetChanged();
                pullRefreshLayout.finishLoading(0);
                // Here the check uses the size of the new batch, not the whole list. A batch of 4
                // after 20 rows disables further loading.
                if (dataList.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void initListeners() {
        /**设置上拉加载更多事件**/
        pullRefreshLayout.setOnRefreshListener(loadMoreListener);
        listView.setXListViewListener(loadMoreListener);
        listView.setOnItemClickListener(itemClickListener);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStackManager().back();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStackManager().back();
            }
        });
        // Tapping the search box does not edit here; like the back layout and the cancel text, it
        // pops this fragment off the stack.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStackManager().back();
            }
        });
    }

    public int getDownloadState(DataInfo dataInfo) {
        List<String> indexUrlList = new ArrayList<String>(15);
        return indexUrlList.size();
    }

    /**
     * 点过的文档标示
     */
    private void updateClickFlags(List<DataInfo> dataList) {
        // Sets the click flag of every row from `getDownloadState`: 0 for a result of 0, and 1 for
        // anything else.
        if (dataList.size() > 0) {
            for (DataInfo dataInfo : dataList) {
                int i = getDownloadState(dataInfo);
                if (i == 0) {
                    dataInfo.setIsClickFlag(0);
                } else {
                    dataInfo.setIsClickFlag(1);
                }
            }
        }
    }

    /**
     * 打开这个文档，根据是否为桥接页面跳转到相应的界面
     */
    public void openDocument(DataInfo dataInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", dataInfo);
        bundle.putSerializable("sourceMenuType", 55);
        // Comparing against the literal avoids a null failure, so a null bridge value goes to the
        // preview branch. The detail fragment's tag includes the item type, so different types get
        // different tags.
        if ("0".equals(dataInfo.getIsBridge())) {
            CommonDetailFragment detailFragment = new CommonDetailFragment();
            detailFragment.setParams(bundle);
            ((MainActivity) getActivity()).showFragmentThrottled(detailFragment, "detailFragment" + dataInfo.getType());
        } else {
            EcatalogPreviewFragment bridgeFragment = new EcatalogPreviewFragment();
            // The preview screen receives the document path and title in addition to the entity
            // and source menu type.
            bundle.putString("url", dataInfo.getDocPath());
            bundle.putString("title", dataInfo.getDocTitle());
            bridgeFragment.setParams(bundle);
            ((MainActivity) getActivity()).showFragmentThrottled(bridgeFragment, "BridgePageFragment");
        }
    }

    private void showNoDataDelayed() {
        if (null != noDataLayout) {
            // The no-data layout is posted through the handler rather than shown at once, and
            // `isLoading` is cleared only after it is shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNoData();
                    isLoading = false;
                }
            });
        }
    }
}
