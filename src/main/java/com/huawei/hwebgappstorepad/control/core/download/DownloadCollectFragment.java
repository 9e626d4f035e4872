/*
 * Collect-folder manager screen. A two-column grid lists the collect folders, and a file list
 * shows the selected folder's items, read from DownloadDao ten at a time. setActivity must supply
 * the context before createContentView inflates the layout, initViews must find the views before
 * initPageData fills them, and initListeners then wires up the back button and load-more. Picking
 * a folder rebuilds both lists from the database. Load-more appends the next page. When an item is
 * dropped on the folder grid, the folder counts are refreshed and the visible page is topped up.
 * pageIndex, selectedIndex, currentFolder and itemCount are shared across these paths.
 */
package com.huawei.hwebgappstorepad.control.core.download;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.EcatalogAdapter;
import com.huawei.hwebgappstorepad.control.core.ecatalog.manager.GridSpacingDecoration;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;
import com.huawei.hwebgappstorepad.view.RefreshRecyclerView;
import com.huawei.hwebgappstorepad.view.refresh.EcatalogPullToRefreshLayout;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 匯集資料夾管理
 */
public class DownloadCollectFragment extends BaseFragment implements EcatalogPullToRefreshLayout.RefreshCallback {
    //recycler view for folders
    private RecyclerView folderGrid;
    //recycler view for files in selected folder
    private RefreshRecyclerView fileList;

    private LinearLayout backLayout;//返回

    private View noDataView;//空状態view

    private Context context;
    private EcatalogAdapter folderAdapter;
    private EcatalogAdapter itemAdapter;

    private View contentView;

    private List<FolderBean> folders;
    private List<EcatalogBean> items;
    private DownloadDao downloadDao;//下载dao
    private EcatalogPullToRefreshLayout refreshLayout;
    /**
     * Running count of items shown for the current folder. Pages add to it and drops take from it,
     * and reaching 0 after a drop brings up the empty view.
     */
    private int itemCount = 0;
    /**
     * Stays -1 when no folder matches the default folder name, so no folder starts selected.
     */
    private int selectedIndex = -1;
    private String currentFolder;
    /**
     * Last page loaded for currentFolder, starting at 1; the next load-more asks for pageIndex +
     * 1.
     */
    private int pageIndex = 1;



    @Override
    public void setActivity(SCTFragmentActivity sctActivityController) {
        super.setActivity(sctActivityController);
        context = sctActivityController;
    }

    @Override
    public void initViews() {
        // The back label depends on stack depth: with exactly two entries on the stack it shows
        // one string, otherwise the common back text.
        backLayout = (LinearLayout) contentView.findViewById(R.id.common_back_layout);
        ((TextView) contentView.findViewById(R.id.common_back_show_tv)).setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);

        noDataView = contentView.findViewById(R.id.m_manager_no_data_view);

