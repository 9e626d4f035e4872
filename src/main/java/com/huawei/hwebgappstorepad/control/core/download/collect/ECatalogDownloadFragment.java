/*
 * Hosts an e-catalog page with a recommendation tab, a cloud catalog tab, a local download tab, a
 * favourite folder tab and a folder detail view, all shown in one list container and chosen by the
 * int field mode. The catalog tree comes from two requests, an update-date check and then the full
 * data, with a serialized file in the app files folder as the fallback. That tree fills a popup
 * that picks what the cloud tab lists. Child views call back through the implemented listener
 * interfaces and read the per-page search keywords and counts through public getters. Download
 * progress arrives as sticky EventBus events and goes to the child view that matches mode.
 * Favourite folders are uploaded to or fetched from a server, and a fetched set is merged into the
 * local database after a confirm dialog.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.WhitelistObjectInputStream;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CatalogAdapter;
import com.huawei.hwebgappstorepad.control.adapter.DownloadTagAdapter;
import com.huawei.hwebgappstorepad.control.adapter.DownloadTagAdapter2;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.common.callback.TextCallback;
import com.huawei.hwebgappstorepad.control.common.callback.TextChangeListener;
import com.huawei.hwebgappstorepad.control.common.callback.UpdateCallback;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.DownloadFileSync;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.EcatalogDownloadEvent;
import com.huawei.hwebgappstorepad.model.core.DownloadSync;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.core.ecatalog.EcatalogBeanParser;
import com.huawei.hwebgappstorepad.model.core.ecatalog.EcatalogSynchronizationAction;
import com.huawei.hwebgappstorepad.model.download.CatalogItemCallback;
import com.huawei.hwebgappstorepad.model.download.CatalogItemDataCenter;
import com.huawei.hwebgappstorepad.model.download.DataInfoCallback;
import com.huawei.hwebgappstorepad.model.download.DownloadFilterBean;
import com.huawei.hwebgappstorepad.model.download.DownloadItemListener;
import com.huawei.hwebgappstorepad.model.download.DownloadProgressListener;
import com.huawei.hwebgappstorepad.model.download.LangBean;
import com.huawei.hwebgappstorepad.model.download.PlanTypeBean;
import com.huawei.hwebgappstorepad.model.download.TypeInfoBean;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.ShareHelper;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.hwebgappstorepad.view.helper.PageLoadStatistics;
import com.huawei.hwebgappstorepad.view.image.TextLimitWatcher;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the child views, adapters, popups, HTTP requests and download
 * manager, so most interface methods below run on events raised by those objects rather than on
 * direct calls.
 */
