/*
 * Shows the privacy-agreement settings screen: the latest policy in a web view, a paged list of
 * past versions, and a paged list of privacy operation records, with a popup choosing between
 * them. Tapping a row in either list opens that entry's URL in a second web view. createView
 * inflates the screen and popup and then runs findViews, setupViews and bindListeners in that
 * order. switchTab records currentTab so that refresh, load-more and retry act on whichever list
 * is showing. Lists load asynchronously through PresenterLauncher in pages of 15. Confirming
 * revocation logs the action, signs the user out, clears cached user data and exits the app.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hwebgappstore.common.web.CookieHelper;
import com.huawei.hwebgappstore.common.web.UrlBuffer;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.CommomXListView;
import com.huawei.hwebgappstore.view.PullToRefreshLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.PrivacyHistoryAdapter;
import com.huawei.hwebgappstorepad.control.adapter.PrivacyOperationAdapter;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.PrivacyList;
import com.huawei.hwebgappstorepad.model.core.account.PrivacyPolicyAction;
import com.huawei.hwebgappstorepad.model.core.account.SyncTask;
import com.huawei.hwebgappstorepad.model.entity.privacy.PrivacyInfoEntity;
import com.huawei.hwebgappstorepad.view.BaseWebview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 隐私协议
 */
public class PrivacySettingFragment implements View.OnClickListener, JsonCallback,
        CommomXListView.OnLoadMoreListener {
    /**
     * 最新版本标签
     */
    private static final int TAB_LATEST_VERSION = 1;

    /**
     * 历史版本标签
     */
    private static final int TAB_HISTORY_VERSION = 2;

    /**
     * 隐私操作记录标签
     */
    private static final int TAB_OPERATION = 3;

    /**
     * Used for inflation, resources, preferences and requests. It is also cast to Activity for the
     * popup and to MainActivity in every request callback, so it must be a MainActivity.
     */
    private Context context;

    private BaseWebview webView;

    private BaseWebview historyWebView;

    private CommomXListView versionListView;

    private PullToRefreshLayout versionLayout;

    private PullToRefreshLayout operationRefreshLayout;

    private CommomXListView operationListView;

    private PrivacyHistoryAdapter versionAdapter;

    private PrivacyOperationAdapter operationAdapter;

    private TextView titleText;

    private BasePopupWindow popupWindow;

    private LinearLayout titleButton;

    private TextView selectText;

    private RelativeLayout selectLayout;

    private LinearLayout operationLayout;

    private ImageView defaultBg;

    private TextView newVersionText;

    private TextView historyVersionText;

    private TextView operationText;

    private TextView revocationText;

    private Dialog revocationDialog;

    /**
     * Root of the settings layout; it and popupView are both inflated in createView before
     * findViews reads views from them.
     */
    private View fragmentView;

    /**
     * Content of the tab-selection popup; it holds the three tab entries and the revoke entry.
     */
    private View popupView;

    /**
     * Holds one of TAB_LATEST_VERSION, TAB_HISTORY_VERSION or TAB_OPERATION; set by switchTab and read by the
     * refresh, load-more and click handlers.
     */
    private int currentTab;

    /**
     * Last history-version page merged into the list. loadVersionList resets it to 1, and
     * loadMoreVersions raises it only after a non-empty page arrives.
     */
    private int versionPage = 1;

    /**
     * Last operation-record page merged into the list, kept the same way as versionPage by
     * loadOperationList and loadMoreOperations.
     */
    private int operationPage = 1;

    /**
     * Version reported by saveAgreementFlag; setupViews replaces this default when a non-empty
     * value is stored in preferences.
     */
    private String privacyVersion = "1.0.1";

    /**
     * Set in revokeAgreement, read by uploadUserTag, and cleared by clearUser.
     */
    private CommonData currentUser = null;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PrivacySettingFragment(Context context) {
        this.context = context;
    }

    /**
     * Builds the whole screen and returns its root. setupViews must come after findViews because
     * it uses the found views, and bindListeners attaches handlers once they all exist.
     */
    public View createView() {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.setting_privacy_fragment, null);
        // Inflated up front because findViews pulls the popup's entries from it and setupViews
        // wraps it in popupWindow.
        popupView = LayoutInflater.from(context).inflate(R.layout.setting_privacy_popup, null);
        findViews();
        setupViews();
        bindListeners();
        return fragmentView;
    }

    public void findViews() {
        titleButton = (LinearLayout) fragmentView.findViewById(R.id.privacy_title_btn);
        titleText = (TextView) fragmentView.findViewById(R.id.privacy_title_tv);
        selectText = (TextView) fragmentView.findViewById(R.id.privacy_select_tv);
        selectLayout = (RelativeLayout) fragmentView.findViewById(R.id.privacy_select_rl);
        webView = (BaseWebview) fragmentView.findViewById(R.id.privacy_webview);
        historyWebView = (BaseWebview) fragmentView.findViewById(R.id.privacy_history_webview);
        versionListView = (CommomXListView) fragmentView.findViewById(R.id.privacy_version_lv);
        versionLayout = (PullToRefreshLayout) fragmentView.findViewById(R.id.privacy_version_layout);
        operationLayout = (LinearLayout) fragmentView.findViewById(R.id.privacy_operation_ll);
        operationListView = (CommomXListView) fragmentView.findViewById(R.id.privacy_operation_lv);
        operationRefreshLayout = (PullToRefreshLayout) fragmentView.findViewById(R.id.privacy_operation_layout);
        defaultBg = (ImageView) fragmentView.findViewById(R.id.default_bg);

        newVersionText = (TextView) popupView.findViewById(R.id.privacy_new_version);
        historyVersionText = (TextView) popupView.findViewById(R.id.privacy_history_version);
        operationText = (TextView) popupView.findViewById(R.id.privacy_operation);
        revocationText = (TextView) popupView.findViewById(R.id.privacy_revocation);
    }

    public void setupViews() {
        // The stored value is read under the key "pricacyVersion" and used only when StringUtils2
        // reports it as not empty; otherwise the "1.0.1" default stays.
        if (!StringUtils2.isEmptyOrNullLiteral(SharedPreferenceUtils.getString3(context,
                "pricacyVersion", ""))) {
            privacyVersion = SharedPreferenceUtils.getString3(context, "pricacyVersion", "");
        }

        // Turns off file, file-URL, content and geolocation access on the main web view before
        // loadPrivacyContent gives it a URL.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        loadPrivacyContent();
        // Created before switchTab, because switchTab calls popupWindow.hidePopup and would fail
        // on a null popup.
        popupWindow = new BasePopupWindow((Activity) context, popupView, false, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switchTab(TAB_LATEST_VERSION);
        // Builds the revocation dialog once here; the revoke entry only calls show on it later.
        showRevocationDialog();
    }

    public void bindListeners() {
        titleButton.setOnClickListener(this);
        defaultBg.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        newVersionText.setOnClickListener(this);
        historyVersionText.setOnClickListener(this);
        operationText.setOnClickListener(this);
        revocationText.setOnClickListener(this);
        // This one object serves as refresh listener for both PullToRefreshLayouts and as
        // load-more listener for both lists. onRefresh and onLoadMore tell the lists apart by
        // currentTab.
        versionLayout.setOnRefreshListener(this);

        versionListView.setXListViewListener(this);
        operationRefreshLayout.setOnRefreshListener(this);
        operationListView.setXListViewListener(this);
        versionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previous document is dropped and about:blank loaded before the chosen row's
                // URL is requested.
                historyWebView.clearHistory();
                historyWebView.loadUrl("about:blank");
                // The click position runs one ahead of the adapter index, so position 1 reads item
                // 0.
                String privacyVersionId =
                        versionAdapter.getItems().get(position - 1).getPrivacyVersion();
                String url = versionAdapter.getItems().get(position - 1).getUrl();
                loadVersionPage(privacyVersionId, url);
            }
        });

        operationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                historyWebView.clearHistory();
                historyWebView.loadUrl("about:blank");
                String privacyVersionId =
                        operationAdapter.getItems().get(position - 1).getPrivacyVersion();
                String url = operationAdapter.getItems().get(position - 1).getUrl();
                loadVersionPage(privacyVersionId, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry tap on the placeholder image reloads the first page of whichever list is
            // showing; on the latest-version tab it does nothing.
            case R.id.default_bg:
                if (TAB_HISTORY_VERSION == currentTab) {
                    loadVersionList();
                } else if (TAB_OPERATION == currentTab) {
                    loadOperationList();
                }
                break;
            // Back from a version detail: hides the detail web view and title, restores the
            // selector, and re-applies the current tab. That shows the cached list again without
            // fetching when it has items.
            case R.id.privacy_title_btn:
                titleButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                historyWebView.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
                switchTab(currentTab);
                break;
            case R.id.privacy_select_rl:
                // The popup is anchored to the selector bar with top-right gravity and no offset.
                popupWindow.showAtGravity(((selectLayout)), android.view.Gravity.TOP | android.view.Gravity.RIGHT, 0, 0);
                break;
            case R.id.privacy_new_version:
                switchTab(TAB_LATEST_VERSION);
                break;
            case R.id.privacy_history_version:
                switchTab(TAB_HISTORY_VERSION);
                break;
            case R.id.privacy_operation:
                switchTab(TAB_OPERATION);
                break;
            case R.id.privacy_revocation:
                revocationDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * The parameter shadows the field, so the title shows the tapped row's version, while the
     * field keeps the stored version used by saveAgreementFlag.
     */
    private void loadVersionPage(String privacyVersion, String url) {
        // Hides the selector and every list view so that only the detail web view and its back
        // title remain.
        selectLayout.setVisibility(View.GONE);
        versionListView.setVisibility(View.GONE);
        versionLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);
        operationListView.setVisibility(View.GONE);
        operationRefreshLayout.setVisibility(View.GONE);

        historyWebView.setVisibility(View.VISIBLE);
        titleButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(context.getResources().getString(R.string.privacy_version, privacyVersion));
        // The detail web view gets the same file, content and geolocation restrictions as the main
        // one before loading the row URL.
        historyWebView.getSettings().setAllowFileAccess(false);
        historyWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        historyWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        historyWebView.getSettings().setGeolocationEnabled(false);
        historyWebView.getSettings().setAllowContentAccess(false);
        historyWebView.loadUrl(url);
    }

    /**
     * Hides the popup, records the tab, and sets which views are visible. A list is fetched only
     * when its adapter is null or empty, so returning to a tab already loaded shows its cached
     * rows.
     */
    private void switchTab(int tab) {
        popupWindow.hidePopup();
        currentTab = tab;
        switch (tab) {
            // 最新版本
            case TAB_LATEST_VERSION:
                selectText.setText(context.getResources().getString(R.string.privacy_new_version));
                webView.setVisibility(View.VISIBLE);
                versionListView.setVisibility(View.GONE);
                versionLayout.setVisibility(View.GONE);

                operationLayout.setVisibility(View.GONE);
                operationListView.setVisibility(View.GONE);
                operationRefreshLayout.setVisibility(View.GONE);
                // The placeholder only serves the list tabs, so it is always hidden on the
                // latest-version tab.
                defaultBg.setVisibility(View.GONE);
                break;

            // 历史版本
            case TAB_HISTORY_VERSION:
                selectText.setText(context.getResources().getString(R.string.privacy_history_version));
                webView.setVisibility(View.GONE);
                versionListView.setVisibility(View.VISIBLE);
                versionLayout.setVisibility(View.VISIBLE);

                operationLayout.setVisibility(View.GONE);
                operationListView.setVisibility(View.GONE);
                operationRefreshLayout.setVisibility(View.GONE);

                // When a fetch is needed, the placeholder's visibility is left to the
                // loadVersionList callback.
                if (null == versionAdapter || ListUtils.isEmpty(versionAdapter.getItems())) {
                    loadVersionList();
                } else {
                    defaultBg.setVisibility(View.GONE);
                }

                break;

            // 隐私操作记录
            case TAB_OPERATION:
                selectText.setText(context.getResources().getString(R.string.privacy_operation));
                webView.setVisibility(View.GONE);
                versionListView.setVisibility(View.GONE);
                versionLayout.setVisibility(View.GONE);

                operationLayout.setVisibility(View.VISIBLE);
                operationListView.setVisibility(View.VISIBLE);
                operationRefreshLayout.setVisibility(View.VISIBLE);
                // Same rule as the history tab: fetch on first visit or after an empty result,
                // otherwise just hide the placeholder.
                if (null == operationAdapter || ListUtils.isEmpty(operationAdapter.getItems())) {
                    loadOperationList();
                } else {
                    defaultBg.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Builds the confirm dialog from a shared delete-dialog layout with revocation text. Cancel
     * only dismisses it, and touching outside also closes it.
     */
    private void showRevocationDialog() {
        revocationDialog = new Dialog(context);

        View view = View.inflate(context, R.layout.forum_delete_dialog_view, null);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                revocationDialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters. The operation is logged while privacyVersion and the session
                // still exist, the agreement flag is stored as 0, then the session is torn down,
                // and exiting the app comes last.
                saveAgreementFlag();
                SharedPreferenceUtils.putInt(context, "isNeedShowAgreement", 0);
                revokeAgreement();
                SCTApplication.getInstance().exitApp();
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.forum_delete_dialog_title);
        tv.setText(context.getResources().getString(R.string.setting_confirm_revocation));

        // Width is 368 dp converted to pixels for this screen's density; the height wraps the
        // content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dip2px(context, 368.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // requestWindowFeature has to be called before setContentView on an Android Dialog, which
        // is why it comes first here.
        revocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        revocationDialog.setContentView(view, params);
        revocationDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Fetches page 1 of the version list and replaces the adapter. A pull-to-refresh therefore
     * discards any pages added by load-more.
     */
    private void loadVersionList() {
        versionPage = 1;
        // The first argument selects the list, 0 for versions and 1 for operations, and the second
        // is the page number.
        PrivacyList privacyList = new PrivacyList(0, versionPage);
        // The map is sent with no entries; the list and page travel inside the PrivacyList
        // request.
        Map<String, Object> mapParams = new HashMap<String, Object>(15);
        new PresenterLauncher(context).execute(privacyList, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                // A null result, a timeout or a network error sets isShowError to false, and any
                // other Throwable leaves it true. In every failure the placeholder gets a count of
                // 0.
                if (result == null || result instanceof Throwable) {
                    boolean isShowError = true;
                    if (result == null) {
                        isShowError = false;
                    } else if (result instanceof TimeoutError || result instanceof NetworkError) {
                        isShowError = false;
                    }
                    ((MainActivity) context).showDefaultBg(defaultBg, 0, isShowError);
                } else {
                    List<PrivacyInfoEntity> list = (List<PrivacyInfoEntity>) result;
                    versionAdapter = new PrivacyHistoryAdapter(context, list);
                    versionListView.setAdapter(versionAdapter);
                    versionListView.setPullRefreshEnable(true);
                    // A full page of 15 rows means more may exist, so load-more stays enabled. For
                    // example, 15 rows enables it and 9 rows disables it.
                    versionListView.setPullLoadEnable(list.size() == 15 ? true : false);
                    ((MainActivity) context).showDefaultBg(defaultBg, list.size(), true);
                }
                // Called on success and on failure so the pull-refresh indicator always ends.
                versionListView.stopRefresh();
            }
        }, mapParams);
    }

    /**
     * Asks for the page after versionPage without changing the counter first, so a failed or empty
     * request is repeated for the same page next time.
     */
    private void loadMoreVersions() {
        PrivacyList privacyList = new PrivacyList(0, versionPage + 1);
        Map<String, Object> mapParams = new HashMap<String, Object>(15);
        new PresenterLauncher(context).execute(privacyList, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null || result instanceof Throwable) {
                    boolean isShowError = true;
                    if (result == null) {
                        isShowError = false;
                    } else if (result instanceof TimeoutError || result instanceof NetworkError) {
                        isShowError = false;
                    }
                    ((MainActivity) context).showDefaultBg(defaultBg, 0, isShowError);

                    // The toast text depends on the same flag: other errors show
                    // setting_network_bad, while null, timeout and network errors show
                    // networe_error.
                    if (isShowError) {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.setting_network_bad),
                                true);
                    } else {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.networe_error), true);
                    }
                } else {
                    List<PrivacyInfoEntity> list = (List<PrivacyInfoEntity>) result;
                    // An empty page means the end of the list, so load-more is turned off and the
                    // page counter stays put.
                    if (ListUtils.isEmpty(list)) {
                        versionListView.setPullLoadEnable(false);
                        ((MainActivity) context).showDefaultBg(defaultBg, list.size(), true);
                    } else {
                        versionAdapter.addData(list);
                        versionListView.setPullLoadEnable(list.size() == 15 ? true : false);
                        // Example: versionPage 1 requests page 2; 15 rows arrive, are appended,
                        // load-more stays on, and versionPage becomes 2.
                        versionPage++;
                        ((MainActivity) context).showDefaultBg(defaultBg, list.size(), true);
                    }
                }

                // Both the layout refresh state and the list's load-more footer are finished
                // whatever the outcome.
                versionLayout.refreshFinish(0);
                versionListView.stopLoadMore();
            }
        }, mapParams);
    }

    /**
     * Same flow as loadVersionList with list type 1, rebuilding operationAdapter from page 1.
     */
    private void loadOperationList() {
        operationPage = 1;
        PrivacyList privacyList = new PrivacyList(1, operationPage);
        Map<String, Object> mapParams = new HashMap<String, Object>(15);
        new PresenterLauncher(context).execute(privacyList, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null || result instanceof Throwable) {
                    boolean isShowError = true;
                    if (result == null) {
                        isShowError = false;
                    } else if (result instanceof TimeoutError || result instanceof NetworkError) {
                        isShowError = false;
                    }
                    ((MainActivity) context).showDefaultBg(defaultBg, 0, isShowError);
                } else {
                    List<PrivacyInfoEntity> list = (List<PrivacyInfoEntity>) result;
                    operationAdapter = new PrivacyOperationAdapter(context, list);
                    operationListView.setAdapter(operationAdapter);
                    operationListView.setPullRefreshEnable(true);
                    operationListView.setPullLoadEnable(list.size() == 15 ? true : false);
                    ((MainActivity) context).showDefaultBg(defaultBg, list.size(), true);
                }

                operationListView.stopRefresh();
            }
        }, mapParams);
    }

    /**
     * Mirrors loadMoreVersions for operation records. operationPage advances only when a non-empty
     * page is appended.
     */
    private void loadMoreOperations() {
        PrivacyList privacyList = new PrivacyList(1, operationPage + 1);
        Map<String, Object> mapParams = new HashMap<String, Object>(15);
        new PresenterLauncher(context).execute(privacyList, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null || result instanceof Throwable) {
                    boolean isShowError = true;
                    if (result == null) {
                        isShowError = false;
                    } else if (result instanceof TimeoutError || result instanceof NetworkError) {
                        isShowError = false;
                    }
                    ((MainActivity) context).showDefaultBg(defaultBg, 0, isShowError);

                    if (isShowError) {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.setting_network_bad),
                                true);
                    } else {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.networe_error), true);
                    }
                } else {
                    List<PrivacyInfoEntity> list = (List<PrivacyInfoEntity>) result;
                    if (ListUtils.isEmpty(list)) {
                        operationListView.setPullLoadEnable(false);
                        ((MainActivity) context).showDefaultBg(defaultBg, list.size(), true);
                    } else {
                        operationAdapter.addData(list);
                        operationListView.setPullLoadEnable(list.size() == 15 ? true : false);
                        // Example: operationPage 2 requests page 3; 4 rows arrive, are appended,
                        // load-more turns off, and operationPage becomes 3.
                        operationPage++;
                        ((MainActivity) context).showDefaultBg(defaultBg, list.size(), true);
                    }
                }

                operationRefreshLayout.refreshFinish(0);
                operationListView.stopLoadMore();
            }
        }, mapParams);
    }

    @Override
    public void onRefresh() {
        // The latest-version tab has nothing to refresh, so only the two list tabs reload from
        // page 1.
        switch (currentTab) {
            case TAB_HISTORY_VERSION:
                loadVersionList();
                break;

            case TAB_OPERATION:
                loadOperationList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadMore(CommomXListView.OnLoadMoreListener listener) {
        // Load-more is routed by currentTab to the paging method of the visible list.
        switch (currentTab) {
            case TAB_HISTORY_VERSION:
                loadMoreVersions();
                break;

            case TAB_OPERATION:
                loadMoreOperations();
                break;

            default:
                break;
        }
    }

    /**
     * 释放WebView资源
     */
    public void releaseWebView() {
        // Stops timers and loading, destroys the main web view, and nulls the field, so a second
        // call does nothing.
        if (webView != null) {
            webView.pauseTimers();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private void loadPrivacyContent() {
        Map<String, Object> mapParams = new HashMap<String, Object>(15);
        // On success the result's string form is treated as the policy URL and loaded into the
        // main web view. On failure the placeholder follows the same error rule as the lists.
        new PresenterLauncher(context).execute(new PrivacyPolicyAction(), new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null || result instanceof Throwable) {
                    boolean isShowError = true;
                    if (result == null) {
                        isShowError = false;
                    } else if (result instanceof TimeoutError || result instanceof NetworkError) {
                        isShowError = false;
                    }
                    ((MainActivity) context).showDefaultBg(defaultBg, 0, isShowError);
                } else {
                    webView.loadUrl(result.toString());
                }
            }
        }, mapParams);
    }

    /**
     * Failures in cookie removal or Lark logout are only logged, so the local sign-out below still
     * runs.
     */
    private void revokeAgreement() {
        //注销Lark登录
        try {
            CookieUtils.removeAllCookie();
            Lark.logout();
        } catch (Exception ex) {
            LogUtils2.logError(ex.getMessage());
        }
        // 退出登录
        currentUser = SCTApplication.getCommonData();

        // The download manager is set inactive before the user data is cleared.
        DownloadManager2.getInstance(context).setActive(false);

        if (currentUser != null) {
            // The stored user's fields are reset and saved back to the application before the tag
            // upload reads currentUser.
            currentUser.setValueNum1(0);
            currentUser.setValueSTR4(null);
            currentUser.setValueNum7(0);
            SCTApplication.setCommonData(currentUser);

            // 上传标签变化
            uploadUserTag(0);

            // 清除url数据
            UrlBuffer.clearUrls();
            // Cookie-helper release comes before its cookie clear, matching the sequence in this
            // block.
            CookieHelper.getInstance(context).onRelease();
            // 清除cookie
            CookieHelper.getInstance(context).clearCookies();
        }
        // Runs even without a stored user, so saved login info is cleared in every case.
        clearUser();

        // 清除缓存的头像地址
        clearCachedImages();
    }

    private void clearUser() {
        currentUser = null;
        LoginManager.clearLoginInfo(context);
    }

    /**
     * Sends a SyncTask with the tag status; the user object is added only for status 0. The
     * callback ignores the result.
     */
    private void uploadUserTag(int status) {
        SyncTask syncTaskRequest = new SyncTask();
        Map<String, Object> mapParams = new HashMap<String, Object>(15);
        mapParams.put("tag", status);
        if (status == 0) {
            mapParams.put("user", currentUser);
        }

        new PresenterLauncher(context).execute(syncTaskRequest, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
            }
        }, mapParams);
    }

    /**
     * 清除缓存的头像地址
     */
    private void clearCachedImages() {
        // Both cached avatar addresses are overwritten with empty strings, not removed.
        SharedPreferenceUtils.putString(context, "userImageUrl", "");
        SharedPreferenceUtils.putString(context, "imageUrl", "");
    }

    /**
     * 上报隐私协议版本的操作记录
     */
    private void saveAgreementFlag() {
        // Uploads a log entry carrying privacyVersion, with this object as the callback. callBack
        // and callError are empty, so success and failure are both ignored.
        OperationLogManager.getInstance(context).uploadLogs(2,
                privacyVersion, 2, 0, "", "", "", "", 1, 0, true, this);
    }

    @Override
    public void callBack(JSONObject object, int action) {

    }

    @Override
    public void callError(Throwable throwable, int errCode) {

    }
}
