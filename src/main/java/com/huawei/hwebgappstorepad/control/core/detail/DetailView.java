/*
 * Drives one document detail page on a tablet: it loads the document's web page into a web view
 * and runs the bottom bar and popups around it for comments, praise, collecting, sharing, video
 * download, the shopping cart and dealer search. A caller constructs it with a root view, which
 * runs initViews, then passes the arguments bundle through setParams and calls loadDetail.
 * loadDetail reads the DataInfo under "entity", adds parameters to its URL and loads it, then
 * starts asynchronous count, collect-state and share-bitmap requests. Results come back through
 * the many callback interfaces, told apart by request types and DAO tags, and through EventBus,
 * which onResumeView registers and onDetachView and onDestroyView unregister. Shared state ties
 * these paths together: dataInfo, the isPraised and isCollected flags, the iconIds list shown by
 * shopMenuAdapter, and the catalog lists filled from page script.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.lifecycle.PageLoadCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DAO.DataExtAttrDao;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DialogItemAdapter;
import com.huawei.hwebgappstorepad.control.adapter.RightClickListAdapter;
import com.huawei.hwebgappstorepad.control.adapter.TabAdapter;
import com.huawei.hwebgappstorepad.control.common.CatalogueListFragment;
import com.huawei.hwebgappstorepad.control.common.callback.IndexListener;
import com.huawei.hwebgappstorepad.control.common.callback.InputListener;
import com.huawei.hwebgappstorepad.control.common.callback.PairActionListener;
import com.huawei.hwebgappstorepad.control.common.callback.ResultCallback;
import com.huawei.hwebgappstorepad.control.common.callback.ToggleListener;
import com.huawei.hwebgappstorepad.control.core.compare.CompareFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.DealerSearchFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.forum.MyRecordsFragment;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.SwipeDismissListener;
import com.huawei.hwebgappstorepad.control.core.compare2.ComparePopupWindow;
import com.huawei.hwebgappstorepad.control.core.history.ProductLookHistoryView;
import com.huawei.hwebgappstorepad.control.core.history.CatalogSelectionListener;
import com.huawei.hwebgappstorepad.control.core.shop.ProductListFragment;
import com.huawei.hwebgappstorepad.model.DownloadFileEvent;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.*;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.collect.CollectDataDao;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager2;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CommonAllModesGallery;
import com.huawei.hwebgappstorepad.view.CommonCommentLayout;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.ShareHelper;
import com.huawei.hwebgappstorepad.view.dialog.DialogManager;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.hwebgappstorepad.view.image.ClickEventReporter;
import com.huawei.hwebgappstorepad.view.image.EmojiSpanner;
import com.huawei.hwebgappstorepad.view.image.ToastHelper;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.hwebgappstorepad.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstorepad.view.refresh.PullableScrollView;
import com.huawei.hwebgappstorepad.wxapi.ShareCallback;
import com.huawei.hwebgappstorepad.wxapi.WXShareManager;
import com.huawei.unistart.fragment_jar.SCTFragment;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * One instance is the listener for the web view, the comment layout, the refresh layout, HTTP JSON
 * replies, DAO executor results and page-load events, so each callback method here is reached from
 * a different component. The integer request types and tags passed back tell the shared callBack
 * and onExecuterCallBack methods which request finished.
 */
