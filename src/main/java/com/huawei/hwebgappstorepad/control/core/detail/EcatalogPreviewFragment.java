/*
 * Shows one catalogue document's bridge page in a WebView and keeps a native download, score and
 * share bar in step with it. initPageData reads the fragment arguments and loads the page. With no
 * preview doc id it loads the remote url; otherwise PreviewHelper prepares a local copy and hands
 * its path back to loadDownloadedPage. Script calls from the page become Message posts on the
 * default EventBus, which webViewCallBack handles on the main thread. Download progress arrives as
 * sticky EcatalogDownloadEvent posts filtered by document id. State is read from CommonData rows,
 * where valueNum3 is the status code and valueNum2 the bytes received, and registration lasts from
 * onResume to onStop.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.database.FileMimeUtil;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogLoadListener;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.EcatalogDownloadEvent;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.ecatalog.EcatalogUserOperateAction;
import com.huawei.hwebgappstorepad.model.download.DownloadControlListener;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.DownloadScoreDialog;
import com.huawei.hwebgappstorepad.view.ShareHelper;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.LoadingPopupManager;
import com.huawei.hwebgappstorepad.view.image.PreviewHelper;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品服务详情页面 bridge页面
 */
public class EcatalogPreviewFragment extends BaseFragment
        implements View.OnClickListener, HttpCallbacks.JsonCallback, ProgressListener, DownloadControlListener,
        CustomWebView.OnWebViewRestartListener, CustomWebView.OnLoadProgressListener {
    /**
     * Root folder that openDownloadedFile searches. It ends with a separator, so the account id is
     * appended directly and then "/" and the file id, giving root + account + "/" + fileId.
     */
    public static final String downloadRootPath = (SCTApplication.storageRoot + "/EBG_PAD/download/dataCenter" + File.separator);
    private CommonDataDao commonDataDao;
    /**
     * Record the page works on. It is built from dataInfo in initPageData or set through
     * setEcatalogBean. When dataInfo is present, most actions rebuild a fresh bean from it with
     * buildEcatalogBean, so changes made to such a rebuilt bean are not kept in this field.
     */
    private EcatalogBean ecatalogBean;
    /**
     * 首次加载时重新加入未完成的下载
     */
    private boolean firstLoad;
    /**
     * Rebuilt by refreshDataList as the unfinished rows followed by the finished rows.
     * findDataIndex searches it, and the download event handlers copy the stored status and byte
     * count into its entries in place.
     */
    private List<CommonData> allDataList;
    private List<CommonData> finishedList;
    private List<CommonData> unfinishedList;
    /**
     * Arguments entity; when non-null it takes precedence over ecatalogBean for the title, the
     * size, the doc id and every rebuilt bean.
     */
    private DataInfo dataInfo;
    private View rootView;
    /**
     * URL currently shown. onReloadRequested loads it again, so loadDownloadedPage replaces it
     * with the local file URL or the bundled error page it loaded.
     */
    private String pageUrl;
    private String pageTitle;
    private String pageName;

    /**
     * Row TYPE value 21, used when querying download rows, when writing new rows in
     * saveAndDownload and when re-queuing unfinished rows.
     */
    private int catalogType;
    private Context context;
    private View noDataView;
    private View loadingView;
    private BaseWebview webView;
    private BtnClickLayout topLayout;
    /**
     * Set from the "isFromDownload" argument; true hides topLayout in initPageData.
     */
    private boolean fromDownload;
    private TextView downloadText;
    private ImageView downloadIcon;
    private LinearLayout downingLayout;
    private LinearLayout downloadLayout;

    private FrameLayout downloadFrame;
    private TextView downloadLengthText;
    private ProgressBar downloadProgressBar;
    private TextView downloadProgressText;
    private TextView openText;
    private LinearLayout shareLayout, fitLayout, scoreLayout, downloadButtonLayout;
    private TextView scoreText;
    private ImageView scoreIcon;
    private LinearLayout bottomLayout;
    private TextView titleText;
    private LoginView loginHelper;
    private RelativeLayout topBarLayout;
    private LinearLayout backLayout, buyLayout;
    private LinearLayout hasDataLayout;
    private ShareHelper shareHelper;
    /**
     * Toggled by the fitScreen bridge call. The showTopBar call sets it to false and the
     * hideTopBar call sets it to true, and the toast text is picked from its new value.
     */
    private boolean isFitScreen;
    private Toast toast;
    private View toastView;
    /**
     * Raised by checkLoginForScore. When the folder-info response reports the document as not yet
     * scored, callBack opens scoring again and clears it.
     */
    private boolean pendingScore;
    /**
     * Makes the first finished-load callback the only one that pushes score and download state
     * into the page script.
     */
    private boolean webLoaded;
    /**
     * canShowTopBar and canHideTopBar are false while the matching animator runs, so repeated
     * bridge calls do not restart it. topBarShown changes only when an animation ends.
     */
    private boolean canShowTopBar, canHideTopBar, topBarShown;
    private PhotoPreviewFragment imagePreviewFragment;
    private ArrayList<String> imageSrcList;
    /**
     * Set when the image preview is pushed and cleared by the next onResume, which then skips
     * logResume and reportPageStart.
     */
    private boolean returnFromPreview;
    /**
     * 加载动画
     */
    private ShimmerFrameLayout loadingShimmer;
    /**
     * Popup of 88 by 88 dp holding the shimmer view; shown while PreviewHelper prepares the local
     * page and dismissed in loadDownloadedPage.
     */
    private BasePopupWindow loadingPopup;
    private Dialog scoreDialog;
    private DownloadScoreDialog scoreDialogView;
    private String localPagePath;
    private ObjectAnimator hideTopBarAnimator, showTopBarAnimator;

    /**
     * 构造方法
     */
    public EcatalogPreviewFragment() {
        // Sets the default state before any view exists. The lists get an initial capacity of 15,
        // which is not a limit.
        super();
        // Key passed to AppFlags in reportPageStart and reportPageEnd.
        pageName = "\u670d\u52a1-\u6865\u9875";
        fromDownload = false;
        allDataList = new ArrayList(15);
        finishedList = new ArrayList(15);
        unfinishedList = new ArrayList(15);
        firstLoad = false;
        catalogType = 21;
        isFitScreen = false;
        pendingScore = false;
        webLoaded = false;
        canShowTopBar = true;
        canHideTopBar = true;
        topBarShown = true;
        returnFromPreview = false;
        localPagePath = "";
    }

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        // The activity is kept as the context. Several methods cast it to MainActivity, so this
        // fragment needs to be attached to that activity.
        this.context = activity;
    }

    /**
     * Either argument leaves both downingLayout and downloadLayout hidden.
     */
    private void updateDownloadViews(boolean isDownloaded) {
        if (isDownloaded) {
            downingLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
        } else {
            downingLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view in rootView, so createContentView must have run first. The back label
     * uses the normal menu text when the stack holds exactly two entries and the back text
     * otherwise. The animators and the popup are built last because they need topBarLayout and the
     * activity.
     */
    @Override
    public void initViews() {
        // 顶部栏
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.bridge_page_top_rl);
        // 标题
        titleText = (TextView) rootView.findViewById(R.id.bridge_page_title);
        // 返回按钮
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        ((TextView) rootView.findViewById(R.id.common_back_show_tv)).setText(
                (getStackManager().getStackSize() == 2)
                ? R.string.menu_common_nomarl
                : R.string.common_back_text);
        // 立即购买layout
        buyLayout = (LinearLayout) rootView.findViewById(R.id.bridge_page_buy_layout);
        webView = (BaseWebview) rootView.findViewById(R.id.bridge_page_webView);
        hasDataLayout = (LinearLayout) rootView.findViewById(R.id.bridge_page_has_data_layout);
        // 这里是没有数据的View
        noDataView = rootView.findViewById(R.id.bridge_page_no_data_view);
        topLayout = (BtnClickLayout) rootView.findViewById(R.id.bridge_page_normal_top_layout);
        // 为我下载layout
        downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_ecatalog_download);
        // 进度框布局layout
        downingLayout = (LinearLayout) rootView.findViewById(R.id.downing_layout);
        // 打开文本
        openText = (TextView) rootView.findViewById(R.id.ecatalog_open_tex);
        // 下载显示区域frameLayout
        downloadFrame = (FrameLayout) rootView.findViewById(R.id.ecatalog_download_fr);
        // 进度条
        downloadProgressBar = (ProgressBar) rootView.findViewById(R.id.ecatalog_download_bar);
        // 进度条文案
        downloadProgressText = (TextView) rootView.findViewById(R.id.ecatalog_download_bar_txt);
        // 下载的大小文案
        downloadLengthText = (TextView) rootView.findViewById(R.id.download_length);
        //shareLayout
        shareLayout = (LinearLayout) rootView.findViewById(R.id.bridge_page_bottom_share_ll);
        //scoreLayout
        scoreLayout = (LinearLayout) rootView.findViewById(R.id.bridge_page_bottom_score_ll);
        //scoreIcon
        scoreIcon = (ImageView) rootView.findViewById(R.id.bridge_page_bottom_score_iv);
        //scoreText
        scoreText = (TextView) rootView.findViewById(R.id.bridge_page_bottom_score_tv);
        //fitLayout
        fitLayout = (LinearLayout) rootView.findViewById(R.id.bridge_page_bottom_fit_ll);
        //downloadButtonLayout
        downloadButtonLayout = (LinearLayout) rootView.findViewById(R.id.bridge_page_bottom_download_ll);
        //downloadIconImageView
        downloadIcon = (ImageView) rootView.findViewById(R.id.bridge_page_bottom_download_iv);
        //downloadTextTextView
        downloadText = (TextView) rootView.findViewById(R.id.bridge_page_bottom_download_tv);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bridge_page_bottom_ll);

        // The animators target topBarLayout, so they can only be built after the lookup above.
        initTopBarAnimators();

        initLoadingPopup();
    }

    /**
     * 顶部栏 同步显隐动画
     */
    private void initTopBarAnimators() {
        // Slides the bar 144 pixels up over 300 ms. The value is in pixels and is not scaled by
        // density.
        this.hideTopBarAnimator = ObjectAnimator.ofFloat(this.topBarLayout, "translationY", new float[]{0.0f, -144.0f});
        this.hideTopBarAnimator.setDuration(300);
        this.hideTopBarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks a second hide while this one runs; onAnimationEnd restores it.
                EcatalogPreviewFragment.this.canHideTopBar = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EcatalogPreviewFragment.this.canHideTopBar = true;
                // Once the bar has slid away it is removed from layout, and titleText is shown in
                // its place.
                EcatalogPreviewFragment.this.topBarLayout.setVisibility(View.GONE);
                EcatalogPreviewFragment.this.titleText.setVisibility(View.VISIBLE);
                EcatalogPreviewFragment.this.topBarShown = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The reverse of the hide animation: from -144 back to 0 pixels, also over 300 ms.
        this.showTopBarAnimator = ObjectAnimator.ofFloat(this.topBarLayout, "translationY", new float[]{-144.0f, 0.0f});
        this.showTopBarAnimator.setDuration(300);
        this.showTopBarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                EcatalogPreviewFragment.this.canShowTopBar = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-allows showing and swaps the bar back in for titleText; topBarShown becomes
                // true only here, after the slide.
                EcatalogPreviewFragment.this.canShowTopBar = true;
                EcatalogPreviewFragment.this.topBarLayout.setVisibility(View.VISIBLE);
                EcatalogPreviewFragment.this.titleText.setVisibility(View.GONE);
                EcatalogPreviewFragment.this.topBarShown = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Starts only when the bar is up. During the slide topBarShown is still true, so
     * webViewCallBack also checks canHideTopBar to avoid a restart.
     */
    private void hideTopBarAnimated() {
        if (this.topBarShown) {
            this.hideTopBarAnimator.start();
        }
    }

    /**
     * Mirror of hideTopBarAnimated: runs only while the bar is hidden, and canShowTopBar guards
     * against a restart mid-slide.
     */
    private void showTopBarAnimated() {
        if (!this.topBarShown) {
            this.showTopBarAnimator.start();
        }
    }

    /**
     * 更新点击评分按钮 视图
     */
    private void updateScoreButton(boolean isOkToScore) {
        // True leaves scoring clickable with the gray icon and the comment text in black. False
        // shows the red icon and the already-commented text in red, which callBack uses after a
        // score is accepted.
        scoreLayout.setClickable(isOkToScore);// 设置是否可以点击
        scoreIcon.setImageResource(isOkToScore
                ? R.drawable.score_gray
                : R.drawable.score_red);// 设置图片
        scoreText.setText(isOkToScore
                ? R.string.download_comment
                : R.string.download_have_comment);// 设置文字
        scoreText.setTextColor(Color.parseColor(isOkToScore ? "#000000" : "#dee4272b"));// 设置颜色
    }

    /**
     * Needs initViews to have run. It reads the arguments, chooses remote or local loading, fills
     * the download area and title, and registers the five script bridges under the names the page
     * calls.
     */
    @Override
    public void initPageData() {
        webView.setActivity(getActivity());
        webView.setWebViewLoad(this);
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getActivity().getApplicationContext()));
        imageSrcList = new ArrayList(15);
        // Lets the first refreshDataList hand unfinished downloads back to DownloadManager2.
        firstLoad = true;
        Bundle bundle = getParams();
        if (bundle != null) {
            if (bundle.containsKey("url")) {
                pageUrl = bundle.getString("url");
                // Appends the app version as a query string, e.g. "page.html" becomes
                // "page.html?version=" followed by the version name.
                pageUrl = pageUrl + "?version=" + (((MainActivity) context).getAppVersionName());
            }
            if (bundle.containsKey("title")) {
                pageTitle = bundle.getString("title");
            }
            if (bundle.containsKey("isFromDownload")) {
                fromDownload = bundle.getBoolean("isFromDownload");
            }
            // The document a list or search result hands on under "entity", and its e-catalogue record.
            if (bundle.getSerializable("entity") instanceof DataInfo) {
                dataInfo = (DataInfo) bundle.getSerializable("entity");
                ecatalogBean = buildEcatalogBean(dataInfo);
            }
        }
        // Without a network connection the buy entry is hidden for the whole visit, since nothing
        // here shows it again.
        if (!NetworkUtils.isNetworkConnected(context)) {
            buyLayout.setVisibility(View.GONE);
        }

        // dealerType 0 picks the China image for the no-data view, and any other value picks the
        // English one.
        noDataView.setBackgroundResource(SCTApplication.dealerType == 0
                ? R.drawable.default_nodata_image_white_china
                : R.drawable.default_nodata_image_white_en);// 无数据的View
        topLayout.setVisibility(fromDownload ? View.GONE : View.VISIBLE);// 下载控制顶部
        downloadLayout.setVisibility(View.GONE);
        // With no url the WebView area is hidden and the no-data view is shown instead.
        if (!StringUtils2.isEmptyOrNullLiteral(pageUrl)) {
            webView.stopLoading();// 停止加载
            // With no record or no preview doc id the remote url is loaded. Otherwise file access
            // is enabled, file URLs are kept from reading other files, and the loading popup stays
            // up until PreviewHelper reports back.
            if (ecatalogBean == null
                    || TextUtils.isEmpty(ecatalogBean.getPreDocId())) {
                webView.loadUrl(pageUrl);
            } else {
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                showLoading();
                // The opener is a static hook on PreviewHelper, so it is set before preview is
                // called so that the result reaches this fragment.
                PreviewHelper.setPageOpener(new PreviewHelper.PageOpener() {
                    @Override
                    public void openPage(String pageUrl, int errorCode) {
                        EcatalogPreviewFragment.this.loadDownloadedPage(pageUrl, errorCode);
                    }
                });
                PreviewHelper.preview(ecatalogBean);
            }
        } else {
            hasDataLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        // refreshDataList dereferences ecatalogBean whenever dataInfo is null, so it runs only
        // when one of the two exists. The title prefers the entity's doc title.
        if (dataInfo != null || ecatalogBean != null) {
            refreshDataList(true);
            String title = (dataInfo == null) ? ecatalogBean.getDocName() : dataInfo.getDocTitle();// 取得 标题
            titleText.setText(title);
        }
        // 注册js
        webView.addJavascriptInterface(new DownloadBridge(), "previewDownload");
        webView.addJavascriptInterface(new FitScreenBridge(), "previewFitScreen");
        webView.addJavascriptInterface(new GradeBridge(), "previewGrade");
        webView.addJavascriptInterface(new ShareBridge(), "previewShare");
        webView.addJavascriptInterface(new ImagePreviewBridge(), "imagePreviewListener");
    }

    /**
     * 初始化菊花pop
     */
    private void initLoadingPopup() {
        // Inflated without a parent; the popup supplies the 88 dp size, converted to pixels for
        // the current density.
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_layout, null);
        this.loadingShimmer = (ShimmerFrameLayout) loadingView.findViewById(R.id.show_load_data_shimmer_view);// 流线
        loadingPopup = new BasePopupWindow(getActivity(),
                loadingView,
                false,
                DensityUtil2.dip2px(getActivity(), 88.0f),
                DensityUtil2.dip2px(getActivity(), 88.0f));
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Stops a running shimmer before starting it, so the animation restarts. Any exception
        // from the shimmer or the popup is logged and swallowed, so initPageData keeps going.
        try {
            if (this.loadingShimmer != null) {
                if (this.loadingShimmer.isAnimationStarted()) {
                    this.loadingShimmer.stopShimmerAnimation();
                }
                this.loadingShimmer.startShimmerAnimation();
            }
            this.loadingPopup.showPopup();
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Dismisses the popup only when the activity is not finishing and the popup exists and is
     * showing.
     */
    private void hideLoading() {
        if (this.loadingShimmer != null) {
            this.loadingShimmer.stopShimmerAnimation();
        }
        if (!(getActivity().isFinishing() ||
                this.loadingPopup == null ||
                !this.loadingPopup.isPopupShowing())) {
            this.loadingPopup.dismissPopup();
        }
    }

    public void loadDownloadedPage(String pageUrl, int errorCode) {
        if (errorCode == 0) {
            this.webView.getSettings().setAllowContentAccess(true);
            localPagePath = pageUrl;
            String replacedPath = "file://" + pageUrl + "?version=" + (((MainActivity) context).getAppVersionName());
            this.webView.loadUrl(replacedPath);
            this.pageUrl = replacedPath;
        } else {
            this.webView.getSettings().setAllowContentAccess(true);
            if (SCTApplication.dealerType == 0) {
                this.webView.loadUrl("file:///android_asset/html/networkError_CN.html");
                this.pageUrl = "file:///android_asset/html/networkError_CN.html";
            } else {
                this.pageUrl = "file:///android_asset/html/networkError_EN.html";
                this.webView.loadUrl("file:///android_asset/html/networkError_EN.html");
            }
        }
        hideLoading();
    }

    /**
     * Receives the Message posts from the bridge classes. ThreadMode.MAIN moves delivery to the
     * main thread, because script calls arrive on the WebView's own thread. Any Message posted on
     * the default bus reaches this method while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webViewCallBack(Message msg) {
        switch (msg.what) {
            case 0:// 下载
                // A download starts only when no stored row exists for the doc id, so a second tap
                // during or after a download does nothing.
                if (this.ecatalogBean != null
                        && this.commonDataDao.findOneDownloadById(ecatalogBean.getDocID()) == null) {
                    onDownloadClicked();
                }
                return;
            case 1:// 评分
                // Only an isReport of "0" leads to scoring. callBack writes this value from the
                // folder-info response.
                if ("0".equals(this.ecatalogBean.getIsReport())) {
                    checkLoginForScore();
                    return;
                }
                return;
            case 2:// 分享
                onShareClicked();
                return;
            case 3:// fitScreen
                // Entering fit mode hides the bar and shows the title. Leaving it brings the bar
                // back only if topBarShown says it was up before. The flag is flipped afterwards,
                // so the toast reads the new state.
                if (!this.isFitScreen) {
                    this.topBarLayout.setVisibility(View.GONE);
                    this.titleText.setVisibility(View.VISIBLE);
                } else if (this.topBarShown) {
                    this.topBarLayout.setVisibility(View.VISIBLE);
                    this.titleText.setVisibility(View.GONE);
                } else {
                    this.topBarLayout.setVisibility(View.GONE);
                    this.titleText.setVisibility(View.VISIBLE);
                }
                this.isFitScreen = !this.isFitScreen;
                showFitScreenToast();
                return;
            case 4:// showTopBar
                // Ignored while the show animation runs. A slide already showing the bar still
                // clears the fit flag.
                if (this.canShowTopBar) {
                    showTopBarAnimated();
                    this.isFitScreen = false;
                    return;
                }
                return;
            case 5:// hideTopBar
                if (this.canHideTopBar) {
                    hideTopBarAnimated();
                    this.isFitScreen = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The toast and its view are built once and reused, so fast repeated toggles update one toast.
     * true selects the "in" text and false the "out" text.
     */
    private void showFitScreenToast() {
        if (this.toast == null) {
            this.toastView = LayoutInflater.from(getActivity()).inflate(R.layout.preview_fit_screen_toast_layout, null);
            this.toast = new Toast(getActivity());
            this.toast.setDuration(Toast.LENGTH_SHORT);
            this.toast.setView(this.toastView);
        }
        ((TextView) this.toastView.findViewById(R.id.toast_text)).
                setText(
                        getActivity().getResources().
                                getString(
                                        isFitScreen
                                        ? R.string.preview_fit_screen_text_in
                                        : R.string.preview_fit_screen_text_out));
        this.toast.show();
    }

    /**
     * 更新数据列表
     * 从DB中读取数据
     * 设置进度文本 等UI
     */
    public void refreshDataList(boolean eventPostClicked) {
        LogUtils2.logError("getAllDatas()");

        this.finishedList.clear();
        this.unfinishedList.clear();
        // Status argument 2 gives the rows kept as unfinished; further down, 1 gives the finished
        // ones.
        this.unfinishedList.addAll(this.commonDataDao.getEcatalogByKey("-1", "", 2, this.catalogType));
        // Unfinished downloads are handed back to the manager only once after initPageData sets
        // firstLoad. Later refreshes just reload the lists.
        if (this.firstLoad) {
            for (CommonData unfinished : this.unfinishedList) {
                LogUtils2.logInfo("未完成name=" + unfinished.getValueSTR1());
                // Each unfinished row is queued with type 21, the same value as catalogType.
                DownloadManager2.getInstance(this.context).addDownload(unfinished, 21);
            }
            this.firstLoad = false;
        }
        this.finishedList.addAll(this.commonDataDao.getEcatalogByKey("-1", "", 1, this.catalogType));
        for (CommonData finished : this.finishedList) {
            LogUtils2.logInfo("已完成name=" + finished.getValueSTR1());
        }
        // Unfinished rows come first, so findDataIndex returns them before finished rows.
        allDataList.clear();
        allDataList.addAll(unfinishedList);
        allDataList.addAll(finishedList);
        // With no entity the bean's fileSize must be plain numeric text, because Float.parseFloat
        // throws NumberFormatException otherwise.
        downloadLengthText.setText(AppInstallChecker.formatFileSize(
                dataInfo == null
                ? Float.parseFloat(ecatalogBean.getFileSize())
                : dataInfo.getDownFileSize()));

        // The key is the doc id; an entity's docName holds that id, as buildEcatalogBean shows. No
        // match hides the download layouts, and a match redraws the progress area from the stored
        // row.
        int index = findDataIndex(
                String.valueOf(dataInfo == null
                               ? ecatalogBean.getDocID()
                               : dataInfo.getDocName()),
                pageUrl);
        if (index == -1) {
            updateDownloadViews(true);
        } else {
            updateItemUI(this.commonDataDao.findOneDownloadById(
                    String.valueOf(this.dataInfo == null
                                   ? ecatalogBean.getDocID()
                                   : dataInfo.getDocName())));
        }
    }

    /**
     * 从一组数据中找出指定doc
     */
    public int findDataIndex(String DocName, String docPath) {
        // Returns the position of the first row whose valueSTR9 equals the doc id, or -1 when
        // there is no match or the list is empty. docPath is not compared. Every row needs a
        // non-null valueSTR9, since equals is called on it.
        int index = -1;
        for (CommonData cd : this.allDataList) {
            if (cd.getValueSTR9().equals(DocName)) {
                index = this.allDataList.indexOf(cd);
                break;
            }
        }
        return index;
    }

    @Override
    public void initListeners() {
        // Routes all bottom-bar and download-area clicks to onClick in this class; the WebView
        // restart callback goes to onReloadRequested.
        this.buyLayout.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
        this.webView.setOnReStarWebview(this);
        this.openText.setOnClickListener(this);
        this.downingLayout.setOnClickListener(this);
        this.downloadFrame.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.scoreLayout.setOnClickListener(this);
        this.fitLayout.setOnClickListener(this);
        this.downloadButtonLayout.setOnClickListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Kept in rootView because initViews and setupShare use it.
        this.rootView = inflater.inflate(R.layout.bridge_page_layout, null);
        return this.rootView;
    }

    @Override
    public void onClick(View v) {
        // When an entity exists, the open and download-frame actions get a bean freshly rebuilt
        // from it rather than the ecatalogBean field.
        switch (v.getId()) {
            case R.id.ecatalog_open_tex:// 打开
                openDownloadedFile(dataInfo == null ? ecatalogBean : buildEcatalogBean(dataInfo));
                return;
            case R.id.ecatalog_download_fr:// 在进度条框中
                handleDownloadAction(dataInfo == null ? ecatalogBean : buildEcatalogBean(dataInfo));
                return;
            case R.id.bridge_page_buy_layout:// 立即购买
                showBuyAsk();
                return;
            case R.id.bridge_page_bottom_download_ll:// 下載按鈕
            // The bottom download button and the in-progress layout both lead to
            // onDownloadClicked.
            case R.id.downing_layout:// 点击触发 download
                onDownloadClicked();
                return;
            case R.id.bridge_page_bottom_score_ll:// 点击 弹出评分
                checkLoginForScore();
                return;
            case R.id.bridge_page_bottom_share_ll:// 分享同样
                onShareClicked();
                return;
            case R.id.common_back_layout:// back button
                // Back pops this fragment from the stack manager.
                getStackManager().back();
                return;
        }
    }

    /**
     * 检测是否需要登录
     * 不需要登录 showScoreDialog
     */
    private void checkLoginForScore() {
        // pendingScore is set even for a logged-in user. With no login data a LoginView is started
        // with this fragment as its listener and the method returns, so the dialog opens only when
        // already logged in.
        pendingScore = true;
        if (SCTParentApplication.getCommonData() == null) {// 未登录
            loginHelper = new LoginView(context, 1);
            loginHelper.setProfileListener(this);
            loginHelper.createView();
            loginHelper.initSdks();
            return;
        }
        showScoreDialog();
    }

    /**
     * show DownloadScoreDialog
     */
    private void showScoreDialog() {
        // Builds a new dialog on each call, 300 by 188 dp. Feature 1 is Window.FEATURE_NO_TITLE.
        // The dialog view reports back through this fragment, where onPause2 submits the score and
        // onResume2 closes the dialog.
        scoreDialog = new Dialog(context);
        scoreDialogView = new DownloadScoreDialog(context);
        scoreDialogView.setIDownloadScorebtnCallback(this);
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
                DensityUtil2.dip2px(context, 300.0f),
                DensityUtil2.dip2px(context, 188.0f));
        scoreDialog.requestWindowFeature(1);
        scoreDialog.setContentView(scoreDialogView.getView(), layout);
        scoreDialog.setCanceledOnTouchOutside(true);
        scoreDialog.show();
    }

    /**
     * 点击下载Button
     */
    private void onDownloadClicked() {
        // Prefers a bean rebuilt from the entity over the ecatalogBean field.
        EcatalogBean ebean = dataInfo == null ? ecatalogBean : buildEcatalogBean(dataInfo);
        startDownload(ebean);
    }

    /**
     * 从ecatalogBean 构建dataInfo
     */
    private DataInfo buildDataInfo() {
        // Maps the bean back into a DataInfo for sharing: docName receives the doc id, docTitle
        // the display name and docPath the preview url, and type is -2.
        EcatalogBean ebean = dataInfo == null ? ecatalogBean : buildEcatalogBean(dataInfo);
        DataInfo shareInfo = new DataInfo();
        shareInfo.setImageUrl(ebean.getCoverUrl());
        shareInfo.setDocPath(ebean.getPreviewUrl());
        shareInfo.setDocName(ebean.getDocID());
        shareInfo.setDocTitle(ebean.getDocName());
        shareInfo.setType(-2);
        return shareInfo;
    }

    private void onShareClicked() {
        DataInfo shareInfo = buildDataInfo();
        shareInfo.setType(-2);
        showShare(shareInfo);
        setupShare(shareInfo);
    }

    private void showShare(DataInfo shareInfo) {
        // Builds a new ShareHelper for every share; onDestroy2 dismisses only the latest one.
        this.shareHelper = new ShareHelper(context, shareInfo);
        this.shareHelper.initShareComponents();
    }

    /**
     * 设置分享
     */
    private void setupShare(DataInfo data) {
        String docId;
        // Strips the first and last character of the doc id, e.g. "[1234]" becomes "1234". The
        // name must be non-null and at least two characters long, because substring(1, length - 1)
        // throws otherwise.
        if (!StringUtils2.isEmptyOrNullLiteral(data.getDocName().trim())) {
            docId = data.getDocName().substring(1, data.getDocName().length() - 1);
        } else {
            docId = "";
        }
        this.shareHelper.setDocId(docId);
        this.shareHelper.setModuleOfShare(SCTApplication.dealerType);
        this.shareHelper.setFrom(data.getType());
        this.shareHelper.showPopuWindows(this.rootView);
    }

    /**
     * Acts on the stored row for the document by its status: 0 pauses the current download, 1 and
     * 4 resume, and 3 leaves the waiting queue. Any other status makes no manager call. A row must
     * exist, since its status is read without a null check.
     */
    private void handleDownloadAction(EcatalogBean ebean) {
        if (!NetworkUtils.isNetworkConnected(this.context.getApplicationContext())) {
            ToastUtils.showToast(this.context, this.context.getString(R.string.setting_network_bad), true);
            return;
        }
        int status;
        CommonData record = this.commonDataDao.findOneDownloadById(ebean.getDocID());
        status = record.getValueNum3();
        switch (status) {
            case 0:
                // 下载中 去暂停
                DownloadManager2.getInstance(context).pauseCurrent(false);
                break;
            case 1:
                // 暂停 去继续
                DownloadManager2.getInstance(context).resumeDownload(record);
                break;
            case 3:
                // 等待中
                DownloadManager2.getInstance(context).stopWaiting(record);
                break;
            case 4:
                // 失败 重新下载
                DownloadManager2.getInstance(context).resumeDownload(record);
                break;
        }
        // Re-reads the row after the manager acted, so updateItemUI shows the new status and byte
        // count.
        CommonData storedRecord = this.commonDataDao.findOneDownloadById(record.getValueSTR9());
        record.setValueNum3(storedRecord.getValueNum3());
        record.setValueNum2(storedRecord.getValueNum2());
        updateItemUI(record);
    }

    /**
     * Falls back to "defaultUser" without login data. The same id names the download folder and
     * fills valueSTR12, so downloads made while logged out are stored under that name.
     */
    private String getAccountId() {
        String accountId = "defaultUser";// 读取
        if (SCTParentApplication.getCommonData() != null) {// 判断数据不为空
            accountId = SCTParentApplication.getCommonData().getValueSTR2();// 获取 account id
        }
        return accountId;
    }

    /**
     * Refreshes the passed bean's file id and name from the stored row, then opens the first entry
     * of root + account + "/" + fileId. If that path is not a directory, or the folder is empty,
     * nothing happens. When the argument is the ecatalogBean field, that field is changed too.
     */
    protected void openDownloadedFile(EcatalogBean ecatalogBean) {
        CommonData cd = this.commonDataDao.findOneDownloadById(ecatalogBean.getDocID());
        if (cd != null) {
            ecatalogBean.setFileID(cd.getValueSTR11());
            ecatalogBean.setDocName(cd.getValueSTR1());
        }

        StringBuilder sb = new StringBuilder(downloadRootPath);
        sb.append(getAccountId())
                .append("/")
                .append(ecatalogBean.getFileID());
        File dir = new File(sb.toString());
        if (!dir.isDirectory())
            return;

        if (dir.listFiles().length > 0) {
            // isOther is true when the folder has no "images" subfolder.
            boolean isOther = !new File(dir.getAbsoluteFile() + "/images").exists();// 是否没有images目录
            File eCatalog = dir.listFiles()[0];
            if (!eCatalog.exists()) {
                showFileNotFoundDialog(ecatalogBean);
            } else if (isOther && "application/pdf".equalsIgnoreCase(FileMimeUtil.getMimeType(eCatalog))) {
                AppInstallChecker.openFile(this.context, eCatalog);
            } else if ("application/pdf".equalsIgnoreCase(FileMimeUtil.getMimeType(eCatalog))) {
                AppInstallChecker.openFile(this.context, eCatalog);
            } else {
                AppInstallChecker.openFile(this.context, eCatalog);
            }
        }
    }

    /**
     * Offers to download again when the expected file is gone. Confirming sets isDownload to 3 on
     * the bean and calls startDownload; cancelling or touching outside only closes the dialog.
     */
    private void showFileNotFoundDialog(final EcatalogBean ecatalogBean) {
        final Dialog dialog = new Dialog(this.context);
        View view = View.inflate(this.context, R.layout.shopping_delete_dialog, null);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ecatalogBean.setIsDownload(3);
                EcatalogPreviewFragment.this.startDownload(ecatalogBean);
                dialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.forum_delete_dialog_title)).setText(R.string.ecatalog_file_not_find);
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(DensityUtil2.dip2px(this.context, 368.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(1);
        dialog.setContentView(view, layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The page script and the bottom button switch to the downloading state before any check runs.
     * The checks are network, then free space, then network type; type 2 asks for confirmation and
     * any other type saves and starts the download.
     */
    private void startDownload(EcatalogBean ecatalogBean) {
        this.webView.loadUrl("javascript:downLoading()");// 下载状态
        this.downloadIcon.setImageResource(R.drawable.download_red_icon);// 下载图标
        this.downloadText.setText(getResources2().getString(R.string.downloading_file));// download text
        this.downloadText.setTextColor(Color.parseColor("#dee4272b"));// 设置颜色
        this.downloadButtonLayout.setClickable(false);// 设置是否可以点击
        if (!NetworkUtils.isNetworkConnected(this.context.getApplicationContext())) {
            ToastUtils.showToast(this.context, this.context.getString(R.string.setting_network_bad), true);
        } else if (FileUtils.getAvailableExternalSize() < ((long) ((Float.valueOf(ecatalogBean.getFileSize()).floatValue() * 1024.0f) * 1024.0f)) * 2) {
            ToastUtils.showToast(this.context, this.context.getString(R.string.ecatalog_out_of_memory), true);
        } else if (NetworkUtils.getNetworkType(this.context) == 2) {
            showMobileTrafficDialog(ecatalogBean, null);
        } else {
            saveAndDownload(ecatalogBean);
            updateDownloadViews(false);
        }
    }

    /**
     * The title joins the no-Wi-Fi text and the confirm text with ";". Confirming closes the
     * dialog and calls saveAndDownload; cancelling only closes it.
     */
    private void showMobileTrafficDialog(final EcatalogBean ecatalogBean, EcatalogLoadListener listener) {
        View view = View.inflate(this.context, R.layout.media_mobile_traffic_dialog, null);
        Button OkBtn = (Button) view.findViewById(R.id.dialog_ok);
        Button CancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
        TextView dialogTitle = (TextView) view.findViewById(R.id.forum_delete_dialog_title);
        StringBuilder sb = new StringBuilder(this.context.getResources().getString(R.string.no_wifi));
        sb.append(";")
                .append(this.context.getResources().getString(R.string.confirm_download));
        dialogTitle.setText(sb.toString());

        final Dialog dialog = new Dialog(this.context);
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(DensityUtil2.dip2px(this.context, 300.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(1);
        dialog.setContentView(view, layout);
        dialog.setCanceledOnTouchOutside(true);
        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EcatalogPreviewFragment.this.saveAndDownload(ecatalogBean);
            }
        });
        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Turns the bean into a CommonData row with TYPE 21, hands it to DownloadManager2, refreshes
     * the lists and reports the download with operation type 3. The "down" and "token" values come
     * from AppInstallChecker.getDownloadHeaders.
     */
    private void saveAndDownload(EcatalogBean ecatalogBean) {
        Map<String, String> urls = AppInstallChecker.getDownloadHeaders(
                this.context,
                ecatalogBean.getDocType(),
                ecatalogBean.getIsEditable(),
                ecatalogBean.getDocID());
        CommonData data = new CommonData();
        data.setType(this.catalogType);
        data.setValueSTR1(ecatalogBean.getDocName());// doc name
        data.setValueSTR2(ecatalogBean.getUrl());// url
        // File size
        data.setValueSTR3(!TextUtils.isEmpty(ecatalogBean.getFileSize().split("MB")[0])
                          ? ecatalogBean.getFileSize().split("MB")[0] : "0.01");
        data.setValueSTR4(ecatalogBean.getFileType());// file type
        data.setValueSTR5(ecatalogBean.getPublishDate());// 发布时间
        data.setValueSTR6(ecatalogBean.getCategoryName());// 分类名字
        data.setValueSTR7(ecatalogBean.getCoverUrl());// 封面路径
        data.setValueSTR8(ecatalogBean.getLastUpdateDate());
        // valueSTR9 holds the doc id, which findDataIndex and handleDownloadAction use to find
        // this row again.
        data.setValueSTR9(ecatalogBean.getDocID());// 文档序列号
        data.setValueSTR10(ecatalogBean.getCategoryPath());// 分类路径
        data.setValueSTR11(ecatalogBean.getFileID());
        data.setValueSTR12(getAccountId());// 用户名获取
        data.setValueSTR13(ecatalogBean.getAuthor());// 作者
        data.setValueSTR14(ecatalogBean.getIntroduction());// 简介
        data.setValueSTR15(ecatalogBean.getPreviewUrl());// 预览路径
        data.setValueNum1(ecatalogBean.getDownLoadNum());// 下载量
        data.setValueNum4(0);
        data.setValueNum6(ecatalogBean.getCollectNum());// 收藏
        data.setValueNum7(ecatalogBean.getIsCollect());
        data.setValueNum8(ecatalogBean.getDocType());
        data.setValueNum10(ecatalogBean.getReadNum());
        data.setValueSTR21(urls.get("down"));
        data.setValueSTR22(urls.get("token"));
        // These three ids come from the ecatalogBean field rather than the argument, so the field
        // must be set when this runs.
        data.setValueSTR23(this.ecatalogBean.getDownDocId());// 下载ID
        data.setValueSTR25(this.ecatalogBean.getPreDocId());
        data.setValueSTR26(this.ecatalogBean.getThumDocId());
        DownloadManager2.getInstance(this.context).addDownload(data, this.catalogType);
        // Refreshing right after queueing lets the new row appear in allDataList, so later events
        // for it find an index.
        refreshDataList(true);
        String catalogueId = ecatalogBean.getAuthor();
        // The author value is sent as catalogueId. A null listener means the result only dismisses
        // the shared loading popup.
        submitOperation(3, ecatalogBean.getDocID(), ecatalogBean.getFileID(), null, catalogueId);
    }

    /**
     * sticky = true delivers the last event posted before registration as soon as onResume
     * registers. Events for other documents are ignored and stay sticky; a matching event is
     * removed. Types: 1 progress, 2 init, 3 failure, 4 complete, 6 unzip error, 7 wrong size.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void ecatalogDownloadCallBack(EcatalogDownloadEvent event) {
        if (dataInfo == null && ecatalogBean == null) {
            return;
        }
        int type = event.getType();
        String docName = event.getDocId();
        String rootName = dataInfo == null ? ecatalogBean.getDocID() : dataInfo.getDocName();
        // rootName is the doc id of this page: the entity's docName or the bean's docID.
        if (rootName.equals(docName)) {
            String docPath = event.getUrl();
            float count = event.getCount();
            int domainIndex = event.getCurrent();
            EventBus.getDefault().removeStickyEvent(event);
            switch (type) {
                case 1:// 更新 UI
                    onDownloadProgress(count, domainIndex, docName, docPath);
                    return;
                case 2:// 初始化
                    onDownloadInit(docName, docPath);
                    return;
                case 3:// 下载 错误
                    onDownloadFailed(docName, docPath);
                    return;
                case 4:// 下载 完成
                    onDownloadComplete(docName, docPath);
                    this.webView.loadUrl("javascript:downLoad()");
                    // After completion the page script shows the downloaded state and the manager
                    // starts its next queued item.
                    DownloadManager2.getInstance(this.context).startNext();
                    return;
                case 6:// 解压 错误
                    ToastUtils.showToastById(getActivity(), R.string.zip_error);
                    return;
                case 7:// 文件 错误大小
                    ToastUtils.showToastById(getActivity(), R.string.zip_error_size);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The icon and text change whether or not the row is listed. The read action replaces the
     * progress frame only when allDataList contains the document.
     */
    private void onDownloadComplete(String docName, String docPath) {
        // 更新 —》 打开
        this.downloadIcon.setImageResource(R.drawable.download_red_icon);// 下载图标
        this.downloadText.setText(getResources2().getString(R.string.ecatalog_downloaded));// download text
        int domIndex = findDataIndex(docName, docPath);
        if (domIndex != -1) {
            CommonData dd = this.commonDataDao.findOneDownloadById(docName);
            this.allDataList.get(domIndex).setValueNum3(dd.getValueNum3());
            this.allDataList.get(domIndex).setValueNum2(dd.getValueNum2());
            this.downloadFrame.setVisibility(View.GONE);
            this.openText.setVisibility(View.VISIBLE);
            this.openText.setText(R.string.ecatalog_read);
        }
    }

    /**
     * Besides status and bytes, the failure count field valueNum5 is copied from the stored row,
     * and the bar is reset to 0 with the failure text.
     */
    private void onDownloadFailed(String docName, String docPath) {
        // 更新 -》 下载失败
        int position = findDataIndex(docName, docPath);
        if (position != -1) {
            CommonData dd = this.commonDataDao.findOneDownloadById(docName);
            this.allDataList.get(position).setValueNum3(dd.getValueNum3());
            this.allDataList.get(position).setValueNum2(dd.getValueNum2());
            this.allDataList.get(position).setValueNum5(dd.getValueNum5());
            this.downloadFrame.setVisibility(View.VISIBLE);
            this.openText.setVisibility(View.GONE);
            this.downloadProgressBar.setProgress(0);
            this.downloadProgressText.setText(R.string.ecatalog_download_failure);
        }
    }

    /**
     * Fills the bar and shows the init text instead of the frame, the same view updateItemUI gives
     * for status 2.
     */
    private void onDownloadInit(String docName, String docPath) {
        // 初始化
        int domainIndex = findDataIndex(docName, docPath);
        if (domainIndex != -1) {
            CommonData cd = this.commonDataDao.findOneDownloadById(docName);
            this.allDataList.get(domainIndex).setValueNum3(cd.getValueNum3());
            this.allDataList.get(domainIndex).setValueNum2(cd.getValueNum2());
            this.downloadProgressBar.setProgress(100);
            this.downloadFrame.setVisibility(View.GONE);
            this.openText.setVisibility(View.VISIBLE);
            this.openText.setText(R.string.ecatalog_init);
        }
    }

    /**
     * The bar is redrawn from the stored row rather than the event's count, so its percentage
     * matches the database.
     */
    private void onDownloadProgress(float count, int current, String docName, String docPath) {
        int directoryIndex = findDataIndex(docName, docPath);
        if (directoryIndex != -1) {
            CommonData cd = this.commonDataDao.findOneDownloadById(docName);
            this.allDataList.get(directoryIndex).setValueNum3(cd.getValueNum3());
            this.allDataList.get(directoryIndex).setValueNum2(cd.getValueNum2());
            updateItemUI(cd);
        }
    }

    /**
     * 设置 ecatalogBean
     */
    public void setEcatalogBean(EcatalogBean ecatalogBean) {
        this.ecatalogBean = ecatalogBean;
    }

    /**
     * 立即购买
     */
    private void showBuyAsk() {
        // Runs on the TaskExecutor and then posts to the UI thread, so BuyAskFragment is shown on
        // the main thread after this returns.
        TaskExecutor.getInstance().execute(new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(0);
                    ((MainActivity) EcatalogPreviewFragment.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) EcatalogPreviewFragment.this.context).showFragment(new BuyAskFragment(), "MBuyAskFragment");
                        }
                    });
                } catch (InterruptedException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * pagestop
     */
    @Override
    public void onStop() {
        // Undoes what onResume sets up: the download listener, the page-visible flag and,
        // below, the EventBus registration.
        DownloadManager2.getInstance(getActivity()).removeListener(this);
        DownloadManager2.getInstance(this.context).setPageVisible(false);
        super.onStop();
        // webView is null after onDestroy2, hence the check; updatePageState(0) is sent only while
        // the view exists.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.clearFocus();
            this.webView.clearHistory();
            ((MainActivity) this.context).updatePageState(0);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * page 重启
     */
    @Override
    public void onResume() {
        // Registers only when not yet registered, since EventBus throws on a second registration
        // of the same subscriber. Registering also delivers any pending sticky download event.
        DownloadManager2.getInstance(getActivity()).addListener(this);
        DownloadManager2.getInstance(this.context).setPageVisible(true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
        ((MainActivity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.webView.onResume();
        this.webView.resumeTimers();
        // Returning from the image preview skips logResume and reportPageStart, but the listener,
        // EventBus and timers above are still restored.
        if (this.returnFromPreview) {
            this.returnFromPreview = false;
            return;
        }
        this.webView.logResume();
        reportPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) this.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // pauseTimers pauses JavaScript timers for every WebView in the process, which
        // resumeTimers in onResume undoes.
        this.webView.onPause();
        this.webView.pauseTimers();
        reportPageEnd();
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // After this webView is null; onStop, onProgress and the delayed check in onProgress test
        // for null before using it.
        this.webView.releaseResources();
        this.webView = null;
        if (this.shareHelper != null) {
            this.shareHelper.dismissPopuWindows();
        }
    }

    /**
     * 重启
     */
    @Override
    public void onReloadRequested() {
        // Reloads pageUrl, which is the local or error page once loadDownloadedPage has run.
        Log.e("BaseWebview", "onRestarWebView-->called");
        this.webView.loadUrl(this.pageUrl);
    }

    @Override
    public void onHideBar() {
    }

    @Override
    public void onShowBar() {
    }

    @Override
    public void onCleared() {
    }

    /**
     * pageName is set in the constructor, so the null checks here and in reportPageEnd pass unless
     * the field is cleared.
     */
    public void reportPageStart() {
        if (this.pageName != null) {
            AppFlags.setToken(this.pageName);
        }
    }

    public void reportPageEnd() {
        if (this.pageName != null) {
            AppFlags.clearToken(this.pageName);
        }
    }

    /**
     * Status 1 means the load finished and 2 that it failed. The first finish pushes score and
     * download state into the page script; a failure goes to handleLoadError. Any status other
     * than 2 also schedules the delayed check below.
     */
    @Override
    public void onProgress(int progressStatus) {
        if (this.webView != null) {
            if (progressStatus == 1 && !this.webLoaded) {
                this.webLoaded = true;
                Log.e("BaseWebview", "onLoadOver(finish)-->called");
                // An isReport of "1" tells the page the document is already scored.
                if (this.ecatalogBean != null && "1".equals(this.ecatalogBean.getIsReport())) {
                    this.webView.loadUrl("javascript:score()");
                }
                if (this.ecatalogBean != null) {
                    // isDownload 0, 1 and 2 each call one page function. Status 2 also marks the
                    // bottom button as downloading, and other values call nothing.
                    switch (this.ecatalogBean.getIsDownload()) {
                        case 0:// 未下载
                            this.webView.loadUrl("javascript:initdownLoad()");
                            break;
                        case 1:// 下载
                            this.webView.loadUrl("javascript:downLoad()");
                            break;
                        case 2:// 下载中
                            this.webView.loadUrl("javascript:downLoading()");
                            this.downloadIcon.setImageResource(R.drawable.download_red_icon);// 下载图标
                            this.downloadText.setText(getResources2().getString(R.string.downloading_file));// download text
                            this.downloadText.setTextColor(Color.parseColor("#dee4272b"));// 设置颜色
                            this.downloadButtonLayout.setClickable(false);// 设置是否可以点击
                            break;
                    }
                }
            }
            if (progressStatus == 2) {
                Log.e("BaseWebview", "onLoadOver(fail)-->called");
                this.webView.handleLoadError(this.webView);
                return;
            }
            // 10秒后进度仍低于40则显示错误页
            TaskExecutor.getInstance().execute(new Thread() {
                @Override
                public void run() {
                    try {
                        // Sleeps on a TaskExecutor thread rather than the UI thread, then posts
                        // the progress check to the WebView.
                        SystemClock.sleep(10000);
                        if (EcatalogPreviewFragment.this.webView != null) {
                            EcatalogPreviewFragment.this.webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (EcatalogPreviewFragment.this.webView.getProgress() < 40) {
                                        EcatalogPreviewFragment.this.webView.handleLoadError(EcatalogPreviewFragment.this.webView);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        LogUtils2.logError(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 构建EcatalogBean
     */
    private EcatalogBean buildEcatalogBean(DataInfo bean) {
        // Maps an entity onto a new bean with type 21; the entity's docName becomes the doc id and
        // its docTitle the display name. Download flag 0 maps to isDownload 0, 1 to 2, and any
        // other value to 1, e.g. a flag of 3 gives 1. Non-numeric count strings throw
        // NumberFormatException.
        EcatalogBean eBean = new EcatalogBean();
        eBean.setType(21);// 桥页类型
        eBean.setFileType(bean.getFileType());// 桥页文件类型
        eBean.setCategoryPath("");// 桥页分类路径
        eBean.setDocID(bean.getDocName());// 桥页文档序列号
        eBean.setDocName(bean.getDocTitle());// 桥页名字
        eBean.setFileID("" + bean.getDocId());// 桥页文件ID
        eBean.setUrl(bean.getDocPath());// 桥页下载路径
        eBean.setCoverUrl(bean.getImageUrl());// 桥页封面路径
        eBean.setZipUrl(bean.getPreviewUrl());
        eBean.setPreviewUrl(bean.getPreviewUrl());
        eBean.setIsCollect(0);
        eBean.setDocType(bean.isSupportGallery() ? 2 : 1);// 桥页文档类型
        eBean.setFileSize(String.valueOf(bean.getDownFileSize()));// 桥页文档大小
        if (bean.getPublishDate() == null) {// 设置发布时间
            eBean.setPublishDate("");
        } else {
            // A missing publish date becomes an empty string; otherwise it is formatted with
            // DateUtils.FORMAT_DATE_TIME.
            eBean.setPublishDate(DateUtils.FORMAT_DATE_TIME.format(bean.getPublishDate()));
        }
        eBean.setLastUpdateDate(bean.getmLastUpdataData());// 桥页最后更新时间
        eBean.setDocLanguage(bean.getLaguage());// 桥页语言
        eBean.setUserName("");
        int datadownFlag = bean.getDownLoadFlag();
        if (datadownFlag == 0) {
            eBean.setIsDownload(0);
        } else if (1 == datadownFlag) {
            eBean.setIsDownload(2);
        } else {
            eBean.setIsDownload(1);
        }
        int collectNum;
        eBean.setReadNum(
                StringUtils2.isEmptyOrNullLiteral(bean.getReadNum())
                ? 0
                : Integer.parseInt(bean.getReadNum()));// 桥页阅读量
        eBean.setDownLoadNum(
                StringUtils2.isEmptyOrNullLiteral(bean.getDownloadNum())
                ? 0
                : Integer.parseInt(bean.getDownloadNum()));// 桥页下载量
        if (StringUtils2.isEmptyOrNullLiteral(bean.getCollectNum())) {
            collectNum = 0;
        } else {
            collectNum = Integer.parseInt(bean.getCollectNum());
        }
        eBean.setCollectNum(collectNum);
        eBean.setAuthor(bean.getAuthor());// 桥页作者
        eBean.setCategoryName(bean.getCategary());
        eBean.setIntroduction(bean.getDownloadSummary());// 简介
        eBean.setDownDocId(bean.getDownDocId());
        eBean.setPreDocId(bean.getPreDocId());
        eBean.setThumDocId(bean.getThumDocId());
        return eBean;
    }

    /**
     * Status 5 shows the read action and 2 the init text. Any other status shows the progress
     * frame, with bytes from valueNum2 and size in MB from valueSTR3. Example: 5242880 bytes of
     * "20" MB is 5.0 / 20 = 25%.
     */
    private void updateItemUI(CommonData cd) {
        int status = cd.getValueNum3();// 读取状态
        if (status == 5) {
            this.downloadFrame.setVisibility(View.GONE);
            this.openText.setVisibility(View.VISIBLE);
            this.openText.setText(R.string.ecatalog_read);
        } else if (status == 2) {
            this.downloadFrame.setVisibility(View.GONE);
            this.openText.setVisibility(View.VISIBLE);
            this.openText.setText(R.string.ecatalog_init);
        } else {// 没有完成
            this.downloadFrame.setVisibility(View.VISIBLE);
            this.openText.setVisibility(View.GONE);
            this.downloadProgressBar.setMax(100);
            float size = cd.getValueNum2()/*当前大小*/ / 1048576.0f/*1024*1024*/;
            float length = Float.valueOf(cd.getValueSTR3()/*全部大小*/).floatValue();
            // The bar uses rounding, e.g. 1048576 bytes of "3" MB is 33.33 and becomes 33.
            int progressValue = Math.round((size / length) * 100.0f/*100比例*/);
            this.downloadProgressBar.setProgress(progressValue);
            this.downloadProgressText.setTextColor(Color.BLACK);
            if (status == 0) {
                float per = cd.getValueNum2()/*当前大小*/ / 1048576.0f/*1024*1024*/;
                // The label rounds down to two decimals and is capped at 100, e.g. 1048576 bytes
                // of "3" MB shows "33.33%".
                DecimalFormat df = new DecimalFormat("#0.00");
                df.setRoundingMode(RoundingMode.FLOOR);
                float progressSize = (per / Float.valueOf(cd.getValueSTR3())/*全部大小*/) * 100.0f/*百分比*/;
                if (progressSize >= 100.0f) {
                    progressSize = 100.0f;
                }
                this.downloadProgressText.setText(df.format(progressSize) + "%");
            } else if (status == 3) {// 等待
                this.downloadProgressText.setTextColor(Color.parseColor("#38a6ec"));
                this.downloadProgressText.setText(R.string.ecatalog_waiting);
            } else if (status == 1) {// 暂停
                this.downloadProgressText.setTextColor(Color.BLACK);
                this.downloadProgressText.setText(R.string.ecatalog_contiue);
            } else {
                this.downloadProgressText.setTextColor(Color.BLACK);
                this.downloadProgressText.setText(R.string.ecatalog_download_failure);
            }
        }
    }

    @Override
    public void onProgress2(int process, int type) {
        MainActivity.isLoginChanged = true;
        if (this.ecatalogBean != null) {
            requestFolderInfo(this.ecatalogBean);
        }
        switch (type) {
            case 0:
                EcatalogBean bean = dataInfo == null ? ecatalogBean : buildEcatalogBean(dataInfo);
                startDownload(bean);
                updateDownloadViews(false);
                return;
            default:
                return;
        }
    }

    /**
     * Asks the server about one document. The JSON carries the fixed typeId and type values, the
     * account id or "", and a one-item list whose docName is the doc id. A JSON failure is logged
     * and the partly built request is still sent.
     */
    private void requestFolderInfo(EcatalogBean bean) {
        Map<String, String> params = new HashMap(15);
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject fileObject;
            requestJson.put("typeId", "50");
            requestJson.put("type", "7");
            String accountId = SCTParentApplication.getCommonData() == null ? "" : SCTParentApplication.getCommonData().getValueSTR2();
            requestJson.put("accountId", accountId);
            JSONArray arr = new JSONArray();
            fileObject = new JSONObject();
            fileObject.put("docId", "");
            fileObject.put("docName", bean.getDocID());
            arr.put(fileObject);
            requestJson.put("list", arr);
        } catch (Exception e) {
            LogUtils2.logError("httpGetNewlyFolderInfos-->e: " + e.getMessage());
        }
        params.put("requestParamaters", requestJson.toString());
        Log.e("devtrace", "map: " + params.toString());
        // callNum 1 marks this request; callBack uses it to tell the folder-info reply apart from
        // the score submission, which uses 0.
        new HttpsClient("marketingMaterialInfo/findFileList", this, this.context, 1, false).post(params);
    }

    /**
     * Reports a user operation with the same value as operateType and type. The result first
     * dismisses the shared loading popup, and with no listener that is all. Otherwise a bad
     * network calls onLoadStart, success passes the counts and returned bean to onLoadProgress,
     * and failure calls onLoadFinish.
     */
    public void submitOperation(int type, String docName, String fileId, final EcatalogLoadListener listener,
                                String catalogueId) {
        PresenterLauncher launcher = new PresenterLauncher(this.context);
        String accountId = SCTParentApplication.getCommonData() == null
                ? "" : SCTParentApplication.getCommonData().getValueSTR2();
        Map<String, Object> params = new HashMap(15);
        params.put("docId", fileId);
        params.put("docName", docName);
        params.put("operateType", Integer.valueOf(type));
        params.put("accountId", accountId);
        params.put("type", Integer.valueOf(type));
        params.put("osType", "1");
        params.put("catalogueId", catalogueId);
        /**
         * 数据库操作后数据返回
         */
        launcher.execute(new EcatalogUserOperateAction(), new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                LoadingPopupManager.getInstance().dismiss();
                if (listener != null) {
                    HashMap<String, Object> operateResult = (HashMap) result;

                    boolean isNetBad = ((Boolean) operateResult.get("isNetBad")).booleanValue();// 是否连接好的
                    boolean isOperateSuccess = ((Boolean) operateResult.get("isOperateSuccess")).booleanValue();// 操作是否成功
                    if (!isNetBad) {
                        EcatalogBean resultEcatalogBean;

                        if (isOperateSuccess) {
                            HashMap<String, Integer> counts = (HashMap) operateResult.get("operateCount");// 运作计数
                            resultEcatalogBean = (EcatalogBean) operateResult.get("ecatalogBean");
                            listener.onLoadProgress(counts.get("collectCount").intValue(),
                                              counts.get("downCount").intValue(),
                                              counts.get("readCount").intValue(),
                                              resultEcatalogBean);
                            return;
                        }
                        listener.onLoadFinish();
                        return;
                    }
                    listener.onLoadStart();// 连接失败
                }
            }
        }, params);
    }

    @Override
    public void onPause2() {// 提交评分
        try {
            String docId;
            Map<String, String> params = new HashMap(15);
            JSONObject object = new JSONObject();
            if (dataInfo == null) {
                docId = ecatalogBean.getDocID();
            } else {
                docId = buildEcatalogBean(dataInfo).getDocID();
            }
            object.put("docname", docId);
            object.put("docGrade", String.valueOf(this.scoreDialogView.getCurrentScore()));
            if (SCTParentApplication.getCommonData() == null) {
                docId = "";
            } else {
                docId = SCTParentApplication.getCommonData().getValueSTR2();
            }
            object.put("account", docId);
            params.put("requestParamaters", object.toString());
            Log.e("devtrace", "postmap: " + params.toString());
            new HttpsClient("marketingMaterialInfo/commitUserComment", this, this.context, 0, true).post(params);
            this.scoreDialog.dismiss();
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    @Override
    public void onResume2() {
        if (this.scoreDialog != null && this.scoreDialog.isShowing()) {
            this.scoreDialog.dismiss();
        }
    }

    @Override
    public void callBack(JSONObject object, int callNum) {
        Log.e("devtrace", "callback " + object);
        if (1 == callNum && this.ecatalogBean != null) {
            try {
                if (object.has("list")) {
                    // Only the first list entry is read. An empty list throws JSONException, which
                    // the catch below ignores.
                    JSONObject fileObject = object.getJSONArray("list").getJSONObject(0);
                    this.ecatalogBean.setIsReport(fileObject.optString("isReport"));// ecatalogBean 获取到数据
                    if ("1".equals(this.ecatalogBean.getIsReport())) {// 已经评论
                        this.webView.loadUrl("javascript:score()");
                    } else if (this.pendingScore) {// 没有评论
                        checkLoginForScore();// 检测是否登录 需要登录
                        this.pendingScore = false;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else if ("200".equals(object.optString("resultCode"))) {
            this.webView.loadUrl("javascript:score()");
            this.ecatalogBean.setIsReport("1");// 已经评论
            EcatalogBean ebean;
            String userName;
            EcatalogDao dao;
            String[] values;
            EcatalogBean eb;
            CommonDataDao commonDao;
            if (this.dataInfo == null) {
                ebean = this.ecatalogBean;
            } else {
                ebean = buildEcatalogBean(this.dataInfo);
            }
            // Three stored copies get the grade, the comment count and the reported flag: the TYPE
            // 20 catalogue row for the doc id, the TYPE 21 download row for the doc id and user,
            // and the TYPE 21 catalogue row for the doc id and dao.checkUserId.
            dao = new EcatalogDao(DatabaseManager.getInstance(this.context), 3);
            values = new String[2];
            values[0] = String.valueOf(20);
            values[1] = ebean.getDocID();
            // Each lookup runs twice, once to test for a row and once to fetch it for the update.
            if (dao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? ", values) != null) {
                Log.e("devtrace_55", "--->11111");
                eb = dao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? ", values);
                eb.setIsReport("1");
                eb.setDocGrade(object.optString("docGrade"));
                eb.setCommentCount(object.optString("commentCount"));
                dao.setNewFolderName(eb.getFavoriteDir());
                dao.downloadUpdate(eb);
            }
            commonDao = new CommonDataDao(DatabaseManager.getInstance(this.context));
            values = new String[3];
            values[0] = String.valueOf(21);
            values[1] = ebean.getDocID();
            if (SCTParentApplication.getCommonData() == null) {
                userName = "";
            } else {
                userName = SCTParentApplication.getCommonData().getValueSTR2();
            }
            values[2] = userName;
            if (commonDao.findOneByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR9 = ? and VALUE_STR12 = ? ", values) != null) {
                Log.e("devtrace_55", "--->22222");
                CommonData cd = commonDao.findOneByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR9 = ? and VALUE_STR12 = ? ", values);
                cd.setValueSTR17(object.optString("docGrade"));
                cd.setValueSTR18("1");
                cd.setValueSTR19(object.optString("commentCount"));
                commonDao.updateIsReport2CommentCountValue(cd);
            }
            values = new String[3];
            values[0] = String.valueOf(21);
            values[1] = ebean.getDocID();
            values[2] = dao.checkUserId();
            if (dao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? and USER_NAME = ? ", values) != null) {
                Log.e("devtrace_55", "--->33333");
                eb = dao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? and USER_NAME = ? ", values);
                eb.setIsReport("1");
                eb.setDocGrade(object.optString("docGrade"));
                eb.setCommentCount(object.optString("commentCount"));
                dao.setNewFolderName(eb.getFavoriteDir());
                dao.downloadUpdate(eb);
            }
            ToastUtils.showToast(this.context, getResources2().getString(R.string.m_comment_success), true);
            updateScoreButton(false);
        }
    }

    @Override
    public void callError(Throwable cause, int types) {
        // Errors from either request are only logged, so a failed score submission leaves the
        // dialog state and button unchanged.
        Log.e("devtrace", "callError " + cause.toString() + " code: " + types);
    }

    /**
     * Static and without a fragment reference. It posts a Message with what 0 on the default bus,
     * and webViewCallBack picks it up on the main thread.
     */
    private static class DownloadBridge {
        @JavascriptInterface
        public void download() {
            Message message = new Message();
            message.what = 0;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Posts what 1, which webViewCallBack turns into the scoring flow when isReport is "0".
     */
    private static class GradeBridge { // 评分按钮
        @JavascriptInterface
        public void grade() {
            Message message = new Message();
            message.what = 1;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Posts what 2, which opens the share popup.
     */
    private static class ShareBridge {
        @JavascriptInterface
        public void share() {
            Message message = new Message();
            message.what = 2;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Three page calls posting what 3 (toggle fit mode), 4 (show bar) and 5 (hide bar). These use
     * pooled Message.obtain instances.
     */
    private static class FitScreenBridge {
        @JavascriptInterface
        public void fitScreen() {
            Message message = Message.obtain();
            message.what = 3;
            EventBus.getDefault().post(message);
        }

        @JavascriptInterface
        public void showTopBar() {
            Message message = Message.obtain();
            message.what = 4;
            EventBus.getDefault().post(message);
        }

        @JavascriptInterface
        public void hideTopBar() {
            Message message = Message.obtain();
            message.what = 5;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * Not static because it writes the fragment's image list and preview fields. It is called on
     * the WebView bridge thread and does its work on the UI thread.
     */
    private class ImagePreviewBridge {
        @JavascriptInterface
        public void openImage(final int position, final String[] imgSrcList) {
            ((MainActivity) EcatalogPreviewFragment.this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // Copies the page's image list in order into the shared imageSrcList, which is cleared
            // first and passed to the preview by reference.
            EcatalogPreviewFragment.this.imageSrcList.clear();
            int index = 0;
            int length = imgSrcList.length;
            int i = 0;
            while (i < length) {
                String src = imgSrcList[i];
                EcatalogPreviewFragment.this.imageSrcList.add(index, src);
                index++;
                i++;
            }
            // One PhotoPreviewFragment is reused across openings; only its params change.
            if (EcatalogPreviewFragment.this.imagePreviewFragment == null) {
                EcatalogPreviewFragment.this.imagePreviewFragment = new PhotoPreviewFragment();
            }
            Bundle params = new Bundle();
            params.putInt("position", position);
            if (!TextUtils.isEmpty(EcatalogPreviewFragment.this.localPagePath)) {
                // Cuts the local page path at its last "/html/", e.g. "/a/b/html/index.html" gives
                // "/a/b". The path must contain "/html/", since substring(0, -1) throws. Remote
                // pages leave localPagePath empty and send no path.
                params.putString("path", EcatalogPreviewFragment.this.localPagePath.substring(0, EcatalogPreviewFragment.this.localPagePath.lastIndexOf("/html/")));
            }
            params.putStringArrayList("imgSrcArrayList", EcatalogPreviewFragment.this.imageSrcList);
            EcatalogPreviewFragment.this.imagePreviewFragment.setParams(params);
            EcatalogPreviewFragment.this.getActivity().getTaskStack().showFragment(EcatalogPreviewFragment.this.imagePreviewFragment, "DataCenterPreviewGalleryFragment");
            // Set after pushing the preview so that the next onResume sees it. It is cleared
            // there.
            EcatalogPreviewFragment.this.returnFromPreview = true;
            }
            });
        }
    }
}