public class ECatalogDownloadFragment extends BaseFragment implements View.OnClickListener,
        HttpCallbacks.JsonCallback, DownloadTagAdapter.OnTagCheckedListener, TextCallback, ActionCallback,
        com.huawei.hwebgappstorepad.model.ActionCallback, DownloadSync.ProgressListener, CatalogItemCallback,
        DataInfoCallback, DownloadProgressListener, DownloadItemListener, IntResultListener {
    /**
     * Built once when the class is initialized, from SCTApplication.storageRoot as it is at that
     * moment.
     */
    public static final String ECATALOG_DOWNLOAD_PATH = SCTApplication.storageRoot + "/EBG_PAD/download/eCatalog";
    /** The same folder under the name the cover lookups use. */
    public static final String eCatalogDir = ECATALOG_DOWNLOAD_PATH;
    private Context context;
    private View backLayout;
    private View rootView;
    private LinearLayout catalogLayout;
    private TextView catalogText;
    private ImageView catalogArrow;
    private LinearLayout normalSearchLayout;
    private TextView normalSearchConfirm;
    private ClearEditText normalSearchEdit;
    private LinearLayout cloudSearchLayout;
    private ClearEditText cloudSearchEdit;
    private LinearLayout cloudTab;
    private LinearLayout pageTabLayout;
    private TextView cloudSearchConfirm;
    private LinearLayout recommendTab;
    private View recommendIndicator;
    private TextView cloudCountText;
    private View cloudIndicator;
    private LinearLayout downloadTab;
    private View downloadIndicator;
    private LinearLayout collectTab;
    private TextView downloadCountText;
    private View collectIndicator;
    private TextView collectCountText;
    private LinearLayout fileSelectLayout;
    private LinearLayout typeOneLayout;
    private TextView typeOneText;
    private TextView typeTwoText;
    private LinearLayout typeTwoLayout;
    private ImageView typeTwoArrow;
    private LinearLayout typeThreeLayout;
    private LinearLayout editLayout;
    private TextView typeThreeText;
    private ImageView typeThreeArrow;
    private ImageView editIcon;
    private LinearLayout selectTagLayout;
    private LinearLayout refreshLayout;
    private ImageView selectTagArrow;
    private RelativeLayout collectTopLayout;
    private ImageView collectEditIcon;
    private LinearLayout collectEditLayout;
    private LinearLayout collectUploadLayout;
    private ImageView collectUploadIcon;
    private LinearLayout folderBackLayout;
    private TextView managerText;
    private TextView folderNameText;
    private LinearLayout recommendationsLayout;
    private MyLoadingView rightLoadingView;
    private LinearLayout listContainer;
    private View popupBackground;
    private PopupWindow catalogPopup;
    private ShareHelper shareHelper;
    private CatalogAdapter catalogAdapter;
    private ListView catalogListView;
    private LinearLayout shareLayout;
    private ImageView shareIcon;
    private ImageView downloadEditIcon;
    private LinearLayout downloadEditLayout;
    /**
     * Favourites edit flag. toggleCollectEditMode flips it, setTopEditEnabled sets it to the
     * inverse of its argument, and onNormalSearchClicked clears it.
     */
    private boolean editing;
    /**
     * Last "list" array received from the favourites server. The sync dialog's OK merges it only
     * when it is non-null, and Cancel sets it back to null.
     */
    private JSONArray favoriteFolders;
    /**
     * Date returned by the favourites fetch. It is written to preferences only when the user
     * confirms the sync dialog.
     */
    private String favoriteUpdateDate;
    /**
     * Result of parseFolderList: folder name to favourite beans, or null when the JSON could not
     * be read.
     */
    private Map<String, List<EcatalogBean>> folderMap;
    private Button syncCancelButton;
    private Dialog syncDialog;
    private Button syncOkButton;
    private TextView syncDialogTitle;
    /**
     * True while the download list is in edit mode. setDownloadEditState keeps it as the inverse
     * of its argument.
     */
    private boolean downloadEditing;
    /**
     * Folder names in the order the server listed them. Rebuilt by each parseFolderList call and
     * walked by saveFavorites.
     */
    private List<String> folderNames;
    /**
     * Decimal text written by setDownloadCount. updateEditRefreshVisibility parses it with
     * Integer.parseInt.
     */
    private String downloadCount;
    private LoginView loginView;
    // -10 recommend, 0 cloud, 1 download, 2 collect, 3 collect folder detail
    private int mode;
    /**
     * Catalog tree. A size of 0 means it is not loaded yet, and the catalog click and first cloud
     * open use that to start a load. It is replaced whole by readLocalCatalogs or
     * parseCatalogResponse.
     */
    private List<CatalogItemDataCenter> catalogList;
    /**
     * Backing list of the tag selector adapter. setDataInfoList refills this same instance, so the
     * list object itself never changes.
     */
    private List<DataInfo> dataInfoList;
    private InputMethodManager inputMethodManager;
    /**
     * Catalog last applied through onItemChanged. The share icon is visible only in mode 0 when
     * this is set and its type id is not "-1", and the share click reads it.
     */
    private CatalogItemDataCenter selectedCatalog;
    private ListView menuListView;
    private PopupWindow menuPopup;
    /**
     * Adapter of the last filter menu opened. The menu popup's dismiss listener reads its data to
     * recolor the three filter buttons, even when the tag selector was the last thing shown.
     */
    private DownloadTagAdapter tagAdapter;
    /**
     * Filter options for the current cloud list. onItemChanged clears it, and the three filter
     * buttons do nothing while it is null.
     */
    private transient DownloadFilterBean filterBean;
    private DownloadDao downloadDao;
    private RecommendView recommendView;
    private EcatalogDao ecatalogDao;
    private CloudDownloadView cloudDownloadView;
    private EcatalogDownloadView downloadView;
    private CollectFolderPage collectFolderPage;
    private DownloadCollectFragment folderDetailView;
    /**
     * Cloud list view that is reused instead of rebuilt while any filter item is checked (see
     * showCloudDownloadContent).
     */
    private View cloudContentView;
    private RelativeLayout folderTopLayout;
    private UpdateCallback parentDialogListener;
    /**
     * Start and end of initListeners, used to report the page load time.
     */
    private long loadEndTime;
    private long loadStartTime;
    private String fileName;
    private Dialog uploadDialog;
    private ImageView typeOneArrow;
    private MyLoadingView leftLoadingView;
    private RelativeLayout normalTopLayout;
    private boolean collectEditable = false;
    private boolean firstLoad = true;
    private boolean newFavoritesFound = false;
    /**
     * Sent as "typeID" with both catalog requests.
     */
    private int typeId = 0;
    private String catalogCheckUrl = "";
    private String catalogDataUrl = "";
    private String catalogUpdateDate = "";
    private boolean showCatalogAfterLoad = false;
    /**
     * Catalog id and directory type ids given to each new cloud view. They start at "-1" and are
     * replaced by onItemChanged.
     */
    private String catalogId = "-1";
    private String directoryTypeIds = "-1";
    /**
     * Whether each filter group has a checked item. These flags choose the red or plain arrow when
     * a filter menu opens and are cleared when it closes.
     */
    private boolean firstFilterChecked = false;
    private boolean secondFilterChecked = false;
    private boolean thirdFilterChecked = false;
    /**
     * Keyword typed on the download page and on the favourites pages. updateCommonViews puts it
     * back into the shared search field when the tab changes.
     */
    private String downloadSearchText = "";
    private String collectSearchText = "";
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * favourites request callbacks post here to show toasts: 1001 upload success, 1002 upload
     * failure, 1003 a timeout answer.
     */
    private Handler uploadResultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (1001 == message.what) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.collect_upload_success));
            } else if (1002 == message.what) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.collect_upload_fail));
            } else if (1003 == message.what) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.error_message_408));
            }
        }
    };
    /**
     * Set when the cloud tab opens for the first time before the catalog tree is loaded. The next
     * finished catalog load then makes the default pick.
     */
    private boolean selectDefaultPending = false;
    /**
     * Ensures the default catalog pick is tried on the first cloud-tab visit only.
     */
    private boolean firstCloudOpen = true;

    /**
     * The two URLs are the catalog update-check endpoint (request code 1000) and the full catalog
     * endpoint (request code 1001), both posted with typeId.
     */
    public ECatalogDownloadFragment(int typeId, String catalogCheckUrl, String catalogDataUrl) {
        this.typeId = typeId;
        this.catalogCheckUrl = catalogCheckUrl;
        this.catalogDataUrl = catalogDataUrl;
    }

    /**
     * When a listener is set, confirming the sync dialog also trims folders beyond twelve and then
     * calls its onUpdate.
     */
    public void setOnParentDialogClickListener(UpdateCallback listener) {
        parentDialogListener = listener;
    }

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        context = activity;
    }

    /**
     * Registers this fragment with the download manager (onPause and onDestroy2 remove it),
     * restores the saved upload-button state and refreshes only the child view that matches mode.
     * The tab counts are then recomputed.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setDownloadPageVisible(true);
        DownloadManager2.getInstance(getActivity()).addListener(this);
        setUploadEnabled(SharedPreferenceUtils.getBoolean(context, "is_download_show_upload", false));
        ((MainActivity) context).getTitleView().setText(getResources2().getString(R.string.common_nomarl_choose5));
        ((MainActivity) context).showTitleBar(true);
        if (mode == -10 && recommendView != null) {
            recommendView.onResume();
        }
        if (mode == 2 && collectFolderPage != null) {
            collectFolderPage.onResumePage();
        }
        if (cloudDownloadView != null && mode == 0) {
            // The static flag is cleared before it is acted on, so a pending request to open the
            // download tab is handled once.
            if (MainActivity.openDownloadTabOnResume) {
                MainActivity.openDownloadTabOnResume = false;
                openDownloadTab();
            } else {
                cloudDownloadView.showLoadingIfLoading();
            }
            cloudDownloadView.refreshAdapterData();
        }
        // Returning to the download tab enables progress updates and always leaves edit mode:
        // setDownloadEditState(true) makes downloadEditing false, and that value is passed to the
        // view.
        if (downloadView != null && mode == 1) {
            DownloadManager2.getInstance(context).setProgressEnabled(true);
            downloadView.refresh();
            setDownloadEditState(true);
            downloadView.setEditMode(downloadEditing);
        }
        if (folderDetailView != null && mode == 3) {
            folderDetailView.refreshDownloadState();
        }
        refreshCounts();
        OperationLogManager.getInstance(context).saveLog(1, "", 13, 0, "", "", "", "", 1, 1);
    }

    /**
     * Acts only in mode 1. A download count of "0" hides both the edit and refresh buttons, and
     * any other number shows both, for example "3".
     */
    public void updateEditRefreshVisibility() {
        if (mode == 1) {
            downloadEditLayout.setVisibility(Integer.parseInt(getDownloadCount()) == 0 ? View.GONE : View.VISIBLE);
            refreshLayout.setVisibility(Integer.parseInt(getDownloadCount()) != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * exitEditing true shows the edit icon and leaves edit mode, exitEditing false shows the cancel
     * icon and enters it. The edit click passes the current downloadEditing, so each click flips the
     * state. For example, false shows the cancel icon and sets downloadEditing to true.
     */
    public void setDownloadEditState(boolean exitEditing) {
        updateEditRefreshVisibility();
        downloadEditIcon.setImageResource(exitEditing ? R.drawable.ecatalog_edit_icon : R.drawable.ecatalog_cancel_icon);
        downloadEditing = !exitEditing;
    }

    /**
     * Recomputes the download and favourites tab labels using the current page keyword. The
     * download count is the sum of two getEcatalogByKey lookups that differ only in their third
     * argument, 2 or 1. For example, 4 and 3 rows give "(7)". The favourites count is the number
     * of folders from getDirList. It is computed only when SCTParentApplication.getCommonData() is
     * non-null and is shown capped at 12.
     */
    public void refreshCounts() {
        CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(context));
        List list = new ArrayList<>(15);
        List otherList = new ArrayList<>(15);
        otherList.addAll(dao.getEcatalogByKey("-1", getNormalSearchText(), 2, 21));
        list.addAll(dao.getEcatalogByKey("-1", getNormalSearchText(), 1, 21));
        setDownloadCount(String.valueOf(otherList.size() + list.size()));
        if (SCTParentApplication.getCommonData() != null) {
            List folders = new ArrayList<>(15);
            List<String> dirList = downloadDao.getDirList(context, SCTApplication.dealerType);
            int size = dirList.size();
            for (int i = 0; i < size; i++) {
                List<EcatalogBean> folderItems = downloadDao.findCollectByKey(context, dirList.get(i), "-1",
                        getNormalSearchText());
                // Each folder's items are queried, but only the number of folders reaches the
                // label.
                folders.add(new FolderBean(dirList.get(i), folderItems.size(), false, folderItems));
            }
            setUploadCount(String.valueOf(folders.size()), true);
        }
    }

    /**
     * Returns an empty keyword in cloud mode, so counts computed there ignore the normal search
     * field.
     */
    public String getNormalSearchText() {
        return mode != 0 ? normalSearchEdit.getText().toString().trim() : "";
    }

    /**
     * Requires createContentView to have set rootView first. editLayout and downloadEditLayout are
     * the same ll_edit view, and editIcon and downloadEditIcon are the same icon.
     */
    @Override
    public void initViews() {
        backLayout = rootView.findViewById(R.id.common_back_layout);
        catalogLayout = (LinearLayout) rootView.findViewById(R.id.download_fragment_catalog_layout);
        catalogText = (TextView) rootView.findViewById(R.id.m_downlaod_fragment_catalog_tv);
        catalogArrow = (ImageView) rootView.findViewById(R.id.m_downlaod_fragment_catalog_iv);
        normalSearchLayout = (LinearLayout) rootView.findViewById(R.id.download_normal_search_ll);
        normalSearchEdit = (ClearEditText) rootView.findViewById(R.id.download_search_layout_clearedittext);
        normalSearchEdit.setSpeechDrawableVisible(false);
        normalSearchConfirm = (TextView) rootView.findViewById(R.id.tv_confirm_e_catalog_fragment);
        cloudSearchLayout = (LinearLayout) rootView.findViewById(R.id.download_cloud_search_ll);
        cloudSearchEdit = (ClearEditText) rootView.findViewById(R.id.download_cloud_search_clearedittext);
        cloudSearchEdit.setSpeechDrawableVisible(false);
        cloudSearchConfirm = (TextView) rootView.findViewById(R.id.download_cloud_confirum_btn);
        pageTabLayout = (LinearLayout) rootView.findViewById(R.id.download_page_ll_layout);
        pageTabLayout.setVisibility(View.VISIBLE);
        recommendTab = (LinearLayout) rootView.findViewById(R.id.ll_recommend_e_catalog_fragment);
        recommendIndicator = rootView.findViewById(R.id.v_tag_recommend_e_catalog_fragment);
        cloudTab = (LinearLayout) rootView.findViewById(R.id.ll_cloud_e_catalog_fragment);
        cloudIndicator = rootView.findViewById(R.id.v_tag_cloud_e_catalog_fragment);
        cloudCountText = (TextView) rootView.findViewById(R.id.tv_count_cloud_e_catalog_fragment);
        downloadTab = (LinearLayout) rootView.findViewById(R.id.ll_download_e_catalog_fragment);
        downloadIndicator = rootView.findViewById(R.id.v_tag_download_e_catalog_fragment);
        downloadCountText = (TextView) rootView.findViewById(R.id.tv_download_cloud_e_catalog_fragment);
        collectTab = (LinearLayout) rootView.findViewById(R.id.ll_collect_e_catalog_fragment);
        collectIndicator = rootView.findViewById(R.id.v_tag_collect_e_catalog_fragment);
        collectCountText = (TextView) rootView.findViewById(R.id.tv_collect_cloud_e_catalog_fragment);
        leftLoadingView = (MyLoadingView) rootView.findViewById(R.id.download_fragment_left_loading);
        normalTopLayout = (RelativeLayout) rootView.findViewById(R.id.m_collect_normal_top_layout);
        fileSelectLayout = (LinearLayout) rootView.findViewById(R.id.download_file_select_ll);
        typeOneLayout = (LinearLayout) rootView.findViewById(R.id.download_file_slect_type_1_layout);
        typeOneText = (TextView) rootView.findViewById(R.id.download_file_slect_type_1_layout_tv);
        typeOneArrow = (ImageView) rootView.findViewById(R.id.download_file_slect_type_1_layout_iv);
        typeTwoLayout = (LinearLayout) rootView.findViewById(R.id.download_file_slect_type_2_layout);
        typeTwoText = (TextView) rootView.findViewById(R.id.download_file_slect_type_2_layout_tv);
        typeTwoArrow = (ImageView) rootView.findViewById(R.id.download_file_slect_type_2_layout_iv);
        typeThreeLayout = (LinearLayout) rootView.findViewById(R.id.download_file_slect_type_3_layout);
        typeThreeText = (TextView) rootView.findViewById(R.id.download_file_slect_type_3_layout_tv);
        typeThreeArrow = (ImageView) rootView.findViewById(R.id.download_file_slect_type_3_layout_iv);
        editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
        editIcon = (ImageView) rootView.findViewById(R.id.iv_download_edit_catalog_fragment);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.ll_refresh);
        selectTagLayout = (LinearLayout) rootView.findViewById(R.id.download_select_tag_iv_ll);
        selectTagArrow = (ImageView) rootView.findViewById(R.id.download_forthtag_iv);
        collectTopLayout = (RelativeLayout) rootView.findViewById(R.id.m_collect_top_layout_1);
        collectEditLayout = (LinearLayout) rootView.findViewById(R.id.m_collect_top_layout_1_edit);
        collectEditIcon = (ImageView) rootView.findViewById(R.id.m_collect_edit_catalog_fragment_me);
        collectUploadLayout = (LinearLayout) rootView.findViewById(R.id.m_collect_top_layout_1_upload);
        collectUploadIcon = (ImageView) rootView.findViewById(R.id.m_collect_top_layout_upload_iv);
        managerText = (TextView) rootView.findViewById(R.id.m_collect_top_layout_1_manager_tv);
        folderTopLayout = (RelativeLayout) rootView.findViewById(R.id.m_collect_top_layout_2);
        folderBackLayout = (LinearLayout) rootView.findViewById(R.id.m_collect_top_layout_2_back);
        folderNameText = (TextView) rootView.findViewById(R.id.m_collect_top_layout_2_foldername);
        rootView.findViewById(R.id.m_collect_top_layout_2_changetype).setVisibility(View.GONE);
        recommendationsLayout = (LinearLayout) rootView.findViewById(R.id.m_recommendations_ll);
        listContainer = (LinearLayout) rootView.findViewById(R.id.download_list_ll);
        rightLoadingView = (MyLoadingView) rootView.findViewById(R.id.download_right_loading_view);
        popupBackground = rootView.findViewById(R.id.download_fragment_commond_background);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_share);
        shareIcon = (ImageView) rootView.findViewById(R.id.iv_share);
        downloadEditLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
        downloadEditIcon = (ImageView) rootView.findViewById(R.id.iv_download_edit_catalog_fragment);
    }

    /**
     * Despite its name, runs the page setup. Both popups must exist before initCatalog because the
     * catalog adapter is set on catalogListView. mode starts at 0, so switchToRecommendMode sees a
     * change and builds the recommend view. With a fileName parameter, the cloud search bar is
     * shown and the cloud search runs at once, which moves from mode -10 to the cloud tab.
     */
    @Override
    public void initListeners() {
        long maxDuration = 3000L;
        if (getParams() != null) {
            fileName = getParams().getString("fileName", "");
        }
        loadStartTime = System.currentTimeMillis();
        initFields();
        initCatalogPopup();
        initMenuPopup();
        initUploadDialog();
        if (!TextUtils.isEmpty(fileName)) {
            mode = -10;
            setTopLayoutVisibility(true, true);
            setCloudSearchVisible(true);
            onCloudSearchClicked();
        } else {
            switchToRecommendMode();
        }
        initCatalog();
        loadEndTime = System.currentTimeMillis();
        // The reported load time is capped at 3000 ms. For example, 4500 ms of setup is reported
        // as 3000, and 1200 ms as 1200.
        long duration = loadEndTime - loadStartTime <= 3000L ? loadEndTime - loadStartTime : maxDuration;
        Map<String, String> map = new HashMap<>(1);
        map.put("ev_l", "goal");
        PageLoadStatistics.onPageLoaded(application, "DataCenterFragment", duration, map);
    }

    public String getFileName() {
        return fileName;
    }

    /** The cloud search keyword, read by the cloud list. */
    public String getKeyword() {
        return getSearchText();
    }

    /** The download and favourites search keyword, read by their lists. */
    public String getSearchKeyword() {
        return getNormalSearchText();
    }

    public boolean hasNewFavoritesFlag() {
        return hasNewFavorites();
    }

    public boolean isEditEnabled() {
        return isEditing();
    }

    /** true leaves the download edit mode (see setDownloadEditState). */
    public void setEditingMode(boolean leaveEdit) {
        setDownloadEditState(leaveEdit);
    }

    /** Without favourite folders the manage and upload buttons are hidden. */
    public void setNoDataVisible(boolean noData) {
        setCollectTopButtonsHidden(noData);
    }

    /** Offers to download the favourites found on the server. */
    public void showDeleteDialog() {
        showSyncDialog();
    }

    public void switchToDownloadMode() {
        showDownloadMode();
    }

    public void updateFileTypeViews(DownloadFilterBean bean) {
        setFilterBean(bean);
    }

    public void updateUploadVisibility() {
        updateEditRefreshVisibility();
    }

    /**
     * Ends in mode 0, not 1. switchToCloudMode(true) overwrites the 1 set first and rebuilds the
     * cloud view, and the count refresh then runs with the cloud keyword ignored.
     */
    public void openDownloadTab() {
        mode = 1;
        switchToCloudMode(true);
        refreshCounts();
    }

    /**
     * One focusable 324 dp popup serves the three filter menus and the tag selector, each of which
     * swaps in its own adapter. On dismiss it hides the dim background and resets the arrows. If a
     * filter adapter exists, it recomputes each group's checked flag and color from that adapter's
     * data.
     */
    private void initMenuPopup() {
        View view = View.inflate(context, R.layout.catalog_layout, null);
        menuListView = (ListView) view.findViewById(R.id.catalog_catalogue_list);
        menuPopup = new PopupWindow(view, DensityUtil2.dpToPx(getActivity(), 324.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setTouchable(true);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupBackground.setVisibility(View.GONE);
                selectTagArrow.setImageResource(R.drawable.home_top_arrow_new);
                if (tagAdapter != null) {
                    firstFilterChecked = false;
                    secondFilterChecked = false;
                    thirdFilterChecked = false;
                    typeOneArrow.setImageResource(R.drawable.home_top_arrow_new);
                    typeTwoArrow.setImageResource(R.drawable.home_top_arrow_new);
                    typeThreeArrow.setImageResource(R.drawable.home_top_arrow_new);
                    DownloadFilterBean bean = tagAdapter.getTagData();
                    updateFirstFilterState(bean);
                    updateSecondFilterState(bean);
                    updateThirdFilterState(bean);
                }
            }
        });
        menuPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        menuPopup.setBackgroundDrawable(getResources2().getDrawable(R.drawable.tran_bg1));
    }

    /**
     * Recolors the third filter button only when the bean has that group. Red text and a red down
     * arrow mean at least one plan type is checked, and the loop stops at the first checked one.
     */
    private void updateThirdFilterState(DownloadFilterBean bean) {
        if (bean.hasPlanTypeName()) {
            int size = bean.getPlanTypeList().size();
            boolean checked = false;
            for (int i = 0; i < size; i++) {
                if (((PlanTypeBean) bean.getPlanTypeList().get(i)).isChecked()) {
                    checked = true;
                    break;
                }
            }
            thirdFilterChecked = checked;
            typeThreeText.setTextColor(Color.parseColor(checked ? "#bc272d" : "#535353"));
            typeThreeArrow.setImageResource(checked ? R.drawable.home_top_arrow_down_red : R.drawable.home_top_arrow_new);
        }
    }

    /**
     * Same rule as the third filter, applied to the language list and the second button.
     */
    private void updateSecondFilterState(DownloadFilterBean bean) {
        if (bean.hasLangTypeName()) {
            int size = bean.getLangTypeList().size();
            boolean checked = false;
            for (int i = 0; i < size; i++) {
                if (((LangBean) bean.getLangTypeList().get(i)).isChecked()) {
                    checked = true;
                    break;
                }
            }
            secondFilterChecked = checked;
            typeTwoText.setTextColor(Color.parseColor(checked ? "#bc272d" : "#535353"));
            typeTwoArrow.setImageResource(checked ? R.drawable.home_top_arrow_down_red : R.drawable.home_top_arrow_new);
        }
    }

    /**
     * Same rule as the third filter, applied to the type list and the first button.
     */
    private void updateFirstFilterState(DownloadFilterBean bean) {
        if (bean.hasFilterTypeName()) {
            int size = bean.getTypeInfoList().size();
            boolean checked = false;
            for (int i = 0; i < size; i++) {
                if (((TypeInfoBean) bean.getTypeInfoList().get(i)).isChecked()) {
                    checked = true;
                    break;
                }
            }
            firstFilterChecked = checked;
            typeOneText.setTextColor(Color.parseColor(checked ? "#bc272d" : "#535353"));
            typeOneArrow.setImageResource(checked ? R.drawable.home_top_arrow_down_red : R.drawable.home_top_arrow_new);
        }
    }

    /**
     * Hides the filter bar only when the bean has none of the three groups. A null bean leaves the
     * bar as it is.
     */
    private void updateFilterBarVisibility() {
        if (filterBean != null) {
            fileSelectLayout.setVisibility(!filterBean.hasFilterTypeName() && !filterBean.hasLangTypeName()
                    && !filterBean.hasPlanTypeName() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Expects a non-null bean. All three buttons are reset to the unchecked look with the group
     * names. Buttons for groups the bean lacks are hidden, and the bar itself is shown or hidden
     * only in mode 0.
     */
    public void setFilterBean(DownloadFilterBean bean) {
        filterBean = bean;
        if (mode == 0) {
            updateFilterBarVisibility();
        }
        typeOneLayout.setVisibility(filterBean.hasFilterTypeName() ? View.VISIBLE : View.GONE);
        typeOneText.setText(filterBean.getFilterTypeName());
        typeOneText.setTextColor(Color.parseColor("#535353"));
        typeOneArrow.setImageResource(R.drawable.home_top_arrow_new);
        typeTwoLayout.setVisibility(filterBean.hasLangTypeName() ? View.VISIBLE : View.GONE);
        typeTwoText.setText(filterBean.getLangTypeName());
        typeTwoText.setTextColor(Color.parseColor("#535353"));
        typeTwoArrow.setImageResource(R.drawable.home_top_arrow_new);
        typeThreeLayout.setVisibility(!filterBean.hasPlanTypeName() ? View.GONE : View.VISIBLE);
        typeThreeText.setText(filterBean.getPlanTypeName());
        typeThreeText.setTextColor(Color.parseColor("#535353"));
        typeThreeArrow.setImageResource(R.drawable.home_top_arrow_new);
    }

    private void initFields() {
        catalogList = new ArrayList<>(15);
        dataInfoList = new ArrayList<>(15);
        // "input_method" is the standard input method service name.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);
        ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(context), 3);
    }

    /**
     * Offline, builds the popup from the cached tree, shows the "all" label and runs any pending
     * default pick. Online, posts typeID to the check URL, and the answer arrives in callBack with
     * code 1000 or in callError.
     */
    private void initCatalog() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            readLocalCatalogs();
            catalogAdapter = new CatalogAdapter(context, catalogList, this);
            catalogAdapter.setCatalogListener(this);
            catalogListView.setAdapter(catalogAdapter);
            resetCatalogText(true);
            selectDefaultCatalogIfPending();
        } else {
            HttpsClient client = new HttpsClient(catalogCheckUrl, this, context, 1000, false);
            Map<String, String> map = new HashMap<>(15);
            map.put("typeID", String.valueOf(typeId));
            client.post(map);
        }
    }

    /**
     * Runs the deferred default pick once. The flag is cleared even when the pick cannot be
     * applied, that is when the mode is not 0 or no cloud view exists yet. In that case no default
     * is chosen later either. When the tree has no default, the cloud view that skipped its first
     * load for the pick loads the current catalog.
     */
    private void selectDefaultCatalogIfPending() {
        if (selectDefaultPending) {
            selectDefaultPending = false;
            if (mode == 0 && cloudDownloadView != null) {
                selectDefaultCatalog();
                if (selectedCatalog == null) {
                    showCloudDownloadContent(catalogId, directoryTypeIds);
                }
            }
        }
    }

    /**
     * Sets the label back to the "all" text only when reset is true.
     */
    private void resetCatalogText(boolean reset) {
        if (reset) {
            catalogText.setText(context.getResources().getString(R.string.filter_all));
        }
    }

    // Loads the catalog tree cached by saveDataCenter()
    private void readLocalCatalogs() {
        // The cache file name depends on dealerType: 0 uses the _cn file and any other value the
        // _en file. saveDataCenter writes to the same path.
        File file = new File(new StringBuilder().append(getActivity().getFilesDir().getAbsolutePath())
                .append(SCTApplication.dealerType == 0 ? "/local_types_data_center_cn" : "/local_types_data_center_en")
                .toString());
        if (file.exists()) {
            WhitelistObjectInputStream stream = null;
            FileInputStream input = null;
            try {
                input = new FileInputStream(file);
                stream = new WhitelistObjectInputStream(input);
                // Any failure here is swallowed, so catalogList keeps whatever it held before. A
                // missing file also leaves it unchanged.
                catalogList = (List) stream.readObject();
            } catch (Exception e) {
                e.getMessage();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                } else if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
            }
        }
    }

    /**
     * Builds the 324 dp catalog popup. Its list view is the one initCatalog and
     * updateCatalogAdapter fill, and closing it restores the arrow and hides the dim background.
     */
    private void initCatalogPopup() {
        View view = View.inflate(context, R.layout.catalog_layout, null);
        catalogListView = (ListView) view.findViewById(R.id.catalog_catalogue_list);
        catalogPopup = new PopupWindow(view, DensityUtil2.dpToPx(getActivity(), 324.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        catalogPopup.setTouchable(true);
        catalogPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                catalogArrow.setImageResource(R.drawable.home_top_arrow_new);
                popupBackground.setVisibility(View.GONE);
            }
        });
        catalogPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        catalogPopup.setBackgroundDrawable(getResources2().getDrawable(R.drawable.tran_bg1));
    }

    /**
     * Wires every clickable top control to onClick and registers this fragment with the activity
     * under "RefactorDownloadFragment".
     */
    @Override
    public void initPageData() {
        backLayout.setOnClickListener(this);
        catalogLayout.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        cloudTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        collectTab.setOnClickListener(this);
        selectTagLayout.setOnClickListener(this);
        typeOneLayout.setOnClickListener(this);
        typeTwoLayout.setOnClickListener(this);
        typeThreeLayout.setOnClickListener(this);
        cloudSearchConfirm.setOnClickListener(this);
        normalSearchConfirm.setOnClickListener(this);
        folderBackLayout.setOnClickListener(this);
        managerText.setOnClickListener(this);
        collectUploadLayout.setOnClickListener(this);
        collectEditLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        downloadEditLayout.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        setSearchListeners();
        ((MainActivity) getActivity()).registerFragment("RefactorDownloadFragment", this);
    }

    private void setSearchListeners() {
        // Each search field gets a TextLimitWatcher with 100 and this fragment as its
        // TextCallback, whose onText does nothing.
        cloudSearchEdit.addTextChangedListener(new TextLimitWatcher(cloudSearchEdit, 100, getActivity(), this));
        cloudSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // The search runs once, on enter key up. Returning false lets
                // the key also reach the text field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    onCloudSearchClicked();
                }
                return false;
            }
        });
        cloudSearchEdit.setOnTextChange(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextEdited(Editable editable) {}

            @Override
            public void onFocusChanged() {}
        });
        // The normal field follows the same enter-key rule as the cloud field, but runs the page
        // search for the download and favourites tabs.
        normalSearchEdit.addTextChangedListener(new TextLimitWatcher(normalSearchEdit, 100, getActivity(), this));
        normalSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    onNormalSearchClicked();
                }
                return false;
            }
        });
        normalSearchEdit.setOnTextChange(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextEdited(Editable editable) {
                // Remember the keyword per page so switching tabs restores it
                if (mode == 2 || mode == 3) {
                    collectSearchText = editable.toString();
                }
                if (mode == 1) {
                    downloadSearchText = editable.toString();
                }
            }

            @Override
            public void onFocusChanged() {}
        });
    }

    /**
     * Wraps the count in brackets, for example "5" becomes "(5)".
     */
    public void setCloudCount(String count) {
        cloudCountText.setText(new StringBuffer().append("(").append(count).append(")"));
    }

    /**
     * Keeps the raw value for getDownloadCount and shows it in brackets.
     */
    public void setDownloadCount(String count) {
        downloadCount = count;
        downloadCountText.setText(new StringBuffer().append("(").append(count).append(")"));
    }

    /**
     * With limit true, any number above 12 is shown as 12. "15" with true gives "(12)", and "15"
     * with false gives "(15)". count must be a decimal integer because it goes through
     * Integer.parseInt.
     */
    public void setUploadCount(String count, boolean limit) {
        String shown = Integer.parseInt(count) > 12 && limit ? "12" : count;
        collectCountText.setText(new StringBuffer().append("(").append(shown).append(")"));
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // rootView must be set here before initViews runs its lookups.
        rootView = View.inflate(context, R.layout.refactor_download_fragment, null);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back_layout:
                getStackManager().back();
                break;
            case R.id.download_cloud_confirum_btn:
                onCloudSearchClicked();
                break;
            case R.id.download_file_slect_type_1_layout:
                onFileTypeOneClick();
                break;
            case R.id.download_file_slect_type_2_layout:
                showType2Menu();
                break;
            case R.id.download_file_slect_type_3_layout:
                showType3Menu();
                break;
            case R.id.download_fragment_catalog_layout:
                // Before the tree is loaded, the click starts a load and asks for the popup
                // afterwards. Only parseCatalogResponse consumes that request.
                if (catalogList.size() == 0) {
                    showCatalogAfterLoad = true;
                    initCatalog();
                    break;
                }
                onCatalogClicked();
                break;
            case R.id.ll_edit:
                ((MainActivity) context).hideSoftKeyboard();
                // Only the download tab has an edit mode here. Passing the current downloadEditing
                // flips it, and the view gets the new value.
                if (mode == 1) {
                    setDownloadEditState(downloadEditing);
                    downloadView.setEditMode(downloadEditing);
                }
                break;
            case R.id.download_select_tag_iv_ll:
                showCatalog();
                break;
            case R.id.tv_confirm_e_catalog_fragment:
                onNormalSearchClicked();
                break;
            case R.id.ll_recommend_e_catalog_fragment:
                switchToRecommendMode();
                break;
            case R.id.ll_cloud_e_catalog_fragment:
                switchToCloudMode(false);
                break;
            case R.id.ll_download_e_catalog_fragment:
                onDownloadTabClicked();
                break;
            case R.id.ll_collect_e_catalog_fragment:
                handleCollectClick();
                break;
            case R.id.ll_refresh:
                {
                    // Starts a sync of all downloaded files with this fragment as its listener.
                    DownloadFileSync fileSync = new DownloadFileSync(context);
                    fileSync.setListener(this);
                    fileSync.syncAll();
                    break;
                }
            case R.id.m_collect_top_layout_1_edit:
                toggleCollectEditMode();
                break;
            case R.id.m_collect_top_layout_1_upload:
                // The upload confirm dialog opens only with a network. Otherwise a network toast
                // is shown.
                if (NetworkUtils.isNetworkConnected(context)) {
                    uploadDialog.show();
                    break;
                }
                ToastUtils.showToast(context, R.string.setting_network_bad);
                break;
            case R.id.m_collect_top_layout_1_manager_tv:
                ((MainActivity) context).hideSoftKeyboard();
                ((MainActivity) context).switchFragment(new com.huawei.hwebgappstorepad.control.core.download.DownloadCollectFragment(),
                        "DownloadCollectFileManagerFragment");
                break;
            case R.id.m_collect_top_layout_2_back:
                // Going back from a folder's detail rebuilds the folder list in mode 2 and re-runs
                // the search so it shows the current keyword.
                mode = 2;
                setTopLayoutVisibility(false, true);
                refreshModeView();
                onNormalSearchClicked();
                break;
            case R.id.iv_share:
                {
                    // The share icon is visible only in mode 0 with a selected catalog whose id is
                    // not "-1", so cloudDownloadView and selectedCatalog are set whenever this
                    // click can happen. The page URL is built by the cloud view from the base
                    // address and that catalog.
                    String url = SCTApplication.dealerType == 0
                            ? "http://e.example/unistar/mmc/res/mmc/doc/shareList/html/shareList_zh.html"
                            : "http://e.example/unistar/mmc/res/mmc/doc/shareList/html/shareList_en.html";
                    showSharePopup(cloudDownloadView.buildPageUrl(url, selectedCatalog));
                    shareHelper.showPopup(rootView);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Describes the selected catalog as a DataInfo with the built URL as its path. The ShareHelper
     * is created and initialized on the first share and reused later with the new info and URL.
     */
    private void showSharePopup(String url) {
        DataInfo info = new DataInfo();
        info.setDocTitle(selectedCatalog.getTypeName());
        info.setDocPath(url);
        info.setDocType(selectedCatalog.getTypeId());
        LogUtils2.logError("preShare " + info.toString());
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity(), info);
            shareHelper.setUrlTemplate(url);
            shareHelper.initShareComponents();
            LogUtils2.logInfo("RefactorDownloadFragment");
        } else {
            shareHelper.setShareInfo(info);
            shareHelper.setUrlTemplate(url);
        }
    }

    /**
     * Records non-empty raw text for browse statistics, then searches with the trimmed text. It
     * also leaves favourites edit mode. It expects the view for the current mode to exist. Mode 0
     * and -10 do nothing here.
     */
    private void onNormalSearchClicked() {
        if (!TextUtils.isEmpty(normalSearchEdit.getText().toString())) {
            BrowseRecordReporter.getInstance(getActivity()).record(13, normalSearchEdit.getText().toString());
        }
        ((MainActivity) getActivity()).hideSoftKeyboard();
        String keyword = normalSearchEdit.getText().toString().trim();
        editing = false;
        if (mode == 1) {
            downloadView.applyFilter("-1", keyword, true);
        } else if (mode == 2) {
            collectFolderPage.filterFolders("-1", keyword, true);
        } else if (mode == 3) {
            folderDetailView.refresh();
        }
    }

    /**
     * From the recommend tab, a cloud search moves to mode 0, which builds the cloud view for the
     * current catalog. Otherwise it rebuilds the cloud content, which keeps the current view when
     * a filter is checked.
     */
    private void onCloudSearchClicked() {
        if (!TextUtils.isEmpty(cloudSearchEdit.getText().toString())) {
            BrowseRecordReporter.getInstance(getActivity()).record(13, cloudSearchEdit.getText().toString());
        }
        ((MainActivity) getActivity()).hideSoftKeyboard();
        if (mode == -10) {
            mode = 0;
            refreshModeView();
        } else {
            showCloudDownloadContent(catalogId, directoryTypeIds);
        }
    }

    private void onFileTypeOneClick() {
        if (filterBean != null) {
            // The last argument is the popup's left edge in dp from the screen's left (see
            // showChooseItem). The three buttons use 210, 290 and 400.
            showChooseItem(filterBean, 1, typeOneArrow, 210);
        }
    }

    private void showType2Menu() {
        if (filterBean != null) {
            showChooseItem(filterBean, 2, typeTwoArrow, 290);
        }
    }

    private void showType3Menu() {
        if (filterBean != null) {
            showChooseItem(filterBean, 3, typeThreeArrow, 400);
        }
    }

    /**
     * Offline, only a toast is shown. Otherwise a fresh adapter for the chosen group is put in the
     * shared popup, and the arrow turns up, red if that group has a checked item. The x offset
     * -(screenX - offset) moves the popup's left edge to offsetDp from the screen's left. For
     * example, an anchor at 500 px with 210 dp at density 2 (420 px) gives -80.
     */
    private void showChooseItem(DownloadFilterBean bean, int type, View anchor, int offsetDp) {
        int checkedArrow = R.drawable.home_top_arrow_up_red;
        ((MainActivity) context).hideSoftKeyboard();
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, R.string.setting_network_bad);
        } else {
            tagAdapter = new DownloadTagAdapter(context, type, bean);
            tagAdapter.setTagCheckedListener(this);
            menuListView.setAdapter(tagAdapter);
            switch (type) {
                case 1:
                    typeOneArrow.setImageResource(firstFilterChecked ? R.drawable.home_top_arrow_up_red
                            : R.drawable.home_top_arrow_up);
                    break;
                case 2:
                    typeTwoArrow.setImageResource(!secondFilterChecked ? R.drawable.home_top_arrow_up : checkedArrow);
                    break;
                case 3:
                    typeThreeArrow.setImageResource(!thirdFilterChecked ? R.drawable.home_top_arrow_up : checkedArrow);
                    break;
                default:
                    break;
            }
            popupBackground.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            menuPopup.showAsDropDown(anchor, -(location[0] - DensityUtil2.dpToPx(getActivity(), offsetDp)), 20);
        }
    }

    /**
     * True when any type, language or plan item is checked, checking the groups in that order. A
     * null bean gives false. The three lists must be non-null.
     */
    private boolean hasCheckedFilter() {
        if (filterBean != null) {
            Iterator<TypeInfoBean> iterator = filterBean.getTypeInfoList().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isChecked()) {
                    return true;
                }
            }
            Iterator<LangBean> langIterator = filterBean.getLangTypeList().iterator();
            while (langIterator.hasNext()) {
                if (langIterator.next().isChecked()) {
                    return true;
                }
            }
            Iterator<PlanTypeBean> planTypeIterator = filterBean.getPlanTypeList().iterator();
            while (planTypeIterator.hasNext()) {
                if (planTypeIterator.next().isChecked()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Copies into the list the DownloadTagAdapter2 reads. The tag selector is hidden when there is
     * nothing to pick.
     */
    public void setDataInfoList(List<DataInfo> list) {
        // The same list instance stays bound to DownloadTagAdapter2, so it is refilled in place
        // instead of replaced.
        dataInfoList.clear();
        dataInfoList.addAll(list);
        selectTagLayout.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Offline, only a toast is shown. Otherwise the shared popup shows the tag list, with its left
     * edge placed 334 dp in from the right of the screen. For example, on a 2560 px screen at
     * density 2 the left edge sits at 2560 - 668 = 1892 px.
     */
    private void showCatalog() {
        ((MainActivity) context).hideSoftKeyboard();
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, R.string.setting_network_bad);
        } else {
            DownloadTagAdapter2 filterAdapter = new DownloadTagAdapter2(context, dataInfoList);
            filterAdapter.setOnCatalogItemClickListener(this);
            menuListView.setAdapter(filterAdapter);
            popupBackground.setVisibility(View.VISIBLE);
            selectTagArrow.setImageResource(R.drawable.home_top_arrow_up);
            int[] location = new int[2];
            selectTagLayout.getLocationOnScreen(location);
            menuPopup.showAsDropDown(selectTagLayout,
                    -(location[0] - (((MainActivity) context).getWindowManager().getDefaultDisplay().getWidth()
                    - DensityUtil2.dpToPx(getActivity(), 334.0F))), 0);
        }
    }

    /**
     * When SCTParentApplication.getCommonData() is null, a LoginView opens with this fragment as
     * its listener, and onResult then opens the tab. Otherwise the tab opens at once.
     */
    private void handleCollectClick() {
        if (SCTParentApplication.getCommonData() == null) {
            loginView = new LoginView(context, 1);
            loginView.setLoginStatusListener(this);
            loginView.createView();
            loginView.show();
        } else {
            switchToCollectMode();
        }
    }

    /**
     * The login started by the collect tab succeeded (1): the tab opens.
     */
    @Override
    public void onResult(int result) {
        if (result == 1) {
            switchToCollectMode();
        }
    }

    private void onDownloadTabClicked() {
        showDownloadMode();
    }

    /**
     * The first cloud visit without a fileName picks a default catalog, or defers it when the tree
     * is not loaded. With a loaded tree the pick runs onItemChanged first, which already sets mode
     * 0 and shows content, so the later check rebuilds again only when force is true.
     */
    private void switchToCloudMode(boolean force) {
        // The first visit to the cloud tab selects a default catalog
        if (StringUtils2.isEmptyOrNullLiteral(fileName) && firstCloudOpen) {
            firstCloudOpen = false;
            if (catalogList.size() == 0) {
                selectDefaultPending = true;
                initCatalog();
            } else {
                selectDefaultCatalog();
            }
        }
        setTopLayoutVisibility(true, true);
        setCloudSearchVisible(true);
        if (force || mode != 0) {
            mode = 0;
            refreshModeView();
        }
        // setTopLayoutVisibility just hid the filter bar, so this must run after it to show the
        // bar again when the current filter bean has groups.
        updateFilterBarVisibility();
    }

    private void switchToRecommendMode() {
        LogUtils2.logError("--------98--------");
        setTopLayoutVisibility(true, true);
        setCloudSearchVisible(true);
        // The recommend view is rebuilt only when the mode actually changes.
        if (mode != -10) {
            mode = -10;
            refreshModeView();
        }
    }

    /**
     * Receives a speech result under "speekResult", stores it as the keyword of the current page
     * and puts it in the visible search field with the cursor at its end. The text must be
     * non-null because its length is read.
     */
    @Override
    public void onResumeWithResult(int resultCode, Bundle bundle) {
        String text = bundle.getString("speekResult");
        if (mode == 2 || mode == 3) {
            collectSearchText = text;
        }
        if (mode == 1) {
            downloadSearchText = text;
        }
        if (normalSearchEdit != null && normalSearchEdit.getVisibility() == View.VISIBLE && mode != 0) {
            normalSearchEdit.setText(text);
            normalSearchEdit.setSelection(text.length());
        }
        if (cloudSearchEdit != null && mode == 0) {
            cloudSearchEdit.setText(text);
            cloudSearchEdit.setSelection(text.length());
        }
        super.onResumeWithResult(resultCode, bundle);
    }

    /**
     * Mode 3 has no case here; the folder detail page is built by onItemStatus.
     */
    private void refreshModeView() {
        updateCommonViews();
        switch (mode) {
            case -10:
                showRecommendations();
                break;
            case 0:
                showCloudTab();
                break;
            case 1:
                showDownloadView();
                break;
            case 2:
                showCollectView();
                break;
            default:
                break;
        }
    }

    /**
     * Applies the per-mode top controls. The catalog button shows only in mode 0, and the share
     * icon follows the rule in onItemChanged. Edit and refresh show only in mode 1, and leaving
     * that mode ends download editing. The keyword saved for the new page is restored. Open cloud
     * popups and the keyboard are closed.
     */
    private void updateCommonViews() {
        catalogLayout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        if (mode == 0) {
            shareLayout.setVisibility(selectedCatalog != null && !"-1".equals(selectedCatalog.getTypeId()) ? View.VISIBLE : View.GONE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        if (mode != 1) {
            exitDownloadEditMode();
            downloadEditLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            downloadEditLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (mode == 2 || mode == 3) {
            normalSearchEdit.setText(collectSearchText);
            if (!StringUtils2.isEmptyOrNullLiteral(collectSearchText)) {
                normalSearchEdit.setSelection(collectSearchText.length());
            }
        }
        if (mode == 1) {
            normalSearchEdit.setText(downloadSearchText);
            if (!StringUtils2.isEmptyOrNullLiteral(downloadSearchText)) {
                normalSearchEdit.setSelection(downloadSearchText.length());
            }
        }
        if (cloudDownloadView != null) {
            cloudDownloadView.dismissPopups();
        }
        ((MainActivity) context).hideSoftKeyboard();
    }

    /**
     * Marks the cloud tab and shows content for the current catalog ids.
     */
    private void showCloudTab() {
        recommendIndicator.setVisibility(View.GONE);
        cloudIndicator.setVisibility(View.VISIBLE);
        downloadIndicator.setVisibility(View.GONE);
        collectIndicator.setVisibility(View.GONE);
        recommendTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        cloudTab.setBackgroundColor(getResources2().getColor(R.color.common_color));
        downloadTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        collectTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        showCloudDownloadContent(catalogId, directoryTypeIds);
    }

    private void showRecommendations() {
        recommendIndicator.setVisibility(View.VISIBLE);
        cloudIndicator.setVisibility(View.GONE);
        downloadIndicator.setVisibility(View.GONE);
        collectIndicator.setVisibility(View.GONE);
        recommendTab.setBackgroundColor(getResources2().getColor(R.color.common_color));
        cloudTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        downloadTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        collectTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        showRecommendView();
    }

    /**
     * The recommend view is created and attached once. Later visits only refresh it.
     */
    private void showRecommendView() {
        if (recommendView == null) {
            recommendView = new RecommendView(this, context);
            recommendationsLayout.removeAllViews();
            recommendationsLayout.addView(recommendView.getView());
        } else {
            recommendView.refresh();
        }
        recommendationsLayout.setVisibility(View.VISIBLE);
    }

    private void showCloudDownloadContent(String catalogId, String typeIds) {
        recommendationsLayout.setVisibility(View.GONE);
        // Keep the current page while a filter is checked
        if (cloudContentView == null || !hasCheckedFilter()) {
            cloudDownloadView = new CloudDownloadView(this, context, catalogId, typeIds);
            // While a default catalog pick is pending, the new view skips its own first load. The
            // pending pick goes through onItemChanged, which shows content for the chosen catalog, so
            // loading here as well would be wasted.
            cloudDownloadView.setSkipInitialLoad(selectDefaultPending);
            cloudContentView = cloudDownloadView.createView();
        }
        // The container is cleared and the cloud view re-added in every case, including when the
        // existing view was kept.
        listContainer.removeAllViews();
        listContainer.addView(cloudContentView);
    }

    /**
     * A new folder page is built on each visit. Its folder clicks come back through onItemStatus.
     */
    private void createCollectView() {
        recommendationsLayout.setVisibility(View.GONE);
        collectFolderPage = new CollectFolderPage(this, context);
        collectFolderPage.setFolderSelectListener(this);
        listContainer.removeAllViews();
        listContainer.addView(collectFolderPage.onCreateView());
    }

    /**
     * A new download list is built on each visit to mode 1.
     */
    private void createDownloadView() {
        recommendationsLayout.setVisibility(View.GONE);
        downloadView = new EcatalogDownloadView(this, context);
        listContainer.removeAllViews();
        listContainer.addView(downloadView.createView());
    }

    /**
     * Reads the cloud field in mode 0 and the normal field in every other mode, trimmed in both
     * cases.
     */
    public String getSearchText() {
        return mode == 0 ? cloudSearchEdit.getText().toString().trim() : normalSearchEdit.getText().toString().trim();
    }

    /**
     * After the folder page is built, download editing is ended, the manage, upload and edit
     * buttons are shown, and the search runs to fill the folders with the current keyword.
     */
    private void showCollectView() {
        recommendIndicator.setVisibility(View.GONE);
        cloudIndicator.setVisibility(View.GONE);
        downloadIndicator.setVisibility(View.GONE);
        collectIndicator.setVisibility(View.VISIBLE);
        recommendTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        cloudTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        downloadTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        collectTab.setBackgroundColor(getResources2().getColor(R.color.common_color));
        createCollectView();
        if (downloadView != null) {
            downloadView.onPageExit();
        }
        setCollectTopButtonsHidden(false);
        onNormalSearchClicked();
    }

    /**
     * true hides the manage, upload and edit buttons together, and false shows them.
     */
    public void setCollectTopButtonsHidden(boolean hidden) {
        managerText.setVisibility(hidden ? View.GONE : View.VISIBLE);
        collectUploadLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        collectEditLayout.setVisibility(!hidden ? View.VISIBLE : View.GONE);
    }

    private void showDownloadView() {
        recommendIndicator.setVisibility(View.GONE);
        cloudIndicator.setVisibility(View.GONE);
        downloadIndicator.setVisibility(View.VISIBLE);
        collectIndicator.setVisibility(View.GONE);
        recommendTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        cloudTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        downloadTab.setBackgroundColor(getResources2().getColor(R.color.common_color));
        collectTab.setBackgroundColor(getResources2().getColor(R.color.dealer_search_white));
        createDownloadView();
    }

    /**
     * Shows the favourites top bar and the normal search bar, and rebuilds only when the mode
     * actually changes.
     */
    private void switchToCollectMode() {
        setTopLayoutVisibility(false, true);
        setCloudSearchVisible(false);
        if (mode != 2) {
            mode = 2;
            refreshModeView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager2.getInstance(getActivity()).removeListener(this);
        ((MainActivity) context).setDownloadPageVisible(false);
        if (cloudDownloadView != null) {
            cloudDownloadView.dismissPopups();
        }
        // Asks for a favourites resync next time. uploadOrSyncFavorites(1) clears the flag again.
        SharedPreferenceUtils.putBoolean(getActivity(), "isNeedDownloadSynchronization", true);
        // normalSearchEdit must exist here because its window token is read.
        inputMethodManager.hideSoftInputFromWindow(normalSearchEdit.getWindowToken(), 0);
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
    }

    /**
     * Shows the normal top bar and normal search bar for the download tab, and rebuilds only when
     * the mode actually changes. collectTop has no effect when the first argument is true.
     */
    public void showDownloadMode() {
        setTopLayoutVisibility(true, false);
        setCloudSearchVisible(false);
        if (mode != 1) {
            mode = 1;
            refreshModeView();
        }
    }

    /**
     * Exactly one of the two search bars is visible: true shows the cloud bar and false shows the
     * normal one.
     */
    private void setCloudSearchVisible(boolean visible) {
        normalSearchLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        cloudSearchLayout.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    /**
     * normal true shows the plain top bar and hides the tag selector, the filter bar and both
     * favourites bars. normal false hides the plain bar and shows either the favourites list bar
     * or the folder detail bar, chosen by collectTop, leaving the tag selector and filter bar as
     * they were.
     */
    private void setTopLayoutVisibility(boolean normal, boolean collectTop) {
        if (normal) {
            normalTopLayout.setVisibility(View.VISIBLE);
            selectTagLayout.setVisibility(View.GONE);
            fileSelectLayout.setVisibility(View.GONE);
            collectTopLayout.setVisibility(View.GONE);
            folderTopLayout.setVisibility(View.GONE);
        } else {
            normalTopLayout.setVisibility(View.GONE);
            collectTopLayout.setVisibility(collectTop ? View.VISIBLE : View.GONE);
            folderTopLayout.setVisibility(!collectTop ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A toast replaces the popup only when the device is offline and no tree is loaded. Otherwise
     * the adapter is rebuilt and the popup opens with its left edge 80 dp from the screen's left,
     * using the same offset rule as showChooseItem.
     */
    private void onCatalogClicked() {
        ((MainActivity) context).hideSoftKeyboard();
        if (!NetworkUtils.isNetworkConnected(context) && catalogList.size() == 0) {
            ToastUtils.showToast(context, R.string.setting_network_bad);
        } else {
            updateCatalogAdapter();
            popupBackground.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            catalogArrow.getLocationOnScreen(location);
            catalogArrow.setImageResource(R.drawable.home_top_arrow_up);
            catalogPopup.showAsDropDown(catalogArrow,
                    -(location[0] - DensityUtil2.dpToPx(getActivity(), 80.0F)), 20);
        }
    }

    /**
     * The result depends only on center. It stores the ids, drops the old filter bean and updates
     * the share icon and label. Then it either switches to mode 0, which builds the cloud view, or
     * rebuilds the cloud content directly.
     */
    @Override
    public void onItemChanged(CatalogItemDataCenter center, boolean hasChild, boolean catalog) {
        catalogId = center.getTypeId();
        directoryTypeIds = center.getDirectoryTypeIds();
        selectedCatalog = center;
        filterBean = null;
        shareLayout.setVisibility(selectedCatalog != null && !"-1".equals(selectedCatalog.getTypeId()) ? View.VISIBLE : View.GONE);
        Log.e("dev_2", "onCatalogSeleted-->id: " + catalogId);
        catalogText.setText(center.getTypeName());
        if (mode != 0) {
            mode = 0;
            refreshModeView();
        } else {
            showCloudDownloadContent(center.getTypeId(), center.getDirectoryTypeIds());
        }
        if (catalogPopup.isShowing()) {
            catalogPopup.dismiss();
        }
    }

    // Scrolls the catalog list so an expanded item near the bottom stays visible
    @Override
    public void onProgress(int position, int childCount) {
        if (catalogListView != null) {
            int lastVisiblePosition = catalogListView.getLastVisiblePosition();
            // Scrolls only when the expanded item is the last visible row or the one before it. It
            // scrolls by 45 dp per child after 200 ms. For example, 3 children at density 2 scroll
            // 270 px.
            if (position == lastVisiblePosition || position == --lastVisiblePosition) {
                catalogListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                catalogListView.smoothScrollBy(DensityUtil2.dpToPx(context, 45.0F) * childCount, 200);
                            }
                        });
                    }
                }, 200L);
            }
        }
    }

    /**
     * After an expansion finishes, scrolls one 45 dp row after 200 ms.
     */
    @Override
    public void onComplete(int position, int count) {
        if (catalogListView != null) {
            catalogListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            catalogListView.smoothScrollBy(DensityUtil2.dpToPx(context, 45.0F), 200);
                        }
                    });
                }
            }, 200L);
        }
    }

    @Override
    public void callBack(JSONObject object, int requestCode) {
        // Code 1000 is the update-check answer and 1001 is the full catalog data.
        switch (requestCode) {
            case 1000:
                checkCatalogUpdate(object);
                break;
            case 1001:
                parseCatalogResponse(object);
                break;
            default:
                break;
        }
    }

    /**
     * A null answer falls back to the cached tree. Otherwise the parsed tree, the date from the
     * check step and the cache file are saved, so the next check can use the cache. A popup
     * requested before loading opens here, and that early return also skips the pending default
     * pick.
     */
    private void parseCatalogResponse(JSONObject object) {
        if (object != null) {
            catalogList = DataCenterParser.parseDataCenterList(context, object);
            SharedPreferenceUtils.putString(getActivity(),
                    SCTApplication.dealerType == 0 ? "data_center_catalog_last_update_time_cn"
                    : "data_center_catalog_last_update_time_en", catalogUpdateDate);
            saveDataCenter();
            if (showCatalogAfterLoad) {
                showCatalogAfterLoad = false;
                onCatalogClicked();
                return;
            }
            updateCatalogAdapter();
        } else {
            readLocalCatalogs();
            updateCatalogAdapter();
            resetCatalogText(true);
        }
        selectDefaultCatalogIfPending();
    }

    /**
     * Overwrites the cache file readLocalCatalogs reads, choosing the same _cn or _en name by
     * dealerType. Write failures are swallowed.
     */
    private void saveDataCenter() {
        File file = new File(new StringBuilder().append(getActivity().getFilesDir().getAbsolutePath())
                .append(SCTApplication.dealerType == 0 ? "/local_types_data_center_cn" : "/local_types_data_center_en")
                .toString());
        FileOutputStream fileStream = null;
        ObjectOutputStream objectStream = null;
        try {
            fileStream = new FileOutputStream(file);
            objectStream = new ObjectOutputStream(fileStream);
            objectStream.writeObject(catalogList);
            objectStream.flush();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (objectStream != null) {
                try {
                    objectStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    // Uses the cached catalog tree unless the server reports a newer update date
    private void checkCatalogUpdate(JSONObject object) {
        // An answer without "lastUpdateDate" does nothing at all. The cache is read first so the
        // comparison can test it. The same saved date and a non-empty cache reuse the cache. A
        // different date or an empty cache fetches the full tree, with the parameters sent as one
        // JSON string under "requestParas". Any exception rebuilds the adapter from whatever list
        // is held.
        try {
            if (object != null && object.has("lastUpdateDate")) {
                catalogUpdateDate = object.optString("lastUpdateDate");
                String savedDate = SharedPreferenceUtils.getString(getActivity(),
                        SCTApplication.dealerType == 0 ? "data_center_catalog_last_update_time_cn"
                        : "data_center_catalog_last_update_time_en", "");
                readLocalCatalogs();
                if (savedDate.equals(catalogUpdateDate) && !ListUtils.isEmpty(catalogList)) {
                    updateCatalogAdapter();
                    selectDefaultCatalogIfPending();
                } else {
                    HttpsClient client = new HttpsClient(catalogDataUrl, this, getActivity(), 1001, false);
                    Map<String, String> map = new HashMap<>(15);
                    try {
                        JSONObject params = new JSONObject();
                        params.put("typeID", String.valueOf(typeId));
                        params.put("userAccount", EcatalogDataHelper.getCurrentAccount());
                        params.put("isall", "true");
                        map.put("requestParas", params.toString());
                    } catch (JSONException e) {
                        LogUtils2.logError(e.getMessage());
                    }
                    client.post(map);
                }
            }
        } catch (Exception e) {
            updateCatalogAdapter();
            resetCatalogText(true);
        }
    }

    @Override
    public void callError(Throwable throwable, int requestCode) {
        // Both catalog requests fall back to the cached tree on error. This path then runs a
        // pending default pick.
        readLocalCatalogs();
        updateCatalogAdapter();
        resetCatalogText(true);
        selectDefaultCatalogIfPending();
    }

    /**
     * A new adapter is made on each call, with this fragment as both catalog callback and
     * listener.
     */
    private void updateCatalogAdapter() {
        catalogAdapter = new CatalogAdapter(getActivity(), catalogList, this);
        catalogAdapter.setCatalogListener(this);
        catalogListView.setAdapter(catalogAdapter);
    }

    /**
     * Takes the default from the second top-level entry (index 1) of the catalog tree. The choice
     * is applied only when a grandchild with a non-empty name is found. It goes through onItemChanged,
     * so ids, share icon and content all update together.
     */
    private void selectDefaultCatalog() {
        if (catalogList != null && catalogList.size() > 1) {
            CatalogItemDataCenter center = findDefaultCatalog(catalogList.get(1));
            if (center != null && !StringUtils2.isEmptyOrNullLiteral(center.getTypeName())) {
                onItemChanged(center, false, false);
                catalogText.setText(center.getTypeName());
            }
        }
    }

    /**
     * Returns the first grandchild through the first child, or null when the entry or its first
     * child has no children.
     */
    private CatalogItemDataCenter findDefaultCatalog(CatalogItemDataCenter center) {
        return center != null && !ListUtils.isEmpty(center.getChildren()) ? getFirstGrandchild(center) : null;
    }

    /**
     * The first child's first child qualifies only if it has children of its own. For example,
     * with B.children = [C] and C.children = [D], D is returned only when D has children, and null
     * is returned otherwise.
     */
    private CatalogItemDataCenter getFirstGrandchild(CatalogItemDataCenter center) {
        return !ListUtils.isEmpty(((CatalogItemDataCenter) center.getChildren().get(0)).getChildren())
                && !ListUtils.isEmpty(((CatalogItemDataCenter) ((CatalogItemDataCenter) center.getChildren()
                .get(0)).getChildren().get(0)).getChildren())
                ? (CatalogItemDataCenter) ((CatalogItemDataCenter) center.getChildren().get(0)).getChildren().get(0)
                : null;
    }

    /**
     * Tab 0 opens downloads and tab 1 opens favourites. Other values are ignored.
     */
    @Override
    public void onTabSelected(int type, int tab) {
        switch (tab) {
            case 0:
                showDownloadMode();
                break;
            case 1:
                switchToCollectMode();
                break;
            default:
                break;
        }
    }

    /**
     * A folder was picked on the favourites page: mode 3, the folder bar with its name, and a
     * detail view for it in a center-aligned container. Download editing is ended.
     */
    @Override
    public void onItemStatus(String folderName, int count) {
        ((MainActivity) context).hideSoftKeyboard();
        mode = 3;
        setTopLayoutVisibility(false, false);
        folderNameText.setText(folderName);
        folderDetailView = new DownloadCollectFragment(this, context, folderName, count);
        listContainer.removeAllViews();
        listContainer.setGravity(Gravity.CENTER);
        listContainer.addView(folderDetailView.createView());
        exitDownloadEditMode();
    }

    @Override
    public void onText(String text) {}

    /**
     * Sticky events are delivered on the main thread and removed once handled, so each is
     * processed once. Events for page 21 carry the details handled below, with getCount used as
     * progress and getUrl passed as the version. Events for other pages only trigger a download
     * refresh when their type is 4.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void ecatalogDownloadCallBack(EcatalogDownloadEvent event) {
        if (21 != event.getPageNum()) {
            EventBus.getDefault().removeStickyEvent(event);
            if (4 == event.getType()) {
                DownloadManager2.getInstance(getActivity()).refreshDownloads();
            }
        } else {
            String docId = event.getDocId();
            int state = event.getType();
            float progress = event.getCount();
            int current = event.getCurrent();
            String version = event.getUrl();
            EventBus.getDefault().removeStickyEvent(event);
            handleDownloadEvent(state, docId, version, progress, current);
        }
    }

    /**
     * States 1, 2 and 3 update the download list, and only while it is showing. State 4 notifies
     * whichever view matches mode and refreshes downloads 200 ms later. States 6 and 7 show a zip
     * error toast. For example, state 2 received in mode 0 changes nothing here.
     */
    private void handleDownloadEvent(int state, String docId, String version, float progress, int current) {
        switch (state) {
            case 1:
                if (mode == 1 && downloadView != null) {
                    downloadView.onDownloadProgress(progress, current, docId, version);
                }
                break;
            case 2:
                if (mode == 1 && downloadView != null) {
                    downloadView.onDownloadFinished(docId, version);
                }
                break;
            case 3:
                if (mode == 1 && downloadView != null) {
                    downloadView.onDownloadFailed(docId, version);
                }
                break;
            case 4:
                {
                    if (mode == -10 && recommendView != null) {
                        recommendView.onDocDownloaded(docId, version);
                    }
                    if (mode == 0 && cloudDownloadView != null) {
                        cloudDownloadView.onDocDownloaded(docId, version);
                    }
                    if (mode == 3 && folderDetailView != null) {
                        folderDetailView.markDownloaded(docId, version);
                    }
                    if (mode == 1 && downloadView != null) {
                        downloadView.onUnzipFinished(docId, version);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadManager2.getInstance(getActivity()).refreshDownloads();
                        }
                    }, 200L);
                    break;
                }
            case 6:
                ToastUtils.showToast(getActivity(), R.string.zip_error);
                break;
            case 7:
                ToastUtils.showToast(getActivity(), R.string.zip_error_size);
                break;
            default:
                break;
        }
    }

    /**
     * Ends editing on the download list if it was ever built.
     */
    private void exitDownloadEditMode() {
        if (downloadView != null) {
            downloadView.onPageExit();
        }
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        DownloadManager2.getInstance(getActivity()).removeListener(this);
    }

    public String getCatalogId() {
        return catalogId;
    }

    /**
     * A pick in the tag selector is forwarded to the cloud list.
     */
    @Override
    public void onDataInfo(DataInfo info) {
        if (cloudDownloadView != null) {
            cloudDownloadView.setSelectedInfo(info);
        }
    }

    /**
     * A change in a filter menu is forwarded to the cloud list.
     */
    @Override
    public void onTagCheckedChanged(DownloadFilterBean bean) {
        if (cloudDownloadView != null) {
            cloudDownloadView.applyFilterResult(bean);
        }
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean hasNewFavorites() {
        return newFavoritesFound;
    }

    /**
     * Builds a new sync dialog on every call, marks the first load as done and turns the upload
     * button on.
     */
    public void showSyncDialog() {
        firstLoad = false;
        initSyncDialog();
        syncDialog.show();
        setUploadEnabled(true);
    }

    /**
     * Sets the upload button's clickability and icon to match the given state.
     */
    public void setUploadEnabled(boolean enabled) {
        // The state is persisted so onResume restores it.
        SharedPreferenceUtils.putBoolean(context, "is_download_show_upload", enabled);
        collectUploadLayout.setClickable(enabled);
        collectUploadIcon.setImageResource(enabled ? R.drawable.ecatalog_update_btn
                : R.drawable.ecatalog_update_btn_disable);
    }

    /**
     * true shows the edit icon, leaves edit mode and shows upload. false shows the cancel icon,
     * enters edit mode and hides upload.
     */
    public void setTopEditEnabled(boolean enabled) {
        editing = !enabled;
        collectEditIcon.setImageResource(enabled ? R.drawable.ecatalog_edit_icon : R.drawable.ecatalog_cancel_icon);
        collectUploadLayout.setVisibility(!enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * toggleCollectEditMode does nothing while this is false, and the icon shows the disabled
     * look.
     */
    public void setCollectEditable(boolean canEdit) {
        collectEditable = canEdit;
        collectEditIcon.setImageResource(canEdit ? R.drawable.ecatalog_edit_icon
                : R.drawable.ecatalog_edit_icon_disable);
    }

    /**
     * A disabled manage label gets the common color and stops taking clicks.
     */
    public void setManagerTextEnabled(boolean enabled) {
        managerText.setTextColor(context.getResources().getColor(enabled ? R.color.home_common_title
                : R.color.common_color));
        managerText.setClickable(enabled);
    }

    /**
     * Shows all three favourites buttons but leaves editing disabled until
     * setCollectEditable(true).
     */
    public void showTopUploadButtons() {
        managerText.setVisibility(View.VISIBLE);
        collectUploadLayout.setVisibility(View.VISIBLE);
        collectEditLayout.setVisibility(View.VISIBLE);
        setCollectEditable(false);
    }

    // type 1 fetches the cloud favorites, any other type uploads the local ones
    public void uploadOrSyncFavorites(int type) {
        // Type 1 clears the resync flag that onPause sets. It then asks the server for
        // favorites changed since the saved date.
        if (type == 1) {
            SharedPreferenceUtils.putBoolean(getActivity(), "isNeedDownloadSynchronization", false);
            String lastUpdateDate = SharedPreferenceUtils.getString(getActivity(),
                    "ec_download_favorite_lastUpdateDate", "");
            Map<String, Object> map = new HashMap<>(15);
            map.put("typeID", "50");
            map.put("createdBy", SCTApplication.getUserAccount());
            map.put("lastUpdateDate", lastUpdateDate);
            getUnitActionUtil().request(new EcatalogSynchronizationAction(getActivity(), 1), null,
                    new ObjectCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        if (isTimeoutError((JSONObject) result)) {
                            uploadResultHandler.sendEmptyMessage(1003);
                        } else {
                            try {
                                JSONObject object = (JSONObject) result;
                                boolean changed;
                                // Dates are compared ignoring case. A missing date counts as
                                // changed, and a date that differs from the saved one also counts
                                // as changed.
                                if (object.has("lastUpdateDate")) {
                                    favoriteUpdateDate = object.getString("lastUpdateDate");
                                    if (SharedPreferenceUtils.getString(getActivity(),
                                            "ec_download_favorite_lastUpdateDate", "")
                                            .equalsIgnoreCase(favoriteUpdateDate)) {
                                        changed = false;
                                    } else {
                                        changed = true;
                                    }
                                } else {
                                    changed = true;
                                }
                                newFavoritesFound = changed;
                                if (object.has("list")) {
                                    favoriteFolders = object.getJSONArray("list");
                                    // The dialog opens only for a change seen while the favourites
                                    // tab is showing and this fragment is the current one. The
                                    // fetched list is otherwise kept for a later dialog without
                                    // being merged.
                                    if (changed && mode == 2
                                            && ((MainActivity) context).getCurrentFragment()
                                            instanceof ECatalogDownloadFragment) {
                                        firstLoad = false;
                                        initSyncDialog();
                                        syncDialog.show();
                                        setUploadEnabled(true);
                                    }
                                }
                            } catch (JSONException e) {
                                LogUtils2.logError("ECatalogFragment-->uploadOrSynFavorite e: " + e.getMessage());
                            }
                        }
                    }
                }
            }, map);
        } else {
            Map<String, Object> map = new HashMap<>(15);
            map.put("typeId", "50");
            map.put("createdBy", SCTApplication.getUserAccount());
            map.put("list", DataCenterParser.buildLocalFavoriteJson(context));
            getUnitActionUtil().request(new EcatalogSynchronizationAction(getActivity(), 1),
                    new ObjectCallback() {
                @Override
                public void onResult(Object result) {
                    if (result != null) {
                        if (isTimeoutError((JSONObject) result)) {
                            uploadResultHandler.sendEmptyMessage(1003);
                        } else {
                            // Any non-null answer that is not a timeout shows the success toast
                            // first. Then a returned date disables upload, is stored and clears
                            // the new-favourites flag, and the returned list, or the one held
                            // before, is merged without a dialog. A null answer shows the failure
                            // toast.
                            uploadResultHandler.sendEmptyMessage(1001);
                            try {
                                JSONObject object = (JSONObject) result;
                                if (object.has("lastUpdateDate")) {
                                    setUploadEnabled(false);
                                    SharedPreferenceUtils.putString(getActivity(),
                                            "ec_download_favorite_lastUpdateDate", object.getString("lastUpdateDate"));
                                    newFavoritesFound = false;
                                }
                                if (object.has("list")) {
                                    favoriteFolders = object.getJSONArray("list");
                                }
                                if (favoriteFolders != null) {
                                    saveFavorites(favoriteFolders, false);
                                }
                            } catch (JSONException e) {
                                LogUtils2.logError("ECatalogFragment-->uploadOrSynFavorite e: " + e.getMessage());
                            }
                        }
                    } else {
                        uploadResultHandler.sendEmptyMessage(1002);
                    }
                }
            }, map);
        }
    }

    /**
     * True when "errorMessage" is non-empty and contains "408", for example a message such as
     * "error 408".
     */
    private boolean isTimeoutError(JSONObject response) {
        return !TextUtils.isEmpty(response.optString("errorMessage"))
                && response.optString("errorMessage").contains("408");
    }

    /**
     * OK stores the fetched date, merges the folders, forces favourites editing off and, when a
     * parent listener exists, trims folders beyond twelve and notifies it. Setting editing to true
     * before toggleCollectEditMode makes that toggle leave edit mode: it shows the edit icon,
     * upload and manage, and passes false to the folder page.
     */
    private void initSyncDialog() {
        syncDialog = new Dialog(getActivity());
        View view = View.inflate(getActivity(), R.layout.shopping_delete_dialog, null);
        syncOkButton = (Button) view.findViewById(R.id.dialog_ok);
        syncOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favoriteFolders != null) {
                    setUploadEnabled(true);
                    SharedPreferenceUtils.putString(getActivity(), "ec_download_favorite_lastUpdateDate",
                            favoriteUpdateDate);
                    newFavoritesFound = false;
                    saveFavorites(favoriteFolders, true);
                    editing = true;
                    toggleCollectEditMode();
                    if (parentDialogListener != null) {
                        downloadDao.deleteMoreThan12Folders(context);
                        parentDialogListener.onUpdate();
                    }
                    editing = false;
                }
                syncDialog.dismiss();
            }
        });
        syncCancelButton = (Button) view.findViewById(R.id.dialog_cancel);
        syncCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the fetched list keeps later uploads from merging it, unless a new
                // answer brings a list again.
                favoriteFolders = null;
                syncDialog.dismiss();
            }
        });
        syncDialogTitle = (TextView) view.findViewById(R.id.forum_delete_dialog_title);
        syncDialogTitle.setText(context.getResources().getString(R.string.collect_download_info));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dpToPx(getActivity(), 368.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        syncDialog.requestWindowFeature(1);
        syncDialog.setContentView(view, params);
        syncDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Acts only on the favourites tab when editing is allowed. Entering edit mode shows the cancel
     * icon and hides upload and manage, and leaving it restores them. The folder page's select
     * mode follows the new editing value.
     */
    private void toggleCollectEditMode() {
        ((MainActivity) context).hideSoftKeyboard();
        if (mode == 2 && collectEditable) {
            collectEditIcon.setImageResource(editing ? R.drawable.ecatalog_edit_icon : R.drawable.ecatalog_cancel_icon);
            collectUploadLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
            managerText.setVisibility(editing ? View.VISIBLE : View.GONE);
            editing = !editing ? true : false;
            if (collectFolderPage != null) {
                collectFolderPage.setSelectMode(editing);
            }
        }
    }

    // Merges the cloud favorites into the local favorite folders
    private void saveFavorites(JSONArray array, boolean fromDialog) {
        // For each folder in server order, the folder is created first. Then each server bean is
        // handled against its local match. No match with non-empty doc and file ids inserts the
        // bean. A match with an empty URL is updated directly. A match with a URL is merged into a
        // batch written once per folder. Nothing happens when the JSON could not be parsed.
        folderMap = parseFolderList(array);
        if (folderMap != null) {
            for (int i = 0; i < folderNames.size(); i++) {
                downloadDao.createDitToFirst(getActivity(), folderNames.get(i));
                if (folderMap.get(folderNames.get(i)) != null && folderMap.get(folderNames.get(i)).size() != 0) {
                    int size = folderMap.get(folderNames.get(i)).size();
                    List<EcatalogBean> list = new ArrayList<>(15);
                    for (int j = 0; j < size; j++) {
                        EcatalogBean bean = folderMap.get(folderNames.get(i)).get(j);
                        List<EcatalogBean> existing = downloadDao.findMatchingCollect(bean);
                        if (ListUtils.isEmpty(existing)
                                && !StringUtils2.isEmptyOrNullLiteral(bean.getDocID())
                                && !StringUtils2.isEmptyOrNullLiteral(bean.getFileID())) {
                            Log.e("newTest", "update-->1");
                            downloadDao.insert(bean);
                        } else if (!ListUtils.isEmpty(existing)) {
                            EcatalogBean existingBean = existing.get(0);
                            if (StringUtils2.isEmptyOrNullLiteral(bean.getUrl())) {
                                Log.e("newTest", "update-->2");
                                downloadDao.downloadUpdate(bean, true);
                            } else {
                                Log.e("newTest", "update-->3");
                                list.add(EcatalogDataHelper.copyBean(existingBean, bean));
                            }
                        }
                    }
                    if (!ListUtils.isEmpty(list)) {
                        downloadDao.updateCollectInfo(list);
                    }
                }
            }
        }
    }

    /**
     * Entries without a usable folder name or a "list" key are skipped. A folder whose list is
     * empty maps to an empty list. A repeated name is listed twice in folderNames while the map
     * keeps the last list, so that list is merged twice. A JSON error returns null and leaves
     * folderNames holding the names read so far.
     */
    private Map<String, List<EcatalogBean>> parseFolderList(JSONArray array) {
        Map<String, List<EcatalogBean>> map = new HashMap<>(15);
        folderNames = new ArrayList<>(15);
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String folderName = EcatalogDataHelper.normalizeCategory(jsonObject.optString("folderName"));
                if (!StringUtils2.isEmptyOrNullLiteral(folderName) && jsonObject.has("list")) {
                    folderNames.add(folderName);
                    List<EcatalogBean> list = new EcatalogBeanParser()
                            .parseFavoriteBeans(jsonObject.getJSONArray("list"), folderName);
                    if (list != null && list.size() > 0) {
                        map.put(folderName, list);
                    } else {
                        map.put(folderName, new ArrayList<>(15));
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils2.logError("ECatalogFragment-->parserList e: " + e.getMessage());
            map = null;
        }
        return map;
    }

    /**
     * Built once. OK asks the folder page to sync its favourites only while the favourites tab is
     * showing, and either button closes the dialog.
     */
    private void initUploadDialog() {
        uploadDialog = new Dialog(context);
        View view = View.inflate(context, R.layout.shopping_delete_dialog, null);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadDialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 2) {
                    collectFolderPage.syncFavorites();
                }
                uploadDialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.forum_delete_dialog_title))
                .setText(context.getResources().getString(R.string.collect_upload_info));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dpToPx(context, 368.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        uploadDialog.requestWindowFeature(1);
        uploadDialog.setContentView(view, params);
        uploadDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Back from the folder detail returns to the folder list and re-runs its search. From any
     * other mode the page is popped off the stack.
     */
    @Override
    public void onPerform() {
        if (mode == 3) {
            mode = 2;
            setTopLayoutVisibility(false, true);
            refreshModeView();
            onNormalSearchClicked();
        } else {
            getStackManager().back();
        }
    }

    @Override
    public void onConfirm() {
        ToastUtils.showToast(context, R.string.ecatalog_noupdate);
    }

    /**
     * Setting mode to 0 first makes showDownloadMode see a change, so the download list is always
     * rebuilt, even when it was already showing.
     */
    @Override
    public void onCancel() {
        mode = 0;
        showDownloadMode();
    }
}