public class DetailView implements View.OnClickListener, PopupWindow.OnDismissListener, JsonCallback,
        PageLoadCallback, DaoExecuter.DaoExecuterCallBack, PairActionListener, InputListener, ResultCallback,
        ProgressListener, BaseWebview.VideoListener,
        CustomWebView.OnWebViewRestartListener, CustomWebView.OnError404Listener, CustomWebView.OnPageStateListener,
        CustomWebView.OnGestureTouchListener, HomePagePullToRefreshLayout.OnRefreshListener {
    /**
     * Pull-to-refresh container around the page. Pulling up is switched off in initViews and again
     * on every loadDetail, so only the refresh gesture reaches onRefresh.
     */
    protected HomePagePullToRefreshLayout pagelistview;
    protected PullableScrollView scrollview;
    /**
     * Presenter that requests, pages and shows the comment list. It receives dataInfo in
     * loadDetail and the comment total from requestCommentCount.
     */
    protected DetailCommentPresenter contentHelper;
    private View rootView; // 根View
    private BaseWebview webView;// 详细网页
    private View commentLayout;// 评论层布局
    private View commentNoDataView;// 评论无数据
    private View commentListLayout;// 评论列表
    private View loadMoreView; // 加载更多布局
    private TextView zanCountText;
    private View shareLayout;// 分享按钮布局
    private View zanLayout;// 赞布局
    private LinearLayout shareLayoutNew;
    private View shoppingLayout;
    private View downLayout;// 下载布局
    /**
     * Icon resources for the three rows of the detail dialog, in the order collect, share, praise.
     * Entries 0 and 2 are replaced in place as the collect and praise states change, and the list
     * is then handed back to shopMenuAdapter.
     */
    private List<Integer> iconIds;
    private List<Integer> selectedIconIds;
    /**
     * Row titles matching iconIds by index, built once in initIconLists from string resources.
     */
    private List<String> iconTitles;
    /**
     * Tracks whether the bottom bar counts as shown for the hide and show animations. onHideBar
     * runs only while it is true and clears it; onShowBar runs only while it is false and sets it.
     * Repeated scroll gestures therefore do not restart an animation.
     */
    private boolean needsRefresh;
    private float fileLength;
    private BasePopupWindow menuPopup;
    private PopupWindow popupWindow;
    private String docTitle;
    private String userAccount;
    private String videoPath;// 视频路径
    /**
     * Document being shown, taken from the "entity" argument in loadDetail. Most click and
     * callback paths read it without a null check, so they rely on loadDetail having run with that
     * key present.
     */
    private DataInfo dataInfo;
    private List<CommonData> collectDataList;
    private String commentCount;
    private LinearLayout bottomLayout;
    /**
     * Told in onStopView whether the collect state was toggled an odd or even number of times.
     */
    private IndexListener stateListener;
    private View commentDialogView;
    private CommonCommentLayout commentView;
    private LinearLayout commentEntryLayout;// 评论入口
    private LinearLayout bottomNormalLayout;
    private LinearLayout commentWriteLayout; // 底部写评论按钮布局
    private TextView bottomCommentCount;// 评论数
    private LinearLayout bottomCollectLayout;
    private LinearLayout bottomPraiseLayout;
    private ImageView bottomPraiseIcon;
    private TextView bottomPraiseText;
    private ImageView moreIcon;
    private TextView bottomCollectText;
    private ImageView bottomCollectIcon;
    private LinearLayout collectionNoDataLayout;
    private TextView downloadDialogTitle;
    private Dialog downloadDialog;
    private Button downloadCancelBtn;
    private Button downloadOkBtn;
    private BasePopupWindow progressPopupWindow;
    private View progressView;
    private ShimmerFrameLayout progressShimmer;
    private ListView dialogListView;
    private ShareHelper shareView;
    private DialogItemAdapter shopMenuAdapter;
    /**
     * Receives praise, collect, comment-submitted and playback events so the hosting screen can
     * mirror them.
     */
    private ToggleListener stateCallback;
    private Bundle arguments;
    private CommonAllModesGallery mCheckListView;
    private TabAdapter mTabAdapter;
    private RelativeLayout rl_h_sv;
    private HorizontalScrollView sv_gallery;
    private WbShareHandler weiboShareHandler;
    private WXShareManager wxShareHelper;
    private CallbackManager facebookCallbackManager;
    private ShareDialog facebookShareDialog;
    private ImageView historyIcon;
    private LinearLayout ll_catalog_path;
    private TextView historyText;
    private CatalogSelectionListener catalogClickListener;
    private BrowseRecordReporter browseReporter;
    private String shareText;
    private String shareTitle;
    private LinearLayout vsIcon;
    private PopupWindow morePopupWindow;
    private LinearLayout buyIcon;
    private LinearLayout partnerIcon;
    private LinearLayout shareIcon;
    private LinearLayout downloadIcon;
    private View morePopView;
    private EditText commentInput;
    private DialogManager commentPopup;
    /**
     * Gets onBack each time onFirstAction collapses the comment input.
     */
    private BackListener detailStateListener;
    private ProductLookHistoryView catalogMenuView;
    private PopupWindow catalogMenu;
    private String docPath;
    /**
     * Display height read in initCatalogMenu. showOptionPopup uses it, minus the navigation bar
     * height, as the popup's y position.
     */
    private int screenRealHeight;
    private String shareDocId;
    private View buyLayout;
    private View searchPartnerLayout;
    private View collectLayout;
    /**
     * Time loadDetail began, in milliseconds. onDestroyView logs the time spent on the page as now
     * minus this value.
     */
    private long enterTime;
    private boolean showShop = false;
    private boolean showShare = false;// 分享布局是否显示
    private boolean showCollect = false;// 收藏布局是否显示
    /**
     * Set when a no-data view replaces the page, and cleared by enableNoData and disableNoData.
     * While it is set, hideEntries also hides the share and shop entries.
     */
    private boolean isDataNoneOfLocal = false;
    private boolean showBuy = false;// 购买布局是否显示
    /**
     * When this is true and the bottom bar is disabled, the progress popup is shown on each page
     * start and stopped on page finish.
     */
    private boolean needsRefreshOnResume = false;
    private Bitmap shareBitmap = null;
    /**
     * Set by onShow404 and read once by onPageFinish to skip the comment request for an error
     * page.
     */
    private boolean webLoadedFlag = false;
    /**
     * Gate for showNoData and showNoConnectivity; disableNoData turns it off so neither can
     * replace the page.
     */
    private boolean canShowNoData = true;// 是否能显示无数据界面
    private boolean isCollected = false;// 是否已收藏
    private boolean isPraised = false;// 是否已点赞
    /**
     * Video size reported by a DownloadFileEvent, or -1 when unknown. startDownload goes straight
     * to startDownloadInner only when a size is known.
     */
    private float downloadProgress = -1.0f;
    /**
     * Folder in which startDownloadInner looks for a finished download to open.
     */
    private String downloadDir = SCTApplication.storageRoot + "/EBG_PAD/download";// 下载保存文件夹路径
    private CollectDataDao collectDao = null;// 收藏DAO
    private int downloadType = 0;
    private int dataType = 0;
    /**
     * Next comment page. loadDetail and onRefresh reset it to 1, onRefresh passes it to
     * contentHelper, and each load-more raises it by one.
     */
    private int pageNum = 1;// 评论列表下一页数字
    /**
     * Scroll offset saved before jumping to the comments. The bottom comment entry compares it
     * with the current offset to decide whether to jump down or go back.
     */
    private int lastScrollY = 0;
    protected String infoUrl = "";// 加载url
    private List<DataInfo> dataInfoList = null;// 信息列表
    private int pageSize = 0;
    private boolean isLoadMore = false;
    private String fileSize = "0.0";
    /**
     * Number of collect and uncollect taps since the last onStopView, which reports its parity and
     * resets it.
     */
    private int clickCount = 0;
    /**
     * Download record for the current video. startDownload builds it and the dialog's confirm
     * button rebuilds it; downloadCallback and the -3 event read it.
     */
    private CommonData videoCommonData = null;// 视频对象
    private DataInfo videoDataInfo = null; // 视频信息对象
    /**
     * Set when the cart row for this document already holds 9999 units. It suppresses the success
     * toast after addToShoppingCar.
     */
    private boolean shopLimitReached = false; // 购物车满
    /**
     * Set when the arguments carry typeId 104 or 105; loadDetail then calls adjustBottomMargin.
     */
    private boolean isSpecialType = false;
    private boolean showSearchPartner = true;
    private Bitmap scaledShareBitmap = null;
    /**
     * Section titles and offsets reported by the page through JsBridge, kept as two parallel
     * lists. Offsets are multiplied by physicalPixel to get scroll positions in view pixels.
     */
    private ArrayList<String> catalogList = new ArrayList<>(15);
    private ArrayList<Double> catalogHeightList = new ArrayList<>(15);
    /**
     * First catalog offset in view pixels, rounded, set when the tab gallery is rebuilt.
     */
    protected int bodyHeight = 0;
    /**
     * Display density from the constructor, used to scale page offsets. For example, an offset of
     * 150 at density 2.0 becomes 300 view pixels.
     */
    private float physicalPixel = 0.0f;
    /**
     * When true, onResumeView registers no key-back listener, so the back key does not reach
     * onResult.
     */
    private boolean keyBackDisabled = false;
    private Toast toast = null;
    /**
     * True from the moment a WeChat share is launched until a result is handled. The success
     * callback and showToast both act only while it is set, and then clear it.
     */
    private boolean pendingShareResult = false;
    /**
     * False from onPageStart until onPageFinish; the bottom collect and praise buttons ignore taps
     * while it is false.
     */
    private boolean pageLoaded = false;
    private boolean bottomVisible = true;
    /**
     * Where the page was opened from, -1 by default, and passed with every browse report. The
     * value 55 suppresses the browse report in loadDetail.
     */
    private int sourceType = -1;
    /**
     * Document types whose docPath gets a version parameter, filled on the first
     * checkDocPathVersion call.
     */
    private List<Integer> typeList = new ArrayList<>(15);
    /**
     * Callback handed to ScoreDispatcher when collecting; its result is not used.
     */
    private ObjectCallback scoreCallback = new ObjectCallback() {
        @Override
        public void onResult(Object object) {
        }
    };
    /**
     * Receives the ScoreDispatcher result for a confirmed mode-1 video download. 200 starts the
     * download of videoCommonData through downloadManager and logs it; 500 and 600 show toasts.
     * Any other code, or a null videoCommonData, does nothing beyond closing the progress popup.
     */
    private ObjectCallback downloadCallback = new ObjectCallback() {
        @Override
        public void onResult(Object object) {
            // Closes the progress popup that the dialog's confirm button opened, before any code
            // is checked.
            stopProgress();
            if (videoCommonData != null) {
                // The result must be an Integer; the cast throws for any other type.
                switch ((Integer) object) {
                    case 200:
                        try {
                            downloadManager.download(videoCommonData);
                            ToastUtils.showToast(context, R.string.downloading_wating, true);
                            statsHelper.saveAction(dataInfo.getDocName(), videoCommonData.getValueSTR2(),
                                    downloadType, 3, 3000);
                        } catch (Exception e) {
                            LogUtils2.logError(e.toString());
                        }
                        break;
                    case 500:
                        ToastUtils.showToast(context, R.string.setting_network_bad, true);
                        break;
                    case 600:
                        ToastUtils.showToast(context, R.string.download_score_not_enough, true);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Handler on the thread that built this view, used to bring work back from background tasks.
     * Message what 0 opens the compare popup over the share button; what 1 shows the soft keyboard
     * for the comment field.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // When login is required, the popup opens from the login callback whatever
                    // code it gets, and the break keeps it from opening a second time.
                    if (AppInstallChecker.isLoginRequired()) {
                        LoginManager.checkLogin(context, new IntResultListener() {
                            @Override
                            public void onResult(int code) {
                                new ComparePopupWindow(context, null, null, dataInfo.getDocName())
                                        .showAtLocation(shareLayout, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                            }
                        });
                        break;
                    }
                    new ComparePopupWindow(context, null, null, dataInfo.getDocName())
                            .showAtLocation(shareLayout, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                    break;
                case 1:
                    // Runs as a queued message after onClick has requested focus for the comment
                    // field, so the keyboard is asked for once the field holds focus.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(commentView.getEditComment(), 0);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handler that owns catalogList and catalogHeightList. JsBridge posts the list replacement to
     * it and then sends what 1001, so the replacement runs before the tab gallery is rebuilt.
     */
    private Handler webHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1001 == msg.what) {
                try {
                    // More than two entries are needed because the first and last titles are left
                    // out of the tabs. For example, titles [Top, Specs, Price, End] give the tabs
                    // [Specs, Price].
                    if (catalogList.size() > 2) {
                        DecimalFormat decimalFormat = new DecimalFormat("######0");
                        // The first offset times density, rounded to a whole number by the
                        // pattern: 120.4 at density 2.0 gives 240.8 and so 241.
                        bodyHeight = Integer.parseInt(decimalFormat.format(catalogHeightList.get(0) * physicalPixel));
                        List<String> title = catalogList.subList(1, catalogList.size() - 1);
                        mTabAdapter = new TabAdapter(context, title);
                        mCheckListView.setIsChangeItemColor(true);
                        mCheckListView.setAdapter(mTabAdapter);
                    }
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        }
    };
    /**
     * After the login flow, praises on the UI thread unless the document is already praised. The
     * login result code is not checked.
     */
    private IntResultListener loginCallback = new IntResultListener() {
        @Override
        public void onResult(int code) {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isPraised) {
                        requestPraise();
                    } else {
                        ToastUtils.showToast(context, R.string.praise_already, true);
                    }
                }
            });
        }
    };
    /**
     * After the login flow, rereads the account so submitComment sends it. It then sends the text
     * saved in commentInputContent and collapses the input.
     */
    private IntResultListener commentLoginCallback = new IntResultListener() {
        @Override
        public void onResult(int code) {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userAccount = commonDataDao.getUerAccount(2);
                    sendCommentChecked(commentInputContent);
                    hideSoftKeyboardPanel();
                    onFirstAction();
                }
            });
        }
    };
    /**
     * Holds the text from onInputChanged so it survives the login round trip to
     * commentLoginCallback.
     */
    private CharSequence commentInputContent = "";
    /**
     * True while the comment list is shown in place of the page. The back key then collapses the
     * list first instead of leaving the page.
     */
    private boolean commentExpanded = false;
    /**
     * Rows of the detail dialog, in the order of iconTitles: 0 collect, 1 share, 2 praise. Each
     * row closes the popup first.
     */
    private DialogItemAdapter.OnItemClickListener mOnItemClickListener = new DialogItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0:
                    popupWindow.dismiss();
                    onCollectClick();
                    break;
                case 1:
                    popupWindow.dismiss();
                    // Position 1 reloads the share bitmap in the background and opens the share
                    // panel; the argument passed is not read.
                    loadShareBitmap(0);
                    showSharePanel();
                    statsHelper.saveAction(dataInfo.getDocName(), "2", downloadType, 3, 5000);
                    break;
                case 2:
                    popupWindow.dismiss();
                    praiseDocument();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * When false, the bottom bar is not made visible by onResumeView, showBottomAndEntries,
     * toggleComments or the show animation.
     */
    private boolean bottomEnabled = true;
    private SCTApplication app;
    private SCTFragment fragment;
    private IntentFilter filter;
    private Activity activity;
    private Context context;
    private DataInfoDao dataInfoDao;
    private CommonDataDao commonDataDao;
    private DataExtAttrDao extDao;
    private DaoExecuter daoExecuter;// 通用dao
    private OperationLogManager statsHelper;
    /**
     * Mode-1 downloads that follow a score dispatch go through downloadManager; status checks,
     * resumes and mode-2 downloads go through downloadManager2.
     */
    private DownloadManager3 downloadManager;// 下载类
    private DownloadManager2 downloadManager2;// 下载类
    private PresenterLauncher dataRequester;
    private CommonHelper formatter;
    /**
     * Kind of screen given to the int constructors; type 1 hides the bottom bar in the no-data
     * views.
     */
    private int type;// 信息类型

    /**
     * Sets up DAOs, download managers and helpers but no views; the constructors that take a root
     * view add setRootView and initViews. The activity must be a MainActivity, because it is cast
     * to one here and throughout.
     */
    public DetailView(SCTFragmentActivity fragmentActivity, SCTFragment fragment) {
        LogUtils2.logError("csc  DetailView ");
        this.app = (SCTApplication) fragmentActivity.getApplication();
        this.fragment = fragment;
        filter = new IntentFilter();// 下载广播接收
        filter.addAction("com.huawei.video.download");
        activity = fragmentActivity;
        context = fragmentActivity;
        isPraised = false;
        // Screen density factor, such as 2.0 on a 320 dpi screen, used to convert page offsets
        // into view pixels.
        physicalPixel = fragmentActivity.getResources().getDisplayMetrics().density;
        dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));
        collectDao = new CollectDataDao(DatabaseManager.getInstance(context));
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(fragmentActivity));
        extDao = new DataExtAttrDao(DatabaseManager.getInstance(context));// 初始化DAO
        daoExecuter = DaoExecuter.getNewInstance();
        statsHelper = OperationLogManager.getInstance(context.getApplicationContext());
        downloadManager = DownloadManager3.initWithContext(app, context);
        downloadManager2 = DownloadManager2.getInstance2(app);
        dataRequester = new PresenterLauncher(fragmentActivity);
        formatter = CommonHelper.getInstance(context.getApplicationContext());
        clickCount = 0;
        ((MainActivity) context).hideSoftKeyboard();
    }

    public void setCatalogSelectionListener(CatalogSelectionListener catalogClickListener) {
        this.catalogClickListener = catalogClickListener;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setKeyBackDisabled(boolean keyBackDisabled) {
        this.keyBackDisabled = keyBackDisabled;
    }

    public void setStateListener(IndexListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setNeedsRefreshOnResume(boolean needsRefreshOnResume) {
        this.needsRefreshOnResume = needsRefreshOnResume;
    }

    /**
     * setRootView has to come before initViews because every view lookup goes through rootView.
     */
    public DetailView(SCTFragmentActivity fragmentActivity, SCTFragment fragment, View rootView) {
        this(fragmentActivity, fragment);
        setRootView(rootView);
        initViews();
    }

    /**
     * Runs the type constructor first so type is already set while the views are built.
     */
    public DetailView(SCTFragmentActivity fragmentActivity, SCTFragment fragment, int type, View rootView) {
        this(fragmentActivity, fragment, type);
        setRootView(rootView);
        initViews();
    }

    public DetailView(SCTFragmentActivity fragmentActivity, SCTFragment fragment, int type) {
        this(fragmentActivity, fragment);
        this.type = type;
    }

    /**
     * Swaps the bottom buttons for the comment input, with the emoji panel closed. Does nothing
     * before initViews has found the comment layout.
     */
    @Override
    public void onSecondAction() {
        if (commentView != null) {
            bottomNormalLayout.setVisibility(View.GONE);
            commentView.setVisibility(View.VISIBLE);
            commentView.setIsVisbilityFace(false);
        }
    }

    /**
     * Collapses the comment input back to the bottom buttons, notifies the back listener and
     * stores the current input as the draft for this document. It is also the touch handler for
     * the page and scroll view, so any touch there saves the draft.
     */
    @Override
    public void onFirstAction() {
        ((MainActivity) context).hideSoftKeyboard();
        bottomNormalLayout.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.GONE);
        if (detailStateListener != null) {
            detailStateListener.onBack();
        }
        if (dataInfo != null) {
            // 按文档名暂存未发送的评论内容
            if (!StringUtils2.isEmptyOrNullLiteral(commentView.getEditComment().getText().toString())) {
                // The doc name is first stored under the fixed key and then read back as the key
                // for the text, so only one draft pointer exists at a time. onInputEnd
                // keeps the input text only when that pointer matches the open document. An empty
                // input stores "" to clear the draft.
                SharedPreferenceUtils.putString(context, "TEMP_CONVERSATION_DOC_NAME", dataInfo.getDocName());
                SharedPreferenceUtils.putString(context,
                        SharedPreferenceUtils.getString3(context, "TEMP_CONVERSATION_DOC_NAME", ""),
                        commentView.getEditComment().getText().toString());
            } else {
                SharedPreferenceUtils.putString(context, "TEMP_CONVERSATION_DOC_NAME", dataInfo.getDocName());
                SharedPreferenceUtils.putString(context,
                        SharedPreferenceUtils.getString3(context, "TEMP_CONVERSATION_DOC_NAME", ""), "");
            }
        }
    }

    /**
     * Marks the page as not showing, so the bottom collect and praise buttons ignore taps until
     * onPageFinish. With the bottom bar disabled and refresh-on-resume on, the progress popup stays
     * up until onPageFinish stops it.
     */
    @Override
    public void onPageStart() {
        pageLoaded = false;
        if (!bottomEnabled && needsRefreshOnResume) {
            resetProgress();
        }
    }

    /**
     * Runs when the web view finishes a page. It closes the progress popup when needed, calls the
     * page script with this document, loads the comments and, for video types, reads the video
     * source.
     */
    @Override
    public void onPageFinish() {
        pageLoaded = true;
        if (!bottomEnabled && needsRefreshOnResume) {
            stopProgress();
        }
        // Only a URL that starts with docPath counts as the document page; docPath already carries
        // the version parameter added before loading. Links followed inside the page do not call
        // the script.
        if (webView.getCurrentUrl().startsWith(dataInfo.getDocPath())) {
            loadBarListDevices();
        }
        if (dataInfo != null) {
            // onShow404 sets webLoadedFlag. The flag suppresses one comment request and is then
            // cleared, so the next resume loads comments again.
            if (webLoadedFlag) {
                webLoadedFlag = false;
            } else {
                // Loads comments for the document and shows the list below the page.
                contentHelper.requestComments();
                commentListLayout.setVisibility(View.VISIBLE);
                contentHelper.showCommentLayout();
            }
        }
        // For types 19 and 20 the video source is read from the page element with id mediaV.
        // evaluateJavascript returns a JSON-encoded value: a string arrives wrapped in double
        // quotes, which are dropped. A missing element arrives as the text null, which the http
        // test rejects.
        if (dataInfo != null && (19 == dataInfo.getType() || 20 == dataInfo.getType())) {
            webView.evaluateJavascript("document.getElementById(\"mediaV\").src", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    LogUtils2.logError("----" + value);
                    if (!TextUtils.isEmpty((String) value) && ((String) value).contains("http")) {
                        onVideoFound(((String) value).replace("\"", ""));
                    }
                }
            });
        }
    }

    /**
     * Document types 1, 5, 2, 6, 26 and 27, the same set checkDocPathVersion versions. Only these
     * pages get the device list script call.
     */
    protected boolean isSupportedDocType() {
        return dataInfo != null && (1 == dataInfo.getType() || 5 == dataInfo.getType() || 2 == dataInfo.getType()
                || 6 == dataInfo.getType() || 26 == dataInfo.getType() || 27 == dataInfo.getType());
    }

    /**
     * Calls the page function barListDeviceList with one request object, wrapped in an array and
     * passed as a quoted string literal. For example, {"docName":"D1",...} is sent as
     * barListDeviceList("[{\"docName\":\"D1\",...}]").
     */
    private void loadBarListDevices() {
        if (isSupportedDocType()) {
            JSONObject detailParamJSON = new JSONObject();
            try {
                detailParamJSON.put("docName", dataInfo.getDocName());
                // A guest sends the text "null" as the account.
                detailParamJSON.put("account",
                        SCTApplication.getLoginAccount() == null ? "null" : SCTApplication.getLoginAccount());
                detailParamJSON.put("language", "" + SCTApplication.dealerType);
                detailParamJSON.put("appType", "2");
                detailParamJSON.put("interfaceVersion", "3.0.0.003");
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
            LogUtils2.logError("csc  javascript:barListDeviceList ");
            // Content access and geolocation are switched off on the web view settings each time,
            // before the script call.
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setGeolocationEnabled(false);
            // 参数以转义后的字符串字面量传入脚本
            webView.loadUrl("javascript:barListDeviceList("
                    + JSONObject.quote("[" + detailParamJSON.toString() + "]") + ")");
        }
    }

    /**
     * A touch on the page collapses the comment input and saves its draft.
     */
    @Override
    public void onTouchDown() {
        onFirstAction();
    }

    public void setStateCallback(ToggleListener stateCallback) {
        this.stateCallback = stateCallback;
    }

    private void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Binds every view of the page and builds the popups. initIconLists creates shopMenuAdapter,
     * which later icon updates use. initGallery registers the script bridge, which must exist
     * before loadDetail loads the page. initCommentDialog anchors to zanLayout, found above.
     */
    private void initViews() {
        initCatalogMenu();
        historyIcon = (ImageView) rootView.findViewById(R.id.iv_detail_history);
        historyText = (TextView) rootView.findViewById(R.id.tv_detail_history);
        ll_catalog_path = (LinearLayout) rootView.findViewById(R.id.ll_catalog_path);
        webView = (BaseWebview) rootView.findViewById(R.id.common_detail_basewbv);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        commentLayout = rootView.findViewById(R.id.common_detail_comment_layout);
        commentListLayout = commentLayout.findViewById(R.id.commentlist_layout);
        loadMoreView = rootView.findViewById(R.id.load_more);
        pagelistview = (HomePagePullToRefreshLayout) rootView.findViewById(R.id.home_scrollview_layout);
        // Pulling up is turned off; more comments come from the scroll view's load-more instead.
        pagelistview.setCanPullUp(false);
        pagelistview.setCanRealPullUp(false);
        scrollview = (PullableScrollView) rootView.findViewById(R.id.detail_pullable_scrollview);
        scrollview.setLoadmoreEnable(true);
        contentHelper = new DetailCommentPresenter(rootView, activity);
        contentHelper.setRefreshLayout(pagelistview);
        zanCountText = (TextView) rootView.findViewById(R.id.common_detail_zan_count);
        commentNoDataView = rootView.findViewById(R.id.common_detail_comment_nodata);// 评论无数据界面
        searchPartnerLayout = rootView.findViewById(R.id.common_detail_searchpartner_layout);// 查找合作伙伴
        collectLayout = rootView.findViewById(R.id.common_detail_collect_layout);// 收藏布局
        shoppingLayout = rootView.findViewById(R.id.common_detail_shopping_layout);
        shareLayout = rootView.findViewById(R.id.common_detail_share_layout);// 分享按钮布局
        zanLayout = rootView.findViewById(R.id.common_detail_zan_layout);// 赞布局
        shareLayoutNew = (LinearLayout) rootView.findViewById(R.id.common_detail_share_layout_new);
        buyLayout = rootView.findViewById(R.id.common_detail_buy_layout);// 购买按钮布局
        downLayout = rootView.findViewById(R.id.common_detail_down_layout);// 下载布局
        commentView = (CommonCommentLayout) rootView.findViewById(R.id.common_comment_layout);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.common_detail_bottom_layout);// 底部布局
        bottomNormalLayout = (LinearLayout) rootView.findViewById(R.id.common_detail_bottom_normal_layout);// 底部普通布局
        commentEntryLayout = (LinearLayout) rootView.findViewById(R.id.common_detail_view_bottom_comment_layout);// 评论入口
        bottomCommentCount = (TextView) rootView
                .findViewById(R.id.common_detail_view_bottom_comment_layout_count_tv);
        commentWriteLayout = (LinearLayout) rootView.findViewById(R.id.comment_write_ll);// 写评论布局
        bottomPraiseLayout = (LinearLayout) rootView.findViewById(R.id.common_detail_view_bottom_praise_layout);// 底部点赞
        bottomPraiseIcon = (ImageView) rootView.findViewById(R.id.common_detail_view_bottom_praise_layout_iv);// 底部点赞icon
        bottomPraiseText = (TextView) rootView.findViewById(R.id.common_detail_view_bottom_praise_layout_tv);// 底部点赞text
        bottomCollectLayout = (LinearLayout) rootView.findViewById(R.id.common_detail_view_bottom_collect_layout);// 底部收藏
        bottomCollectText = (TextView) rootView.findViewById(R.id.common_detail_view_bottom_collect_layout_tv);// 底部收藏text
        bottomCollectIcon = (ImageView) rootView.findViewById(R.id.common_detail_view_bottom_collect_layout_iv);// 底部收藏icon
        collectionNoDataLayout = (LinearLayout) rootView.findViewById(R.id.collection_no_data);// 收藏无数据界面
        moreIcon = (ImageView) rootView.findViewById(R.id.detail_more_iv);

        // The more popup's rows start hidden. applyEntryState, loadDetail, onVideoFound and the
        // show and hide methods make them visible.
        morePopView = View.inflate(context, R.layout.shop_more_pop_view, null);
        vsIcon = (LinearLayout) morePopView.findViewById(R.id.shop_pop_vs_iv);
        vsIcon.setVisibility(View.GONE);
        // 查找合作伙伴
        partnerIcon = (LinearLayout) morePopView.findViewById(R.id.shop_pop_partner_iv);
        partnerIcon.setVisibility(View.GONE);
        // 购买
        buyIcon = (LinearLayout) morePopView.findViewById(R.id.shop_pop_buy_iv);
        buyIcon.setVisibility(View.GONE);
        // 下载
        downloadIcon = (LinearLayout) morePopView.findViewById(R.id.shop_pop_download_iv);
        downloadIcon.setVisibility(View.GONE);
        // 分享
        shareIcon = (LinearLayout) morePopView.findViewById(R.id.shop_pop_share_iv);
        shareIcon.setVisibility(View.GONE);

        progressView = View.inflate(context, R.layout.pad_progressbar_layout, null);
        progressShimmer = (ShimmerFrameLayout) progressView.findViewById(R.id.shimmer_frame_layout);
        // An 88 dp square loading popup; resetProgress shows it and stopProgress closes it.
        progressPopupWindow = new BasePopupWindow((Activity) context, progressView,
                false, DensityUtil2.dip2px(context, 88.0f),
                DensityUtil2.dip2px(context, 88.0f));
        if (!bottomEnabled) {
            webView.disableProgress();
        }
        initIconLists();
        webView.setActivity(activity);
        initGallery();
        initCommentDialog();
        initMorePopup();
    }

    /**
     * Wires the horizontal tab gallery to the scroll view both ways: a tab tap scrolls the page to
     * its section, and scrolling the page selects the tab and fades the gallery.
     */
    private void initGallery() {
        rl_h_sv = (RelativeLayout) rootView.findViewById(R.id.rl_h_sv);
        mCheckListView = (CommonAllModesGallery) rootView.findViewById(R.id.baseTypeDoc_list_definedgallery);
        mCheckListView.setNews(false);
        sv_gallery = (HorizontalScrollView) rootView.findViewById(R.id.baseTypeDoc_list_hsv);
        mCheckListView.setOnItemsClickListener(new CommonAllModesGallery.OnItemsClickListener() {
            @Override
            public void onItemClick(View view, final int item) {
                ((MainActivity) context).hideSoftKeyboard();
                // Centers the tapped tab in its strip, then scrolls the page on the next frame.
                // The target is the section offset in view pixels plus the gallery height plus
                // one; for example, offset 300 at density 2.0 with a 96 pixel gallery gives 697.
                int x = mCheckListView.getItemCenterX(item);
                sv_gallery.smoothScrollBy(x, 0);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!ListUtils.isEmpty(catalogHeightList) && item < catalogHeightList.size()) {
                                int height = (int) (catalogHeightList.get(item) * physicalPixel)
                                        + sv_gallery.getHeight() + 1;
                                scrollview.scrollTo(0, height);
                            }
                        } catch (Exception e) {
                            LogUtils2.logError(e.getMessage());
                        }
                    }
                });
            }
        });

        // Any down or move event collapses the comment input; returning false leaves scrolling to
        // the scroll view.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev != null && (ev.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == ev
                        .getAction())) {
                    onFirstAction();
                }
                return false;
            }
        });

        // Selects the tab whose section holds the scroll position, scaled by density and shifted
        // by the gallery height. Take offsets [100, 400, 900] at density 2.0 with an 80 pixel
        // gallery: scrollY 500 falls between 280 and 880, so tab 0 is selected and the gallery is
        // opaque. scrollY 150 is in no section but is below 200, so the gallery fades to 0.75.
        // scrollY above 1800 hides it.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    LogUtils2.logError("csc  onScrollChange 00 = scrollY = " + scrollY + " oldScrollY = " + oldScrollY
                            + " scrollX = " + scrollX + " oldScrollX = " + oldScrollX);
                    if (!ListUtils.isEmpty(catalogHeightList)) {
                        if (scrollY <= catalogHeightList.get(catalogHeightList.size() - 1) * physicalPixel) {
                            for (int i = 0; i < catalogHeightList.size() - 1; i++) {
                                if (scrollY >= catalogHeightList.get(i) * physicalPixel + sv_gallery.getHeight()
                                        && scrollY <= catalogHeightList.get(i + 1) * physicalPixel
                                        + sv_gallery.getHeight()) {
                                    rl_h_sv.setAlpha(1.0f);
                                    mCheckListView.setItemSelected(i, false);
                                    int x = mCheckListView.getItemCenterX(i);
                                    sv_gallery.smoothScrollBy(x, 0);
                                    break;
                                }
                                if (scrollY <= catalogHeightList.get(0) * physicalPixel) {
                                    updateGalleryAlpha(scrollY, catalogHeightList.get(0) * physicalPixel);
                                }
                            }
                        } else if (scrollY > catalogHeightList.get(catalogHeightList.size() - 1) * physicalPixel) {
                            rl_h_sv.setAlpha(0.0f);
                        }
                    }
                    // Reaching the bottom of the content is only logged here; loading more
                    // comments goes through onLoadMore.
                    if (v.getHeight() + scrollY >= v.getChildAt(0).getMeasuredHeight()) {
                        LogUtils2.logInfo("scrollY");
                    }
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        });
        // Exposes JsBridge to page script under the name baseDetail. It is added before loadDetail
        // loads the page, so the page can call it.
        webView.addJavascriptInterface(new JsBridge(), "baseDetail");
    }

    /**
     * Maps the scroll position to the gallery's alpha over the first section. The position is
     * clamped into 0 to h, so alpha runs from 0 at the top to 1 at h; for example, 50 of 200 gives
     * 0.25.
     */
    private void updateGalleryAlpha(double scrollY, double h) {
        if (scrollY >= h) {
            scrollY = h;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        float alpha = (float) (scrollY / h);
        if (scrollY >= 0 && scrollY <= h) {
            rl_h_sv.setAlpha(alpha);
        } else {
            rl_h_sv.setAlpha(1 - alpha);
        }
    }

    /**
     * Handles a share request posted on EventBus, where msg.obj is the channel number as text.
     * Channels 1 and 2 share to WeChat with the timeline scene off and on, 3 to Weibo, 5 to
     * Twitter and 6 to Facebook. Other numbers do nothing, and text that is not a number makes
     * parseInt throw. Each channel passes its own source code to buildShareUrl.
     */
    private void handleShareMessage(Message msg) {
        int shareType = Integer.parseInt((String) msg.obj);
        shareText = dataInfo.getDocTitle() + " " + dataInfo.getDocPath();
        docPath = dataInfo.getDocPath();
        shareTitle = dataInfo.getDocTitle();
        switch (shareType) {
            case 1:
                if (!AppInstallChecker.isWeChatInstalled(context)) {
                    ToastUtils.showToast(context, R.string.no_installed_wx, true);
                    return;
                }
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (shareBitmap == null) {
                        // Falls back to loading the bitmap here when the background
                        // BitmapLoadThread has not set one yet.
                        shareBitmap = ImageLoaderFactory.getDefault().getBitmap(context, dataInfo.getImageUrl());
                    }
                    wxShareHelper.setSceneTimeline(false);
                    wxShareHelper.shareWebpage(shareTitle, shareText,
                            buildShareUrl("13", docPath), shareBitmap);
                    // Marks a WeChat result as expected, so the ShareCallback set in setListeners
                    // acts on it once.
                    pendingShareResult = true;
                } else {
                    ToastUtils.showToast(context, R.string.setting_network_bad, true);
                }
                break;
            case 2:
                if (!AppInstallChecker.isWeChatInstalled(context)) {
                    ToastUtils.showToast(context, R.string.no_installed_wx, true);
                    return;
                }
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (shareBitmap == null) {
                        shareBitmap = ImageLoaderFactory.getDefault().getBitmap(context, dataInfo.getImageUrl());
                    }
                    wxShareHelper.setSceneTimeline(true);
                    wxShareHelper.shareWebpage(shareTitle, shareText,
                            buildShareUrl("23", docPath), shareBitmap);
                    pendingShareResult = true;
                } else {
                    ToastUtils.showToast(context, R.string.setting_network_bad, true);
                }
                break;
            case 3:
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (!AppInstallChecker.isWeiboInstalled(context)) {
                        ToastUtils.showToast(context, R.string.no_installed_sina, true);
                        return;
                    }
                    ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        LogUtils2.logError("Thread" + e.getMessage());
                    }
                    shareToWeibo(docPath, shareTitle, shareBitmap);
                } else {
                    ToastUtils.showToast(context, R.string.setting_network_bad, true);
                }
                break;
            case 5:
                shareToTwitter(shareText, buildShareUrl("53", docPath));
                break;
            case 6:
                if (!AppInstallChecker.isFacebookInstalled(context)) {
                    ToastUtils.showToast(context, R.string.no_installed_fb, true);
                    return;
                }
                ((MainActivity) context).setFacebookCallbackManager(facebookCallbackManager);
                shareLinkToFacebook(shareTitle, shareText, buildShareUrl("63", docPath));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the Facebook link dialog with the document image. When the dialog cannot show link
     * content, nothing happens.
     */
    public void shareLinkToFacebook(String title, String content, String path) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(path))
                    .setContentTitle(title)
                    .setContentDescription(content)
                    .setImageUrl(Uri.parse(dataInfo.getImageUrl()))
                    .build();
            facebookShareDialog.show(linkContent);
        }
    }

    /**
     * Opens the tweet composer with image, text and link. A malformed link is swallowed, so
     * nothing opens.
     */
    public void shareToTwitter(String shareText, String path) {
        try {
            new TweetComposer.Builder(context)
                    .image(Uri.parse(dataInfo.getImageUrl()))
                    .text(shareText)
                    .url(new URL(path))
                    .show();
        } catch (MalformedURLException e) {
            e.getMessage();
        }
    }

    /**
     * Builds a Weibo message of title plus link and an image, and hands it to the handler created
     * in loadDetail.
     */
    private void shareToWeibo(String path, String title, Bitmap shareBitmap) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = buildWeiboText(path, title);
        message.imageObject = buildWeiboImage(shareBitmap);
        weiboShareHandler.shareMessage(message, false);
    }

    private TextObject buildWeiboText(String path, String title) {
        TextObject textObject = new TextObject();
        // Title and link are joined with no separator.
        textObject.text = title + buildShareUrl("33", path);
        return textObject;
    }

    /**
     * Uses the given bitmap, or loads the document image at call time when none is cached.
     */
    private ImageObject buildWeiboImage(Bitmap shareBitmap) {
        ImageObject mediaObject = new ImageObject();
        if (shareBitmap != null) {
            mediaObject.setImageData(shareBitmap);
        } else {
            mediaObject.setImageData(ImageLoaderFactory.getDefault().getBitmap(context,
                    dataInfo.getImageUrl()));
        }
        return mediaObject;
    }

    /**
     * EventBus delivers share requests here on the main thread, only while onResumeView has
     * registered this object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareCallBack(Message msg) {
        handleShareMessage(msg);
    }

    /**
     * Adds p and t parameters to the document path. p is the doc name without its first and last
     * characters; t joins dealerType, the channel source code and the document type. For path
     * "/d.html", name "(D1)", dealerType 1, source "13" and type 5 the result is
     * "/d.html?p=D1&t=1135". A path that already has "?" gets "&" instead, and a name shorter than
     * two characters makes substring throw.
     */
    private String buildShareUrl(String shareSource, String docPath) {
        StringBuffer buffer = new StringBuffer(docPath);
        if (docPath.contains("?")) {
            buffer.append("&");
        } else {
            buffer.append("?");
        }
        String docNameStr = dataInfo.getDocName();
        String docName = docNameStr.substring(1, docNameStr.length() - 1);
        String type = SCTApplication.dealerType + shareSource + dataInfo.getType();
        return buffer.append("p=" + docName).append("&t=" + type).toString();
    }

    /**
     * 给指定类型文档的docPath追加版本号
     */
    private void checkDocPathVersion() {
        // The type set is filled on the first call; later calls reuse it.
        if (ListUtils.isEmpty(typeList)) {
            typeList.add(1);
            typeList.add(5);
            typeList.add(2);
            typeList.add(6);
            typeList.add(26);
            typeList.add(27);
        }
        // A path that already has a version parameter is left alone, and a null path becomes ""
        // first. For "/p.html?id=7" the result is "/p.html?id=7&version=" plus versionName;
        // without "?" the parameter starts with "?". The change is written back into dataInfo, so
        // later comparisons with docPath see the versioned path.
        if (typeList.contains(dataInfo.getType())) {
            String temp = dataInfo.getDocPath();
            if (temp == null) {
                temp = "";
            }
            LogUtils2.logInfo("csc url = " + temp);
            if (!temp.contains("version=")) {
                if (temp.contains("?")) {
                    temp += "&version=" + SCTApplication.versionName;
                } else {
                    temp += "?version=" + SCTApplication.versionName;
                }
            }
            LogUtils2.logInfo("csc new url = " + temp);
            dataInfo.setDocPath(temp);
        }
    }

    /**
     * Stops a running shimmer before starting it so the animation restarts, then shows the loading
     * popup.
     */
    private void resetProgress() {
        if (progressShimmer.isShimmering()) {
            progressShimmer.stopShimmer();
        }
        progressShimmer.startShimmer();
        progressPopupWindow.showPopup();
    }

    /**
     * Always stops the shimmer; the popup is dismissed only if it is showing.
     */
    private void stopProgress() {
        progressShimmer.stopShimmer();
        if (progressPopupWindow != null && progressPopupWindow.isPopupShowing()) {
            progressPopupWindow.dismissPopup();
        }
    }

    /**
     * Looks up the dialog's title and buttons once, when showDownloadDialog first inflates the
     * layout.
     */
    private void bindDownloadDialog(View view) {
        downloadDialogTitle = (TextView) view.findViewById(R.id.download_dialog_title);
        downloadCancelBtn = (Button) view.findViewById(R.id.download_dialog_btn_cancel);
        downloadOkBtn = (Button) view.findViewById(R.id.download_dialog_btn_ok);
    }

    /**
     * Applies the entry flags to the bottom buttons and the more popup rows, and the share flag
     * also controls vsIcon, the compare row. In shop mode the partner entry is only shown here and
     * the collect entry only hidden. Outside shop mode all shop entries are hidden.
     */
    public void applyEntryState() {
        zanCountText.setVisibility(View.GONE);
        vsIcon.setVisibility(showShare ? View.VISIBLE : View.GONE);
        if (showShare) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        if (showShop) {
            if (showSearchPartner) {
                searchPartnerLayout.setVisibility(View.VISIBLE);
                partnerIcon.setVisibility(View.VISIBLE);
            }
            if (!showCollect) {
                collectLayout.setVisibility(View.GONE);
            }
            buyIcon.setVisibility(showBuy ? View.VISIBLE : View.GONE);
            if (showBuy) {
                shoppingLayout.setVisibility(View.VISIBLE);
            } else {
                shoppingLayout.setVisibility(View.GONE);
            }
        } else {
            searchPartnerLayout.setVisibility(View.GONE);
            partnerIcon.setVisibility(View.GONE);
            collectLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
            shoppingLayout.setVisibility(View.GONE);
            buyIcon.setVisibility(View.GONE);
        }
    }

    public View getCommentLayout() {
        return commentLayout;
    }

    /**
     * Hides the bottom entries after an error page. The share and shop entries are hidden only
     * when the no-data state or their own flag is set. The flags themselves keep their values, so
     * applyEntryState can bring the entries back.
     */
    public void hideEntries() {
        zanCountText.setVisibility(View.GONE);
        shoppingLayout.setVisibility(View.GONE);
        buyIcon.setVisibility(View.GONE);
        zanLayout.setVisibility(View.GONE);
        shareLayoutNew.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
        commentListLayout.setVisibility(View.GONE);
        if (isDataNoneOfLocal || showShare) {
            shareLayout.setVisibility(View.GONE);
            vsIcon.setVisibility(View.GONE);
        }
        if (isDataNoneOfLocal || showShop) {
            searchPartnerLayout.setVisibility(View.GONE);
            partnerIcon.setVisibility(View.GONE);
            collectLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
        }
        downLayout.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
    }

    /**
     * Stores the partner flag read by applyEntryState and applies it to both partner entries at
     * once.
     */
    public void setSearchPartnerShown(boolean shown) {
        showSearchPartner = shown;
        if (shown) {
            searchPartnerLayout.setVisibility(View.VISIBLE);
            partnerIcon.setVisibility(View.VISIBLE);
        } else {
            searchPartnerLayout.setVisibility(View.GONE);
            partnerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the flags read by applyEntryState; showBuy and showSearchPartner keep their values.
     */
    public void resetEntryFlags() {
        showShare = false;
        showShop = false;
        showCollect = false;
    }

    /**
     * Sets the collect and share flags together; they take effect on the next applyEntryState.
     */
    public void setEntriesVisible(boolean visible) {
        showCollect = visible;
        showShare = visible;
    }

    /**
     * Sets the same two flags as setEntriesVisible.
     */
    public void setEntriesVisibleAlt(boolean visible) {
        showCollect = visible;
        showShare = visible;
    }

    /**
     * Replaces the comment area with the no-data image, unless disableNoData has turned this off;
     * the bottom bar is hidden in either case. The image is chosen by dealerType: 0 and 1 get
     * their own image, and other values keep the current background.
     */
    public void showNoData() {
        bottomLayout.setVisibility(View.GONE);
        if (canShowNoData) {
            if (type == 1) {
                bottomLayout.setVisibility(View.GONE);
            }
            hideLoadingPlaceholder();
            moreIcon.setVisibility(View.GONE);
            commentNoDataView.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            isDataNoneOfLocal = true;
            if (SCTApplication.dealerType == 0) {
                commentNoDataView.setBackgroundDrawable(commentNoDataView.getResources()
                        .getDrawable(R.drawable.default_nodata_image_white_china));
            } else if (SCTApplication.dealerType == 1) {
                commentNoDataView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.default_nodata_image_white_en));
            }
        }
    }

    /**
     * Reload of a pane with no document to load (MessageFragment's empty message list): it shows
     * the no-data view, as showNoData does.
     */
    public void reloadDetail() {
        showNoData();
    }

    /**
     * Shows the network-error image with a retry listener when no-data views are allowed.
     * setListeners clears that listener on the next load.
     */
    public void showNoConnectivity(View.OnClickListener retryListener) {
        if (canShowNoData) {
            if (type == 1) {
                bottomLayout.setVisibility(View.GONE);
            }
            hideLoadingPlaceholder();
            commentNoDataView.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            isDataNoneOfLocal = true;
            commentNoDataView
                    .setBackgroundDrawable(commentNoDataView.getResources().getDrawable(R.drawable.wl_ch_selector));
            commentNoDataView.setOnClickListener(retryListener);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void showCollectEmpty() {
        collectionNoDataLayout.setVisibility(View.VISIBLE);
    }

    public void hideCollectEmpty() {
        collectionNoDataLayout.setVisibility(View.GONE);
    }

    /**
     * Allows no-data views again and hides the current one.
     */
    public void enableNoData() {
        commentNoDataView.setVisibility(View.GONE);
        canShowNoData = true;
        isDataNoneOfLocal = false;
    }

    /**
     * Hides the no-data view and blocks showNoData and showNoConnectivity until enableNoData runs.
     */
    public void disableNoData() {
        commentNoDataView.setVisibility(View.GONE);
        canShowNoData = false;
        isDataNoneOfLocal = false;
    }

    /**
     * 初始化图标列表
     */
    public void initIconLists() {
        iconIds = new ArrayList<>(15);
        iconTitles = new ArrayList<>(15);
        selectedIconIds = new ArrayList<>(15);
        iconIds.add(R.drawable.shop_no_collect_icon);
        selectedIconIds.add(R.drawable.shop_collected_icon);
        iconIds.add(R.drawable.data_centershare);
        selectedIconIds.add(R.drawable.data_centershare);
        iconIds.add(R.drawable.shop_no_praise_icon);
        selectedIconIds.add(R.drawable.shop_praised_icon);
        iconTitles.add(context.getResources().getString(R.string.info_collect));
        iconTitles.add(context.getResources().getString(R.string.info_share));
        iconTitles.add(context.getResources().getString(R.string.info_praise));
        initDialogPopup(context.getString(R.string.info_more));
    }

    /**
     * Starts showing the document in the arguments; setParams must have been called with a
     * non-null bundle. It recreates the share handlers, resets the page state and reads the
     * arguments. It then starts the share bitmap load and the collect-state query, loads the page
     * URL, requests the counts and rebuilds the menu and listeners. onReloadRequested runs it
     * again for a reload.
     */
    public void loadDetail() {
        browseReporter = new BrowseRecordReporter(context);
        downloadProgress = -1.0f;
        // The Weibo handler is handed to the activity so the activity can pass Weibo results back
        // to it.
        weiboShareHandler = new WbShareHandler((MainActivity) context);
        weiboShareHandler.registerApp();
        ((MainActivity) context).setWbShareHandler(weiboShareHandler);
        weiboShareHandler.setProgressColor(-13388315);
        // The previous load's WeChat helper is detached and unregistered before a new one replaces
        // it.
        if (wxShareHelper != null) {
            wxShareHelper.setListener(null);
            wxShareHelper.unregister();
        }
        wxShareHelper = new WXShareManager(context);
        wxShareHelper.register();
        initFacebook();
        enterTime = System.currentTimeMillis();
        // Share entries start visible on each load; download entries stay hidden until
        // onVideoFound finds a video.
        shareLayoutNew.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);
        downLayout.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        needsRefresh = true;
        commentView.clearComment();
        scrollview.scrollTo(0, 0);
        // The comment counter starts closed: closed icon, tag false and commentExpanded false,
        // which toggleComments reads.
        zanCountText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pl));
        zanCountText.setTag(false);
        commentExpanded = false;
        moreIcon.setVisibility(View.VISIBLE);
        pageNum = 1;
        webView.resumeTimers();
        LogUtils2.logInfo(videoPath);
        // The comment list and load-more stay hidden until onPageFinish requests comments.
        commentListLayout.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
        pagelistview.setCanPullUp(false);
        pagelistview.setCanRealPullUp(false);
        Bundle bundle = getArguments();
        // Keys read here: infoUrl, the list endpoint the page came from; entity, the document; and
        // typeId, checked for 104 and 105.
        if (!bundle.isEmpty()) {
            if (bundle.containsKey("infoUrl")) {
                infoUrl = (String) bundle.getSerializable("infoUrl");
            }
            if (bundle.containsKey("entity")) {
                dataInfo = (DataInfo) bundle.getSerializable("entity");
                // A null entity becomes an empty DataInfo so the steps below have an object.
                dataInfo = dataInfo != null ? dataInfo : new DataInfo();
                // Breadcrumbs are built from the category path, the level count and the id path;
                // only pages opened from the product list show them.
                showCatalogPath(dataInfo.getCategary(), dataInfo.getDataTwo(), dataInfo.getDirectoryTypeIds());
                // Action type used by every statsHelper call for this page.
                downloadType = statsHelper.getActionType(dataInfo.getType());
                dataType = dataInfo.getType();
                docTitle = dataInfo.getDocTitle();
                webView.setVideoDocName(dataInfo.getDocName());
                // The version parameter is added before the URL is loaded and before onPageFinish
                // compares against docPath.
                checkDocPathVersion();
            }
            if (bundle.containsKey("typeId")) {
                int typeId = bundle.getInt("typeId");
                // typeId is read only when present; 104 and 105 mark the page for
                // adjustBottomMargin further down.
                if (104 == typeId || 105 == typeId) {
                    isSpecialType = true;
                }
            }
        }
        // Online, the share bitmap loads on a worker thread; offline, the app logo is used.
        if (NetworkUtils.isNetworkConnected(context)) {
            TaskExecutor.getInstance().execute(new BitmapLoadThread());
        } else {
            shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        }
        if (dataInfo != null) {
            contentHelper.setDataInfo(dataInfo);
            initShareHelper();
            try {
                // Queries the local collect state on the DAO executor with tag 5. The result, a
                // Boolean, sets isCollected and the icons in onExecuterCallBack.
                daoExecuter.add(extDao, "isEnshrine", this, 5, SCTApplication.dealerType, dataInfo.getDocName());
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
            LogUtils2.logError("entity.getType()" + dataInfo.getType());
            switch (dataInfo.getType()) {
                case 104:
                case 105:
                    // Types 104 and 105 get the web view's special setup before loading.
                    webView.setupSpecialDoc();
                    break;
                default:
                    break;
            }
            // Browse reports carry an action code: 2 for opening here, with 3 for praise, 4 for
            // collect and 5 for comment used elsewhere in this class.
            if (55 != sourceType) {
                browseReporter.reportDataInfo(dataInfo, sourceType, 2);
            }
            String detailUrl = dataInfo.getDocPath();
            if (!StringUtils2.isEmptyOrNullLiteral(detailUrl)) {
                // When the stored user has a user type, it is added as a parameter. For example,
                // "/p.html?version=9" with user type "2" becomes "/p.html?version=9&userType=2".
                CommonData userFromDB = commonDataDao.getUserFromDB();
                if (userFromDB != null && !TextUtils.isEmpty(userFromDB.getValueSTR6())) {
                    String userType = userFromDB.getValueSTR6();
                    StringBuilder builder = new StringBuilder(detailUrl);
                    if (detailUrl.contains("?")) {
                        builder.append("&");
                    } else {
                        builder.append("?");
                    }
                    builder.append("userType=").append(userType);
                    detailUrl = builder.toString();
                }
                // Clears the 404 marker so this load's page finish requests comments.
                webLoadedFlag = false;
                // Cookies are turned off for URLs on the host checked here; onDetachView turns
                // them back on.
                if (detailUrl.contains("e.huawei.com")) {
                    CookieManager.getInstance().setAcceptCookie(false);
                }
                webView.loadUrl(detailUrl);
                LogUtils2.logInfo("csc detailUrl:loadUrl = " + detailUrl);
            } else {
                ToastUtils.showToast(context,
                        fragment.getResources2().getString(R.string.detailurl_empty), true);
            }
            LogUtils2.logInfo("detailUrl:" + detailUrl);
            // Counts are requested for a one-element list. The callback ignores its argument and
            // reads the counts and the praise state from that list's first DataInfo.
            List<DataInfo> list = new ArrayList<>(15);
            list.add(dataInfo);
            requestCommentCount(SCTApplication.dealerType, list);
        }
        // The menu popup must exist before setListeners attaches its item listener.
        buildMenuPopup();
        if (isSpecialType) {
            adjustBottomMargin();
        }
        setListeners();
        reportPageInfo();
    }

    /**
     * True when the page was opened from the product list endpoint; breadcrumbs are built only
     * then.
     */
    private boolean isProductList() {
        return "productInfo/findProductPadList".equals(infoUrl);
    }

    /**
     * 显示产品目录面包屑
     */
    private void showCatalogPath(String catalogLevel, String catalogPos, String paths) {
        // Names come from catalogLevel split on ">", and ids from paths split on ",". catalogPos
        // limits how many levels are shown, and the root at index 0 is skipped. For
        // "Root>Net>Switch>S5700" with pos "3" and ids "a,b,c,d" the crumbs are "Net>" (id b,
        // level 2) and "Switch" (id c, level 3). A non-numeric pos or too few ids throws, and the
        // exception is caught.
        if (isProductList()) {
            ll_catalog_path.removeAllViews();
            if (!TextUtils.isEmpty(catalogLevel) && !TextUtils.isEmpty(catalogPos)) {
                try {
                    int appendLevel = Integer.parseInt(catalogPos);
                    String[] path = catalogLevel.split(">");
                    String[] id = paths.split(",");
                    for (int i = 1; i < path.length && i < appendLevel; i++) {
                        View v = LayoutInflater.from(context)
                                .inflate(R.layout.view_product_solution_detailview_catalog_item, null);
                        TextView tv = (TextView) v.findViewById(R.id.tv_catalog_path);
                        tv.setText(new StringBuffer().append(path[i]).append(">").toString());
                        tv.setTag(R.id.data, id[i]);
                        tv.setTag(R.id.pos, i + 1);
                        tv.setTag(R.id.glide_tag, paths);
                        // Each crumb carries its id, its level and the full id path in tags; a tap
                        // reads them back and passes them to the catalog listener.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String catalogId = view.getTag(R.id.data).toString();
                                String catalogPaths = view.getTag(R.id.glide_tag).toString();
                                int level = (Integer) view.getTag(R.id.pos);
                                if (catalogClickListener != null) {
                                    catalogClickListener.onCatalogSelected(catalogId, level, catalogPaths);
                                }
                            }
                        });
                        ll_catalog_path.addView(v);
                    }
                    int count = ll_catalog_path.getChildCount();
                    if (count >= 1) {
                        TextView tv = (TextView) ll_catalog_path.getChildAt(count - 1);
                        // The last crumb loses its trailing ">" by keeping all but its last
                        // character, and is drawn in the checked color.
                        tv.setText(tv.getText().subSequence(0, tv.getText().toString().length() - 1));
                        tv.setTextColor(context.getResources().getColor(R.color.production_and_solution_title_checked));
                        ll_catalog_path.setVisibility(View.VISIBLE);
                    }
                    historyIcon.setVisibility(View.VISIBLE);
                    historyText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        }
    }

    /**
     * Id of the last crumb, which is the current catalog, or "" when no crumb was built.
     */
    public String getSelectedCatalogId() {
        String selectedCatalogID = "";
        int count = ll_catalog_path.getChildCount();
        if (count >= 1) {
            selectedCatalogID = ll_catalog_path.getChildAt(count - 1).getTag(R.id.data).toString();
        }
        return selectedCatalogID;
    }

    /**
     * Reinitializes the Facebook SDK and creates a new callback manager and dialog on every load.
     * On success guests see a toast, and a score dispatch follows every successful share; cancel
     * and error show toasts.
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(context);
        facebookCallbackManager = CallbackManager.Factory.create();
        facebookShareDialog = new ShareDialog((MainActivity) context);
        facebookShareDialog.registerCallback(facebookCallbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleShareResult((Sharer.Result) o);
            }

            public void handleShareResult(Sharer.Result result) {
                if (SCTApplication.getUserInfo() == null) {
                    ToastUtils.showToast(context, R.string.share_success, true);
                }
                ScoreDispatcher.dispatch(context, null, 60);
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(context, R.string.share_cancel, true);
            }

            @Override
            public void onError(FacebookException e) {
                ToastUtils.showToast(context, R.string.share_fail, true);
            }
        });
    }

    /**
     * 上报浏览信息
     */
    private void reportPageInfo() {
        if (dataInfo != null) {
            if ("insights/findInsightsList".equals(infoUrl)) {
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 1, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            } else if ("productInfo/findProductPadList".equals(infoUrl)) {// 产品
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 3, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            } else if ("solutionInfo/findSolutionList".equals(infoUrl)) {// 解决方案
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 4, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            } else if ("mediaInfo/findMediaList".equals(infoUrl)) {
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 9, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            } else if ("dailySpeciaInfo/findDailySpeciaList".equals(infoUrl)) {
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 15, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            } else if ("newsInfo/findNewsList".equals(infoUrl)) {
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 8, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            } else if ("eventInfo/findEventCatalogByTypeID".equals(infoUrl)) {
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 2, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            } else if ("servingInfo/findServingList".equals(infoUrl)) {
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 23, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            } else if ("successCaseInfo/findSuccessCaseList".equals(infoUrl)) {// 成功案例
                OperationLogManager.getInstance(app).saveOperationLog(5, "", 10, 0,
                        dataInfo.getDocName(), "", "", "", 1, 1);
            }
        }
    }

    /**
     * Sets needsRefresh so the bottom bar counts as shown for the next hide gesture.
     */
    private void adjustBottomMargin() {
        int offset = fragment.getResources2().getDimensionPixelOffset(R.dimen.detail_bottom_ll_height);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).setMargins(0, 0, 0, offset);
        needsRefresh = true;
    }

    /**
     * Stores the arguments bundle; loadDetail reads it, and onDestroyView reads it again for the
     * time log.
     */
    public void setParams(Bundle bundle) {
        arguments = bundle;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Builds the right-hand menu. Types 1 and 5 get two leading entries, four rows in all; other
     * types get two. Height is 54 dp per row plus 5, so 221 dp for four rows and 113 dp for two,
     * and width is 140 dp. dataInfo must not be null here.
     */
    private void buildMenuPopup() {
        List<String> list = new ArrayList<>(15);
        if (dataInfo.getType() == 1 || dataInfo.getType() == 5) {
            list.add(context.getResources().getString(R.string.product_advantage_analyse));
            list.add(context.getResources().getString(R.string.near_dealer));
        }
        list.add(context.getResources().getString(R.string.common_nomarl_choose18));
        list.add(context.getResources().getString(R.string.common_nomarl_choose11));
        RightClickListAdapter listAdapter = new RightClickListAdapter((Activity) context, list, dataInfo.getType());
        menuPopup = new BasePopupWindow((Activity) context, listAdapter,
                false, DensityUtil2.dip2px(context, 140.0f),
                DensityUtil2.dip2px(context, list.size() * 54 + 5));
        menuPopup.setPopupBackground(R.drawable.product_right_select);
    }

    /**
     * 请求评论数、点赞数及点赞状态
     *
     * @param language 语种
     * @param list     信息列表
     */
    private void requestCommentCount(int language, final List<DataInfo> list) {
        // Loader request with the language, the list and the account id; the account is "" for a
        // guest.
        CommentCountLoader loader = new CommentCountLoader();
        Map<String, Object> map = new HashMap<>(15);
        map.put("luangage", language); // 语种
        map.put("dataInfos", list); // 信息列表
        map.put("account", getAccountId());// 账号
        dataRequester.execute(loader, new ObjectCallback() {
            @Override
            public void onResult(Object object) {
                commentCount = setCommentCount(list);
                setPraiseCount(list);
                if (contentHelper != null) {
                    contentHelper.setCommentCount(commentCount);
                }
                // The praise state comes from the first DataInfo's isPraise flag, 1 meaning
                // praised.
                isPraised = list.get(0).getIsPraise() == 1;
                bottomCommentCount.setText(commentCount);
                // Language 0 puts the suffix right after the number; other languages add a space,
                // as in "12 comments".
                if (SCTApplication.dealerType == 0) {
                    zanCountText.setText(String.valueOf(commentCount)
                            + context.getResources().getString(R.string.x_comment));
                } else {
                    zanCountText.setText(String.valueOf(commentCount) + " "
                            + context.getResources().getString(R.string.x_comment));
                }
                commentView.setPraiseBg(isPraised);
                if (isPraised) {
                    // Removing and then inserting at index 2 keeps three icons and replaces only
                    // the praise icon.
                    iconIds.remove(2);// 更新点赞图片
                    iconIds.add(2, R.drawable.shop_praised_icon);
                    if (stateCallback != null) {
                        stateCallback.onToggled(true);
                    }
                    bottomPraiseIcon.setImageResource(R.drawable.shop_praised_icon);
                    bottomPraiseText.setText(R.string.product_info_detail_7);
                } else {
                    iconIds.remove(2);// 更新点赞图片
                    iconIds.add(2, R.drawable.shop_no_praise_icon);
                    if (stateCallback != null) {
                        stateCallback.onToggled(false);
                    }
                    bottomPraiseIcon.setImageResource(R.drawable.shop_no_praise_icon);
                    bottomPraiseText.setText(R.string.praise_1);
                }
                // setIcons gets the updated list so the dialog rows redraw with it.
                shopMenuAdapter.setIcons(iconIds);
            }
        }, map);
    }

    /**
     * Praise total of the first list item, formatted by formatCount and shown in the comment
     * layout.
     */
    private void setPraiseCount(List<DataInfo> list) {
        int praiseCount = list.get(0).getPraiseCount();
        String praiseCountStr = formatter.formatCount(praiseCount);
        commentView.setPraiseCount(praiseCountStr);
    }

    /**
     * 设置评论数
     *
     * @param list 信息列表
     */
    private String setCommentCount(List<DataInfo> list) {
        // The formatted text is also returned so the caller can reuse it for the bottom bar and
        // the counter.
        int commentTotal = list.get(0).getCommentCount();
        String commentTotalStr = formatter.formatCount(commentTotal);
        commentView.setCommentCount(commentTotalStr);
        return commentTotalStr;
    }

    /**
     * 设置监听
     */
    public void setListeners() {
        if (historyIcon != null) {
            historyIcon.setOnClickListener(this);
        }
        if (historyIcon != null) {
            historyText.setOnClickListener(this);
        }
        vsIcon.setOnClickListener(this);
        partnerIcon.setOnClickListener(this);
        buyIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        webView.setOnWebViewClientMethodsCallback(this);
        commentView.setOnCommonComentLayoutKeyBordListener(this);
        bottomPraiseLayout.setOnClickListener(this);
        bottomCollectLayout.setOnClickListener(this);
        commentEntryLayout.setOnClickListener(this);
        commentWriteLayout.setOnClickListener(this);
        webView.setOnLoad404Listener(this);
        webView.setOnMyGestureTouchListener(this);
        commentView.setOnLayoutItemClick(this);
        commentNoDataView.setOnClickListener(null);
        webView.setVideoListener(this);
        webView.setOnReStarWebview(this);
        shareLayoutNew.setOnClickListener(this);
        menuPopup.setOnItemClickListener(new BasePopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions match the entries built in buildMenuPopup. For types 2 and 6: 0 is
                // dealer search and 1 is BuyAsk. For types 1 and 5: 0 is compare, 1 is the dealers
                // near the user with the document, 2 is dealer search with the document, and 3 is
                // BuyAsk. For other types a tap only closes the menu.
                if (dataInfo.getType() != 1 && dataInfo.getType() != 5) {
                    if (dataInfo.getType() == 2 || dataInfo.getType() == 6) {
                        if (position == 0) {
                            SearchDealerListFragment nearDealerFragment = new SearchDealerListFragment(0,
                                    false, false);
                            DealerSearchFragment searchFragmentEN = new DealerSearchFragment(0);
                            Bundle bundle = new Bundle();
                            bundle.putString("fragmentFrom", "BuyAskFragment");
                            if (1 == SCTApplication.dealerType) {
                                searchFragmentEN.setParams(bundle);
                                ((MainActivity) context).showFragment(searchFragmentEN, "SearchEnglishFragment");
                            } else {
                                nearDealerFragment.setParams(bundle);
                                ((MainActivity) context).showFragment(nearDealerFragment,
                                        "SearchDealersListFragment");
                            }
                        } else if (position == 1) {
                            BuyAskFragment partnerDialog = new BuyAskFragment();
                            ((MainActivity) context).showFragment(partnerDialog, "BuyAskFragment");
                        }
                    }
                } else if (position == 0) {
                    CompareFragment compareFragment = new CompareFragment();
                    compareFragment.setShowAll(false);
                    Bundle params = new Bundle();
                    params.putString("docName", dataInfo.getDocName());
                    params.putInt("compareType", 1);
                    compareFragment.setParams(params);
                    ((MainActivity) activity).showFragment(compareFragment,
                            "ProductCompareFragment" + dataInfo.getDocName());
                } else if (position == 1) {
                    SearchDealerListFragment nearDealerFragment = new SearchDealerListFragment(0,
                            false, false);
                    DealerSearchFragment searchFragmentEN = new DealerSearchFragment(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", dataInfo);
                    if (1 == SCTApplication.dealerType) {
                        searchFragmentEN.setParams(bundle);
                        ((MainActivity) context).showFragment(searchFragmentEN, "SearchEnglishFragment");
                    } else {
                        nearDealerFragment.setParams(bundle);
                        ((MainActivity) context).showFragment(nearDealerFragment, "SearchDealersListFragment");
                    }
                } else if (position == 2) {
                    SearchDealerListFragment nearDealerFragment = new SearchDealerListFragment(0,
                            false, false);
                    DealerSearchFragment searchFragmentEN = new DealerSearchFragment(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentFrom", "BuyAskFragment");
                    bundle.putSerializable("entity", dataInfo);
                    if (1 == SCTApplication.dealerType) {
                        searchFragmentEN.setParams(bundle);
                        ((MainActivity) context).showFragment(searchFragmentEN, "SearchEnglishFragment");
                    } else {
                        nearDealerFragment.setParams(bundle);
                        ((MainActivity) context).showFragment(nearDealerFragment, "SearchDealersListFragment");
                    }
                } else if (position == 3) {
                    BuyAskFragment partnerDialog = new BuyAskFragment();
                    ((MainActivity) context).showFragment(partnerDialog, "BuyAskFragment");
                }
                // Any tap closes the menu, including taps that open nothing.
                menuPopup.dismissPopup();
            }
        });

        pagelistview.setOnRefreshListener(this);
        // Tapping the comment counter toggles between the page and the comment list.
        zanCountText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onClick(View v, int times) {
                ((MainActivity) context).hideSoftKeyboard();
                toggleComments();
                zanCountText.refreshDrawableState();
            }
        });

        shareLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onClick(View v, int times) {
                ((MainActivity) context).hideSoftKeyboard();
                // 延迟500毫秒去显示浮窗
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The wait runs on a worker thread so the UI thread stays free; message 0
                        // brings the popup back to mainHandler's thread.
                        SystemClock.sleep(500);
                        mainHandler.sendEmptyMessage(0);
                    }
                });
            }
        });

        searchPartnerLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        // A success counts once per launched share: it is handled only while pendingShareResult is
        // set, and handling clears the flag. Cancel and failure go through showToast, which also
        // acts only while that flag is set.
        wxShareHelper.setListener(new ShareCallback() {
            @Override
            public void onSuccess() {
                if (pendingShareResult) {
                    if (SCTApplication.getUserInfo() == null) {
                        showToast(R.string.share_success);
                    }
                    ScoreDispatcher.dispatch(context, null, 60);
                    pendingShareResult = false;
                }
            }

            @Override
            public void onCancel() {
                showToast(R.string.share_cancel);
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.share_fail);
            }
        });
    }

    /**
     * Reuses one centered toast and shows it only while a WeChat result is pending, clearing the
     * flag. Without a pending share the text is set but nothing appears.
     */
    private void showToast(int text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(text);
        }
        if (pendingShareResult) {
            toast.show();
            pendingShareResult = false;
        }
    }

    /**
     * 延迟打开合作伙伴对话框
     */
    private void openBuyAskDelayed() {
        // The wait runs on a worker thread, and the fragment is shown on the UI thread; an
        // interrupt skips showing it.
        TaskExecutor.getInstance().execute(new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    ((MainActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) context).showFragment(new BuyAskFragment(), "BuyAskFragment");
                        }
                    });
                } catch (InterruptedException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * Moves the emoji pager to page 1 when the comment layout has one.
     */
    public void showEmojiPanel() {
        if (commentView != null && commentView.getEmojiSelectFaceHelper() != null
                && commentView.getEmojiSelectFaceHelper().getViewPager() != null) {
            commentView.getEmojiSelectFaceHelper().getViewPager().setCurrentItem(1);
        }
    }

    /**
     * Offline, this only shows a toast. Online, it reports and logs a praise action, then praises
     * directly for a logged-in user or goes through login first. An already praised document only
     * gets a toast.
     */
    public void praiseDocument() {
        if (NetworkUtils.isNetworkConnected(context)) {
            browseReporter.reportDataInfo(dataInfo, sourceType, 3);
            if (isLoggedIn()) {
                if (!isPraised) {
                    requestPraise();
                } else {
                    ToastUtils.showToast(context, R.string.praise_already, true);
                }
            } else {
                LoginManager.checkLogin(context, loginCallback);
            }
            statsHelper.saveAction(dataInfo.getDocName(), "1", downloadType, 3, 2000);
        } else {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        }
    }

    /**
     * Sets the collected state locally first, then writes it through the DAO executor with tag -1,
     * which onExecuterCallBack ignores. It then shows a toast for guests and sends a score
     * dispatch and an action log.
     */
    private void markCollected() {
        isCollected = true;
        updateCollectIcon();
        dataInfo.setIsCollectFlag(1);
        try {
            daoExecuter.add(extDao, "setEnshrineState", this, -1, dataInfo, true);// 设置收藏成功
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        if (SCTApplication.getUserInfo() == null) {
            ToastUtils.showToast(context, R.string.enshrine, true);
        }
        ScoreDispatcher.dispatch(context, scoreCallback, 30);
        statsHelper.saveAction(dataInfo.getDocName(), "1", downloadType, 3, 1000);
    }

    /**
     * Looks the document up in the local collection with tag 3; handleCollectQuery decides what
     * happens next.
     */
    private void checkCollectState() {
        if (dataInfo != null) {
            try {
                daoExecuter.add(collectDao, "isHaveCollectDataInfo", this, 3, dataInfo.getDocName(),
                        SCTApplication.dealerType);// 检查收藏
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    /**
     * Asks the server for the document with request type 3. The reply passes through callBack and
     * parseCollectResult, then the DAO parse with tag 6, and ends in handleCollectParse.
     */
    private void requestDocInfo() {
        new DocInfoRequest(dataInfo.getType(), dataInfo.getDocName(),
                this, context, 3).send();
    }

    /**
     * Parses the server reply on the DAO executor with tag 6.
     */
    private void parseCollectResult(JSONObject message) {
        try {
            daoExecuter.add(collectDao, "parseCollectJson", this, 6, message, SCTApplication.dealerType);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Rereads the stored account and keeps it in userAccount, which submitComment sends.
     */
    private boolean isLoggedIn() {
        userAccount = commonDataDao.getUerAccount(2);
        return !StringUtils2.isEmptyOrNullLiteral(userAccount);
    }

    /**
     * Sends the praise request with account, doc name and language as a JSON string in the
     * requestParamaters field. The reply comes to callBack with request type 2 and goes on to
     * handlePraiseResult.
     */
    protected void requestPraise() {
        Map<String, String> map = new HashMap<>(15);
        try {
            int language = SCTApplication.dealerType;
            JSONObject object = new JSONObject();
            object.put("account", getAccountId());
            object.put("docName", dataInfo.getDocName());
            object.put("language", language);
            map.put("requestParamaters", object.toString());
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
        HttpsClient httpsClient = new HttpsClient("commentInfo/praiseDoc", this, context, 2);
        httpsClient.setRequestParams(map);
        httpsClient.send(this);
    }

    /**
     * Account id of the logged-in user, or "" for a guest.
     */
    protected String getAccountId() {
        return SCTApplication.getUserInfo() != null ? SCTApplication.getUserInfo().getValueSTR2() : "";
    }

    /**
     * Notifies the state callback, swaps icon 0 and updates the bottom collect button to match
     * isCollected. initIconLists must have run first.
     */
    private void updateCollectIcon() {
        if (stateCallback != null) {
            stateCallback.onCollectChanged(isCollected);
        }
        if (isCollected) {
            iconIds.remove(0);// 更新收藏图片
            iconIds.add(0, R.drawable.shop_collected_icon);
            bottomCollectIcon.setImageResource(R.drawable.shop_collected_icon);
            bottomCollectText.setText(R.string.product_info_detail_8);
        } else {
            iconIds.remove(0);// 更新收藏图片
            iconIds.add(0, R.drawable.shop_no_collect_icon);
            bottomCollectIcon.setImageResource(R.drawable.shop_no_collect_icon);
            bottomCollectText.setText(R.string.product_info_detail_9);
        }
        shopMenuAdapter.setIcons(iconIds);
    }

    /**
     * Turns on shop mode for applyEntryState.
     */
    public void enableShopEntries() {
        showShop = true;
    }

    /**
     * Hides the buy button and leaves shop mode.
     */
    public void hideBuyLayout() {
        buyLayout.setVisibility(View.GONE);
        showShop = false;
    }

    /**
     * Buy entries appear only for dealerType 0; other languages hide them without clearing
     * showBuy.
     */
    public void showBuyEntryByLang() {
        buyIcon.setVisibility(SCTApplication.dealerType == 0 ? View.VISIBLE : View.GONE);
        if (SCTApplication.dealerType == 0) {
            shoppingLayout.setVisibility(View.VISIBLE);
            showBuy = true;
        } else {
            shoppingLayout.setVisibility(View.GONE);
        }
    }

    public void hideBuyEntry() {
        shoppingLayout.setVisibility(View.GONE);
        buyIcon.setVisibility(View.GONE);
        showBuy = false;
    }

    /**
     * Shows both partner entries without changing showSearchPartner.
     */
    public void showSearchPartnerEntry() {
        searchPartnerLayout.setVisibility(View.VISIBLE);
        partnerIcon.setVisibility(View.VISIBLE);
    }

    public void hideSearchPartnerEntry() {
        searchPartnerLayout.setVisibility(View.GONE);
        partnerIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the share button and compare row and sets the flag applyEntryState reads;
     * hideShareEntry undoes all three.
     */
    public void showShareEntry() {
        shareLayout.setVisibility(View.VISIBLE);
        vsIcon.setVisibility(View.VISIBLE);
        showShare = true;
    }

    public void hideShareEntry() {
        shareLayout.setVisibility(View.GONE);
        vsIcon.setVisibility(View.GONE);
        showShare = false;
    }

    private void hideSoftKeyboardPanel() {
        ((MainActivity) context).hideSoftKeyboard();
    }

    /**
     * The comment layout's start callback opens or closes the comment list.
     */
    @Override
    public void onInputStart() {
        toggleComments();
    }

    /**
     * The comment layout's clear callback praises the document.
     */
    @Override
    public void onInputClear() {
        praiseDocument();
    }

    /**
     * Sends the typed comment; offline, only a toast shows. The text is stored first so that, for
     * a guest, commentLoginCallback can send it after login.
     */
    @Override
    public void onInputChanged(CharSequence content) {
        if (NetworkUtils.isNetworkConnected(context)) {
            browseReporter.reportDataInfo(dataInfo, sourceType, 5);
            boolean loggedIn = isLoggedIn();
            commentInputContent = content;
            if (loggedIn) {
                sendCommentChecked(commentInputContent);
            } else {
                commentView.clearFocus();
                onFirstAction();
                LoginManager.checkLogin(context, commentLoginCallback);
            }
        } else {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        }
    }

    /**
     * Restores the draft when the input reopens. If the draft pointer names this document and the
     * text is not blank, the cursor moves to its end; if it names another document, the field is
     * cleared.
     */
    @Override
    public void onInputEnd() {
        if (dataInfo.getDocName()
                .equals(SharedPreferenceUtils.getString3(context, "TEMP_CONVERSATION_DOC_NAME", ""))) {
            if (!StringUtils2.isEmptyOrNullLiteral(commentView.getEditComment().getText().toString().trim())) {
                commentView.getEditComment().setSelection(commentView.getEditComment().getText().length());
            }
        } else {
            commentView.getEditComment().setText("");
        }
    }

    /**
     * Text that is blank after trimming is not sent; a toast asks for content instead.
     */
    private void sendCommentChecked(CharSequence content) {
        if (!StringUtils2.isEmptyOrNullLiteral(content.toString().trim())) {
            hideSoftKeyboardPanel();
            submitComment(content);
        } else {
            ToastUtils.showToast(context, R.string.is_empty_content, true);
        }
    }

    /**
     * Error page: hides the bottom bar and entries and sets webLoadedFlag, so the page finish that
     * follows skips the comment request.
     */
    @Override
    public void onShow404() {
        bottomLayout.setVisibility(View.GONE);
        hideLoadingPlaceholder();
        webLoadedFlag = true;
        hideEntries();
    }

    private void hideLoadingPlaceholder() {
        if (webView != null) {
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).setMargins(0, 0, 0, 3);
        }
    }

    /**
     * Retry brings the bottom bar and entries back only when the network is up.
     */
    @Override
    public void onRetryClicked() {
        if (NetworkUtils.isNetworkConnected(context)) {
            showBottomAndEntries();
        }
    }

    /**
     * Shows the bottom bar when it is enabled and reapplies the entry flags.
     */
    public void showBottomAndEntries() {
        if (bottomEnabled) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        applyEntryState();
    }

    /**
     * Action 1000 opens the mode-1 download dialog for videoDataInfo, if it is set. Any other
     * action marks the shop entry in the activity and opens the product list with this document
     * 200 ms later.
     */
    @Override
    public void onProgress2(int position, int action) {
        switch (action) {
            case 1000:
                if (videoDataInfo != null) {
                    showDownloadDialog(videoDataInfo.getDocPath(), downloadProgress, 1, "");
                }
                break;
            default:
                ((MainActivity) context).setShopEntry(true);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", dataInfo);
                        ProductListFragment productListFragment = new ProductListFragment();
                        productListFragment.setParams(bundle);
                        ((MainActivity) context).showFragment(productListFragment, "shopProductListFragment");
                        onFirstAction();
                    }
                }, 200L);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageCallBack(final DownloadFileEvent event) {
        // -3 carries the size and file name and starts the download of the videoCommonData that
        // startDownload set. -2 opens the download page, after login when login is required. -1 shows
        // a failure toast and resets downloadProgress.
        switch (event.getType()) {
            case -3:
                downloadProgress = event.getSize();
                // videoCommonData must have been set by startDownload; the event's file name
                // becomes its local name.
                videoCommonData.setValueSTR4(event.getFilename());
                startDownloadInner(videoCommonData, videoPath);
                break;
            case -2:
                if (AppInstallChecker.isLoginRequired()) {
                    LoginManager.checkLogin(context, new IntResultListener() {
                        @Override
                        public void onResult(int code) {
                            openDownloadFragment(event);
                        }
                    });
                    // Returning here skips the removal at the end; openDownloadFragment removes
                    // the event once login completes.
                    return;
                }
                openDownloadFragment(event);
                break;
            case -1:
                Toast.makeText(context, context.getResources().getString(R.string.download_failture_get_resource),
                        Toast.LENGTH_SHORT).show();
                downloadProgress = -1.0f;
                break;
            default:
                break;
        }
        // Removes the event from EventBus's sticky store once it is handled.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Opens the download catalog with the event's file name; the type id is 13 for dealerType 0
     * and 14 otherwise.
     */
    private void openDownloadFragment(DownloadFileEvent event) {
        int typeId = SCTApplication.dealerType == 0 ? 13 : 14;
        ECatalogDownloadFragment downloadFragment = new ECatalogDownloadFragment(typeId,
                "marketingMaterialInfo/findTypeInfo", "marketingMaterialInfo/findMarketingTypes");
        Bundle bundle = new Bundle();
        bundle.putString("fileName", event.getFilename());
        downloadFragment.setParams(bundle);
        ((MainActivity) context).showFragment(downloadFragment, "RefactorDownloadFragment");
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Shows the download confirmation for url. The dialog is built once and reused, and an open
     * one is closed so it reopens with new text. Mode 1 adds the download tip and spends score
     * before downloading through downloadManager; mode 2 downloads directly through
     * downloadManager2. The button listeners are set on every call so they use this call's url,
     * mode and file name.
     */
    private void showDownloadDialog(final String url, float size, final int mode, final String fileName) {
        if (downloadDialog == null) {
            downloadDialog = new Dialog(context);
            View view = View.inflate(context, R.layout.download_dialog, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dip2px(context, 368.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(view, params);
            downloadDialog.setCanceledOnTouchOutside(true);
            bindDownloadDialog(view);
        } else if (downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        String sizeText;
        // A known size is formatted to one decimal, 12.34 giving "12.3MB", and kept in fileSize
        // for the record. Zero or less shows the no-size text and leaves fileSize at its previous
        // value.
        if (size > 0.0f) {
            fileSize = new DecimalFormat("#.#").format(size);
            sizeText = fileSize + "MB";
        } else {
            sizeText = activity.getString(R.string.filesize_has_no);
        }
        String tip = MainActivity.getDownloadTip(context);
        // Network type 2 puts the note and no_wifi text in front of the size line.
        if (2 == NetworkUtils.getNetworkType(context)) {
            downloadDialogTitle.setText(new StringBuilder().append(fragment.getResources2().getString(R.string.note))
                    .append(fragment.getResources2().getString(R.string.no_wifi)).append(';').append('\n')
                    .append(fragment.getResources2().getString(R.string.file_size_nonote)).append(':')
                    .append(sizeText).append(';')
                    .append(mode == 1 ? "\n" + tip : "\n")
                    .append(fragment.getResources2().getString(R.string.confirm_download)).append('\n')
                    .append(fragment.getResources2().getString(R.string.detailview_to_see)).toString());
        } else {
            downloadDialogTitle.setText(new StringBuilder()
                    .append(fragment.getResources2().getString(R.string.file_size)).append(':')
                    .append(sizeText).append(';')
                    .append(mode == 1 ? "\n" + tip : "\n")
                    .append(fragment.getResources2().getString(R.string.confirm_download)).append('\n')
                    .append(fragment.getResources2().getString(R.string.detailview_to_see)).toString());
        }
        downloadOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new record is built on each confirm; names come from videoDataInfo when it is
                // set, else from fileName.
                videoCommonData = new CommonData();
                videoCommonData.setValueSTR1(videoDataInfo == null ? fileName : videoDataInfo.getDownFileName());
                videoCommonData.setValueSTR4(videoDataInfo == null ? fileName : videoDataInfo.getDownFileName());
                videoCommonData.setValueSTR2(url);
                videoCommonData.setValueSTR5(fileSize);
                videoCommonData.setValueSTR6(docTitle);
                try {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // Mode 1 waits for the score result in downloadCallback, with the progress
                        // popup up until then.
                        if (mode == 1) {
                            ScoreDispatcher.dispatch(context, downloadCallback, 70);
                            resetProgress();
                        } else {
                            downloadManager2.download(videoCommonData);
                            ToastUtils.showToast(context, R.string.downloading_wating, true);
                            statsHelper.saveAction(dataInfo.getDocName(), url, downloadType, 3, 3000);
                        }
                    } else {
                        ToastUtils.showToast(context,
                                context.getResources().getString(R.string.setting_network_bad), true);
                    }
                } catch (Exception e) {
                    // A failure to start shows the thread_too_more toast; the dialog closes either
                    // way.
                    ToastUtils.showToast(context, R.string.thread_too_more, true);
                    downloadDialog.dismiss();
                }
                downloadDialog.dismiss();
            }
        });
        downloadCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
            }
        });
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        }
    }

    /**
     * Reloads the share bitmap on a worker thread when online; offline keeps the current bitmap
     * and shows a toast.
     */
    public void loadShareBitmap(int position) {
        if (NetworkUtils.isNetworkConnected(context)) {
            TaskExecutor.getInstance().execute(new BitmapLoadThread());
        } else {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        }
    }

    /**
     * Closing the more popup restores the collapsed more icon.
     */
    @Override
    public void onDismiss() {
        moreIcon.setImageResource(R.drawable.shop_more_no_expand);
    }

    /**
     * Routes HTTP replies by request type: 2 praise, 3 server document data for collecting, 4 a
     * cart check. For type 4, an empty check result goes on to the cart query and add, and a
     * non-empty one opens the product list with those items.
     */
    @Override
    public void callBack(JSONObject object, int requestType) {
        switch (requestType) {
            case 2:
                handlePraiseResult(object);
                break;
            case 3:
                parseCollectResult(object);
                break;
            case 4:
                ShoppingCarChecker checker = new ShoppingCarChecker();
                Map<String, Object> map = new HashMap<>(15);
                map.put("jsonData", object);
                dataRequester.execute(checker, new ObjectCallback() {
                    @Override
                    public void onResult(Object result) {
                        List list = (List) result;
                        if (list.size() == 0) {
                            queryShoppingCar();
                        } else {
                            openProductList(list);
                        }
                    }
                }, map);
                break;
            default:
                break;
        }
    }

    /**
     * Reads up to five cart rows for this user, language and document, newest first by VALUE_STR5,
     * with the four values bound in placeholder order. The first row's count decides the next one:
     * 3 becomes "4", 9999 or more stays 9999 with a toast, and no row gives "1". A null result
     * leaves productCount unchanged, and addToShoppingCar runs in every case.
     */
    private void queryShoppingCar() {
        List list = new ArrayList<>(15);
        list.add(String.valueOf(13));
        list.add(((MainActivity) context).getUserName());
        list.add(String.valueOf(SCTApplication.dealerType));
        list.add(dataInfo.getDocName());
        ShoppingCarChecker task = new ShoppingCarChecker<>();
        Map<String, Object> map = new HashMap<>(15);
        map.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
        map.put("tag", 7);
        map.put("context", context);
        map.put("where",
                "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? and VALUE_NUM2 = ? and VALUE_STR4 = ? order by VALUE_STR5 desc limit 0 , 5");
        map.put("whereValues", list);
        dataRequester.execute(task, null, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                List cartList = new ArrayList<>(15);
                if (result != null) {
                    cartList.addAll((List) result);
                    if (cartList.size() > 0) {
                        if (((CommonData) cartList.get(0)).getValueNum1() >= 9999) {
                            ToastHelper.showToast(context, context.getString(R.string.shopping_top_limit), true);
                            dataInfo.setProductCount(String.valueOf(9999));
                            shopLimitReached = true;
                        } else {
                            dataInfo.setProductCount(String.valueOf(((CommonData) cartList.get(0))
                                    .getValueNum1() + 1));
                            shopLimitReached = false;
                        }
                    } else {
                        dataInfo.setProductCount(String.valueOf("1"));
                        shopLimitReached = false;
                    }
                }
                addToShoppingCar();
            }
        }, map);
    }

    /**
     * Writes the cart row with tag 1. The row holds type 13, the user name, document id, title,
     * name, time, image and the count from productCount, which must be numeric for parseInt.
     */
    private void addToShoppingCar() {
        ShoppingCarChecker task = new ShoppingCarChecker<>();
        Map<String, Object> map = new HashMap<>(15);
        map.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
        map.put("tag", 1);
        CommonData data = new CommonData();
        data.setType(13);
        data.setValueSTR1(((MainActivity) context).getUserName());
        data.setValueSTR2(String.valueOf(dataInfo.getDocId()));
        data.setValueSTR3(String.valueOf(dataInfo.getDocTitle()));
        data.setValueSTR4(String.valueOf(dataInfo.getDocName()));
        data.setValueSTR5(DateUtils.formatDate(System.currentTimeMillis(), DateUtils.DATE_TIME_PATTERN));
        data.setValueSTR6(dataInfo.getImageUrl());
        data.setValueSTR7(dataInfo.getDocName());
        data.setValueNum1(Integer.parseInt(dataInfo.getProductCount()));
        data.setValueNum2(SCTApplication.dealerType);
        data.setValueNum3(0);
        map.put("commonData", data);
        map.put("context", context);
        dataRequester.execute(task, null, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                // After the write the cart is refreshed and a toast shown, unless the limit was
                // reached.
                if (!shopLimitReached) {
                    refreshCartState();
                    ToastHelper.showToast(context,
                            context.getResources().getString(R.string.shopping_add_success), true);
                }
            }
        }, map);
    }

    /**
     * Tells the activity to refresh the cart and show its badge.
     */
    private void refreshCartState() {
        ((MainActivity) context).refreshShoppingCart(true);
        ((MainActivity) context).showCartBadge(true);
    }

    /**
     * statuscode must be a JSON string. 200 adds one to the local praise counts, shows the server
     * message in the current language and sets isPraised, so a second tap sends nothing. 501 means
     * already praised and only switches the icons and isPraised. Any other code shows a failure toast.
     */
    private void handlePraiseResult(JSONObject object) {
        try {
            String statusCode = getStatusCode(object);
            if ("200".equals(statusCode)) {
                StringBuffer chineseMsg = new StringBuffer();
                StringBuffer englishMsg = new StringBuffer();
                if (object.has("msg_ch")) {
                    chineseMsg.append(object.getString("msg_ch"));
                }
                if (object.has("msg_en")) {
                    englishMsg.append(" ");
                    englishMsg.append(object.getString("msg_en").trim());
                }
                // The toast joins the success text with the server message in the current
                // language: Chinese for dealerType 0, otherwise English after a space.
                ToastUtils.showToast(activity,
                        new StringBuilder().append(activity.getResources().getString(R.string.praise_success))
                                .append(SCTApplication.dealerType == 0 ? chineseMsg.toString() : englishMsg.toString())
                                .toString(), true);
                // The new praise count is written into dataInfo, which the list fragment's adapter
                // also shows.
                dataInfo.setPraiseCount(dataInfo.getPraiseCount() + 1);
                if (fragment instanceof CatalogueListFragment) {
                    ((CatalogueListFragment) fragment).getListAdapter().notifyDataSetChanged();
                }
                commentView.setPraiseBg(true);
                // The displayed count is raised from the layout's own value, not from dataInfo.
                commentView.setPraiseCount(String.valueOf(commentView.getPraiseCount() + 1));
                iconIds.remove(2);
                iconIds.add(2, R.drawable.shop_praised_icon);
                shopMenuAdapter.setIcons(iconIds);
                bottomPraiseIcon.setImageResource(R.drawable.shop_praised_icon);
                bottomPraiseText.setText(R.string.product_info_detail_7);
                isPraised = true;
                if (stateCallback != null) {
                    stateCallback.onToggled(true);
                }
            } else if ("501".equals(statusCode)) {
                ToastUtils.showToast(context, R.string.praise_already, true);
                iconIds.remove(2);
                iconIds.add(2, R.drawable.shop_praised_icon);
                shopMenuAdapter.setIcons(iconIds);
                bottomPraiseIcon.setImageResource(R.drawable.shop_praised_icon);
                bottomPraiseText.setText(R.string.product_info_detail_7);
                isPraised = true;
                if (stateCallback != null) {
                    stateCallback.onToggled(true);
                }
            } else {
                ToastUtils.showToast(context, R.string.praise_failure, true);
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * A missing statuscode throws JSONException, which the caller catches; a value that is not a
     * String fails the cast with ClassCastException instead.
     */
    private String getStatusCode(JSONObject object) throws JSONException {
        return (String) object.get("statuscode");
    }

    @Override
    public void callError(Throwable e, int requestType) {
    }

    /**
     * DAO results by tag: 3 local collect lookup, 5 collect state at load, 6 parsed server data.
     * Tag -1 writes come back here too and fall to default.
     */
    @Override
    public void onExecuterCallBack(Object result, int tag) {
        switch (tag) {
            case 3:
                handleCollectQuery(result);
                break;
            case 5:
                // The result must be a Boolean.
                isCollected = (Boolean) result;
                LogUtils2.logInfo("HAS_COLLECTED  hasCollected = " + isCollected);
                updateCollectIcon();
                break;
            case 6:
                handleCollectParse(result);
                break;
            default:
                break;
        }
    }

    /**
     * Types 11 and 12 always ask the server, and show a failure toast when offline. Other types
     * are collected at once from a local match; without one they ask the server when online and do
     * nothing offline.
     */
    private void handleCollectQuery(Object result) {
        if (dataInfo.getType() != 11 && dataInfo.getType() != 12) {
            List list = (List) result;
            if (list != null && list.size() != 0) {
                markCollected();
            } else if (NetworkUtils.isNetworkConnected(context)) {
                requestDocInfo();
            }
        } else if (NetworkUtils.isNetworkConnected(context)) {
            requestDocInfo();
        } else {
            ToastUtils.showToast(context, context.getString(R.string.shrine_failure), true);
        }
    }

    /**
     * Stores at most the first parsed document locally, then marks it collected; no parsed data
     * shows a failure toast.
     */
    private void handleCollectParse(Object result) {
        try {
            dataInfoList = null;
            dataInfoList = (List) result;
            if (dataInfoList != null && dataInfoList.size() > 0) {
                List list = new ArrayList<>(15);
                if (dataInfoList.size() > 1) {
                    list.add(dataInfoList.get(0));
                } else {
                    list.addAll(dataInfoList);
                }
                // The insert reports back with tag -1, which is not read, so markCollected runs
                // without waiting for it.
                daoExecuter.add(dataInfoDao, "insertList", this, -1, list);
                markCollected();
            } else {
                ToastUtils.showToast(context, context.getString(R.string.shrine_failure), true);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    @Override
    public void onExecuterCallBack(int tag) {
    }

    /**
     * Called each time the page shows. The back key routes to onResult unless disabled, EventBus
     * is registered once, and the bottom bar and web view are made visible.
     */
    public void onResumeView() {
        commentExpanded = false;
        ((MainActivity) context).setOnKeyBordBackClickListener(keyBackDisabled ? null : this);
        // EventBus throws when the same subscriber registers twice, so the check allows repeated
        // resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        webView.logResume();
        if (bottomEnabled) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the collect toggles since the last stop by parity: one tap gives 1, collect then
     * uncollect gives 2, and three taps give 1 again. No taps report nothing.
     */
    public void onStopView() {
        if (menuPopup != null) {
            menuPopup.dismissPopup();
        }
        // 收藏状态被切换过时通知列表页
        if (clickCount > 0 && stateListener != null) {
            if (clickCount % 2 == 0) {
                stateListener.onIndexChanged(2);
            } else {
                stateListener.onIndexChanged(1);
            }
        }
        clickCount = 0;
    }

    /**
     * Clears the back listener, unregisters EventBus and clears the web history; 300 ms later the
     * activity's page state is set to 0 on the UI thread.
     */
    public void onDetachView() {
        ((MainActivity) context).setOnKeyBordBackClickListener(null);
        EventBus.getDefault().unregister(this);
        // Undoes the cookie switch loadDetail makes for the checked host.
        CookieManager.getInstance().setAcceptCookie(true);
        if (webView != null) {
            webView.clearFocus();
            webView.clearHistory();
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) context).setPageState(0);
                    }
                });
            }
        }, 300L);
    }

    public void onDestroyView() {
        // EventBus only logs when asked to unregister a subscriber that is no longer registered,
        // so this second call after onDetachView does not throw. The history popup's view registered
        // itself in createView and is released with this page.
        EventBus.getDefault().unregister(this);
        if (catalogMenuView != null) {
            EventBus.getDefault().unregister(catalogMenuView);
        }
        // The arguments are read again to log the time spent on the page for the entity document.
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty() && bundle.containsKey("entity")) {
            dataInfo = (DataInfo) bundle.getSerializable("entity");
            dataInfo = dataInfo != null ? dataInfo : new DataInfo();
            downloadType = statsHelper.getActionType(dataInfo.getType());
            dataType = dataInfo.getType();
            docTitle = dataInfo.getDocTitle();
            webView.setVideoDocName(dataInfo.getDocName());
            statsHelper.saveActionWithTime(dataInfo.getDocName(), "", downloadType, 3, 0,
                    System.currentTimeMillis() - enterTime);
        }
        webView.setOnReStarWebview(null);
        webView.setOnLoad404Listener(null);
        webView.setVideoListener(null);
        webView.pauseTimers();
        webView.onPause();
        // Types 104, 105, 2, 6, 1 and 5 also have web view resources released before destroy.
        if (dataInfo != null && (dataInfo.getType() == 104 || dataInfo.getType() == 105 || dataInfo.getType() == 2
                || dataInfo.getType() == 6 || dataInfo.getType() == 1 || dataInfo.getType() == 5)) {
            webView.releaseResources();
        }
        webView.destroy();
        // After this the web view and fragment are gone, so methods that touch them must not run
        // again.
        webView = null;
        fragment = null;
        // The scaled share bitmap is recycled only if it exists and has not been recycled yet.
        if (scaledShareBitmap != null && !scaledShareBitmap.isRecycled()) {
            scaledShareBitmap.recycle();
            scaledShareBitmap = null;
        }
        // The WeChat helper is detached and unregistered, as loadDetail does before replacing it.
        if (wxShareHelper != null) {
            wxShareHelper.setListener(null);
            wxShareHelper.unregister();
        }
        if (toast != null) {
            toast = null;
        }
    }

    /**
     * Types 2 and 6 open dealer search without the document; types 1 and 5 open it with the
     * document; other types open nothing. Language 1 uses the English search page, others the
     * dealer list.
     */
    private void openDealerSearch() {
        if (dataInfo.getType() != 2 && dataInfo.getType() != 6) {
            if (dataInfo.getType() == 1 || dataInfo.getType() == 5) {
                SearchDealerListFragment nearDealerFragment = new SearchDealerListFragment(0, false, true);
                DealerSearchFragment searchFragmentEN = new DealerSearchFragment(0);
                Bundle bundle = new Bundle();
                bundle.putString("fragmentFrom", "BuyAskFragment");
                bundle.putSerializable("entity", dataInfo);
                if (1 == SCTApplication.dealerType) {
                    searchFragmentEN.setParams(bundle);
                    ((MainActivity) context).showFragment(searchFragmentEN, "SearchEnglishFragment2");
                } else {
                    nearDealerFragment.setParams(bundle);
                    ((MainActivity) context).showFragment(nearDealerFragment, "SearchDealersListFragment2");
                }
            }
        } else {
            SearchDealerListFragment nearDealerFragment = new SearchDealerListFragment(0, false, true);
            DealerSearchFragment searchFragmentEN = new DealerSearchFragment(0);
            Bundle bundle = new Bundle();
            bundle.putString("fragmentFrom", "BuyAskFragment");
            if (1 == SCTApplication.dealerType) {
                searchFragmentEN.setParams(bundle);
                ((MainActivity) context).showFragment(searchFragmentEN, "SearchEnglishFragment1");
            } else {
                nearDealerFragment.setParams(bundle);
                ((MainActivity) context).showFragment(nearDealerFragment, "SearchDealersListFragment1");
            }
        }
    }

    /**
     * Builds the 224 dp wide more popup with a transparent background. Each setSoftInputMode call
     * replaces the mode, so ADJUST_RESIZE is the one kept.
     */
    private void initMorePopup() {
        morePopupWindow = new PopupWindow(morePopView, DensityUtil2.dip2px(context, 224.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        morePopupWindow.setFocusable(true);
        morePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        morePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        morePopupWindow.setOnDismissListener(this);
        morePopupWindow.setTouchInterceptor(new SwipeDismissListener(morePopupWindow));
    }

    /**
     * Shows the expanded icon and drops the popup below the more icon; onDismiss restores the
     * icon.
     */
    @TargetApi(19)
    private void showMorePopup() {
        moreIcon.setImageResource(R.drawable.shop_more_expand);
        morePopupWindow.showAsDropDown(moreIcon, DensityUtil2.dip2px(context, 24.0f), 0, Gravity.CENTER);
    }

    /**
     * Dispatches taps on the bottom bar, the more popup rows and the history entry by view id. The
     * collect and praise buttons act only after page finish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the comment input with focus; message 1 shows the keyboard after this tap is
            // processed.
            case R.id.comment_write_ll:
                bottomNormalLayout.setVisibility(View.GONE);
                commentView.setVisibility(View.VISIBLE);
                commentView.getEditComment().requestFocus();
                commentView.setIsVisbilityFace(false);
                Message message = new Message();
                message.what = 1;
                mainHandler.sendMessage(message);
                break;
            case R.id.detail_more_iv:
                showMorePopup();
                break;
            case R.id.tv_detail_history:
            case R.id.iv_detail_history:
                showOptionPopup();
                break;
            // Opens the product list 300 ms after hiding the keyboard, without preloaded items.
            case R.id.common_detail_shopping_layout:
                ((MainActivity) context).hideSoftKeyboard();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkConnected(context)) {
                            openProductList(null);
                        } else {
                            ToastHelper.showToast(context,
                                    context.getResources().getString(R.string.setting_network_bad), true);
                        }
                    }
                }, 300L);
                break;
            case R.id.common_detail_searchpartner_layout:
                openDealerSearch();
                break;
            case R.id.common_detail_collect_layout:
                // This id opens the dealer list for the document, or the English search page for
                // language 1.
                SearchDealerListFragment nearDealerFragment = new SearchDealerListFragment(0, false, false);
                DealerSearchFragment searchFragmentEN = new DealerSearchFragment(0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", dataInfo);
                if (1 == SCTApplication.dealerType) {
                    searchFragmentEN.setParams(bundle);
                    ((MainActivity) context).showFragment(searchFragmentEN, "SearchEnglishFragment2");
                    break;
                }
                nearDealerFragment.setParams(bundle);
                ((MainActivity) context).showFragment(nearDealerFragment, "SearchDealersListFragment2");
                break;
            case R.id.common_detail_buy_layout:
                openBuyAskDelayed();
                break;
            case R.id.common_detail_down_layout:
                startDownload();
                break;
            case R.id.common_detail_share_layout_new:
                showSharePanel();
                break;
            case R.id.common_detail_zan_layout:
                int[] location = new int[2];
                zanLayout.getLocationOnScreen(location);
                // The detail dialog popup drops below zanLayout, shifted 50 dp to the left.
                popupWindow.showAsDropDown(zanLayout, -DensityUtil2.dip2px(context, 50.0f),
                        DensityUtil2.dip2px(context, 0.0f));
                break;
            case R.id.common_detail_view_bottom_comment_layout:
                // The comment entry toggles. When the page sits at the saved offset, the offset is
                // saved and the page jumps to the comments; otherwise it returns to the saved
                // offset. From 0 with a saved 0 it jumps to the web view height plus 40, and the
                // next tap returns to 0.
                if (lastScrollY == scrollview.getScrollY()) {
                    saveAndScrollToComment();
                    break;
                }
                restoreScrollPosition();
                break;
            case R.id.common_detail_view_bottom_collect_layout:
                // Ignored until onPageFinish sets pageLoaded.
                if (pageLoaded) {
                    onCollectClick();
                }
                break;
            case R.id.common_detail_view_bottom_praise_layout:
                if (pageLoaded) {
                    praiseDocument();
                }
                break;
            // The compare row waits 500 ms on a worker thread like the share button, then opens
            // the compare popup through message 0.
            case R.id.shop_pop_vs_iv:
                morePopupWindow.dismiss();
                ((MainActivity) context).hideSoftKeyboard();
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(500);
                        mainHandler.sendEmptyMessage(0);
                    }
                });
                break;
            case R.id.shop_pop_partner_iv:
                morePopupWindow.dismiss();
                openDealerSearch();
                break;
            case R.id.shop_pop_buy_iv:
                morePopupWindow.dismiss();
                ((MainActivity) context).hideSoftKeyboard();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkConnected(context)) {
                            openProductList(null);
                        } else {
                            ToastHelper.showToast(context,
                                    context.getResources().getString(R.string.setting_network_bad), true);
                        }
                    }
                }, 300L);
                break;
            case R.id.shop_pop_download_iv:
                morePopupWindow.dismiss();
                startDownload();
                break;
            case R.id.shop_pop_share_iv:
                morePopupWindow.dismiss();
                showSharePanel();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the share panel for the document. The id is the doc name without its first and last
     * characters, so "(D1)" gives "D1", and a blank name keeps the previous id. shareView comes
     * from initShareHelper, which loadDetail runs only when dataInfo is present.
     */
    public void showSharePanel() {
        if (!StringUtils2.isEmptyOrNullLiteral(dataInfo.getDocName().trim())) {
            shareDocId = dataInfo.getDocName().substring(1, dataInfo.getDocName().length() - 1);
        }
        shareView.setDocId(shareDocId);
        shareView.setBitmap(shareBitmap);
        shareView.setModuleOfShare(SCTApplication.dealerType);
        shareView.setFrom(dataInfo.getType());
        ((MainActivity) context).hideSoftKeyboard();
        shareView.showPopuWindows(rootView);
    }

    /**
     * Opens the product list for the document, with preloaded items when given and a network-error
     * flag when offline. The timestamp in the tag makes each opening a separate entry.
     */
    private void openProductList(List<DataInfo> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", dataInfo);
        if (list != null) {
            bundle.putSerializable("requestDatas", (Serializable) list);
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            bundle.putBoolean("isNetWorkError", true);
        }
        StringBuffer buffer = new StringBuffer().append(26001).append('_').append(2).append('_').append(0);
        ClickEventReporter.report(activity, buffer.toString());
        ProductListFragment productListFragment = new ProductListFragment();
        productListFragment.setParams(bundle);
        ((MainActivity) context).setShopListEntry(true);
        ((MainActivity) context).showFragment(productListFragment,
                "shopProductListFragment1" + System.currentTimeMillis());
    }

    /**
     * Builds the 150 dp wide detail dialog popup. The adapter holds iconIds, which later updates
     * change in place before calling setIcons. The touch interceptor returns false so touches are
     * handled as usual.
     */
    public void initDialogPopup(String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.detail_dialog, null);
        shopMenuAdapter = new DialogItemAdapter(context, iconIds, iconTitles, mOnItemClickListener);
        dialogListView = (ListView) view.findViewById(R.id.dialog_catalogue_list);
        dialogListView.setAdapter(shopMenuAdapter);
        ((TextView) view.findViewById(R.id.dialog_catalogue_title_text)).setText(title);
        popupWindow = new PopupWindow(view, DensityUtil2.dip2px(context, 150.0f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tran_bg1));
    }

    /**
     * Toggles collecting. Uncollecting is local and immediate and also sends message 2 to
     * MyRecordsFragment. Collecting is asynchronous through checkCollectState and needs the
     * network. clickCount counts every tap, including offline taps and failed requests.
     */
    public void onCollectClick() {
        clickCount++;
        if (isCollected) {
            isCollected = false;
            updateCollectIcon();
            dataInfo.setIsCollectFlag(0);
            try {
                daoExecuter.add(extDao, "setEnshrineState", this, -1, dataInfo, false);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
            ToastUtils.showToast(context, R.string.un_enshrine, true);
            statsHelper.saveAction(dataInfo.getDocName(), "0", downloadType, 3, 1000);
            if (fragment instanceof MyRecordsFragment) {
                Message message = new Message();
                message.what = 2;
                ((MyRecordsFragment) fragment).getMessageHandler().sendMessage(message);
            }
        } else if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, R.string.shrine_failure, true);
        } else {
            browseReporter.reportDataInfo(dataInfo, sourceType, 4);
            checkCollectState();
        }
    }

    /**
     * Builds the comment dialog: a 696 by 340 dp popup anchored on zanLayout and kept above the
     * keyboard, with clear, cancel and post buttons and a 300 character cap.
     */
    public void initCommentDialog() {
        commentDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_detail_comment, null);
        View cancelLayout = commentDialogView.findViewById(R.id.dialog_detail_commont_cancle_layout);
        View postLayout = commentDialogView.findViewById(R.id.dialog_detail_commont_post);
        final View clearView = commentDialogView.findViewById(R.id.dialog_detail_commont_clear);
        commentInput = (EditText) commentDialogView.findViewById(R.id.dialog_detail_commont_input);
        commentPopup = new DialogManager.Builder(context).setContentView(commentDialogView)
                .setSize(DensityUtil2.dip2px(context, 696.0f),
                        DensityUtil2.dip2px(context, 340.0f))
                .setAnchor(zanLayout, BasePopupWindow.Gravitys.CENTER)
                .build();
        formatter.keepViewAboveKeyboard(commentPopup.getDialogRoot(), commentPopup.getDialogLayout());
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInput.setText("");
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            private CharSequence inputContent = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils2.isEmptyOrNullLiteral(commentInput.getText().toString())) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    // 评论最多300字
                    if (s.length() > 300) {
                        // Pasting 320 characters keeps the first 300, puts the cursor at the end
                        // and shows a toast. setText calls this method again with 300 characters,
                        // which pass unchanged.
                        inputContent = s.subSequence(0, 300);
                        commentInput.setText(inputContent);
                        commentInput.setSelection(inputContent.length());
                        ToastHelper.showToast(context, context.getString(R.string.comment_input_word_limit_toast),
                                true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        commentPopup.setHideListener(new DialogManager.OnHideListener() {
            @Override
            public void onHide() {
                ((MainActivity) context).hideSoftKeyboard();
            }
        });
        commentPopup.setShowListener(new DialogManager.OnShowListener() {
            @Override
            public void onShow() {
                commentInput.requestFocus();
                ((MainActivity) context).showSoftKeyboard();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentPopup != null) {
                    commentPopup.dismiss();
                }
            }
        });
        // Post closes the dialog when offline, shows a toast for blank text, and otherwise closes
        // it and submits.
        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentPopup != null) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(context, R.string.setting_network_bad, true);
                        commentPopup.dismiss();
                    } else if (!StringUtils2.isEmptyOrNullLiteral(commentInput.getText().toString().trim())) {
                        commentPopup.dismiss();
                        submitComment(commentInput.getText());
                    } else {
                        ToastUtils.showToast(context, R.string.is_empty_content, true);
                    }
                }
            }
        });
    }

    /**
     * 提交评论，成功后评论数加1
     *
     * @param content 评论内容
     */
    public void submitComment(CharSequence content) {
        final String comment = content.toString();
        // Image spans are stripped from the text sent to the server; the local copy built for the
        // list keeps the original text.
        String emojiComment = EmojiSpanner.stripImageSpans(content, context);
        CommentSubmitter submitter = new CommentSubmitter();
        Bundle args = new Bundle();
        args.putString("userAccount", userAccount);
        args.putString("docName", dataInfo.getDocName());
        args.putString("content", emojiComment);
        args.putInt("language", dataInfo.getLaguage());
        dataRequester.launch(submitter, new ObjectCallback() {
            @Override
            public void onResult(Object value) {
                if (value != null && value instanceof Bundle && ((Bundle) value).getBoolean("result")) {
                    // Clears the saved draft by writing "" under the doc name stored as the draft
                    // pointer.
                    SharedPreferenceUtils.putString(context,
                            SharedPreferenceUtils.getString4(context, "TEMP_CONVERSATION_DOC_NAME"), "");
                    // A successful post raises the comment count, adds the comment with its new id
                    // to the list, clears both inputs and updates both counters.
                    dataInfo.setCommentCount(dataInfo.getCommentCount() + 1);
                    int commentID = ((Bundle) value).getInt("commentID");
                    contentHelper.onCommentAdded(buildComment(comment, commentID));
                    if (commentDialogView != null) {
                        ((EditText) commentDialogView.findViewById(R.id.dialog_detail_commont_input)).setText("");
                    }
                    if (stateCallback != null) {
                        stateCallback.onCommentSubmitted();
                    }
                    bottomCommentCount.setText(formatter.formatCount(dataInfo.getCommentCount()));
                    if (SCTApplication.dealerType == 0) {
                        zanCountText.setText(formatter.formatCount(dataInfo.getCommentCount())
                                + context.getResources().getString(R.string.x_comment));
                    } else {
                        zanCountText.setText(formatter.formatCount(dataInfo.getCommentCount()) + " "
                                + context.getResources().getString(R.string.x_comment));
                    }
                    if (fragment instanceof CatalogueListFragment) {
                        ((CatalogueListFragment) fragment).getListAdapter().notifyDataSetChanged();
                    }
                    // The list is marked as open without calling toggleComments, so the next
                    // toggle closes it.
                    zanCountText.setTag(true);
                    commentExpanded = true;
                    zanCountText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pl_zhankai));// 设置评论按钮图片
                    commentView.clearComment();
                    commentView.getAddFaceToolView().setVisibility(View.GONE);
                }
            }
        }, args);
    }

    /**
     * 创建评论信息对象
     *
     * @param content     评论内容
     * @param commentedId 评论id
     */
    private CommonData buildComment(String content, int commentedId) {
        // The avatar comes from the user info or the stored image URL. If there is no user info,
        // the exception is logged and the partly filled comment is returned.
        CommonData comment = new CommonData();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            CommonData account = SCTApplication.getUserInfo();
            if (TextUtils.isEmpty(account.getValueSTR3())) {
                comment.setValueSTR4(SharedPreferenceUtils.getString4(context, "userImageUrl"));// 设置评论人的头像URL
            } else {
                comment.setValueSTR4(account.getValueSTR3());// 设置评论人的头像URL
            }
            if (!TextUtils.isEmpty(account.getValueSTR7())) {
                comment.setValueSTR5(account.getValueSTR7());
            } else if (!TextUtils.isEmpty(SharedPreferenceUtils.getString4(context, "imageUrl"))) {
                comment.setValueSTR5(SharedPreferenceUtils.getString4(context, "imageUrl"));
            }
            comment.setValueSTR2(content.trim());// 评论内容
            comment.setValueSTR1(account.getValueSTR1());// 评论人
            comment.setValueSTR3(simpleDateFormat.format(new Date()));// 评论时间
            comment.setValueNum3(commentedId);// 评论信息id
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return comment;
    }

    /**
     * 设置webview正在加载的进度显示
     *
     * @param onLoadProgressListener onLoadProgressListener
     */
    public void setWebLoadListener(CustomWebView.OnLoadProgressListener onLoadProgressListener) {
        // Passes the progress listener on only when both the listener and the web view exist.
        if (onLoadProgressListener != null && webView != null) {
            webView.setWebViewLoad(onLoadProgressListener);
        }
    }

    public void attachWebView() {
        if (webView != null) {
            webView.handleLoadError(webView);
        }
    }

    /**
     * Toggles between the page and the comment list, with the state kept as a Boolean tag on the
     * comment counter. Closing always works; opening needs the network. With no comments, opening
     * hides the page and shows the no-data view, and closing restores the page and allows no-data
     * views again. With comments, opening hides the page and the more icon and requests the list.
     */
    public void toggleComments() {
        boolean open;
        if (zanCountText.getTag() != null) {
            open = (Boolean) zanCountText.getTag();
        } else {
            open = false;
        }
        if (!NetworkUtils.isNetworkConnected(context) && !open) {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        } else if (dataInfo.getCommentCount() == 0) {
            if (open) {
                needsRefresh = true;
                zanCountText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pl));// 设置评论按钮图片
                webView.setVisibility(View.VISIBLE);
                int offset = fragment.getResources2().getDimensionPixelOffset(R.dimen.detail_bottom_ll_height);
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).setMargins(0, 0, 0, offset);
                enableNoData();
                zanCountText.setTag(false);
                commentExpanded = false;
                moreIcon.setVisibility(View.VISIBLE);
            } else {
                zanCountText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pl_zhankai));// 设置评论按钮图片
                webView.setVisibility(View.GONE);
                showNoData();
                if (bottomEnabled) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                zanCountText.setTag(true);
                commentExpanded = true;
                onFirstAction();
            }
        } else if (open) {
            needsRefresh = true;
            zanCountText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pl));// 设置评论按钮图片
            enableNoData();
            zanCountText.setTag(false);
            commentExpanded = false;
            moreIcon.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else {
            zanCountText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pl_zhankai));// 设置评论按钮图片
            zanCountText.setTag(true);
            commentExpanded = true;
            moreIcon.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            showCommentDetail();
        }
    }

    /**
     * Refresh restarts the comment list from page 1; offline, nothing happens.
     */
    @Override
    public void onRefresh(HomePagePullToRefreshLayout homePagePullToRefreshLayout) {
        if (NetworkUtils.isNetworkConnected(context)) {
            pageNum = 1;
            contentHelper.setPage(pageNum);
            showCommentDetail();
        }
    }

    /**
     * Offline, the load-more spinner is stopped at once; online, the presenter loads the next
     * page.
     */
    @Override
    public void onLoadMore(HomePagePullToRefreshLayout homePagePullToRefreshLayout) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, R.string.setting_network_bad);
            homePagePullToRefreshLayout.finishLoadMore();
        } else {
            pageNum++;
            contentHelper.onLoadMore(dataRequester);
        }
    }

    @Override
    public void onScroll(int scrollPosition) {
        LogUtils2.logInfo("csc onScroll");
    }

    public void showCommentDetail() {
        contentHelper.requestComments();
    }

    /**
     * The work is posted to mainHandler so the views change on its thread. Offline, the path is
     * ignored; an empty path hides the download entries.
     */
    @Override
    public void onVideoFound(final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasNetwork()) {
                    videoPath = path;
                    LogUtils2.logWarning("VIDEO PATH : " + videoPath);
                    if (videoPath != null && !"".equals(videoPath)) {
                        downLayout.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        if (stateCallback != null) {
                            stateCallback.onStartPlayback();
                        }
                    } else {
                        downLayout.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Starts a download of the found video; no video path does nothing. A status of -1 or 1 goes
     * on: with a known size straight to startDownloadInner, else to downloadWhenOnline, after
     * which the -3 event continues with startDownloadInner. Status 0 shows a waiting toast, and
     * other statuses do nothing.
     */
    public void startDownload() {
        if (videoPath != null && !"".equals(videoPath)) {
            CommonData videoData = new CommonData();
            videoData.setValueSTR1("");
            videoData.setValueSTR2(videoPath);
            videoData.setValueSTR4("");
            videoData.setValueSTR5("0.0");
            videoCommonData = videoData;
            int status = downloadManager2.getVideoStatus(videoPath);
            if (status != -1 && status != 1) {
                if (status == 0) {
                    ToastUtils.showToast(context, R.string.downloading_wating, true);
                }
            } else if (downloadProgress != -1.0f) {
                startDownloadInner(videoData, videoPath);
            } else {
                downloadManager2.downloadWhenOnline(videoData);
            }
        }
    }

    /**
     * Checks the current download list: status 2 opens the file from downloadDir, 1 shows a toast
     * and resumes, and anything else opens the mode-2 dialog.
     */
    private void startDownloadInner(CommonData data, String url) {
        collectDataList = downloadManager2.getDownloadList();
        DataInfo info = new DataInfo();
        info.setDocPath(url);
        int status = downloadManager2.getDownloadStatus(info, collectDataList);
        if (status == 2) {
            AppInstallChecker.openFile(context, new File(downloadDir, info.getDownFileName()));
        } else if (status == 1) {
            ToastUtils.showToast(context, R.string.downloading_wating, true);
            downloadManager2.resumeDownload(url);
        } else {
            showDownloadDialog(url, downloadProgress, 2, data.getValueSTR4());
        }
    }

    /**
     * A restarted web view reloads the whole page state through loadDetail.
     */
    @Override
    public void onReloadRequested() {
        loadDetail();
    }

    /**
     * Slides the bottom bar out once and hides it at the end; needsRefresh keeps the animation
     * from restarting while the bar is hidden.
     */
    @Override
    public void onHideBar() {
        Animation hiddenAni = AnimationUtils.loadAnimation(context, R.anim.view_gone);
        hiddenAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (webView != null) {
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).setMargins(0, 0, 0, 3);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout.setVisibility(View.GONE);
            }
        });
        if (needsRefresh && bottomLayout.getVisibility() != View.GONE) {
            bottomLayout.startAnimation(hiddenAni);
            needsRefresh = false;
        }
    }

    /**
     * Slides the bottom bar back in when it counts as hidden and is not visible. The bar stays
     * gone if the bottom bar is disabled.
     */
    @Override
    public void onShowBar() {
        commentView.getEditComment().requestFocus();
        Animation showAni = AnimationUtils.loadAnimation(context, R.anim.view_vis);
        showAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (webView != null) {
                    int offset = fragment.getResources2()
                            .getDimensionPixelOffset(R.dimen.detail_bottom_ll_height);
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).setMargins(0, 0, 0, offset);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            @TargetApi(14)
            public void onAnimationEnd(Animation animation) {
                if (bottomEnabled) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        if (!needsRefresh && bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.startAnimation(showAni);
            needsRefresh = true;
        }
    }

    /**
     * onResumeView, showBottomAndEntries, toggleComments and the show animation check this flag.
     */
    public void setBottomEnabled(boolean enabled) {
        bottomEnabled = enabled;
    }

    public void setDetailStateListener(BackListener listener) {
        detailStateListener = listener;
    }

    @Override
    public void onCleared() {
    }

    public boolean hasNetwork() {
        return NetworkUtils.isNetworkConnected(activity);
    }

    public BaseWebview getWebView() {
        return webView;
    }

    /**
     * A new share panel per load, bound to the document and to the Weibo handler created in the
     * same load.
     */
    private void initShareHelper() {
        shareView = new ShareHelper(context, dataInfo, weiboShareHandler);
    }

    /**
     * Closes the input and emoji panel and shows the bottom buttons.
     */
    private void hideCommentInputPanel() {
        bottomNormalLayout.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.GONE);
        commentView.setIsVisbilityFace(false);
    }

    /**
     * Back key handler registered in onResumeView. With the comment list open, it closes any open
     * input and then the list. Otherwise it tells the task stack to ignore its own back handling
     * and lets handleBackPress decide.
     */
    @Override
    public void onResult() {
        if (commentExpanded) {
            if (commentView != null && commentView.getAddFaceToolView() != null
                    && commentView.getAddFaceToolView().getVisibility() == View.VISIBLE) {
                hideCommentInputPanel();
            }
            toggleComments();
        } else {
            ((MainActivity) context).getTaskStack().setIgnoreBack(true);
            handleBackPress();
        }
    }

    /**
     * Returns true when the page is left and false when the web view goes back within itself;
     * offline it always leaves. Online, when the web view has history and the current URL without
     * its query differs from docPath, types 1, 5, 2 and 6 leave and others go back in the web
     * view. For example, type 8 with docPath "/a.html" and current "/b.html?x=1" goes back; every
     * other case leaves.
     */
    public boolean handleBackPress() {
        boolean goBackResult;
        if (!NetworkUtils.isNetworkConnected(context)) {
            ((MainActivity) context).getTaskStack().setIgnoreBack(false);
            ((MainActivity) context).getTaskStack().back();
            goBackResult = true;
        } else if (webView != null && webView.canGoBack()
                && !dataInfo.getDocPath().equals(webView.getCurrentUrl().split("\\?")[0])) {
            if (1 != dataInfo.getType() && 5 != dataInfo.getType() && 2 != dataInfo.getType()
                    && 6 != dataInfo.getType()) {
                webView.goBackSkippingError();
            } else {
                ((MainActivity) context).getTaskStack().setIgnoreBack(false);
                ((MainActivity) context).getTaskStack().back();
            }
            goBackResult = false;
        } else {
            ((MainActivity) context).getTaskStack().setIgnoreBack(false);
            ((MainActivity) context).getTaskStack().back();
            goBackResult = true;
        }
        return goBackResult;
    }

    /**
     * Saves the current offset and, on the next frame, scrolls to just past the web view: its
     * height plus 40 pixels.
     */
    public void saveAndScrollToComment() {
        if (webView != null) {
            final int scrollY = webView.getHeight() + 40;
            lastScrollY = scrollview.getScrollY();
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.scrollTo(0, scrollY);
                }
            });
        }
    }

    /**
     * Returns to the saved offset on the next frame.
     */
    public void restoreScrollPosition() {
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                LogUtils2.logError("csc  scrollToLastPosition lastScrollViewPosition = " + lastScrollY);
                scrollview.scrollTo(0, lastScrollY);
            }
        });
    }

    /**
     * Passes comment changes returned from another page to the presenter; a null bundle is
     * ignored.
     */
    public void onBackResume(Bundle bundle) {
        LogUtils2.logError("csc  detailview onBackResume ");
        if (contentHelper != null && bundle != null) {
            LogUtils2.logError("csc  detailview onBackResume 00 ");
            contentHelper.onCommentUpdated(bundle);
        }
    }

    public ProductLookHistoryView getHistoryView() {
        return catalogMenuView;
    }

    /**
     * Builds the history popup once at full display width; later calls only give it a fresh
     * content view. Closing it restores full window alpha and clears the dim flag, undoing the
     * dimming showOptionPopup asks for.
     */
    public void initCatalogMenu() {
        WindowManager windowManager = ((MainActivity) context).getWindowManager();
        int width = windowManager.getDefaultDisplay().getWidth();
        screenRealHeight = windowManager.getDefaultDisplay().getHeight();
        if (catalogMenu == null) {
            catalogMenuView = new ProductLookHistoryView(context);
            catalogMenuView.setOnDismissClickListener(new ProductLookHistoryView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onDismiss2();
                }
            });
            catalogMenu = new PopupWindow(catalogMenuView.createView(), width, ViewGroup.LayoutParams.MATCH_PARENT);
            catalogMenu.setFocusable(true);
            catalogMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            catalogMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            catalogMenu.setTouchInterceptor(new SwipeDismissListener(catalogMenu));
            catalogMenu.setAnimationStyle(R.style.shopping_product_anim);
            catalogMenu.setOutsideTouchable(true);
            catalogMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 恢复窗口透明度
                    WindowManager.LayoutParams attributes = ((MainActivity) context).getWindow().getAttributes();
                    attributes.alpha = 1.0f;
                    ((MainActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    ((MainActivity) context).getWindow().setAttributes(attributes);
                }
            });
        } else {
            catalogMenu.setContentView(catalogMenuView.createView());
        }
    }

    /**
     * Dims the window to 0.6 alpha and shows the history popup at a y of screen height minus
     * navigation bar height, for example 1600 - 96 = 1504.
     */
    public void showOptionPopup() {
        AppInstallChecker.setBackgroundAlpha(context, 0.6f);
        catalogMenu.showAtLocation(((MainActivity) context).getMainParentLayout(), Gravity.NO_GRAVITY, 0,
                screenRealHeight - ((MainActivity) context).getNavigationBarHeight());
    }

    public void dismissOptionPopup() {
        if (catalogMenu != null && catalogMenu.isShowing()) {
            catalogMenu.dismiss();
        }
    }

    /**
     * Closes the history popup when its view asks to be dismissed.
     */
    public void onDismiss2() {
        dismissOptionPopup();
    }

    /**
     * Glide's submit().get() blocks until the image is decoded and may not be called on the main
     * thread, so this is handed to TaskExecutor. Any failure or a missing URL falls back to the
     * app logo. shareBitmap is written here and read on the main thread.
     */
    private class BitmapLoadThread extends Thread {
        @Override
        public void run() {
            if (dataInfo != null && !TextUtils.isEmpty(dataInfo.getImageUrl())) {
                try {
                    FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap()
                            .load(dataInfo.getImageUrl()).submit();
                    try {
                        shareBitmap = futureTarget.get();
                    } catch (Exception e) {
                        shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
                    }
                } catch (Exception e) {
                    LogUtils2.logError(e.toString());
                    shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
                }
            } else {
                shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
            }
        }
    }

    /**
     * Object exposed to page script as baseDetail; its methods are called on a web view background
     * thread, not the main thread.
     */
    private class JsBridge {
        /**
         * Receives the catalog from the page as a JSON array of objects whose keys are section
         * titles and whose values are offsets, after first scrolling the page back to the top.
         * [{"Intro":0},{"Specs":850.5}] gives titles [Intro, Specs] and offsets [0.0, 850.5].
         */
        @JavascriptInterface
        public void returnBaeList(String tag) {
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.scrollTo(0, 0);
                }
            });
            try {
                JSONArray jsonArray = new JSONArray(tag);
                LogUtils2.logError("tag=" + tag);
                // Both lists are always replaced together on webHandler's thread, including on a
                // parse error, so they keep the same length. The gallery code indexes one list by
                // the other.
                List<String> titles = new ArrayList<>(15);
                List<Double> heights = new ArrayList<>(15);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> iterator = jsonObject.keys();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // A value that is not a number throws JSONException, which clears the
                            // catalog.
                            double value = jsonObject.getDouble(key);
                            titles.add(key);
                            heights.add(value);
                        }
                    }
                }
                replaceCatalog(titles, heights);
                // Sent after the replacement is posted, so webHandler runs the replacement first.
                Message msg = webHandler.obtainMessage();
                msg.what = 1001;
                webHandler.sendMessage(msg);
            } catch (JSONException e) {
                replaceCatalog(new ArrayList<String>(), new ArrayList<Double>());
                LogUtils2.logError(e.getMessage());
            }
        }

        /**
         * Swaps both lists on webHandler's thread, which the gallery code reads from.
         */
        private void replaceCatalog(final List<String> titles, final List<Double> heights) {
            webHandler.post(new Runnable() {
                @Override
                public void run() {
                    catalogList.clear();
                    catalogHeightList.clear();
                    catalogList.addAll(titles);
                    catalogHeightList.addAll(heights);
                }
            });
        }

        /**
         * The page reports its body height, which is only logged.
         */
        @JavascriptInterface
        public void getBodyHeight(int height) {
            LogUtils2.logError("bodyHeight=" + height);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
