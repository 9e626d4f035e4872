/*
 * Shows the user's favorite folders as a three-column grid and lets them create, rename, drag to
 * reorder, bulk-delete and filter them by search. Folder data comes from a DownloadDao over the
 * local database. loadFolders rebuilds the folders list from it, capped at twelve, and
 * filterFolders rebuilds it from a keyword or target-folder query instead. onCreateView must run
 * first: it inflates the page, builds the views, both dialogs and the adapter, then starts an
 * optional network sync and the first load. One name dialog serves both create and rename, chosen
 * by editMode, and parentDialog is updated with counts, manage-button and no-data state as the
 * list changes.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CollectFolderAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.UpdateCallback;
import com.huawei.hwebgappstorepad.control.core.ecatalog.manager.EcatalogTouchCallback;
import com.huawei.hwebgappstorepad.control.core.ecatalog.manager.GridSpacingDecoration;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.download.DownloadItemListener;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;
import com.huawei.hwebgappstorepad.view.image.TextLimitWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One instance handles clicks, name-field text changes, adapter actions and update callbacks for
 * the whole page, so every handler below shares the same fields.
 */
public class CollectFolderPage extends EcatalogDownloader
        implements TextWatcher, View.OnClickListener, CollectFolderAdapter.CollectActionListener, UpdateCallback {
    /**
     * Cap on folders shown by loadFolders; reaching it also hides the new-folder footer. Example:
     * with 15 stored folders only the first 12 are listed.
     */
    private static final int MAX_FOLDER_NUM = 12;

    private Context context;

    private ECatalogDownloadFragment parentDialog;

    private View pageView;

    /**
     * 0 makes the name dialog create a folder (set in onAddClick); 1 makes it rename one (set in
     * onItemLongPress). confirmEdit branches on this value.
     */
    private int editMode = 0;

    /**
     * Mirrors the check-all icon; flipped by toggleCheckAll, reset by setSelectMode(true) and set
     * by the adapter through onSelectAllChanged.
     */
    private boolean allChecked = false;

    private Dialog deleteDialog, editNameDialog;

    private EditText folderNameInput;

    private RecyclerView recyclerView;

    private CollectFolderAdapter folderAdapter;

    private List<FolderBean> folders;

    private ItemTouchHelper itemTouchHelper;

    private Button deleteDialogOk, deleteDialogCancel, editDialogOk, editDialogCancel;

    private RelativeLayout deleteCheckLayout;

    private LinearLayout checkAllLayout;

    private TextView deleteButton, editDialogTitle;

    private ImageView checkAllIcon;

    private View noDataLayout;

    /**
     * Name of the folder being renamed, empty when creating; confirmEdit skips folders matching it
     * case-insensitively so keeping the same name is not rejected as a duplicate.
     */
    private String originalFolderName = "";

    private DownloadDao downloadDao;

    private DownloadItemListener folderSelectListener;

    /**
     * List position of the folder being renamed, handed to modifyName; -1 until a long press sets
     * it.
     */
    private int editIndex = -1;

    /**
     * Old name of the renamed folder, used to find the favorites that must be moved to the new
     * name.
     */
    private String editOldName = "";

    private boolean hasKeyword = false;

    /**
     * Registers this page with the parent fragment so the fragment's click events reach it.
     */
    public CollectFolderPage(ECatalogDownloadFragment downloadfragment, Context context) {
        this.context = context;
        parentDialog = downloadfragment;
        this.parentDialog.setOnParentDialogClickListener(this);
    }

    /**
     * Order matters: views must exist before initAdapter attaches the adapter and loads data, and
     * the dialogs must exist before bindListeners adds the length watcher to the name input.
     */
    public View onCreateView() {
        pageView = View.inflate(context, R.layout.m_collect_page_layout, null);
        initViews();
        initAdapter();
        bindListeners();
        return pageView;
    }

    private void showNoDataView() {
        noDataLayout.setVisibility(View.VISIBLE);
        // dealerType 0 picks one no-data image, any other value picks the other.
        noDataLayout.setBackgroundDrawable(SCTApplication.dealerType == 0 ?
                context.getResources().getDrawable(R.drawable.default_nodata_image_white_china)
                : context.getResources().getDrawable(R.drawable.default_nodata_image_white_en));
    }

    private void initViews() {
        recyclerView = (RecyclerView) pageView.findViewById(R.id.m_collect_page_recycler_view);
        // Three spans, matching the three columns given to GridSpacingDecoration in initAdapter.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        deleteCheckLayout = (RelativeLayout) pageView.findViewById(R.id.m_collect_delete_check);
        checkAllLayout = (LinearLayout) pageView.findViewById(R.id.m_collect_item_checkall_layout);
        checkAllIcon = (ImageView) pageView.findViewById(R.id.m_collect_item_checkall_iv);
        deleteButton = (TextView) pageView.findViewById(R.id.m_collect_btn_delete);
        noDataLayout = pageView.findViewById(R.id.m_collect_page_nodata_layout);
    }

    private void initAdapter() {
        // Superclass setup runs before the DAO and adapter are built.
        initialize(context, parentDialog);
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);
        // The list is created before the adapter and later cleared and refilled in place, never
        // replaced, so the reference given to the adapter stays the one this class edits.
        folders = new ArrayList<>(DEFAULT_SIZE);
        initDeleteDialog();
        initEditDialog();
        folderAdapter = new CollectFolderAdapter(context, folders);
        folderAdapter.setListener(this);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 10,
                Color.parseColor("#f3f3f3"), true
        ));
        // The touch callback drives drag reordering; moves arrive in onItemMove.
        itemTouchHelper = new ItemTouchHelper(new EcatalogTouchCallback(context, folderAdapter, 1));
        folderAdapter.setItemTouchHelper(itemTouchHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(folderAdapter);
        // Runs last because loadFolders needs the DAO, adapter and views built above.
        checkSync();
    }

    private void initDeleteDialog() {
        deleteDialog = new Dialog(context);
        View dialogView = View.inflate(context, R.layout.shopping_delete_dialog, null);
        deleteDialogCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
        deleteDialogOk = (Button) dialogView.findViewById(R.id.dialog_ok);
        deleteDialogOk.setOnClickListener(this);
        deleteDialogCancel.setOnClickListener(this);
        ((TextView) dialogView.findViewById(R.id.forum_delete_dialog_title))
                .setText(context.getResources().getString(R.string.collect_want_delete));
        // Fixed 368dp width converted to pixels; height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DensityUtil2.dip2px(context, 368.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Android requires the no-title feature to be requested before setContentView.
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(dialogView, params);
        deleteDialog.setCanceledOnTouchOutside(true);
    }

    private void initEditDialog() {
        editNameDialog = new Dialog(context);
        View editDialogView = View.inflate(context, R.layout.m_edit_name_dialog, null);
        editDialogOk = (Button) editDialogView.findViewById(R.id.m_edit_dialog_ok);
        editDialogCancel = (Button) editDialogView.findViewById(R.id.m_edit_dialog_cancel);
        folderNameInput = (EditText) editDialogView.findViewById(R.id.m_edit_editname);
        editDialogTitle = (TextView) editDialogView.findViewById(R.id.m_edit_name_title);
        editDialogOk.setOnClickListener(this);
        editDialogCancel.setOnClickListener(this);
        // Routes every edit of the name field to onTextChanged below.
        folderNameInput.addTextChangedListener(this);
        ViewGroup.LayoutParams editParams = new ViewGroup.LayoutParams(
                DensityUtil2.dip2px(context, 400.0f),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        editNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editNameDialog.setContentView(editDialogView, editParams);
        editNameDialog.setCanceledOnTouchOutside(true);
    }

    private void checkSync() {
        // The flag defaults to true when it has never been stored.
        boolean requestNetWorkRefreshCollectList = SharedPreferenceUtils.getBoolean3(
                context,
                "isNeedDownloadSynchronization", true
        );
        if (NetworkUtils.isNetworkConnected(context)
                && requestNetWorkRefreshCollectList) {
            // The sync request only fires when online and flagged, but local folders are loaded on
            // the next line in every case.
            parentDialog.uploadOrSyncFavorites(1);
        }
        loadFolders();
    }

    private void loadFolders() {
        folders.clear();
        List<String> dirlist = downloadDao.getDirList(context, SCTApplication.dealerType);
        int size;
        if (dirlist.size() > MAX_FOLDER_NUM) {
            size = MAX_FOLDER_NUM;
        } else {
            size = dirlist.size();
        }
        // Each folder's count is the size of its favorites list matching the current search
        // keyword, so counts reflect the filter.
        for (int i = 0; i < size; i++) {
            List<EcatalogBean> dircollect = downloadDao.findCollectByKey(context,
                    dirlist.get(i), "-1", parentDialog.getSearchKeyword());
            FolderBean folderbean = new FolderBean(dirlist.get(i), dircollect.size(), false, dircollect);
            folders.add(folderbean);
        }
        //当只有一个文件夹时，不显示管理按钮
        parentDialog.setManagerTextEnabled(1 != size);
        //只有12个文件夹时，不显示新建文件夹
        folderAdapter.setShowFooter(MAX_FOLDER_NUM != folders.size());
        parentDialog.setNoDataVisible(folders.size() == 0);
        parentDialog.setNoDataVisible(false);
        //只有一个收藏时，管理按钮不可用
        parentDialog.setCollectEditable(1 < folders.size());
        //隐藏无数据视图
        noDataLayout.setVisibility(View.GONE);
        folderAdapter.notifyDataSetChanged();
        // An empty database gets a default folder created and the method re-enters itself to list
        // it; the outer call then resets the upload count again.
        if (folders.size() == 0) {
            downloadDao.createDir(context, context.getResources().getString(R.string.collect_default_folder), 0);
            loadFolders();
        }
        parentDialog.setUploadCount(String.valueOf(folders.size()), true);
    }

    /**
     * 同步收藏
     */
    public void syncFavorites() {
        parentDialog.uploadOrSyncFavorites(2);
    }

    /**
     * Clears every check first, so entering or leaving selection mode never keeps earlier choices.
     */
    public void setSelectMode(boolean flag) {
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).setChecked(false);
        }
        if (flag) {
            deleteCheckLayout.setVisibility(View.VISIBLE);
            allChecked = false;
            checkAllIcon.setImageResource(R.drawable.purchase_diolog_unselected);
            folderAdapter.setShowFooter(false);    //不显示新建文件夹底部
        } else {
            deleteCheckLayout.setVisibility(View.GONE);
            folderAdapter.setShowFooter(true);
        }
        folderAdapter.setSelectionMode(flag);
        if (!flag) {
            // Outside selection mode the footer is shown only below the folder cap and with no
            // search keyword; with 12 folders it stays hidden.
            folderAdapter.setShowFooter(folders.size() < MAX_FOLDER_NUM && StringUtils2.isEmptyOrNullLiteral(parentDialog.getSearchKeyword()));
        }
        folderAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        checkAllLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        ((MainActivity) context).getLogoRedLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).dismissNewVersionGuide();

                checkSync();
            }
        });
        // Second watcher on the name field with the same 30-character limit that onTextChanged
        // enforces.
        folderNameInput.addTextChangedListener(new TextLimitWatcher(
                folderNameInput, 30, context,
                null));
    }

    /**
     * On resume, leaves selection mode, then either re-applies the active search or reloads
     * everything and re-enables dragging.
     */
    public void onResumePage() {
        if (null != folders) {
            parentDialog.setUploadCount(String.valueOf(folders.size()), true);
            parentDialog.setTopEditEnabled(true);
            setSelectMode(false);
        }
        if (!StringUtils2.isEmptyOrNullLiteral(parentDialog.getSearchKeyword())) {
            filterFolders("-1", parentDialog.getSearchKeyword(), false);
        } else {
            loadFolders();
            folderAdapter.setDraggable(true);
            // The prompt appears only when the parent reports new favorites on its first load.
            if (parentDialog.hasNewFavoritesFlag()
                    && parentDialog.isFirstLoad()
            ) {
                parentDialog.showDeleteDialog();
            }
        }
    }

    /**
     * 过滤收藏
     */
    public void filterFolders(String destKey, String keyWord, boolean sync) {
        setSelectMode(false);
        noDataLayout.setVisibility(View.GONE);
        int size = 0;
        boolean refreshFalg = false;
        // A full reload happens only with an empty keyword and destKey "-1"; example: keyword
        // "abc" gives false and runs the query branch.
        if (!StringUtils2.isEmptyOrNullLiteral(keyWord) ||
                !"-1".equalsIgnoreCase(destKey)) {
            refreshFalg = false;
        } else {
            refreshFalg = true;
        }
        // Dragging is allowed only in the unfiltered view.
        folderAdapter.setDraggable(refreshFalg);
        if (refreshFalg) {
            loadFolders();
        } else {
            hasKeyword = !StringUtils2.isEmptyOrNullLiteral(keyWord);
            folders.clear();
            // Display order follows the map's iteration order, and unlike loadFolders no
            // twelve-folder cap applies.
            Map<String, List<EcatalogBean>> filteredMap = downloadDao.findAllCollectByKey(context, destKey, keyWord);
            if (null != filteredMap && filteredMap.size() != 0) {
                //有数据时，显示收藏文件夹列表
                parentDialog.setNoDataVisible(false);
                int i = 0;
                for (Map.Entry<String, List<EcatalogBean>> map : filteredMap.entrySet()) {
                    String folderName = map.getKey();
                    List<EcatalogBean> filteredList = map.getValue();
                    FolderBean folderbean = new FolderBean(folderName, filteredList.size(),
                            false, filteredList);
                    folders.add(i, folderbean);
                    i++;
                }
                //无关键字且目标为"-1"时为默认文件夹
                boolean isDefaultFolder = false;
                // In this branch the keyword is non-empty or destKey is not "-1", so
                // isDefaultFolder ends false and the footer is hidden.
                if ((hasKeyword
                        || (!"-1".equalsIgnoreCase(destKey)))
                ) {
                    isDefaultFolder = false;
                } else {
                    isDefaultFolder = true;
                }
                parentDialog.setNoDataVisible(false);
                //仅在默认文件夹显示新建文件夹
                folderAdapter.setShowFooter(isDefaultFolder);
                // With a keyword and results the parent shows its upload buttons instead of
                // recomputing editability.
                if (hasKeyword && folders.size() > 0) {
                    parentDialog.showTopUploadButtons();
                } else {
                    //判断是否能编辑收藏
                    size = folders.size();
                    parentDialog.setCollectEditable(1 < size);
                }
                folderAdapter.notifyDataSetChanged();
                parentDialog.setUploadCount(String.valueOf(folders.size()), true);
            } else {
                // No matches: empty grid, no footer, count reset to zero and the no-data image
                // shown.
                folders.clear();
                folderAdapter.setShowFooter(false);
                folderAdapter.notifyDataSetChanged();
                //无数据时，顶部上传会重置为0
                parentDialog.setUploadCount("0", true);
                //没有数据时，显示无数据页面
                showNoDataView();
                parentDialog.setNoDataVisible(true);
            }
        }
    }

    @Override
    public void onAddClick() {
        ((MainActivity) context).hideSoftKeyboard();
        // Create mode with an empty field and empty original name, so confirmEdit treats the input
        // as a new folder.
        editMode = 0;
        editDialogTitle.setText(context.getResources().getString(R.string.collect_add_new_folder));
        folderNameInput.getText().clear();
        originalFolderName = "";
        editNameDialog.show();
    }

    @Override
    public void onSelectAllChanged(boolean value) {
        allChecked = value;
        int drawale = value ?
                R.drawable.purchase_diolog_selected :
                R.drawable.purchase_diolog_unselected;
        checkAllIcon.setImageResource(drawale);
    }

    @Override
    public void onItemSelect(int index) {
        // Folder taps are forwarded with name and count only while the parent is not in edit mode.
        if (!parentDialog.isEditEnabled()) {
            String dir = folders.get(index).getFolderName();
            if (folderSelectListener != null) {
                folderSelectListener.onItemStatus(dir, folders.get(index).getFolderCount());
            }
        }
    }

    @Override
    public void onUpdate() {
        loadFolders();
    }

    public void setFolderSelectListener(DownloadItemListener l) {
        folderSelectListener = l;
    }

    @Override
    public void onItemLongPress(int position) {
        // Rename is refused in edit mode, on the default folder, and while a search keyword is
        // set.
        if (parentDialog.isEditEnabled()) {
            return;
        }
        //默认文件夹不可重命名
        int defaultFolder = EcatalogDataHelper.indexOfDefaultFolder(context, folders);
        if (defaultFolder == position) {
            return;
        }
        // Calls isEmpty directly, so the parent must return a non-null keyword here.
        if (!parentDialog.getSearchKeyword().isEmpty()) {
            return;
        }
        editIndex = position;
        editOldName = folders.get(position).getFolderName();
        editMode = 1;
        editDialogTitle.setText(context.getResources().getString(R.string.collect_edit_folder_name));
        folderNameInput.getText().clear();
        folderNameInput.setText(folders.get(position).getFolderName());
        // A failed cursor placement is only logged; the dialog still opens.
        try {
            folderNameInput.setSelection(folders.get(position).getFolderName().length());
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        originalFolderName = folders.get(position).getFolderName();
        editNameDialog.show();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        parentDialog.setUploadEnabled(true);
        // Swaps entries in the in-memory list only, and marks upload as available.
        Collections.swap(folders, fromPosition, toPosition);
    }

    @Override
    public void onDataChanged() {
        loadFolders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                confirmDelete();
                break;
            case R.id.dialog_cancel:
                deleteDialog.dismiss();
                break;
            case R.id.m_collect_item_checkall_layout:
                toggleCheckAll();
                break;
            case R.id.m_collect_btn_delete:
                onDeleteClick();
                break;
            case R.id.m_edit_dialog_cancel:
                editNameDialog.dismiss();
                break;
            case R.id.m_edit_dialog_ok:
                confirmEdit();
                break;
        }
    }

    /**
     * Deletes each checked folder from the database by name, then rebuilds the view.
     */
    private void confirmDelete() {
        int deletedCount = 0;
        parentDialog.setUploadEnabled(true);
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).isChecked()) {
                deletedCount = deletedCount + 1;
                downloadDao.deleteDir(context, folders.get(i).getFolderName(), 0);
            }
        }
        // Example: 3 folders with all 3 checked clears the list and shows the no-data image; with
        // 2 of 3 checked the survivors are reloaded.
        if (deletedCount == folders.size()) {
            folders.clear();
            //全部删除时， 顶部上传显示为0
            parentDialog.setUploadCount("0", true);
            //没有数据时，显示无数据页面
            showNoDataView();
        } else {
            loadFolders();
        }
        parentDialog.setTopEditEnabled(true);
        //当只有一个文件夹时，不显示管理按钮
        parentDialog.setCollectEditable(1 < folders.size());
        // Refreshes hasKeyword from the current search before leaving selection mode.
        hasKeyword = !StringUtils2.isEmptyOrNullLiteral(parentDialog.getSearchKeyword());
        setSelectMode(false);
        deleteDialog.dismiss();
    }

    private void onDeleteClick() {
        // The confirmation dialog opens only when at least one folder is checked; otherwise a
        // toast asks for a selection.
        if (EcatalogDataHelper.hasSelectedItem(folders)) {
            deleteDialog.show();
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.collect_upload_folder_to_delete));
        }
    }

    /**
     * Example: allChecked false, three folders, default at index 0 gives checks false, true, true
     * and allChecked becomes true; pressing again unchecks all.
     */
    private void toggleCheckAll() {
        int drawale = allChecked ?
                R.drawable.purchase_diolog_unselected :
                R.drawable.purchase_diolog_selected;
        checkAllIcon.setImageResource(drawale);
        for (int i = 0; i < folders.size(); i++) {
            //不删除默认文件夹
            folders.get(i).setChecked(
                    !allChecked && EcatalogDataHelper.indexOfDefaultFolder(context, folders) != i
            );
        }
        folderAdapter.notifyDataSetChanged();
        allChecked = !allChecked;
    }

    private static final int DEFAULT_SIZE = 15;

    private void confirmEdit() {
        // Trimmed before the check, so a name of only spaces is rejected.
        if (StringUtils2.isEmptyOrNullLiteral(folderNameInput.getText().toString().trim())) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.collect_upload_foldername_notnull));
        } else {
            //去掉新建文件夹焦点
            folderNameInput.clearFocus();
            //设置Recyclerview获取焦点
            recyclerView.setFocusable(true);
            recyclerView.setFocusableInTouchMode(true);
            recyclerView.requestFocus();
            recyclerView.requestFocusFromTouch();
            //隐藏软键盘
            ((MainActivity) context).hideSoftKeyboard();
            // Rename branch: every other folder is checked for a clash before anything is written.
            if (editMode != 0) {
                for (int i = 0; i < folders.size(); i++) {
                    // Skipping the folder whose name equals the original lets the unchanged name
                    // pass.
                    if (!originalFolderName.equalsIgnoreCase(folders.get(i).getFolderName())) {
                        if (isNameDuplicate(i)) {
                            ToastUtils.showToast(context, context.getResources().getString(R.string.collect_upload_folder_exit));
                            return;
                        }
                    }
                }
                parentDialog.setUploadEnabled(true);
                //名称已由上面的循环校验，执行到这里都是合法的
                downloadDao.modifyName(context, folderNameInput.getText().toString().trim(), editIndex);

                //更新该文件夹下收藏的所属文件夹
                List<EcatalogBean> catalogDes
                        = downloadDao.findCollectByKey(context, editOldName, "-1", parentDialog.getSearchKeyword());
                for (int i = 0; i < catalogDes.size(); i++) {
                    catalogDes.get(i).setFavoriteDir(folderNameInput.getText().toString().trim());
                }
                downloadDao.updateList(catalogDes);
                loadFolders();
                editNameDialog.dismiss();
            } else {
                createFolder();
            }
        }
    }

    /**
     * True when the trimmed input matches folder i ignoring case, or matches either of two
     * reserved names; the reserved checks ignore i, so they reject on any call.
     */
    private boolean isNameDuplicate(int i) {
        return folderNameInput.getText().toString().trim().equalsIgnoreCase(folders.get(i).getFolderName()) ||
                "\u9ed8\u8ba4\u6587\u4ef6\u5939".equalsIgnoreCase(folderNameInput.getText().toString().trim()) ||
                "Default Folder".equalsIgnoreCase(folderNameInput.getText().toString().trim());
    }

    /**
     * Checks the new name against every listed folder; with an empty list the loop never runs and
     * no name is rejected.
     */
    private void createFolder() {
        for (int i = 0; i < folders.size(); i++) {
            //默认文件夹的命名命令限制就在这里
            if (isNameDuplicate(i)) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.collect_upload_folder_exit));
                return;
            }
        }
        parentDialog.setUploadEnabled(true);
        // Stores the new folder through the DAO, then reloads so the grid shows it before the
        // dialog closes.
        downloadDao.createDitToFirst(context, folderNameInput.getText().toString().trim());
        loadFolders();
        editNameDialog.dismiss();
    }

    /**
     * Download-item callbacks from the inherited interfaces have no effect on this page.
     */
    @Override
    public void onCollectClick(int position, EcatalogBean item, boolean isCollected) {

    }

    @Override
    public void onStarted(EcatalogBean item) {

    }

    @Override
    public void onItemClick(Object item, int position) {

    }

    @Override
    public void onItemLongClick(Object item, int position) {

    }

    @Override
    public void onDownloadingClick() {

    }

    @Override
    public void onOpen(EcatalogBean item) {

    }

    @Override
    public void onReadClick(EcatalogBean item) {

    }

    @Override
    public void onShare(EcatalogBean item) {

    }

    @Override
    public void onPreview(EcatalogBean item) {

    }

    @Override
    public void onRefreshClick(EcatalogBean item) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Last text of at most 30 characters, restored when input grows past the limit.
     */
    private CharSequence lastValidText = "";

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            // Example: typing a 31st character restores the 30-character text, moves the cursor to
            // its end and shows a toast; the setText call re-enters this method with 30 characters
            // and takes the else branch.
            if (charSequence.toString().length() > 30) {
                folderNameInput.setText(lastValidText);
                folderNameInput.setSelection(lastValidText.length());

                com.huawei.hwebgappstorepad.view.image.ToastUtils.showToast(context,
                        context.getString(R.string.comment_input_word_limit_toast), true);
            } else {
                // Keeps a copy covering the whole accepted text.
                lastValidText = charSequence.subSequence(0, charSequence.toString().length());
            }
            // The OK button is greyed and disabled while the accepted text is empty, and
            // re-enabled otherwise.
            if (StringUtils2.isEmptyOrNullLiteral(lastValidText.toString())) {
                //置灰显示
                if (editDialogOk != null) {
                    editDialogOk.setEnabled(false);
                    editDialogOk.setTextColor(Color.parseColor("#d9d9d9"));
                }
            } else {
                if (editDialogOk != null) {
                    editDialogOk.setEnabled(true);
                    editDialogOk.setTextColor(Color.parseColor("#FF0084FF"));
                }
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
