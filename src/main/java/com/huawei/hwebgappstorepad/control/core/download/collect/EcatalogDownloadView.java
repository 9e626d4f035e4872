/*
 * Runs the download page for e-catalog documents. Matching records are read from CommonDataDao
 * into unfinishedList and finishedList, then joined into allDataList with unfinished rows first.
 * allDataList is the same list the EcatalogDownloadAdapter shows, so every change to it must be
 * followed by an adapter notification. createView must run first: it inflates the layout, builds
 * both delete dialogs, loads the data and registers this object as the download callback.
 * Download, unzip and failure callbacks find a row by document id, copy its state fields back from
 * the database and patch the visible view holder. Edit mode handles multi-delete through
 * checkedIds and the check bar, and a long press handles single delete through its own dialog.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.detail.EcatalogPreviewFragment;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.EcatalogDownloadAdapter;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.EcatalogDownloadViewHolder;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogCallback;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogItemDecoration;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogLoadListener;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.DownloadFileSync;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.VideoPreviewActivity;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.download.CommonDataListener;
import com.huawei.hwebgappstorepad.model.download.DownloadRetryListener;
import com.huawei.hwebgappstorepad.view.MGridLayoutManager;
import com.huawei.hwebgappstorepad.view.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Download page listing the unfinished and finished e-catalog documents.
 */
