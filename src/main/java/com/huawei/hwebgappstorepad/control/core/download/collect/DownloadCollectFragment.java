/*
 * Shows the catalog items saved in one collection folder as a paged, pull-to-refresh list, and
 * switches to an empty-state image when the first page has no rows. createView must run before
 * anything else: it inflates the layout, binds the views, then builds the DAO and adapter, loads
 * page 1 and builds the send-to dialog. Later loads use that same chain, so listView and
 * refreshLayout must exist first. pageNo and loadMode are shared by every load path and decide
 * which page is read and whether rows replace or extend beans. Adapter callbacks drive collect
 * toggling, downloading, opening and sharing, and a long press offers copying the item into other
 * folders.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DownloadInfoListAdapter;
import com.huawei.hwebgappstorepad.control.adapter.FolderListAdapter;
import com.huawei.hwebgappstorepad.control.core.detail.EcatalogPreviewFragment;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogLoadListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.VideoPreviewActivity;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.core.download.EcatalogDownloadListener;
import com.huawei.hwebgappstorepad.model.download.EcatalogListener;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;
import com.huawei.hwebgappstorepad.view.ShareHelper;
import com.huawei.hwebgappstorepad.view.refresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 收藏视图
 */
public class DownloadCollectFragment extends EcatalogDownloader implements View.OnClickListener,
        CommomXListView.OnLoadMoreListener, FolderListAdapter.OnFolderClickListener,
        EcatalogDownloadListener, EcatalogListener, RefreshListener {
    private View pageView;
    private PullToRefreshLayout refreshLayout;
    private CommomXListView listView;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;
    private FrameLayout hasDataLayout;
    private DownloadInfoListAdapter adapter;
    private Context context;
    private String folderName;
    private DownloadDao downloadDao;
    private List<EcatalogBean> beans;
    /**
     * loadMode 0 replaces the list and 1 appends to it; pageNo is the 1-based page passed to the
     * DAO; type is only handed to the host as a string in initData.
     */
    private int loadMode, type = 0, pageNo = 1;
    private ECatalogDownloadFragment host;
    private FolderListAdapter folderAdapter;
    /**
     * The same list object is given to folderAdapter in initDialog, so it is cleared and refilled
     * in place rather than reassigned.
     */
    private List<FolderBean> folders = new ArrayList<FolderBean>(15);
    private EcatalogBean selectedBean;
    private Dialog sendToDialog;
    /**
     * Set by onEcatalogAdded; when true, loadData with isCount adds one to the row count it
     * requests.
     */
    private boolean collected = false;
    private ShareHelper shareDialog;

    /**
     * Only stores the arguments; no view exists until createView is called.
     */
    public DownloadCollectFragment(ECatalogDownloadFragment host, Context context, String folderName, int type) {
        this.host = host;
        this.context = context;
        this.folderName = folderName;
        this.type = type;
    }

    /**
     * 描述：创建View
     *
     * @return View
     */
    public View createView() {
        pageView = View.inflate(context, R.layout.download_collect_view, null);
        // bindViews must come before initData, because initData sets the adapter on listView and
        // loadData writes to refreshLayout.
        bindViews();
        initData();
        initListeners();
        return pageView;
    }

    /**
     * 描述：初始化控件
     */
    private void bindViews() {
        refreshLayout = (PullToRefreshLayout) pageView.findViewById(R.id.downliad_collect_list_lv_l);
        listView = (CommomXListView) pageView.findViewById(R.id.downliad_collect_list_lv);
        noDataImage = (ImageView) pageView.findViewById(R.id.download_collect_nodata_iv);
        hasDataLayout = (FrameLayout) pageView.findViewById(R.id.download_collect_has_data_layout);
        noDataLayout = (RelativeLayout) pageView.findViewById(R.id.download_collect_no_data_layout);
        noDataLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * 描述：显示无收藏的视图
     */
    private void showEmptyView(boolean isShow) {
        if (isShow) {
            hasDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A dealerType of 0 picks the China image; any other value picks the English one.
            noDataImage.setImageResource(SCTApplication.dealerType == 0 ? R.drawable.default_nodata_image_white_china : R.drawable.default_nodata_image_white_en);
        } else {
            hasDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 描述：初始化数据
     */
    private void initData() {
        initialize(context, host);
        //下载下来数据列表
        beans = new ArrayList<EcatalogBean>(15);
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);
        loadMode = 0;
        pageNo = 1;
        // Reports this tab's type to the host before the first load, passing false.
        host.setUploadCount(String.valueOf(type), false);
        // init adapter
        initAdapter();
        //load data
        loadData(false);
        // The dialog is built after the first load but before any long press can reach
        // onFileLongPressed, which needs folderAdapter and sendToDialog.
        initDialog();
    }

    /**
     * 描述：初始化弹框
     */
    private void initDialog() {
        sendToDialog = new Dialog(context);
        View view = View.inflate(context, R.layout.m_collect_sendto_dialog_layout, null);
        Button cancelBtn = (Button) view.findViewById(R.id.m_collect_sendToCancelBtn);
        ListView folderList = (ListView) view.findViewById(R.id.m_collect_folder_list);
        Button okbtn = (Button) view.findViewById(R.id.m_collect_sendToOkBtn);

        okbtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        folderAdapter = new FolderListAdapter(context, folders);
        folderAdapter.setOnFolderListClickListener(this);
        folderList.setAdapter(folderAdapter);

        // The dialog is 400 dp wide, converted to pixels for this screen, and as tall as its
        // content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dip2px(context, 400.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sendToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendToDialog.setContentView(view, params);
        sendToDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * With isCount false, reads page pageNo. With isCount true, it instead asks for as many rows
     * as the adapter now holds, plus one after a collect. For example, 10 shown rows with
     * collected true request 11, so the list is redrawn over the same span after a toggle.
     */
    public void loadData(boolean isCount) {
        List<EcatalogBean> result;
        if (isCount) {
            result = downloadDao.findCollect2SpecifiedPageCount(folderName, "-1", host.getSearchKeyword(),
                    (adapter == null) ? 0 : (collected) ? adapter.getCount() + 1 : adapter.getCount());
        } else {
            result = downloadDao.findCollectByKey(folderName, "-1", host.getSearchKeyword(), this.pageNo);
        }
        // A null result becomes an empty list so the size checks below cannot fail.
        if (result == null) {
            result = new ArrayList<EcatalogBean>(15);
        }
        for (int i = 0; i < result.size(); i++) {
            Log.e("newTest", "data: " + result.get(i).toString());
        }
        // An empty first page shows the empty view and leaves beans and the adapter untouched.
        if (1 == pageNo && result.size() == 0) {
            showEmptyView(true);
        } else {
            // An empty later page turns off pull-up loading, because no more rows exist past this
            // page.
            if (1 != pageNo && result.size() == 0) {
                listView.setPullLoadEnable(false);
                refreshLayout.finishLoad(1);
            }
            showEmptyView(false);
            result = fillDownloadState(result);
            // finishLoad gets 0 when rows arrived and 1 when none did.
            refreshLayout.finishLoad(result.size() > 0 ? 0 : 1);
            updateList(result);
        }
    }

    /**
     * 描述：更新列表
     *
     * @param result
     */
    private void updateList(List<EcatalogBean> result) {
        // Mode 0 replaces beans with the result and mode 1 appends it; any other value changes
        // nothing.
        switch (loadMode) {
            case 0:
                listView.stopLoading();
                // Ten rows is treated as a full page: 10 or more keeps load-more on, while 7 rows
                // turns it off.
                listView.setPullLoadEnable(result.size() >= 10);
                beans.clear();
                beans.addAll(result);
                adapter.notifyDataSetChanged();
                // Reached only when a later page comes back empty while loadMode is 0, since an
                // empty first page never gets here.
                if (result.size() == 0) {
                    showEmptyView(true);
                }
                break;
            case 1:
                listView.stopLoading();
                listView.setPullLoadEnable(!(result.size() < 10));
                beans.addAll(result);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Resets to page 1 in replace mode, the same reset onRefresh does but without setting the
     * refresh time.
     */
    public void refresh() {
        pageNo = 1;
        loadMode = 0;
        loadData(false);
    }

    /**
     * 描述：填充状态
     *
     * @param result
     * @return List<EcatalogBean>
     */
    private List<EcatalogBean> fillDownloadState(List<EcatalogBean> result) {
        // Returns a new list holding the same bean objects, each given its state from
        // DownloadManager2 by docID.
        List<EcatalogBean> dataList = new ArrayList<EcatalogBean>(15);
        int size = result.size();
        for (int i = 0; i < size; i++) {
            EcatalogBean bean = result.get(i);
            int downState = DownloadManager2.getInstance(context).getDownloadState(bean.getDocID());
            bean.setIsDownload(downState);
            dataList.add(bean);
        }
        return dataList;
    }

    /**
     * 描述：初始化Adapter
     */
    private void initAdapter() {
        // The adapter shares the beans list, so the changes updateList makes to beans are what the
        // adapter shows after notifyDataSetChanged.
        adapter = new DownloadInfoListAdapter(context, beans, 1);
        adapter.setActionListener(this);
        adapter.setOnMItemLongClickListener(this);
        adapter.setDownloadListener(this);
        adapter.setItemClickListener(this);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * 描述：初始化监听器
     */
    private void initListeners() {
        // The list view sends load-more here and the refresh layout sends pull-down refresh here;
        // both end in loadData.
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onItemLongClick(Object data, int position) {
    }

    @Override
    public void onStarted(EcatalogBean bean) {
        List<EcatalogBean> dataList = adapter.getDataList();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            // The match ignores case, and the 0 test reads the incoming bean's state, not the
            // row's. Only the first matching row is set to 2, but the adapter is redrawn even if
            // no row matched.
            if (bean.getDocID().equalsIgnoreCase(dataList.get(i).getDocID()) && 0 == bean.getIsDownload()) {
                dataList.get(i).setIsDownload(2);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Object data, int loadingVal) {
        // The inherited ecatalogManager handles the item, with the loading value from the adapter
        // and false.
        ecatalogManager.show((EcatalogBean) data, loadingVal, false);
    }

    /**
     * 根据标识，更新当前为已下载状态
     *
     * @param docId
     * @param path
     */
    public void markDownloaded(final String docId, String path) {
        List<EcatalogBean> dataList = adapter.getDataList();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            // Unlike onStarted, the docID match here is case-sensitive. The first matching row is
            // set to 1, and ecatalogManager is told about the docId even if no row matched.
            if (docId.equals(dataList.get(i).getDocID())) {
                dataList.get(i).setIsDownload(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        ecatalogManager.onDocumentRemoved(docId);
    }

    /**
     * These listener callbacks are forwarded to differently named handlers. The collect click
     * toggles the collected state, removal starts a download, start2 switches the host to download
     * mode, preview opens the share dialog, the read click opens the downloaded file, and share
     * opens the item.
     */
    @Override
    public void onCollectClick(int result, EcatalogBean data, boolean successful) {
        onEcatalogAdded(data);
    }

    @Override
    public void onEcatalogRemoved(EcatalogBean data) {
        onItemStart(data);
    }

    @Override
    public void onDownloadStart2() {
        onDownloadStop();
    }

    @Override
    public void onDownloadingClick() {
    }

    @Override
    public void onPreview(EcatalogBean data) {
        onEcatalogUpdated(data);
    }

    @Override
    public void onReadClick(EcatalogBean data) {
        onItemStop(data);
    }

    @Override
    public void onShare(EcatalogBean data) {
        onOpen(data);
    }

    @Override
    public void onRefreshClick(EcatalogBean data) {
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Stamps the current time on the list header, then reloads from page 1 in replace mode.
        listView.setRefreshTime(DateUtils.getCurrentDateTime());
        pageNo = 1;
        loadMode = 0;
        loadData(false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener listener) {
        loadMode = 1;
        // pageNo is raised before the query and is not lowered when the page comes back empty; the
        // empty page only turns off load-more.
        pageNo++;
        loadData(false);
    }

    @Override
    public void onEcatalogAdded(EcatalogBean data) {
        // Works as a toggle. A row of type 21 for this docID and the current account means the
        // item is already collected. With no such row, the item is collected (operation 2, cache
        // state 1, collect state 1); otherwise it is uncollected with 4, 0 and 0.
        host.setUploadEnabled(true);
        String currentAccount = EcatalogDataHelper.getCurrentAccount();
        EcatalogBean tempBean = (EcatalogBean) downloadDao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? and USER_NAME = ? ",
                new String[]{String.valueOf(21), data.getDocID(), currentAccount});
        if (tempBean == null) {
            downloadDao.collectFileOperate(context, data, 2);
            downloadDao.updateCacheState(data.getDocID(), 1);
            loadMode = 0;
            collected = true;
            // Reloads by count rather than by page, so the visible span is requeried in replace
            // mode after the change.
            loadData(true);
            ToastUtils.showToast(context, context.getResources().getString(R.string.enshrine));
            ecatalogManager.updateCollectState(1);
            // The server-side operation 2 is submitted with a listener that ignores every event,
            // so nothing here waits for or reacts to its outcome.
            submitOperation(context, 2, data, data.getDocID(), data.getFileID(),
                    new EcatalogLoadListener() {
                        @Override
                        public void onLoadStart() {

                        }

                        @Override
                        public void onLoadProgress(int loadingType, int result, int operateType, EcatalogBean data) {


                        }

                        @Override
                        public void onLoadFinish() {

                        }
                    });
        } else {
            downloadDao.collectFileOperate(context, data, 4);
            downloadDao.updateCacheState(data.getDocID(), 0);
            loadMode = 0;
            collected = false;
            loadData(true);
            ToastUtils.showToast(context, context.getResources().getString(R.string.un_enshrine));
            ecatalogManager.updateCollectState(0);
            // Uncollecting uses the overload that takes an extra false, with operation 4.
            submitOperation(context, false, 4, data, data.getDocID(), data.getFileID(),
                    new EcatalogLoadListener() {
                        @Override
                        public void onLoadStart() {

                        }

                        @Override
                        public void onLoadProgress(int loadingType, int result, int operateType, EcatalogBean data) {

                        }

                        @Override
                        public void onLoadFinish() {

                        }
                    });
        }
    }

    /**
     * The adapter null check lets this be called before createView has built the adapter. States
     * are recomputed by the helper with true, then beans is refilled and redrawn.
     */
    public void refreshDownloadState() {
        if (adapter != null) {
            List<EcatalogBean> list = adapter.getDataList();
            List<EcatalogBean> result = EcatalogDataHelper.fillDownloadStatus(context, list, true);
            beans.clear();
            beans.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEcatalogUpdated(EcatalogBean data) {
        //分享预览弹出框
        DataInfo info = toDataInfo(data);
        showPreview(info);
        setupPreview(info);
    }

    /**
     * 描述：显示分享预览弹出框
     */
    private void showPreview(DataInfo data) {
        shareDialog = new ShareHelper(context, data);
        shareDialog.initShareComponents();

    }

    /**
     * 描述：设置数据
     */
    private void setupPreview(DataInfo data) {

        // docName holds the bean's docID (see toDataInfo). Dropping its first and last character
        // gives docId; for a five-character value "xabcx" the result is "abc". If the helper
        // reports the trimmed name as empty, docId is empty.
        String docId = !StringUtils2.isEmptyOrNullLiteral(data.getDocName().trim()) ? data.getDocName().substring(1, data.getDocName().length() - 1) : "";//获取docId
        shareDialog.setShareType(SCTApplication.dealerType);
        shareDialog.setDocId(docId);
        shareDialog.setShareFrom(data.getType());
        ((MainActivity) context).hideSoftKeyboard();
        shareDialog.showPopup(pageView);
    }

    /**
     * 描述：转换成shareDialog 需要的数据结构
     */
    private DataInfo toDataInfo(EcatalogBean bean) {
        DataInfo data = new DataInfo();
        data.setImageUrl(bean.getCoverUrl());
        data.setDocPath(bean.getPreviewUrl());
        // The docID goes into docName and the display name into docTitle, which is the field
        // setupPreview trims to get docId.
        data.setDocName(bean.getDocID());
        data.setDocTitle(bean.getDocName());
        // The type -2 is passed on to the share dialog as its share source.
        data.setType(-2);
        return data;
    }

    @Override
    public void onOpen(EcatalogBean data) {
        // Videos open VideoPreviewActivity with the title and preview URL as extras. Any other
        // file opens a preview fragment flagged as coming from downloads, and only that path
        // submits operation 5.
        if (EcatalogDataHelper.isVideoFile(data.getFileType())) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, VideoPreviewActivity.class);
            bundle.putString("docTitle", data.getDocName());
            bundle.putString("url", data.getPreviewUrl());
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            EcatalogPreviewFragment preview = new EcatalogPreviewFragment();
            preview.setEcatalogBean(data);
            Bundle bund = new Bundle();
            bund.putBoolean("isFromDownload", true);
            bund.putString("url", data.getPreviewUrl());
            preview.setParams(bund);
            ((MainActivity) context).showFragmentThrottled(preview, "BridgeFragment");
            submitOperation(context, 5, data, data.getDocID(), data.getFileID(), new EcatalogLoadListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadProgress(int loadingType, int result, int operateType, EcatalogBean data) {

                }

                @Override
                public void onLoadFinish() {
                }
            });
        }
    }

    @Override
    public void onItemStart(EcatalogBean bean) {
        // The download is started by the inherited downloader, with a listener that ignores every
        // event; the row state changes through onStarted and markDownloaded.
        startDownload(context, bean, new EcatalogLoadListener() {

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadProgress(int loadingType, int result, int operateType, EcatalogBean data) {

            }

            @Override
            public void onLoadFinish() {
            }
        });
    }

    @Override
    public void onDownloadStop() {
        host.showDownloadMode();
    }

    @Override
    public void onItemStop(EcatalogBean bean) {
        // The inherited downloader opens the local file, again with a listener that does nothing.
        openDownloadedFile(context, bean, new EcatalogLoadListener() {
            @Override
            public void onLoadProgress(int loadingType, int result, int operateType, EcatalogBean data) {

            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinish() {
            }
        });
    }

    @Override
    public void onFileLongPressed(EcatalogBean data, int position) {
        // selectedBean is kept for the OK button in onClick. Copying is offered only when the
        // current folder is not the default folder, compared without case.
        selectedBean = data;
        // copy file to other folder
        if (!context.getResources().getString(R.string.collect_m_default_folder).equalsIgnoreCase(this.folderName)) {
            folders.clear();
            List<String> names = downloadDao.getDirList(context,
                    SCTApplication.dealerType);
            int size = names.size();
            for (int i = 0; i < size; i++) {
                FolderBean folder = null;
                // Each folder's items are queried before the skip test, so the current folder and
                // the default folder are queried too, even though they are left out.
                List<EcatalogBean> temps = downloadDao.findCollectByKey(context, names.get(i), "-1", this.host.getSearchKeyword());
                if (this.folderName.equalsIgnoreCase(names.get(i)) || context.getResources().getString(R.string.collect_m_default_folder).equalsIgnoreCase(names.get(i))) {
                    continue;
                } else {
                    // Each offered folder starts unchecked and carries its item count and items.
                    folder = new FolderBean(names.get(i), temps.size(),
                            false, temps);
                }
                folders.add(folder);
            }

            folderAdapter.notifyDataSetChanged();
            // With no other folder to copy into, the dialog is not shown.
            if (folders.size() > 0) {
                sendToDialog.show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_collect_sendToOkBtn:
                host.setUploadEnabled(true);
                // The selected item is copied into every checked folder. Check marks stay set
                // until the next long press rebuilds the folder list.
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).isChecked()) {
                        downloadDao.mCopyCollectFile2Dor(selectedBean, folders.get(i).getFolderName());
                    }
                }
                sendToDialog.dismiss();
                break;
            case R.id.m_collect_sendToCancelBtn:
                sendToDialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 描述：选择检查
     */
    @Override
    public void onFolderClick(int position) {
        // Flips the check mark of the tapped folder and redraws the list so the change shows.
        boolean check = folders.get(position).isChecked();
        folders.get(position).setChecked(!check);
        folderAdapter.notifyDataSetChanged();
    }
}