        folderGrid = (RecyclerView) contentView.findViewById(R.id.m_manager_main_recycler);
        fileList = (RefreshRecyclerView) contentView.findViewById(R.id.m_manager_sub_recycler);
        refreshLayout = (EcatalogPullToRefreshLayout) contentView.findViewById(R.id.ecatalog_pull_to_refresh_layout);
        // Refreshing from the file list is turned off; only load-more is switched on or off later,
        // based on page sizes.
        fileList.setLoadRefreshEnable(false);
    }

    /**
     * The empty view and the refresh layout are never visible together. The empty image is the
     * white China variant when dealerType is 0 and the English one for any other value.
     */
    private void showNoData(boolean visibility) {
        if(visibility) {
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            noDataView.setBackgroundDrawable(SCTApplication.dealerType == 0 ? context.getResources().getDrawable(R.drawable.default_nodata_image_white_china) : context.getResources().getDrawable(R.drawable.default_nodata_image_white_en));
        } else {
            noDataView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPageData() {
        folders = new ArrayList<>(15);
        items = new ArrayList<>(15);
        // A fresh DAO and fresh lists are created on each call, so calling this again discards any
        // page state from earlier.
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);

        items.clear();
        folders.clear();
        //获取匯集文件夹名
        List<String> collectDirs = downloadDao.getDirList(context, SCTApplication.dealerType);
        int size = collectDirs.size();
        // Only the folder whose name matches the default collect folder string has its files
        // loaded at start; if there is none, the index is -1, items stays empty and the empty view
        // is shown.
        int defaultFolderIndex = findDefaultFolderIndex(collectDirs);
        List<EcatalogBean> folderFiles;
        for(int i = 0; i < size; i++) {
            if(defaultFolderIndex == i) {
                //set default selected folder's info
                currentFolder = collectDirs.get(i);
                Log.e("DownloadListView", "-->1");
                //填充资料
                List<EcatalogBean> catalogBeanList = downloadDao.findCollectByKey(collectDirs.get(i), "-1", "", 1);
                if(!ListUtils.isEmpty(catalogBeanList)) {
                    items.addAll(catalogBeanList);
                    itemCount = catalogBeanList.size();
                    Log.e("DownloadListView", "-->count: " + catalogBeanList.size());
                }
                int count = catalogBeanList == null ? 0 : catalogBeanList.size();
                selectedIndex = i;
                fileList.setLoadmoreEnable(count == 10);
            }
            // The overload that takes a context returns the folder's whole contents, which supply
            // both the count and the files stored in each FolderBean.
            folderFiles = downloadDao.findCollectByKey(context, collectDirs.get(i), "-1", "");
            folders.add(new FolderBean(collectDirs.get(i), folderFiles.size(), false, folderFiles));
        }
        // Both adapters are built only after folders and items are filled, and selectedIndex is
        // already known for the grid's highlight.
        setupFolderGrid();
        setupFileList();

        showNoData(items.size() == 0);
    }

    /**
     * Reloads every folder count and replaces items with page 1 of folderName, matched
     * case-insensitively. Callers set selectedIndex and reset pageIndex to 1 before calling,
     * because this method reads selectedIndex to highlight the grid and does not touch pageIndex.
     */
    private void loadFolder(int pos, String folderName) {
        currentFolder = folderName;
        items.clear();
        folders.clear();
        //获取匯集文件夹名
        List<String> collectDirs = downloadDao.getDirList(context, SCTApplication.dealerType);
        int size = collectDirs.size();
        boolean isDefaultSelected;
        for(int j = 0; j < size; j++) {
            isDefaultSelected = folderName.equalsIgnoreCase(collectDirs.get(j));
            if(isDefaultSelected) {
                //填充资料
                List<EcatalogBean> catalogBeanList = downloadDao.findCollectByKey(collectDirs.get(j), "-1", "", 1);
                if(!ListUtils.isEmpty(catalogBeanList)) {
                    items.addAll(catalogBeanList);
                    itemCount = catalogBeanList.size();
                }
                int count = catalogBeanList == null ? 0 : catalogBeanList.size();
                fileList.setLoadmoreEnable(count == 10);
            }
            List<EcatalogBean> folderFiles = downloadDao.findCollectByKey(context, collectDirs.get(j), "-1", "");
            folders.add(new FolderBean(collectDirs.get(j), folderFiles.size(), false, folderFiles));
        }

        // The highlight comes from the selectedIndex field, which each caller updates before
        // calling, not from the pos argument.
        folderAdapter.setSelectedPosition(selectedIndex);

        showNoData(items.size() == 0);

        folderAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the page after pageIndex for currentFolder. pageIndex only moves forward when rows
     * come back, so an empty page is asked for again next time. For example, with 10 items loaded,
     * page 2 returns 4: there are now 14 items, pageIndex becomes 2 and load-more turns off.
     * finishLoadMore runs in every case to end the loading indicator.
     */
    private void loadMore() {
        List<EcatalogBean> catalogBeanList = downloadDao.findCollectByKey(currentFolder, "-1", "", pageIndex + 1);
        int count = catalogBeanList == null ? 0 : catalogBeanList.size();
        if(count > 0) {
            items.addAll(catalogBeanList);
            itemCount += count;
            itemAdapter.notifyDataSetChanged();
            pageIndex++;
        }
        fileList.setLoadmoreEnable(count == 10);
        refreshLayout.finishLoadMore();
    }

    /**
     * Only the folder grid's names and counts are rebuilt; items and the file list stay as they
     * are.
     */
    private void reloadFolders(){
        folders.clear();
        //获取匯集文件夹名
        List<String> collectDirs = downloadDao.getDirList(context, SCTApplication.dealerType);
        int size = collectDirs.size();
        List<EcatalogBean> folderFiles;
        for(int i = 0; i < size; i++) {
            folderFiles = downloadDao.findCollectByKey(context, collectDirs.get(i), "-1", "");
            folders.add(new FolderBean(collectDirs.get(i), folderFiles.size(), false, folderFiles));
        }
        folderAdapter.notifyDataSetChanged();
    }

    //从文件夹名中获取默认匯集文件夹名
    private int findDefaultFolderIndex(List<String> folderNames) {
        // Returns the first folder whose name matches the default folder string ignoring case, or
        // -1 if none does.
        int size = folderNames.size();
        for(int i = 0; i < size; i++) {
            if(context.getResources().getString(R.string.collect_m_default_folder).equalsIgnoreCase(folderNames.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void setupFolderGrid(){
        folderGrid.setLayoutManager(new GridLayoutManager(context, 2));
        folderAdapter = new EcatalogAdapter(context, folders, null, 1, false);
        folderAdapter.setSelectedPosition(selectedIndex);
        folderGrid.setAdapter(folderAdapter);
        // The grid uses the folder adapter's drag listener, whose drop callback is onBeanDropped
        // below.
        folderGrid.setOnDragListener(folderAdapter.createDragListener());
        folderAdapter.setOnItemActionListener(new EcatalogAdapter.OnEcatalogActionListener() {
            @Override
            public void onItemClick(int pos) {
            }

            @Override
            public void onItemEdited(int pos) {//选择
                // A newly picked folder starts again from page 1 and becomes the highlighted index
                // before loadFolder reads it.
                pageIndex = 1;
                selectedIndex = pos;
                loadFolder(pos, folders.get(pos).getFolderName());
            }

            @Override
            public void onItemDeleted(int pos) {

            }

            @Override
            public void onBeanDropped(int position, EcatalogBean bean) {
                SharedPreferenceUtils.putBoolean(context, "is_download_show_upload", true);
                reloadFolders();
                // Re-reads the currently loaded page. If it still returns 10 rows, its last row is
                // appended to the list and load-more stays on. Otherwise itemCount drops by one
                // and load-more turns off. For example, 9 rows with itemCount 1 brings itemCount
                // to 0 and shows the empty view.
                List<EcatalogBean> folderContents = downloadDao.findCollectByKey(currentFolder, "-1", "", pageIndex);
                int count = 0;
                //追加第11条
                if(!ListUtils.isEmpty(folderContents) && 10 == folderContents.size()) {
                    count = folderContents.size();
                    bean = folderContents.get(folderContents.size() - 1);
                    items.add(bean);
                    itemAdapter.notifyItemInserted(items.size() - 1);
                } else {
                    itemCount--;
                }
                fileList.setLoadmoreEnable(count == 10);
                if(itemCount == 0) {
                    showNoData(true);
                }
            }
        });
    }

    private void setupFileList() {
        // A grid with one span lays the files out as a single column.
        fileList.setLayoutManager(new GridLayoutManager(context, 1));
        fileList.addItemDecoration(new GridSpacingDecoration(1, 1, Color.parseColor("#e9e9e9"), false));
        itemAdapter = new EcatalogAdapter(context, null, items, 2, true);
        fileList.setAdapter(itemAdapter);
        fileList.setOnDragListener(itemAdapter.createDragListener());
        itemAdapter.setOnItemActionListener(new EcatalogAdapter.OnEcatalogActionListener() {
            @Override
            public void onItemClick(int pos) {

            }

            @Override
            public void onItemEdited(int pos) {
                // An edit in the file list reloads the current folder from page 1, using the
                // selectedIndex already stored.
                pageIndex = 1;
                loadFolder(selectedIndex, currentFolder);
            }

            @Override
            public void onItemDeleted(int pos) {

            }

            @Override
            public void onBeanDropped(int position, EcatalogBean bean) {

            }
        });
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStackManager().back();
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflated with no parent, using the context that setActivity stored.
        contentView = View.inflate(context, R.layout.m_manager_collect_fragment, null);
        return contentView;
    }

    @Override
    public void onRefresh(EcatalogPullToRefreshLayout refre) {

    }

    @Override
    public void onLoadMore(EcatalogPullToRefreshLayout refre) {
        // Load-more gestures from the refresh layout go to loadMore, which also ends the gesture
        // by calling finishLoadMore.
        loadMore();
    }
}