public class EcatalogDownloadView extends EcatalogDownloader implements
        View.OnClickListener, EcatalogCallback, DownloadFileSync.SyncCallback, ProgressListener,
        DownloadRetryListener, CommonDataListener {

    /**
     * Created in initData with DatabaseManager and 2. Used for collect operations and cache-state
     * updates.
     */
    private DownloadDao downloadDao;
    /**
     * Holds the stored state of each row: the callbacks re-read records by document id here
     * instead of relying on the in-memory rows.
     */
    private CommonDataDao commonDataDao;
    /**
     * Built in initData as a one-column MGridLayoutManager. Its first visible position turns a
     * list index into a RecyclerView child index in the download callbacks.
     */
    private GridLayoutManager layoutManager;
    private Context context;
    private RecyclerView recyclerView;
    private EcatalogDownloadAdapter adapter;
    /**
     * Owning fragment. It receives the row count as text, supplies the search keyword and is told
     * about editing-mode and upload-button changes.
     */
    private ECatalogDownloadFragment pageCallback;
    /**
     * Shown only when the list is empty (see refreshNoDataView).
     */
    private FrameLayout noDataLayout;
    private View rootView;
    /**
     * Row chosen by a long press. It is kept until the single-delete dialog confirms, then set
     * back to null.
     */
    private CommonData pendingDeleteData;

    /**
     * A new instance is created on every share request by showDocView.
     */
    private ShareHelper docInfoView;
    /**
     * unfinishedList and finishedList are scratch lists that loadAllData refills on every reload.
     */
    private List<CommonData> finishedList = new ArrayList<>(15);
    private List<CommonData> unfinishedList = new ArrayList<>(15);
    /**
     * Same instance the adapter holds, so it is always cleared and refilled, never replaced.
     */
    private List<CommonData> allDataList = new ArrayList<>(15);

    /**
     * Filter key "-1" with an empty or null filterValue counts as unfiltered in the single-delete
     * dialog, which then takes the delete-everything path.
     */
    private String filterKey = "-1";
    private String filterValue = "";

    /**
     * Set by initData so that the next loadAllData queues every unfinished record with
     * DownloadManager2 once. It is cleared right after that.
     */
    private boolean needsInitRefresh = false;
    private int sourceType;
    /**
     * Ids whose check flag changed in memory. setEditMode(false) and onUnzipFinished write the
     * check status of those rows to the database and then clear the set.
     */
    private Set<String> checkedIds = new HashSet<>(15);
    /**
     * Drives the check-all icon. In onClick it is passed as deleteSelected's rebuild flag.
     */
    private boolean allChecked = false;
    private RelativeLayout deleteCheckBar;
    private ImageView checkAllImage;
    private TextView deleteButton;
    private LinearLayout checkAllLayout;
    protected Button okButton;
    protected Button cancelButton;
    protected TextView dialogTitle;

    /**
     * Multi-delete confirmation. Its dismiss listener re-enables deleteButton, which confirmDelete
     * disables before showing it.
     */
    protected Dialog deleteDialog;
    private Dialog singleDeleteDialog;
    /**
     * Gates onDownloadProgress, so progress events are ignored until loadAllData has filled
     * allDataList. onPageExit clears it.
     */
    private boolean dataLoaded = false;
    /**
     * Throttle counter for progress redraws. It only grows and is shared by all documents.
     */
    private int progressCounter = 0;

    /**
     * Only stores the two references. No views exist until createView runs.
     */
    public EcatalogDownloadView(ECatalogDownloadFragment pageCallback, Context context) {
        this.pageCallback = pageCallback;
        this.context = context;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Order matters here. bindViews must find recyclerView and the dialog buttons before initData
     * attaches the adapter and bindListeners registers clicks on them.
     */
    public View createView() {
        rootView = View.inflate(context, R.layout.page_download, null);
        bindViews();
        initData();
        bindListeners();
        return rootView;
    }

    /**
     * Looks up the views in rootView, so it must run after rootView is inflated.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ecatalog_download_rv);
        recyclerView.addItemDecoration(new EcatalogItemDecoration());
        deleteCheckBar = (RelativeLayout) rootView.findViewById(R.id.rl_delete_check);
        checkAllImage = (ImageView) rootView.findViewById(R.id.im_item_checkall);
        deleteButton = (TextView) rootView.findViewById(R.id.btn_delete);
        noDataLayout = (FrameLayout) rootView.findViewById(R.id.ecatalog_download_no_data_layout);
        checkAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_im_item_checkall);

        // Both dialogs are built here so that cancelButton and okButton exist before bindListeners
        // registers this class on them.
        initDeleteDialog();
        initSingleDeleteDialog();
    }

    /**
     * Builds the multi-delete dialog. Its ok and cancel buttons get no listeners of their own;
     * bindListeners routes them to onClick.
     */
    private void initDeleteDialog() {
        deleteDialog = new Dialog(context);
        View dialogContent = View.inflate(context, R.layout.shopping_delete_dialog, null);
        cancelButton = (Button) dialogContent.findViewById(R.id.dialog_cancel);
        okButton = (Button) dialogContent.findViewById(R.id.dialog_ok);
        dialogTitle = (TextView) dialogContent.findViewById(R.id.forum_delete_dialog_title);

        // Width is 368 dp converted to pixels for the screen density. Height wraps the content.
        ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(
                DensityUtil2.dip2px(context, 368.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // A Dialog accepts window features only before its content is set, so this call must come
        // before setContentView.
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(dialogContent, dialogParams);
        deleteDialog.setCanceledOnTouchOutside(true);
        // Any dismissal, including a tap outside, makes deleteButton clickable again and undoes
        // the disable done in confirmDelete.
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                deleteButton.setClickable(true);
            }
        });
    }

    /**
     * Reloads from the database and updates the empty view. Unfinished records are queued again
     * only if initData has just set needsInitRefresh.
     */
    public void refresh() {
        loadAllData(true);
    }

    /**
     * Also called by onProgress2, so it can run more than once. Each run creates new DAOs, layout
     * manager and adapter, resets the filter to the fragment's current search keyword and reloads.
     */
    private void initData() {
        initialize(context, pageCallback);
        // Marks the page visible to DownloadManager2. onPageExit sets it back to false.
        DownloadManager2.getInstance(context).setPageVisible(true);
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);
        needsInitRefresh = true;
        dataLoaded = false;

        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context.getApplicationContext()));
        // A span count of 1 gives one column, so in the callbacks one child view stands for one
        // list index.
        layoutManager = new MGridLayoutManager(context, 1);
        adapter = new EcatalogDownloadAdapter(context, layoutManager, this, this);
        adapter.setClickListener(this);
        // The adapter shares allDataList by reference, and loadAllData changes that list in place.
        adapter.setData(allDataList);
        adapter.setDownloadListener(this);

        // With change animations off, notifyItemChanged rebinds a row in place without a
        // cross-fade. The cast relies on the RecyclerView's default item animator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        filterKey = "-1";
        // The search keyword from the fragment becomes the filter value, paired with the
        // unfiltered key "-1".
        filterValue = pageCallback.getSearchKeyword();
        loadAllData(true);
        // Registered after the first loadAllData, so rows already exist in allDataList when this
        // object becomes the download callback.
        setDownloadCallback(this);
    }

    /**
     * Leaving the page ends edit mode, which writes pending check flags to the database. It also
     * clears dataLoaded so that later progress events are ignored.
     */
    public void onPageExit() {
        DownloadManager2.getInstance(context).setPageVisible(false);
        setEditMode(false);
        pageCallback.setEditingMode(true);
        dataLoaded = false;
    }

    private void bindListeners() {
        // Hides the soft keyboard on any touch of the list. Returning false lets scrolling and
        // item clicks still reach the RecyclerView.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ((MainActivity) context).hideSoftKeyboard();
                return false;
            }
        });
        // checkAllLayout, deleteButton and the multi-delete dialog's two buttons all share
        // onClick, which dispatches on the view id.
        checkAllLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Builds the long-press confirmation from the same layout as the multi-delete dialog, but with
     * its own anonymous listeners, so it never goes through onClick.
     */
    private void initSingleDeleteDialog() {
        singleDeleteDialog = new Dialog(context);
        View dialogContent = View.inflate(context, R.layout.shopping_delete_dialog, null);

        Button cancel = (Button) dialogContent.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleDeleteDialog.dismiss();
            }
        });

        Button confirm = (Button) dialogContent.findViewById(R.id.dialog_ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pendingDeleteData is set to null after a deletion, so a second confirm tap
                // before the dialog closes does nothing.
                if (pendingDeleteData != null) {
                    // When the last remaining row of an unfiltered list is deleted, the
                    // whole-list path is taken instead. The row is marked checked and its id
                    // recorded, then deleteAll removes every task, row and directory.
                    if (1 == allDataList.size() && "-1".equals(filterKey)
                            && (filterValue == null || filterValue.isEmpty())) {
                        pendingDeleteData.setIsChecked(1);
                        checkedIds.add(pendingDeleteData.getValueSTR9());
                        deleteAll();
                    } else {
                        // A row in state 0 or 1 makes the manager stop its current download before
                        // the task is removed. Other states only remove the task.
                        if (pendingDeleteData.getValueNum3() == 0 || pendingDeleteData.getValueNum3() == 1) {
                            DownloadManager2.getInstance(context).stopCurrent();
                        }
                        // Called with false and one document id, unlike deleteAll, which passes
                        // true and null.
                        DownloadManager2.removeTask(false, pendingDeleteData.getValueSTR9());
                        commonDataDao.deleteEcatalogById(pendingDeleteData.getValueSTR9(), 21);
                        // Each document lives where DownloadManager2 wrote it: storageRoot +
                        // "/EBG_PAD/download/dataCenter/" + ValueSTR12 (its user) + "/" + ValueSTR11.
                        File targetDir = new File(SCTApplication.storageRoot
                                + "/EBG_PAD/download/dataCenter/" + pendingDeleteData.getValueSTR12()
                                + "/" + pendingDeleteData.getValueSTR11());
                        // The directory is deleted only if it exists, so rows without files on
                        // disk skip the file step.
                        if (FileUtils.directoryExists(targetDir.getAbsolutePath())) {
                            FileUtils.deleteRecursively(targetDir.getAbsolutePath());
                        }
                    }
                    // The in-memory list is shrunk directly rather than reloaded. After deleteAll
                    // the list is already empty and this remove changes nothing. The empty view,
                    // count and adapter are then updated from the list.
                    allDataList.remove(pendingDeleteData);
                    refreshNoDataView(noDataLayout, allDataList.size());
                    pageCallback.setDownloadCount("" + allDataList.size());
                    adapter.notifyDataSetChanged();
                    singleDeleteDialog.dismiss();
                    pendingDeleteData = null;
                }
            }
        });

        TextView title = (TextView) dialogContent.findViewById(R.id.forum_delete_dialog_title);
        title.setText(R.string.ecatalog_delete_confirm);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DensityUtil2.dip2px(context, 368.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        singleDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        singleDeleteDialog.setContentView(dialogContent, params);
        singleDeleteDialog.setCanceledOnTouchOutside(true);
        singleDeleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * When enabled, it shows the check bar and recomputes allChecked from the rows. When disabled,
     * it hides the bar and saves the check flags of the rows listed in checkedIds.
     */
    public void setEditMode(boolean enabled) {
        adapter.setSelectMode(enabled);
        if (enabled) {
            deleteCheckBar.setVisibility(View.VISIBLE);
            // allChecked ends true only if every row is checked. Example: flags 1,1,0 set it true
            // twice, then false at the third row. On an empty list the loop never runs and the
            // previous value stays.
            for (CommonData item : allDataList) {
                if (item.isChecked() == 0) {
                    allChecked = false;
                    break;
                }
                allChecked = true;
            }
            checkAllImage.setImageResource(allChecked ? R.drawable.purchase_diolog_selected : R.drawable.purchase_diolog_unselected);
        } else {
            deleteCheckBar.setVisibility(View.GONE);
            // Only rows still in allDataList are written. Ids of rows that are gone are dropped
            // when the set is cleared.
            if (checkedIds.size() > 0) {
                for (CommonData item : allDataList) {
                    if (checkedIds.contains(item.getValueSTR9())) {
                        commonDataDao.updateEcatalogCheckStatus(item);
                    }
                }
                checkedIds.clear();
            }
        }
        // Notifies every row with payload 2, the same payload toggleCheckAll uses.
        adapter.notifyItemRangeChanged(0, allDataList.size(), 2);
    }

    /**
     * Queries the DAO twice with the same filter: 2 fills unfinishedList and 1 fills finishedList.
     * Example: 2 unfinished and 3 finished records give indices 0-1 and 2-4, and "5" is sent to
     * the fragment. When shouldRefreshEmpty is false, refreshNoDataView and its
     * notifyDataSetChanged are skipped, so the caller must notify the adapter.
     */
    private void loadAllData(boolean shouldRefreshEmpty) {
        LogUtils2.logError("getAllDatas()");
        finishedList.clear();
        unfinishedList.clear();
        unfinishedList.addAll(commonDataDao.getEcatalogByKey(filterKey, filterValue, 2, 21));

        // Unfinished records are queued only on the first load after initData, so later reloads do
        // not add them to DownloadManager2 again.
        if (needsInitRefresh) {
            for (CommonData data : unfinishedList) {
                LogUtils2.logInfo("未完成name=" + data.getValueSTR1());
                DownloadManager2.getInstance(context).addTask(data, 21);
            }
            needsInitRefresh = false;
        }

        finishedList.addAll(commonDataDao.getEcatalogByKey(filterKey, filterValue, 1, 21));
        for (CommonData data : finishedList) {
            LogUtils2.logInfo("已完成name=" + data.getValueSTR1());
        }

        // Refilled in place because the adapter holds this very list.
        allDataList.clear();
        allDataList.addAll(unfinishedList);
        allDataList.addAll(finishedList);

        if (shouldRefreshEmpty) {
            refreshNoDataView(noDataLayout, allDataList.size());
        }
        // From here on, onDownloadProgress handles events.
        dataLoaded = true;
        pageCallback.setDownloadCount("" + allDataList.size());
        pageCallback.updateUploadVisibility();
    }

    /**
     * Linear search on the document id; fileId is not compared. It returns the index of the first
     * match, or -1 when no row has that id, for example when the current filter hides the
     * document.
     */
    public int findPosition(String docId, String fileId) {
        for (CommonData item : allDataList) {
            if (item.getValueSTR9().equals(docId)) {
                return allDataList.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * Copies the stored state fields into the row. If the row is on screen, it then sets its
     * holder directly: a full bar, a hidden download frame and the ecatalog_init text.
     */
    public void onDownloadFinished(String docId, String fileId) {
        LogUtils2.logInfo("onFileDownloadFinish()");
        int position = findPosition(docId, fileId);
        if (position != -1) {
            CommonData updated = commonDataDao.findOneDownloadById(docId);
            allDataList.get(position).setValueNum3(updated.getValueNum3());
            allDataList.get(position).setValueNum2(updated.getValueNum2());

            // position minus the first visible position is the row's child index. A negative
            // result means the row is scrolled above the screen. Example: position 7 with first
            // visible 5 is child 2.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (position - firstVisible >= 0 && allDataList.size() > 0) {
                View targetView = recyclerView.getChildAt(position - firstVisible);
                // getChildAt returns null for an index past the last attached child, which covers
                // rows below the screen.
                if (targetView != null && recyclerView.getChildViewHolder(targetView) != null) {
                    EcatalogDownloadViewHolder viewHolder = (EcatalogDownloadViewHolder) recyclerView.getChildViewHolder(targetView);
                    viewHolder.getDownloadBar().setProgress(100);
                    viewHolder.getDownloadFrame().setVisibility(View.GONE);
                    viewHolder.getOpenText().setVisibility(View.VISIBLE);
                    viewHolder.getOpenText().setText(R.string.ecatalog_init);
                }
            }
        }
    }

    /**
     * Ignores events until dataLoaded is true. The row's two state fields are refreshed from the
     * database record before any redraw.
     */
    public void onDownloadProgress(final float progress, final int eventType, String docId, String fileId) {
        if (dataLoaded) {
            int position = findPosition(docId, fileId);
            if (position != -1) {
                CommonData pageInfo = commonDataDao.findOneDownloadById(docId);
                allDataList.get(position).setValueNum3(pageInfo.getValueNum3());
                allDataList.get(position).setValueNum2(pageInfo.getValueNum2());

                if (allDataList.size() > 0) {
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    // Redraws only when the row is not above the screen and its stored state is 0.
                    if (position - firstVisible >= 0 && pageInfo.getValueNum3() == 0) {
                        // Only every third progress callback refreshes the item
                        if (progressCounter % 3 == 0) {
                            LogUtils2.logError("onFileDownloading()+++position=" + position + "&&&&firstItemPosition=" + firstVisible);
                            adapter.notifyItemChanged(position, Integer.valueOf(1));
                        }
                        // Counted only for events that pass the visibility and state check.
                        // Example: values 0, 3 and 6 trigger notifyItemChanged with payload 1,
                        // while 1, 2, 4 and 5 only count up. Because the counter is shared,
                        // documents downloading together share the throttle.
                        progressCounter++;
                    }
                }
            }
        }
    }

    /**
     * Also copies ValueNum5, which the finished and unzip handlers do not. Then, if the row is
     * visible, it shows the download frame at zero progress with the failure text.
     */
    public void onDownloadFailed(String docId, String fileId) {
        LogUtils2.logInfo("onDownloadFail()");
        int position = findPosition(docId, fileId);
        if (position != -1) {
            CommonData updated = commonDataDao.findOneDownloadById(docId);
            allDataList.get(position).setValueNum3(updated.getValueNum3());
            allDataList.get(position).setValueNum2(updated.getValueNum2());
            allDataList.get(position).setValueNum5(updated.getValueNum5());

            LogUtils2.logError("onDownloadFail()position=" + position);
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            LogUtils2.logError("onDownloadFail()firstItemPosition=" + firstVisible);
            // A row below the screen gives a null child and is skipped by the check that follows.
            if (position - firstVisible >= 0) {
                View targetView = recyclerView.getChildAt(position - firstVisible);
                if (targetView != null && recyclerView.getChildViewHolder(targetView) != null) {
                    EcatalogDownloadViewHolder viewHolder = (EcatalogDownloadViewHolder) recyclerView.getChildViewHolder(targetView);
                    viewHolder.getDownloadFrame().setVisibility(View.VISIBLE);
                    viewHolder.getOpenText().setVisibility(View.GONE);
                    viewHolder.getDownloadBar().setProgress(0);
                    viewHolder.getDownloadBarText().setText(R.string.ecatalog_download_failure);
                }
            }
        }
    }

    /**
     * Handles the final step of a download. It updates the row, saves pending check flags, marks
     * the visible holder as readable, and then reloads allDataList from the database, which can
     * change the order of the rows.
     */
    public void onUnzipFinished(String docId, String fileId) {
        LogUtils2.logInfo("onUnZipFinish()");
        int position = findPosition(docId, fileId);
        if (position != -1) {
            CommonData updated = commonDataDao.findOneDownloadById(docId);
            allDataList.get(position).setValueNum3(updated.getValueNum3());
            allDataList.get(position).setValueNum2(updated.getValueNum2());

            // Check flags are written before loadAllData replaces the row objects with fresh
            // records from the database, so in-memory check changes survive the reload.
            if (checkedIds.size() > 0) {
                for (CommonData item : allDataList) {
                    if (checkedIds.contains(item.getValueSTR9())) {
                        commonDataDao.updateEcatalogCheckStatus(item);
                    }
                }
                checkedIds.clear();
            }

            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            if (position - firstVisible >= 0 && allDataList.size() > 0) {
                View targetView = recyclerView.getChildAt(position - firstVisible);
                if (targetView != null && recyclerView.getChildViewHolder(targetView) != null) {
                    EcatalogDownloadViewHolder viewHolder = (EcatalogDownloadViewHolder) recyclerView.getChildViewHolder(targetView);
                    viewHolder.getDownloadFrame().setVisibility(View.GONE);
                    viewHolder.getOpenText().setVisibility(View.VISIBLE);
                    viewHolder.getOpenText().setText(R.string.ecatalog_read);
                }
            }

            // Passes false, so the empty view is left as it is, and the next line notifies every
            // row instead.
            loadAllData(false);
            adapter.notifyItemRangeChanged(0, allDataList.size());
            pageCallback.setDownloadCount("" + allDataList.size());
            pageCallback.updateUploadVisibility();
            ecatalogManager.onDocumentRemoved(docId);
        }
    }

    /**
     * Dispatches by view id for the multi-delete dialog's buttons, the check-all area and the
     * delete button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.dialog_ok:
                // With every row checked, deleteSelected also ends edit mode and updates the empty
                // view. Otherwise only the checked rows are removed and edit mode stays on.
                if (allChecked) {
                    deleteSelected(true);
                } else {
                    deleteSelected(false);
                }
                adapter.notifyDataSetChanged();
                deleteDialog.dismiss();
                break;
            case R.id.ll_im_item_checkall:
                toggleCheckAll();
                break;
            case R.id.btn_delete:
                confirmDelete();
                break;
        }
    }

    /**
     * onClick passes allChecked as rebuild. When rebuild is true, the method also leaves edit mode
     * and updates the empty view. The caller notifies the adapter afterwards.
     */
    private void deleteSelected(boolean rebuild) {
        // The iterator allows removal during the walk. Only ids of deleted rows are dropped from
        // checkedIds, so check changes on surviving rows are written back when edit mode later
        // ends.
        Iterator<CommonData> iterator = allDataList.iterator();
        while (iterator.hasNext()) {
            CommonData item = iterator.next();
            if (item.isChecked() == 1) {
                checkedIds.remove(item.getValueSTR9());
                iterator.remove();
                // Same rule as single delete: a row in state 0 or 1 stops the current download
                // before its task is removed.
                if (item.getValueNum3() == 0 || item.getValueNum3() == 1) {
                    DownloadManager2.getInstance(context).stopCurrent();
                }
                DownloadManager2.removeTask(false, item.getValueSTR9());
                commonDataDao.deleteEcatalogById(item.getValueSTR9(), 21);
                File directory = new File(SCTApplication.storageRoot
                        + "/EBG_PAD/download/dataCenter/" + item.getValueSTR12()
                        + "/" + item.getValueSTR11());
                if (FileUtils.directoryExists(directory.getAbsolutePath())) {
                    FileUtils.deleteRecursively(directory.getAbsolutePath());
                }
            }
        }
        // The count is sent whatever rebuild is.
        pageCallback.setDownloadCount("" + allDataList.size());
        if (rebuild) {
            pageCallback.setEditingMode(true);
            setEditMode(false);
            refreshNoDataView(noDataLayout, allDataList.size());
        }
    }

    /**
     * Used only from the single-delete dialog, when the unfiltered list holds one row. It removes
     * all tasks, then deletes each row's record by url and id along with its directory, and
     * finally clears the list and calls deleteAllByUser.
     */
    private void deleteAll() {
        // Called with true and no id, unlike the per-row removals, which pass false and a document
        // id.
        DownloadManager2.removeTask(true, null);
        DownloadManager2.getInstance(context).stopCurrent();
        for (CommonData data : allDataList) {
            commonDataDao.deleteEcatalogByUrlAndDocId(21, data.getValueSTR2(), data.getValueSTR9());
            File directory = new File(SCTApplication.storageRoot
                    + "/EBG_PAD/download/dataCenter/" + data.getValueSTR12()
                    + "/" + data.getValueSTR11());
            if (FileUtils.directoryExists(directory.getAbsolutePath())) {
                FileUtils.deleteRecursively(directory.getAbsolutePath());
            }
        }
        allDataList.clear();
        commonDataDao.deleteAllByUser(21, 0);
        // checkedIds is emptied before setEditMode(false), so no check flags are written for
        // records that were just deleted.
        checkedIds.clear();
        setEditMode(false);
        pageCallback.setDownloadCount("" + allDataList.size());
        pageCallback.setEditingMode(true);
        refreshNoDataView(noDataLayout, allDataList.size());
    }

    /**
     * Disables deleteButton until the dialog closes or the toast path re-enables it. Example: two
     * checked rows open the dialog. Zero checked rows, or a dialog already showing, give the
     * select-empty toast instead.
     */
    private void confirmDelete() {
        deleteButton.setClickable(false);
        int selectedCount = 0;
        for (CommonData item : allDataList) {
            if (item.isChecked() == 1) {
                selectedCount++;
            }
        }
        if (selectedCount > 0 && deleteDialog != null && !deleteDialog.isShowing()) {
            dialogTitle.setText(R.string.ecatalog_delete_confirm);
            deleteDialog.show();
        } else {
            ToastUtils.showToast(context, R.string.ecatalog_select_empty);
            deleteButton.setClickable(true);
        }
    }

    /**
     * Sets every row's flag to the opposite of allChecked and adds every id to checkedIds in both
     * directions, so either change is written to the database when edit mode ends.
     */
    private void toggleCheckAll() {
        if (allChecked) {
            checkAllImage.setImageResource(R.drawable.purchase_diolog_unselected);
            for (CommonData item : allDataList) {
                item.setIsChecked(0);
                checkedIds.add(item.getValueSTR9());
            }
            allChecked = false;
        } else {
            checkAllImage.setImageResource(R.drawable.purchase_diolog_selected);
            for (CommonData item : allDataList) {
                item.setIsChecked(1);
                checkedIds.add(item.getValueSTR9());
            }
            allChecked = true;
        }
        // Payload 2, as in setEditMode.
        adapter.notifyItemRangeChanged(0, allDataList.size(), Integer.valueOf(2));
    }

    /**
     * Always notifies the adapter first. It then shows view only when itemCount is 0; a null view
     * skips only the visibility step.
     */
    private void refreshNoDataView(View view, int itemCount) {
        adapter.notifyDataSetChanged();
        if (view != null) {
            if (itemCount > 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // Removing the click listener leaves the empty view without click handling.
                view.setOnClickListener(null);
                // dealerType 0 selects the default_nodata_image_white_china drawable, and any
                // other value the _en drawable.
                int drawableRes = SCTApplication.dealerType == 0 ? R.drawable.default_nodata_image_white_china : R.drawable.default_nodata_image_white_en;
                view.setBackgroundDrawable(context.getResources().getDrawable(drawableRes));
            }
        }
    }

    /**
     * With no network connection, only a toast is shown. Otherwise the row's state picks the
     * manager call: 0 pauses, 1 and 4 call toggleTask, 3 calls resumeTask, and 2 or any other
     * state does nothing.
     */
    @Override
    public void onDownloadFrameClick(EcatalogBean bean) {
        if (!NetworkUtils.isNetworkConnected(context.getApplicationContext())) {
            ToastUtils.showToast(context, context.getString(R.string.setting_network_bad), true);
        } else {
            // getCollectNum is used as the row index here, so the adapter must put the row
            // position in it.
            int position = bean.getCollectNum();
            CommonData item = allDataList.get(position);
            switch (item.getValueNum3()) {
                case 0:
                    DownloadManager2.getInstance(context).pause(true);
                    break;
                case 1:
                    DownloadManager2.getInstance(context).toggleTask(item);
                    break;
                case 3:
                    DownloadManager2.getInstance(context).resumeTask(item);
                    break;
                case 4:
                    DownloadManager2.getInstance(context).toggleTask(item);
                    break;
                case 2:
                default:
                    break;
            }
            // The state is read again from the database after the manager call, so the row shows
            // what the manager stored.
            CommonData latest = commonDataDao.findOneDownloadById(item.getValueSTR9());
            int state = latest.getValueNum3();
            allDataList.get(position).setValueNum3(state);
            allDataList.get(position).setValueNum2(latest.getValueNum2());
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Clears the collected flag in the DAO cache, the row, the first queued task and the mapped
     * task, so they all agree. It then saves the row's counts and passes operation 4 to
     * submitOperation with listeners that do nothing.
     */
    @Override
    public void removeFromFavorites(int position, String docId, String fileId) {
        ((MainActivity) context).hideSoftKeyboard();
        pageCallback.setUploadEnabled(true);

        // Only the document id is set on this bean, so bean.getFileID() below returns whatever a
        // new EcatalogBean holds.
        EcatalogBean bean = new EcatalogBean();
        bean.setDocID(docId);
        downloadDao.collectFileOperate(context, bean, 4);
        downloadDao.updateCacheState(bean.getDocID(), 0);
        ToastUtils.showToast(context, context.getResources().getString(R.string.un_enshrine));
        allDataList.get(position).setValueNum7(0);
        adapter.notifyItemChanged(position);

        // Only the head of the task queue is checked by id; the task map is looked up by id
        // directly.
        if (DownloadManager2.getTaskQueue().size() > 0
                && DownloadManager2.getTaskQueue().get(0).getValueSTR9().equals(docId)) {
            DownloadManager2.getTaskQueue().get(0).setValueNum7(0);
        }
        if (DownloadManager2.getTaskMap().containsKey(docId)) {
            DownloadManager2.getTaskMap().get(docId).setValueNum7(0);
        }

        commonDataDao.updateEcatalogCounts(allDataList.get(position));
        ecatalogManager.updateCollectState(0);
        submitOperation(context, 4, bean, bean.getDocID(), bean.getFileID(), new EcatalogLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onLoadProgress(int what, int dataType, int code, EcatalogBean bean) {
            }
        });
    }

    /**
     * Hides the keyboard, then hands the bean to openDownloadedFile with listeners that do
     * nothing.
     */
    @Override
    public void openDownloaded(EcatalogBean bean) {
        ((MainActivity) context).hideSoftKeyboard();
        openDownloadedFile(context, bean, new EcatalogLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onLoadProgress(int what, int dataType, int code, EcatalogBean bean) {
            }
        });
    }

    /**
     * If SCTParentApplication holds no CommonData, a LoginView is built with this object as its
     * profile listener, and the collect does not happen on this path. Otherwise the row is
     * collected at once.
     */
    @Override
    public void checkLoginAndCollect(int position, String docId, String fileId) {
        if (SCTParentApplication.getCommonData() == null) {
            LoginView loginView = new LoginView(context);
            loginView.setProfileListener(this);
            loginView.createView();
            loginView.initSdks();
        } else {
            addToFavorites(position, docId);
        }
    }

    /**
     * Works like removeFromFavorites but with flag 1 and operation 2. It builds a full bean from
     * the stored record, so submitOperation also receives the file id.
     */
    private void addToFavorites(int position, String docId) {
        ((MainActivity) context).hideSoftKeyboard();
        pageCallback.setUploadEnabled(true);
        // The record comes from the database; position is used only to address the in-memory row.
        CommonData data = commonDataDao.findOneDownloadById(docId);
        EcatalogBean bean = toFullEcatalogBean(data);
        downloadDao.collectFileOperate(context, bean, 2);
        ToastUtils.showToast(context, context.getResources().getString(R.string.enshrine));
        downloadDao.updateCacheState(data.getValueSTR9(), 1);

        allDataList.get(position).setValueNum7(1);
        adapter.notifyItemChanged(position);

        if (DownloadManager2.getTaskQueue().size() > 0
                && DownloadManager2.getTaskQueue().get(0).getValueSTR9().equals(docId)) {
            DownloadManager2.getTaskQueue().get(0).setValueNum7(1);
        }
        if (DownloadManager2.getTaskMap().containsKey(docId)) {
            DownloadManager2.getTaskMap().get(docId).setValueNum7(1);
        }

        commonDataDao.updateEcatalogCounts(allDataList.get(position));
        ecatalogManager.updateCollectState(1);
        submitOperation(context, 2, bean, bean.getDocID(), bean.getFileID(), new EcatalogLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onLoadProgress(int what, int dataType, int code, EcatalogBean bean) {
                Log.e("newTest", "RefactorDownloadView collect-->onOperateSuccess");
            }
        });
    }

    /**
     * Records the id for later write-back. checked 1 sets allChecked false with the checkfalse
     * icon. Any other value rescans the rows. Example: rows flagged 1,1 with checked 0 give true
     * and the selected icon.
     */
    public void setItemChecked(int checked, String docId) {
        checkedIds.add(docId);
        if (checked == 1) {
            allChecked = false;
            checkAllImage.setImageResource(R.drawable.common_choose_checkfalse);
        } else {
            allChecked = true;
            for (CommonData item : allDataList) {
                if (item.isChecked() == 0) {
                    allChecked = false;
                    break;
                }
            }
            checkAllImage.setImageResource(allChecked ? R.drawable.purchase_diolog_selected : R.drawable.purchase_diolog_unselected);
        }
    }

    /**
     * Ends edit mode before swapping the filter, so pending check flags are written for the old
     * rows. It then reloads with the new key and value.
     */
    public void applyFilter(String key, String value, boolean shouldReload) {
        setEditMode(false);
        pageCallback.setEditingMode(true);
        filterKey = key;
        filterValue = value;
        loadAllData(true);
    }

    @Override
    public void onItemStateChanged(int position, String docId) {
    }

    @Override
    public void onShare(String docName, String docId, String fileId, String genre) {
    }

    /**
     * Starts a DownloadFileSync for the document with this object as its SyncCallback.
     */
    @Override
    public void onSync(EcatalogBean bean) {
        DownloadFileSync sync = new DownloadFileSync(context);
        sync.setCallback(this);
        sync.syncDocument(bean.getDocID());
    }

    /**
     * A null record is ignored. Otherwise the full bean is given download state 3 and passed to
     * startDownload with listeners that do nothing.
     */
    @Override
    public void onDataLoaded(CommonData data) {
        if (data != null) {
            EcatalogBean bean = toFullEcatalogBean(data);
            bean.setIsDownload(3);
            startDownload(context, bean, new EcatalogLoadListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadFinish() {
                }

                @Override
                public void onLoadProgress(int what, int dataType, int code, EcatalogBean bean) {
                }
            });
        }
    }

    /**
     * The cast expects the adapter to pass a CommonData row. The row waits in pendingDeleteData
     * until the dialog is confirmed or a later long press replaces it.
     */
    @Override
    public void onItemLongClick(Object data, int position) {
        pendingDeleteData = (CommonData) data;
        singleDeleteDialog.show();
    }

    /**
     * Builds share data with type -2, creates a new ShareHelper, then fills and shows it.
     * showDocView must run before fillDocView because fillDocView uses docInfoView.
     */
    @Override
    public void showShareView(CommonData data) {
        DataInfo info = toDataInfo(data);
        info.setType(-2);
        showDocView(info);
        fillDocView(info);
    }

    @Override
    public void onOpen(EcatalogBean bean) {
    }

    @Override
    public void onStarted(EcatalogBean bean) {
    }

    @Override
    public void onDownloadingClick() {
    }

    /**
     * Reloads the lists and the empty view only. The adapter and tasks are left as they are.
     */
    @Override
    public void onRetry() {
        loadAllData(true);
    }

    /**
     * Any action or value triggers a full rebuild: DownloadManager2 is told to reload, and
     * initData creates a new adapter and queues unfinished records again.
     */
    @Override
    public void onProgress2(int action, int value) {
        DownloadManager2.getInstance(context).setReload(true);
        initData();
    }

    @Override
    public void onShare(EcatalogBean bean) {
        // The stored record is looked up by the bean's id, because showShareView works on
        // CommonData.
        CommonData pageInfo = commonDataDao.findOneDownloadById(bean.getDocID());
        showShareView(pageInfo);
    }

    @Override
    public void onPreview(EcatalogBean bean) {
        // Same lookup as onShare, since showPreview also takes CommonData.
        CommonData data = commonDataDao.findOneDownloadById(bean.getDocID());
        showPreview(data);
    }

    @Override
    public void onRefreshClick(EcatalogBean bean) {
        // The refresh click resyncs the document.
        onSync(bean);
    }

    @Override
    public void onReadClick(EcatalogBean bean) {
        openDownloaded(bean);
    }

    private void showDocView(DataInfo dataInfo) {
        docInfoView = new ShareHelper(context, dataInfo);
        docInfoView.initShareComponents();
    }

    /**
     * docName holds ValueSTR9 from toDataInfo. The emptiness test uses the trimmed name, but the
     * substring drops the first and last characters of the untrimmed name. Example: "x123x"
     * becomes "123". An empty or null-literal name gives "". The result is set as the doc id.
     */
    private void fillDocView(DataInfo dataInfo) {
        String docName = !StringUtils2.isEmptyOrNullLiteral(dataInfo.getDocName().trim())
                ? dataInfo.getDocName().substring(1, dataInfo.getDocName().length() - 1) : "";
        docInfoView.setDocId(docName);
        docInfoView.setShareType(SCTApplication.dealerType);
        docInfoView.setShareFrom(dataInfo.getType());
        ((MainActivity) context).hideSoftKeyboard();
        docInfoView.showPopup(rootView);
    }

    /**
     * Maps only the name, title, preview path and image url. docName receives the document id,
     * which fillDocView later cuts at both ends.
     */
    private DataInfo toDataInfo(CommonData data) {
        DataInfo info = new DataInfo();
        info.setDocName(data.getValueSTR9());
        info.setDocTitle(data.getValueSTR1());
        info.setDocPath(data.getValueSTR15());
        info.setImageUrl(data.getValueSTR7());
        return info;
    }

    /**
     * Shorter mapping than toFullEcatalogBean. It sets the user name and takes isDownload from
     * DownloadManager2's live state for the id rather than from ValueNum3.
     */
    private EcatalogBean toEcatalogBean(CommonData data) {
        EcatalogBean bean = new EcatalogBean();
        bean.setDocName(data.getValueSTR1());
        bean.setUrl(data.getValueSTR2());
        bean.setFileSize(data.getValueSTR3());
        bean.setFileType(data.getValueSTR4());
        bean.setCoverUrl(data.getValueSTR7());
        bean.setDocID(data.getValueSTR9());
        bean.setUserName(data.getValueSTR12());
        bean.setPreviewUrl(data.getValueSTR15());
        bean.setDocGrade(data.getValueSTR17());
        bean.setIsReport(data.getValueSTR18());
        bean.setCommentCount(data.getValueSTR19());
        bean.setIsDownload(DownloadManager2.getInstance(context).getDownloadState(bean.getDocID()));
        return bean;
    }

    @Override
    public void showPreview(CommonData data) {
        ((MainActivity) context).hideSoftKeyboard();
        // Videos open in VideoPreviewActivity with the title and url. Other types open the preview
        // fragment, and only they are passed to submitOperation.
        if (EcatalogDataHelper.isVideoFile(data.getValueSTR4())) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(context, VideoPreviewActivity.class);
            bundle.putString("docTitle", data.getValueSTR1());
            bundle.putString("url", data.getValueSTR15());
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            EcatalogPreviewFragment previewFragment = new EcatalogPreviewFragment();
            previewFragment.setEcatalogBean(toEcatalogBean(data));
            Bundle bundle = new Bundle();
            bundle.putString("url", data.getValueSTR15());
            bundle.putBoolean("isFromDownload", true);
            previewFragment.setParams(bundle);
            ((MainActivity) context).addFragment(previewFragment, "BridgeFragment");
            // Operation 5 is sent with an empty bean, with the document id and file id passed
            // separately.
            submitOperation(context, 5, new EcatalogBean(), data.getValueSTR9(), data.getValueSTR11(), new EcatalogLoadListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadFinish() {
                }

                @Override
                public void onLoadProgress(int what, int dataType, int code, EcatalogBean bean) {
                }
            });
        }
    }

    /**
     * Builds the bean inline with the same fields as toFullEcatalogBean except FinalDate, and
     * wraps author and introduction with nullToEmpty. ecatalogManager.show receives the bean and
     * the row position.
     */
    @Override
    public void onItemClick(Object data, int position) {
        CommonData item = allDataList.get(position);
        EcatalogBean bean = new EcatalogBean();
        bean.setDocName(item.getValueSTR1());
        bean.setUrl(item.getValueSTR2());
        bean.setZipSize(item.getValueSTR3());
        bean.setFileSize(item.getValueSTR3());
        bean.setFileType(item.getValueSTR4());
        bean.setPublishDate(item.getValueSTR5());
        bean.setCategoryName(item.getValueSTR6());
        bean.setCoverUrl(item.getValueSTR7());
        bean.setLastUpdateDate(item.getValueSTR8());
        bean.setDocID(item.getValueSTR9());
        bean.setCategoryPath(item.getValueSTR10());
        bean.setFileID(item.getValueSTR11());
        bean.setAuthor(StringUtils2.nullToEmpty(item.getValueSTR13()));
        bean.setIntroduction(StringUtils2.nullToEmpty(item.getValueSTR14()));
        bean.setDocGrade(item.getValueSTR17());
        bean.setIsReport(item.getValueSTR18());
        bean.setCommentCount(item.getValueSTR19());
        bean.setDownLoadNum(item.getValueNum1());
        // ValueNum3 equal to 5 maps to isDownload 1, and any other state to 2.
        bean.setIsDownload(item.getValueNum3() == 5 ? 1 : 2);
        bean.setCollectNum(item.getValueNum6());
        bean.setIsCollect(item.getValueNum7());
        bean.setDocType(item.getValueNum8());
        bean.setReadNum(item.getValueNum10());
        // ValueNum4 equal to 1 sets needs-refresh; any other value clears it.
        bean.setIsNeedRefresh(item.getValueNum4() == 1);
        bean.setPreviewUrl(item.getValueSTR15());
        ecatalogManager.show(bean, position, true);
    }

    /**
     * isCollected true removes the favorite directly, while false goes through the login check
     * first.
     */
    @Override
    public void onCollectClick(int position, EcatalogBean bean, boolean isCollected) {
        if (isCollected) {
            removeFromFavorites(position, bean.getDocID(), bean.getFileID());
        } else {
            checkLoginAndCollect(position, bean.getDocID(), bean.getFileID());
        }
    }

    /**
     * Copies every mapped string and number field, including FinalDate. ValueSTR3 fills both the
     * zip size and the file size, and ValueNum3 equal to 5 maps to isDownload 1, otherwise 2.
     */
    private EcatalogBean toFullEcatalogBean(CommonData data) {
        EcatalogBean bean = new EcatalogBean();
        bean.setDocName(data.getValueSTR1());
        bean.setUrl(data.getValueSTR2());
        bean.setZipSize(data.getValueSTR3());
        bean.setFileSize(data.getValueSTR3());
        bean.setFileType(data.getValueSTR4());
        bean.setPublishDate(data.getValueSTR5());
        bean.setCategoryName(data.getValueSTR6());
        bean.setCoverUrl(data.getValueSTR7());
        bean.setLastUpdateDate(data.getValueSTR8());
        bean.setDocID(data.getValueSTR9());
        bean.setCategoryPath(data.getValueSTR10());
        bean.setFileID(data.getValueSTR11());
        bean.setAuthor(data.getValueSTR13());
        bean.setIntroduction(data.getValueSTR14());
        bean.setPreviewUrl(data.getValueSTR15());
        bean.setDocGrade(data.getValueSTR17());
        bean.setIsReport(data.getValueSTR18());
        bean.setCommentCount(data.getValueSTR19());
        bean.setFinalDate(data.getValueSTR20());
        bean.setDownLoadNum(data.getValueNum1());
        bean.setIsDownload(data.getValueNum3() == 5 ? 1 : 2);
        bean.setCollectNum(data.getValueNum6());
        bean.setIsCollect(data.getValueNum7());
        bean.setDocType(data.getValueNum8());
        bean.setReadNum(data.getValueNum10());
        bean.setIsNeedRefresh(data.getValueNum4() == 1);
        return bean;
    }
}
