/*
 * Runs the landscape main screen: a title bar, a sliding bottom menu with user-arranged shortcuts,
 * and a fragment task stack where the other pages are shown. Clicks, module taps, shares and
 * notifications mostly end the same way: showFragment when only the home page is stacked,
 * switchFragment otherwise, with the title text set alongside. Cart data is loaded through
 * PresenterLauncher into onResult, which posts message 0 to messageHandler to update the badge
 * and, when a cart open was requested, build the cart popup; that popup's listener callbacks route
 * to product or ask-price pages. Server replies reach callBack through the sticky EventBus
 * subscriber and drive the upgrade dialog, then the background download of privacy documents.
 * initView must bind the views before initListener and initData use them, and initCommonUseGrid
 * must run before initCustomMenu, which reuses its item animator and the full module list.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.database.FileMimeUtil;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.BitmapUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstorepad.DownloadPaths;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.common.callback.DataLoadListener;
import com.huawei.hwebgappstorepad.control.common.callback.ResultCallback;
import com.huawei.hwebgappstorepad.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstorepad.control.core.common.main.CustomMenuAdapter;
import com.huawei.hwebgappstorepad.control.core.common.main.MainMenuAdapter;
import com.huawei.hwebgappstorepad.control.core.common.main.MenuDragListener;
import com.huawei.hwebgappstorepad.control.core.common.main.MenuItemAnimator;
import com.huawei.hwebgappstorepad.control.core.common.main.MenuTouchCallback;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment2;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.forum.ForumTypeFragment;
import com.huawei.hwebgappstorepad.control.core.forum.MyRecordsFragment;
import com.huawei.hwebgappstorepad.control.core.detail.BuyAskFragment;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.ordervisibility.OrderDeliveryFragmentpad;
import com.huawei.hwebgappstorepad.control.core.search.SearchRecordFragment;
import com.huawei.hwebgappstorepad.control.core.setting.MessageFragment;
import com.huawei.hwebgappstorepad.control.core.setting.SettingLegalAndPrivacy;
import com.huawei.hwebgappstorepad.control.core.setting.SettingMainFragment;
import com.huawei.hwebgappstorepad.control.core.shop.ProductInfoDetailFragment;
import com.huawei.hwebgappstorepad.control.core.shop.ProductInfoFragment;
import com.huawei.hwebgappstorepad.control.core.shop.ShopAskPriceFragment;
import com.huawei.hwebgappstorepad.control.core.shop.ShoppingCartView;
import com.huawei.hwebgappstorepad.control.core.zxing.CaptureFragment;
import com.huawei.hwebgappstorepad.control.service.SCTService;
import com.huawei.hwebgappstorepad.model.MessageEvent;
import com.huawei.hwebgappstorepad.model.core.HomeModuleCore;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.account.UserInfoAction;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;
import com.huawei.hwebgappstorepad.model.core.home.ProductInfoTask;
import com.huawei.hwebgappstorepad.model.core.message.MessageDao;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.model.core.userops.HomeModleLoader;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;
import com.huawei.hwebgappstorepad.model.entity.TrackingBaseInfo;
import com.huawei.hwebgappstorepad.model.factory.FragmentFactory;
import com.huawei.hwebgappstorepad.view.RoundImageView;
import com.huawei.hwebgappstorepad.view.dialog.DialogManager;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.ShoppingCartSync;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.unistart.fragment_jar.FragmentController;
import com.huawei.unistart.fragment_jar.SCTFragment;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;
import com.huawei.unistart.fragment_jar.listener.FragmentVisibilityListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面activity.
 */
public class MainActivity extends BaseFragmentActivity
        implements View.OnClickListener, View.OnTouchListener,
        PopupWindow.OnDismissListener, JsonCallback,
        ObjectCallback, DaoExecuter.DaoExecuterCallBack,
        BasePopupWindow.PopupListener, DataLoadListener, ProgressListener,
        FragmentVisibilityListener, SCTFragmentActivity.TaskChangeListener, WbShareCallback {
    /**
     * Set to true by markPrivacyConfirmed when an optional or forced upgrade arrives. It is
     * static, so it lasts for the process rather than for one activity instance, and
     * updatePrivacyRedDot only weighs it for dealer type 0.
     */
    private static boolean hasNewVersion;
    /**
     * True while no overlay dialog view is shown. setHomeVisible writes it and hideDialogView
     * resets it to true. onClick and onKeyDown check it first, so that a shown overlay is hidden
     * before any other click or back handling.
     */
    private static boolean dialogHidden = true;
    /**
     * Preference key for the new-version guide. maybeShowUpgrade shows the banner only when it
     * reads true (default false), and dismissNewVersionGuide stores false so the guide does not
     * return.
     */
    private static String mainNewlyIntroduceKey = "is_mainnewlyintroduce";
    public static boolean wbShareLaunchFlag = false;
    /**
     * When true, the next share callback (onComplete, onCancel or onError) only restores landscape
     * orientation and clears this flag, skipping the toast and the score dispatch.
     */
    public static boolean wbShareSkipNext = false;
    /** Set by the e-catalogue preview after a login from it. */
    public static boolean isLoginChanged = false;
    /** Read once, then cleared, by the e-catalogue page when it resumes. */
    public static boolean openDownloadTabOnResume = false;
    /** Set when a push notification opened the app. */
    public static boolean openedFromNotification = false;

    /**
     * daoExecuter, messageDao and dbHelper start null and are created on the first
     * refreshMessageCount, then reused by later calls.
     */
    private DaoExecuter daoExecuter;
    private MessageDao messageDao;
    private DatabaseManager dbHelper;
    private SaveJpushMessageReceiver messageReceiver;
    private FrameLayout mainParentLayout;
    private boolean needsRefresh;
    private View dialogView;
    private View settingButton;
    private RelativeLayout searchLayout;
    private LinearLayout titleBar;
    private RelativeLayout scanLayout;
    private View messageLayout;
    private TextView messageCountView;
    private View logoRedLayout;
    private Map<Integer, Integer> badgeMap;
    private boolean transitionInProgress;
    /**
     * While true, tapping the message icon does not open another MessageFragment; pages set it
     * through setMessageFragmentOpen.
     */
    private boolean messageFragmentOpen;
    /**
     * Set to true by openSearchRecord only when the search page is switched onto a stack that
     * holds more than the home page.
     */
    private boolean searchMode;
    private CommonUseFragment commonUseFragment;
    /**操作数据库类.**/
    private CommonDataDao commonDao;
    private LinearLayout forumTabLayout;
    private TextView titleText;
    private LinearLayout newVersionLayout;
    private ImageView newVersionImage;
    private ImageView meKnowNewVersionButton;
    private PresenterLauncher dataPresenter;
    /**文件下载成功后，通知公告标题.**/
    private TextView downloadDialogTitle;
    private Dialog downloadDialog;
    /**文件下载成功后，通知公告关闭按钮.**/
    private Button downloadCancelButton;
    /**文件下载成功后，通知公告打开按钮.**/
    private Button downloadOkButton;
    /**打开购物车的popwindow.**/
    private PopupWindow shoppingPopup;
    private ProgressBar webProgressBar;
    private File downloadedFile;
    private boolean isFirstIn;
    private boolean scoreMallIsNew;
    /**显示购物车中的商品.**/
    private ShoppingCartView shoppingPopupContent;
    private SCTApplication app2;
    private long lastBackPressTime2;
    private DialogManager.OnHideListener dialogHideListener;
    private ImageView messageIcon;
    private ImageView scanIcon;
    private RoundImageView userAvatar;
    private ImageView searchIcon;
    private ImageView userIconBg;
    private ImageView settingRedDot;
    private View bottomBgView;
    private RelativeLayout menuContent;
    private RelativeLayout menuButton;
    private View bottomUpBgView;
    private RelativeLayout menuRightLayout;
    private ImageView menuButtonIcon;
    private LinearLayout moreLayout;
    private ImageView moreIcon;
    private View paddingLine;
    private TextView moreText;
    private View shoppingLayout;
    private ImageView shoppingIcon;
    private LinearLayout bottomForumLayout;
    private ImageView forumIcon;
    private LinearLayout homeLayout;
    private TextView forumText;
    private ImageView homeIcon;
    private TextView homeText;
    private RecyclerView customMenuRecycler;
    private FrameLayout allMenuFrame;
    private RelativeLayout allMenuLayout;
    private InputMethodManager inputMethodManager;
    /**首页更多菜单中RecyclerView.**/
    private RecyclerView menuRecycler;
    private List<CommonUseModle> commonUseList;
    private List<CommonUseModle> allCommonUseList;
    private HomeModuleCore homePresenter;
    private ItemTouchHelper itemTouchHelper;
    private CustomMenuAdapter customMenuAdapter;
    private MainMenuAdapter menuAdapter;
    private GridLayoutManager gridLayoutManager;
    private MenuItemAnimator menuItemAnimator;
    /**
     * Height available for the all-menu background, recomputed by updateBottomContentLayout on
     * each call.
     */
    private int contentHeight;
    private HttpsClient httpsClient;
    private LocalBroadcastManager localBroadcastManager;
    private DataInfoDao dataInfoDao;
    /**弹出更新dialog.**/
    private Dialog updateDialog;
    private TextView shoppingCountView;
    private Bitmap ecatalogBitmap;
    private HomeModleLoader commonUseLoader;
    private TextView shoppingText;
    private final int updateRequestCode = 1000;
    private boolean needRefreshShop = false;
    private WbShareHandler wbShareHandler = null;
    /**购物车总数.**/
    private int shoppingCount = 0;
    /**
     * One Bundle shared by openCommonModule and the login-gated open helpers. It is cleared at the
     * start of each openCommonModule, and the helpers read its "title" only when login finishes,
     * so a second module tap before then changes the title they set.
     */
    private Bundle fragmentArgs = new Bundle();
    private List<CommonData> cartDataList = new ArrayList<>(15);
    /**两次连点的时间点，用于去抖动.**/
    private long lastClickTime2 = 0L;
    /**
     * Posts the delayed message-count refresh from SaveJpushMessageReceiver; the no-argument
     * constructor binds it to the looper of the thread that builds the activity.
     */
    private Handler mainHandler = new Handler();
    /**
     * Handed to PresenterLauncher.execute by loadShoppingCartData for the cart query.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Readable and writable through canShowPopup and setCanShowPopup; nothing else here reads it.
     */
    private boolean canShowPopup = true;
    /**
     * Marks that the next cart count update should also open the cart popup. showShoppingPopup and
     * onProgress2 set it; message 0 consumes it.
     */
    private boolean shoppingNeedRefresh = false;
    /**
     * When true, refreshShoppingCountView and setShoppingCountText play the badge animation after
     * updating the count.
     */
    private boolean shoppingCountAnimate = false;
    private boolean shoppingClicked = false;
    /**
     * showShoppingPopup starts a cart load only while this is false.
     */
    private boolean shoppingLoading = false;
    /**
     * Set by every cart popup listener callback once the popup leads to another page; message 6
     * reopens the popup only while it is true and then clears it.
     */
    private boolean refreshPending = false;
    /**
     * isFirstProductInfo, isFirstCollectGuide and isFirstUploadGuide select which guide
     * preferences dismissNewVersionGuide clears.
     */
    private boolean isFirstProductInfo = false;
    private boolean isFirstCollectGuide = false;
    private boolean isFirstUploadGuide = false;
    private boolean compactMode = false;
    /** 是否需要在关闭时kill进程. */
    private boolean killProcessOnExit = false;
    /**
     * Page code passed to fetchPrivacyDocuments; only the value 1 can launch PrivacyActivity. The
     * upgrade dialog buttons reset it to 0, and showUpgradeDialogWithType sets it from its page
     * argument.
     */
    private int needShowPrivacy = 0;
    /**
     * Privacy update flag from the upgrade reply, default 1. Together with needShowPrivacy 1, the
     * value 0 makes fetchPrivacyDocuments open PrivacyActivity, and any value other than 0 lets
     * updatePrivacyRedDot hide the settings dot.
     */
    private int updatePrivacyFlag = 1;
    /**隐私协议地址.**/
    private String privacyUrl = "";
    private String privacyUrlCN = "";
    private String privacyUrlEN = "";
    private String privacyUrlMS = "";
    /**隐私版本.**/
    private String privacyVersion = "";
    private String privacyLang = "";
    /**
     * Starts true. toggleMenuAnimation flips it at the start of each run, and the animator
     * listener reads the flipped value to decide visibility and arrow icon.
     */
    private boolean isMenuCollapsed = true;
    /**
     * Mirrors the last value passed to setAllMenuVisible.
     */
    private boolean allMenuVisible = false;
    private SsoHandler ssoHandler = null;
    private CallbackManager facebookCallbackManager = null;
    /**
     * Dispatches work onto the main looper by message code. 0 shows the cart count and maybe the
     * cart popup, 1 reloads user records, 2 reloads the avatar, 3 opens a pending notification
     * message, 4 hides the keyboard, 5 reloads the cart without animation, 6 reopens a pending
     * cart popup, and 7 rebuilds the custom menu adapter.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // 刷新购物车数量，必要时弹出购物车
                    refreshShoppingCountView();
                    // The popup opens only for a load that showShoppingPopup or onProgress2 asked
                    // for; a plain count refresh updates the badge alone.
                    if (shoppingNeedRefresh) {
                        shoppingNeedRefresh = false;
                        showShoppingPopupWindow();
                    }
                    break;
                case 1:
                    loadUserRecords();
                    break;
                case 2:
                    loadUserAvatar();
                    break;
                case 3:
                    handlePendingMessage();
                    break;
                case 4:
                    hideSoftKeyboard();
                    break;
                case 5:
                    // The animation flag is cleared before reloading, so this reload's count
                    // update does not animate the badge.
                    shoppingCountAnimate = false;
                    refreshShoppingCart(true);
                    break;
                case 6:
                    // Consumed once: after reopening the popup the flag is cleared, so a repeated
                    // message 6 does nothing.
                    if (refreshPending) {
                        showShoppingPopupWindow();
                        refreshPending = false;
                    }
                    break;
                case 7:
                    LogUtils2.logInfo("MOTO", "refresh the adapter");
                    // The adapter is rebuilt, not just notified, because loadCustomMenuFromDb may
                    // have replaced commonUseList with a new list object that the old adapter does
                    // not hold.
                    initCustomMenuAdapter();
                    menuAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Back-key handlers keyed by a fragment's simple class name; onKeyDown looks up the current
     * fragment's name here before falling back to the default back handling.
     */
    private HashMap<String, ActionCallback> backHandlers = new HashMap<>(15);
    /**
     * When set, it takes every back press before dialogs, registered handlers or the default
     * handling are considered.
     */
    private ResultCallback backKeyListener = null;
    /**
     * Upgrade kind from the server: 0 normal, 1 optional, 2 forced. It decides the branch in
     * handleUpgradeState and how the upgrade dialog's cancel button and back key behave.
     */
    private int upgradeMode = 0;
    private String localApkUrl = "";
    private String marketApkUrl = "";
    private String upgradeDescription = "";
    private String upgradeVersion = "";
    private String upgradeAppSize = "";
    /**
     * Shared listener that pops one page off the task stack; pages obtain it through
     * getBackClickListener.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getTaskStack().back();
        }
    };
    /**背景是否为白色.**/
    private boolean isLightBackground = false;
    /** The page whose callback setRightBarCallback registered last. */
    private String rightBarKey;

    public FrameLayout getMainParentLayout() {
        return mainParentLayout;
    }

    public boolean isMenuCollapsed() {
        return isMenuCollapsed;
    }

    public boolean isAllMenuVisible() {
        return allMenuVisible;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    public void setShoppingCountAnimate(boolean shoppingCountAnimate) {
        this.shoppingCountAnimate = shoppingCountAnimate;
    }

    public void setShoppingClicked(boolean shoppingClicked) {
        this.shoppingClicked = shoppingClicked;
    }

    public boolean isNeedRefreshShop() {
        return needRefreshShop;
    }

    public void setNeedRefreshShop(boolean needRefreshShop) {
        this.needRefreshShop = needRefreshShop;
    }

    /**
     * Applies the dealer locale before setContentView so the layout is inflated with the chosen
     * language, then locks the screen to landscape and starts push delivery.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.logInfo("MainActivity-->toMain");
        app2 = (SCTApplication) getApplication();
        applyLocale();
        commonDao = new CommonDataDao(DatabaseManager.getInstance(this));
        // Requests landscape only when it is not already set, which avoids asking for a new
        // orientation that the current one already satisfies.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.main_activity);
        setTaskChangeListener(this);
        getTaskStack().setStateListener(this);
        // Push startup failures, including a missing meta-data key, are logged and do not stop
        // onCreate.
        try {
            PushManager.startWork(getApplicationContext(), 0, AppInstallChecker.getMetaData(this, "api_key"));
            initPushNotification();
        } catch (Exception e) {
            LogUtils2.logError("PushManager" + e.getMessage());
        }
        deleteOldApk();
    }

    /**
     * Removes the ebgapp.apk left in the public Downloads folder, so an installer from an earlier
     * update does not stay on the device.
     */
    private void deleteOldApk() {
        FileUtils.deleteRecursively(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + "/ebgapp.apk");
    }

    private void initPushNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder();
        builder.setStatusbarIcon(R.drawable.jpush_icon);
        PushManager.setDefaultNotificationBuilder(this, builder);
    }

    /**
     * The count and total are ignored; a progress report only marks that the next cart count
     * update should also open the cart popup.
     */
    @Override
    public void onProgress2(int count, int total) {
        shoppingNeedRefresh = true;
    }

    /**
     * The keyboard is hidden when this page becomes visible unless needsRefresh is set; the flag
     * is cleared after every call, so it only affects one visibility change.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && !needsRefresh) {
            hideSoftKeyboard();
        }
        needsRefresh = false;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onIdle() {
    }

    /**
     * Receives the cart rows from loadShoppingCartData. The badge total is the sum of each row's
     * getValueNum1, so rows with quantities 2, 3 and 1 give 6. Null data leaves the count and
     * badge as they were and posts nothing.
     */
    @Override
    public void onResult(Object data) {
        List<CommonData> list = new ArrayList<>(15);
        if (data != null) {
            list.addAll((List<CommonData>) data);
            shoppingCount = 0;
            for (int i = 0, j = list.size(); i < j; i++) {
                //购物车的总数就是所有商品的数量总和。
                shoppingCount += list.get(i).getValueNum1();
            }
            hideSoftKeyboard();
            // The 500 ms delay lets the keyboard hide before message 0 updates the badge and
            // possibly opens the cart popup.
            messageHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void onClick(final View v) {
        // Debounce: a click counts only when at least 300 ms have passed since the last accepted
        // click or back press. Clicks at 1000 ms and 1200 ms keep only the first; a click at 1300
        // ms is handled.
        if (System.currentTimeMillis() - lastClickTime2 >= 300) {
            lastClickTime2 = System.currentTimeMillis();
            // Any shown overlay dialog view is closed first, so each handled click also dismisses
            // it.
            if (!dialogHidden) {
                hideDialogView();
            }
            hideSoftKeyboard();
            switch (v.getId()) {
                case R.id.download_dialog_btn_cancel:
                    if (downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    break;
                case R.id.download_dialog_btn_ok:
                    // The open button works only when the file remembered by
                    // showDownloadSuccessDialog still exists; otherwise the dialog stays open. PDF
                    // and other types are both passed to AppInstallChecker.openFile.
                    if (downloadedFile.exists()) {
                        if ("application/pdf".equalsIgnoreCase(FileMimeUtil.getMimeType(downloadedFile))) {
                            AppInstallChecker.openFile(this, downloadedFile);
                        } else {
                            AppInstallChecker.openFile(this, downloadedFile);
                        }
                        downloadDialog.dismiss();
                    }
                    break;
                // The red logo and the home tab both return to the home page: the home list's
                // scroll state is reset, the title is cleared and pages are popped before the
                // light bar colours are applied.
                case R.id.layout_logo_red:
                case R.id.ll_bottom_home:
                    isLightBackground = false;
                    if (commonUseFragment != null) {
                        commonUseFragment.resetScrollState();
                    }
                    titleText.setText("");
                    hideSoftKeyboard();
                    popBackStackThrottled();
                    setLightBackground(true);
                    break;
                case R.id.home_message_rl:
                    isLightBackground = true;
                    titleText.setText("");
                    // The current home scroll position is saved before leaving, so it can be
                    // restored on return.
                    if (!messageFragmentOpen) {
                        if (commonUseFragment != null) {
                            commonUseFragment.saveScrollState();
                        }
                        // A stack size of 1 means only the home page is stacked, so the new page
                        // is shown on top; otherwise the current page is switched. The same choice
                        // repeats for scan, settings and forum below.
                        if (getTaskStack().getStackSize() == 1) {
                            getTaskStack().showFragment(new MessageFragment(), "MessageFragment");
                        } else {
                            getTaskStack().switchFragment(new MessageFragment(), "MessageFragment");
                        }
                    }
                    break;
                case R.id.home_scan_layout:
                    isLightBackground = true;
                    titleText.setText("");
                    if (getTaskStack().getStackSize() == 1) {
                        getTaskStack().showFragment(new CaptureFragment(false), "CaptureFragment");
                    } else {
                        getTaskStack().switchFragment(new CaptureFragment(false), "CaptureFragment");
                    }
                    break;
                // When login is required, the search page opens from the login callback; the
                // callback does not inspect its result code.
                case R.id.home_search_layout:
                    if (AppInstallChecker.isLoginRequired()) {
                        LoginManager.checkLogin(MainActivity.this, new IntResultListener() {
                            @Override
                            public void onResult(int result) {
                                openSearchRecord();
                            }
                        });
                    } else {
                        openSearchRecord();
                    }
                    break;
                case R.id.home_setting:
                    isLightBackground = true;
                    titleText.setText("");
                    if (getTaskStack().getStackSize() == 1) {
                        getTaskStack().showFragment(new SettingMainFragment(), "SettingMainFragment");
                    } else {
                        getTaskStack().switchFragment(new SettingMainFragment(), "SettingMainFragment");
                    }
                    break;
                // Tapping either the dimmed frame or the all-menu panel closes the all-menu.
                case R.id.fl_bottom_all_menu:
                    setAllMenuVisible(false);
                    break;
                case R.id.ll_bottom_all_menu:
                    setAllMenuVisible(false);
                    break;
                case R.id.activity_bottom_menu_btn:
                    toggleMenuAnimation();
                    break;
                // Toggles the all-menu from its panel's current visibility rather than from
                // allMenuVisible.
                case R.id.ll_bottom_more:
                    setAllMenuVisible(allMenuLayout.getVisibility() != View.VISIBLE ? true : false);
                    break;
                case R.id.ll_bottom_forum:
                    isLightBackground = true;
                    titleText.setText("");
                    if (getTaskStack().getStackSize() == 1) {
                        getTaskStack().showFragment(new ForumTypeFragment(), "ForumTypeFragment");
                    } else {
                        getTaskStack().switchFragment(new ForumTypeFragment(), "ForumTypeFragment");
                    }
                    break;
                // With login required, the cart opens only after checkLogin's callback; otherwise
                // it opens at once.
                case R.id.home_shopping_rl:
                    if (AppInstallChecker.isLoginRequired()) {
                        onShoppingClick();
                    } else {
                        showShoppingPopup();
                    }
                    break;
                case R.id.me_know_new_version:
                    dismissNewVersionGuide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the search history page with light bars; searchMode is set only when the page is
     * switched onto a deeper stack.
     */
    private void openSearchRecord() {
        isLightBackground = true;
        titleText.setText("");
        if (getTaskStack().getStackSize() == 1) {
            getTaskStack().showFragment(new SearchRecordFragment(), "SearchRecordFragment");
        } else {
            setSearchMode(true);
            getTaskStack().switchFragment(new SearchRecordFragment(), "SearchRecordFragment");
        }
    }

    /**
     * After login, a settings page on top is popped first so the cart popup does not open over it.
     */
    private void onShoppingClick() {
        LoginManager.checkLogin(MainActivity.this,
                new IntResultListener() {
                    @Override
                    public void onResult(int result) {
                        if (getCurrentFragment().getClass().equals(SettingMainFragment.class)) {
                            getTaskStack().back();
                        }
                        showShoppingPopup();
                    }
                });
    }

    private void showShoppingPopup() {
        // Skips the request while the popup is already showing or a load is running. Nothing is
        // shown here: loadShoppingCartData delivers rows to onResult, which posts message 0, and
        // because shoppingNeedRefresh is now true that message builds the popup.
        if ((shoppingPopup == null || !shoppingPopup.isShowing()) && !shoppingLoading) {
            shoppingCountAnimate = false;
            setShoppingClicked(true);
            shoppingNeedRefresh = true;
            loadShoppingCartData();
            OperationLogManager.getInstance(app2).saveOperationLog(1, "", 28, 0, "", "", "", "", 1, 1);
        }
    }

    /**进入首页.**/
    public void showHomePage() {
        if (!isExemptFragmentAt(0)) {
            setTitleBarTopMargin(false);
            setAllMenuVisible(false);
            if (isMenuCollapsed) {
                toggleMenuAnimation();
            }
            setLightBackground(true);
            setLightBackgroundFlag(isLightBackground);
        }
    }

    /**首页更多菜单设置可见不可见.**/
    public void setAllMenuVisible(boolean allVisible) {
        allMenuFrame.setVisibility(allVisible ? View.VISIBLE : View.GONE);
        allMenuLayout.setVisibility(!allVisible ? View.GONE : View.VISIBLE);
        allMenuVisible = allVisible;
    }

    /**初始化数据.**/
    private void initCommonUseGrid() {
        loadCommonUseModules(true);
        menuAdapter = new MainMenuAdapter(this, allCommonUseList);
        menuRecycler.setAdapter(menuAdapter);
        gridLayoutManager = new GridLayoutManager(this, 14);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return menuAdapter.getSpanSize(position);
            }
        });
        menuRecycler.setLayoutManager(gridLayoutManager);
        menuItemAnimator = new MenuItemAnimator();
        menuRecycler.setItemAnimator(menuItemAnimator);
    }

    /**初始化自定义菜单.**/
    private void initCustomMenu() {
        updateBottomContentLayout(false);
        // Must run before initCustomMenuAdapter, since the adapter and touch callback are built on
        // the current commonUseList object.
        loadCustomMenuFromDb();
        initCustomMenuAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        customMenuRecycler.setLayoutManager(gridLayoutManager);
        customMenuRecycler.setItemAnimator(menuItemAnimator);
        MenuDragListener dragListener = new MenuDragListener(this);
        customMenuRecycler.setOnDragListener(dragListener);
    }

    /**
     * Builds a fresh adapter and ItemTouchHelper for the current commonUseList and attaches them.
     * It runs again on message 7, so the touch helper is recreated with the list.
     */
    private void initCustomMenuAdapter() {
        customMenuAdapter = new CustomMenuAdapter(this, commonUseList);
        customMenuRecycler.setAdapter(customMenuAdapter);
        itemTouchHelper = new ItemTouchHelper(new MenuTouchCallback(customMenuAdapter, commonUseList, this));
        customMenuAdapter.setTouchHelper(itemTouchHelper);
        itemTouchHelper.attachToRecyclerView(customMenuRecycler);
    }

    /**修改自定义菜单.**/
    public void syncCommonUseData() {
        if (commonUseLoader != null) {
            commonUseLoader.saveModleList(this, commonUseList, String.valueOf(SCTApplication.dealerType), 32);
            commonUseLoader.saveModleList(this, commonUseList, String.valueOf(SCTApplication.dealerType), 33);
            homePresenter.postSubscriberRemove();
        }
    }

    /**添加自定义菜单按钮.**/
    public void addCommonUse(CommonUseModle modle) {
        if (commonUseList.size() <= 7) {
            boolean isSame = false;
            for (CommonUseModle m : commonUseList) {
                if (modle.getId() == m.getId()) {
                    isSame = true;
                }
            }
            if (!isSame) {
                modle.setAdd(true);
                commonUseList.add(modle);
                CommonData commonData = commonUseLoader.toCommonData(modle);
                commonData.setValueSTR9(String.valueOf(SCTApplication.dealerType));
                commonData.setValueSTR8("0");
                commonDao.insert(commonData);
                customMenuAdapter.notifyDataSetChanged();
                syncCommonUseData();
            }
        } else {
            ToastUtils.showToast(this, R.string.home_module_custom_more_than_eight);
        }
    }

    /**更多菜单展示动画.**/
    public void toggleMenuAnimation() {
        menuRightLayout.clearAnimation();
        int screenWidth = DensityUtil2.getScreenSize(this)[0];
        ObjectAnimator topAnimator;
        ObjectAnimator bottomAnimator;
        if (isMenuCollapsed) {
            topAnimator = ObjectAnimator.ofFloat(menuRightLayout, "translationX", 0.0f, -1.0f * screenWidth);
            bottomAnimator = ObjectAnimator.ofFloat(bottomBgView, "translationX", 0.0f, -1.0f * screenWidth);
            isMenuCollapsed = false;
        } else {
            topAnimator = ObjectAnimator.ofFloat(menuRightLayout, "translationX", -1.0f * screenWidth, 0.0f);
            bottomAnimator = ObjectAnimator.ofFloat(bottomBgView, "translationX", -1.0f * screenWidth, 0.0f);
            isMenuCollapsed = true;
        }
        // The start callback sees the flipped flag, so the right layout is made visible only when
        // sliding back to 0. The end callback resizes the menu and picks an arrow that matches the
        // background.
        topAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isMenuCollapsed) {
                    menuRightLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isMenuCollapsed) {
                    updateMenuWidth(true);
                    menuButtonIcon.setBackgroundResource(isLightBackground ? R.drawable.arrow_left_gray : R.drawable.arrow_left_white);
                } else {
                    updateMenuWidth(false);
                    menuButtonIcon.setBackgroundResource(isLightBackground ? R.drawable.arrow_right_gray : R.drawable.arrow_right_white);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(topAnimator).with(bottomAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    /**
     * Full-image pages get no top margin; others are pushed down by 65 dp so the title bar does
     * not cover them.
     */
    public void setTitleBarTopMargin(boolean showFullImage) {
        View content = findViewById(getContainerId());
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) content.getLayoutParams();
        layoutParams.topMargin = showFullImage ? 0 : DensityUtil2.dip2px(this, 65);
        content.setLayoutParams(layoutParams);
    }

    /**跳转到首页.**/
    @Override
    public void addCurrentView(View view) {
        showHomePage();
        super.addCurrentView(view);
    }

    /**设置动画菜单背景.**/
    private void updateMenuWidth(boolean isExpanded) {
        int screenWidth = DensityUtil2.getScreenSize(this)[0];
        int screenHeight = DensityUtil2.dip2px(this, 64);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuContent.getLayoutParams();
        if (isExpanded) {
            menuRightLayout.setVisibility(View.VISIBLE);
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
        } else {
            menuRightLayout.setVisibility(View.GONE);
            layoutParams.width = DensityUtil2.dip2px(this, 20);
            layoutParams.height = screenHeight;
        }
        menuContent.setLayoutParams(layoutParams);
        bottomUpBgView.setVisibility(View.GONE);
    }

    /**更改更多选择背景高度.**/
    public void updateBottomContentLayout(boolean isAllMenuVisible) {
        int[] screenSizes = DensityUtil2.getScreenSize(this);
        int screenWidth = screenSizes[0];
        int screenHeight = screenSizes[1];
        FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menuContent.getLayoutParams();
        contentHeight = (screenHeight - DensityUtil2.getStatusBarHeight(this)) - DensityUtil2.dip2px(this, 64);
        if (isAllMenuVisible) {
            bottomUpBgView.setVisibility(View.VISIBLE);
            menuLayoutParams.width = screenWidth;
            menuLayoutParams.height = screenHeight - DensityUtil2.getStatusBarHeight(this);
            menuContent.setLayoutParams(menuLayoutParams);
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bottomUpBgView.getLayoutParams();
            bgLayoutParams.width = screenWidth;
            bgLayoutParams.height = contentHeight;
            bottomUpBgView.setLayoutParams(bgLayoutParams);
        } else {
            bottomUpBgView.setVisibility(View.GONE);
            menuLayoutParams.width = screenWidth;
            menuLayoutParams.height = DensityUtil2.dip2px(this, 64);
            menuContent.setLayoutParams(menuLayoutParams);
        }
    }

    /**
     * Called from the cart popup when its load starts: the popup closes, a reopen is marked
     * pending, and the product list page opens.
     */
    @Override
    public void onLoadStart() {
        shoppingPopup.dismiss();
        refreshPending = true;
        openShoppingProducts();
    }

    /**
     * Unlike the other callbacks, the popup is not dismissed here; openAskPriceFragment dismisses
     * it only when at least one item is selected.
     */
    @Override
    public void onDataListLoaded(List<DataInfo> list) {
        refreshPending = true;
        openAskPriceFragment(list);
    }

    /**
     * An empty cart leads to the product list page in the same way as onLoadStart.
     */
    @Override
    public void onLoadEmpty() {
        shoppingPopup.dismiss();
        refreshPending = true;
        openShoppingProducts();
    }

    /**
     * The chosen product is typed 1 for dealer type 0 and 5 otherwise, a dealer search page on top
     * is popped, and the detail page opens flagged as coming from the new cart.
     */
    @Override
    public void onDataLoaded(DataInfo dataInfo) {
        shoppingPopup.dismiss();
        refreshPending = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNewShopping", true);
        if (SCTApplication.dealerType == 0) {
            dataInfo.setType(1);
        } else {
            dataInfo.setType(5);
        }
        if (getCurrentFragment() instanceof SearchDealerListFragment) {
            getTaskStack().back();
        }
        ProductInfoDetailFragment fragment = new ProductInfoDetailFragment(dataInfo);
        fragment.setParams(bundle);
        popBackStackThrottled();
        getTaskStack().showFragment(fragment, "ProductInfoDetailFragment");
    }

    @Override
    public void onLoadError() {
        shoppingPopup.dismiss();
    }

    /**
     * Returning false leaves every touch to the view's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Runs once about 1 s after initData through message 3. A chat notification takes precedence
     * over a system one, and both flags are cleared, so the same click is not handled again.
     */
    private void handlePendingMessage() {
        LogUtils2.logInfo("--->gotoMsg");
        //打开message列表
        if (SCTApplication.hasNewChatMessage && SCTApplication.notificationClicked) {
            openMessageByType("CHAT");
            SCTApplication.hasNewChatMessage = false;
            SCTApplication.notificationClicked = false;
        } else if (SCTApplication.isSystemMsg && SCTApplication.notificationClicked) {
            SCTApplication.isSystemMsg = false;
            SCTApplication.notificationClicked = false;
            openMessageByType("SYSTEM");
        }
    }

    /**打开消息列表.**/
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);// must store the new intent unless getIntent() will return the old one
        LogUtils2.logInfo("--->onNewIntent");
        if (SCTApplication.hasNewChatMessage && SCTApplication.notificationClicked) {
            SCTApplication.notificationClicked = false;
            if (getCurrentFragment().getClass().equals(MessageFragment.class)) {
                getTaskStack().back();
            }
            openMessageByType("CHAT");
            SCTApplication.hasNewChatMessage = false;
        } else if (SCTApplication.isSystemMsg && SCTApplication.notificationClicked) {
            SCTApplication.isSystemMsg = false;
            SCTApplication.notificationClicked = false;
            //去重复打开消息页面
            if (getCurrentFragment().getClass().equals(MessageFragment.class)) {
                getTaskStack().back();
            }
            openMessageByType("SYSTEM");
        }
        if (wbShareHandler != null) {
            wbShareHandler.doResultIntent(intent, this);
        }
    }

    public ImageView getMeKnowNewVersionButton() {
        return meKnowNewVersionButton;
    }

    /**
     * The tag carries the type, so chat and system message pages get the tags MessageFragmentCHAT
     * and MessageFragmentSYSTEM.
     */
    public void openMessageByType(String type) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", type);
        fragment.setParams(bundle);
        showFragmentThrottled(fragment, "MessageFragment" + type);
    }

    /**
     * A progress of 0 or less hides the bar; any positive value shows it.
     */
    public void setWebProgress(int progress) {
        webProgressBar.setProgress(progress);
        if (progress <= 0) {
            webProgressBar.setVisibility(View.GONE);
        } else {
            webProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public ProgressBar getWebProgressBar() {
        return webProgressBar;
    }

    /**导航初始化.**/
    @Override
    public void initView() {
        titleBar = (LinearLayout) findViewById(R.id.home_white_titlebar);
        webProgressBar = (ProgressBar) findViewById(R.id.webView_progress);
        mainParentLayout = (FrameLayout) findViewById(R.id.main_parent_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.home_search_layout);
        scanLayout = (RelativeLayout) findViewById(R.id.home_scan_layout);
        messageLayout = findViewById(R.id.home_message_rl);
        settingButton = findViewById(R.id.home_setting);
        logoRedLayout = findViewById(R.id.layout_logo_red);
        messageCountView = (TextView) findViewById(R.id.home_message_count);
        forumTabLayout = (LinearLayout) findViewById(R.id.ll_bottom_forum);
        titleText = (TextView) findViewById(R.id.home_title_more_mode);
        userAvatar = (RoundImageView) findViewById(R.id.home_setting_image);
        userIconBg = (ImageView) findViewById(R.id.setting_usericon_bg);
        newVersionLayout = (LinearLayout) findViewById(R.id.version_new_characteristics);
        newVersionImage = (ImageView) findViewById(R.id.one_layour_me_know_new_version);
        meKnowNewVersionButton = (ImageView) findViewById(R.id.me_know_new_version);
        //setting红点
        settingRedDot = (ImageView) findViewById(R.id.setting_redpoint_imageView);
        messageIcon = (ImageView) findViewById(R.id.image_message_icon);
        scanIcon = (ImageView) findViewById(R.id.home_scan_image);
        searchIcon = (ImageView) findViewById(R.id.home_search_image);
        downloadDialog = new Dialog(this);
        View dialogContent = View.inflate(this, R.layout.download_dialog, null);
        bindDownloadDialogViews(dialogContent);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil2.dip2px(this, 368), ViewGroup.LayoutParams.WRAP_CONTENT);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(dialogContent, layoutParams);
        downloadDialog.setCanceledOnTouchOutside(false);
        menuButton = (RelativeLayout) findViewById(R.id.activity_bottom_menu_btn);
        bottomUpBgView = findViewById(R.id.bottom_up_bg_view);
        bottomBgView = findViewById(R.id.bottom_bg_view);
        menuButtonIcon = (ImageView) findViewById(R.id.activity_bottom_menu_btn_img);
        menuContent = (RelativeLayout) findViewById(R.id.activity_bottom_menu_content);
        menuRightLayout = (RelativeLayout) findViewById(R.id.ll_bottom_menu_right);
        moreLayout = (LinearLayout) findViewById(R.id.ll_bottom_more);
        paddingLine = findViewById(R.id.padding_line);
        moreIcon = (ImageView) findViewById(R.id.bottom_more_img);
        moreText = (TextView) findViewById(R.id.bottom_more_txt);
        shoppingLayout = findViewById(R.id.home_shopping_rl);
        shoppingIcon = (ImageView) findViewById(R.id.home_image_shopping);
        shoppingText = (TextView) findViewById(R.id.home_tv_shopping);
        shoppingCountView = (TextView) findViewById(R.id.home_shopping_count);
        bottomForumLayout = (LinearLayout) findViewById(R.id.ll_bottom_forum);
        forumIcon = (ImageView) findViewById(R.id.bottom_forum_img);
        forumText = (TextView) findViewById(R.id.bottom_forum_txt);
        homeLayout = (LinearLayout) findViewById(R.id.ll_bottom_home);
        homeIcon = (ImageView) findViewById(R.id.bottom_home_img);
        homeText = (TextView) findViewById(R.id.bottom_home_txt);
        customMenuRecycler = (RecyclerView) findViewById(R.id.ll_bottom_left_custom_menu);
        allMenuFrame = (FrameLayout) findViewById(R.id.fl_bottom_all_menu);
        allMenuLayout = (RelativeLayout) findViewById(R.id.ll_bottom_all_menu);
        menuRecycler = (RecyclerView) findViewById(R.id.ll_bottom_menu_recyclerView);
    }

    /**
     * Binds the dialog's title and buttons and sets their texts; the click listeners are added
     * later in initListener.
     */
    private void bindDownloadDialogViews(View dialogContent) {
        downloadDialogTitle = (TextView) dialogContent.findViewById(R.id.download_dialog_title);
        downloadCancelButton = (Button) dialogContent.findViewById(R.id.download_dialog_btn_cancel);
        downloadOkButton = (Button) dialogContent.findViewById(R.id.download_dialog_btn_ok);
        downloadCancelButton.setText(getResources().getString(R.string.download_cancle_c));
        downloadOkButton.setText(getResources().getString(R.string.open_app));
    }

    /**
     * Remembers the file for the open button and shows the dialog only while this window has focus
     * and the dialog is not already open; otherwise only the title and the file are updated.
     */
    public void showDownloadSuccessDialog(String filePath, String title) {
        downloadDialogTitle.setText(title + " " + getResources().getString(R.string.setting_download_success));
        downloadedFile = new File(filePath);
        if (hasWindowFocus() && !downloadDialog.isShowing()) {
            downloadDialog.show();
        }
    }

    public void onDownloadComplete(String filePath, String title) {
        //弹出提示框，下载成功，是否打开
        showDownloadSuccessDialog(filePath, title);
    }

    /**设置dialog容器.**/
    private void applyDialogContainer() {
        if (mainParentLayout != null) {
            DialogManager.setContainer(mainParentLayout);
        }
    }

    /**setting中的隐私政策、版本信息、法务信息这些弹窗都是addviewindialog展开的 他们是setVisiable会展现的，此处的方法就是隐藏掉它们.**/
    public void hideDialogView() {
        if (!dialogHidden && dialogView != null) {
            dialogHidden = true;
            dialogView.setVisibility(View.GONE);
            if (dialogHideListener != null) {
                dialogHideListener.onHide();
            }
        }
    }

    /**
     * Passing null removes the listener, returning back presses to the normal order in onKeyDown.
     */
    public void setOnKeyBordBackClickListener(@Nullable ResultCallback listener) {
        backKeyListener = listener;
    }

    /**
     * The order of handling for the back key is: the keyboard back listener, then an open overlay
     * (closed, unless an ask-price page has its own handler), then a handler registered for the
     * current page, then the base class. A back press also restarts the 300 ms click debounce. The
     * value is false when a registered handler ran and true when the listener or hideDialogView
     * did.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            lastClickTime2 = System.currentTimeMillis();
            if (backKeyListener != null) {
                backKeyListener.onResult();
            } else if (!dialogHidden) {
                if (getCurrentFragment() instanceof ShopAskPriceFragment
                        && backHandlers.get(getCurrentFragment().getClass().getSimpleName()) != null) {
                    backHandlers.get(getCurrentFragment().getClass().getSimpleName()).onPerform();
                    flag = false;
                } else {
                    hideDialogView();
                }
            } else if (backHandlers.get(getCurrentFragment().getClass().getSimpleName()) != null) {
                backHandlers.get(getCurrentFragment().getClass().getSimpleName()).onPerform();
                flag = false;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    public void registerBackHandler(String key, ActionCallback callback) {
        backHandlers.put(key, callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppFlags.init(this);
    }

    /**
     * Keeps the keyboard hidden when the window gains focus, and pans rather than resizes the
     * layout when it opens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Reapplies the dealer locale before super.onResume, then forces landscape again. It reloads
     * the avatar only for a logged-in user, tells the bound service the app is in the foreground,
     * refreshes the title bar, push tags and share routing, and logs the visit.
     */
    @Override
    protected void onResume() {
        applyLocale();
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (SCTApplication.getCommonData() != null) {
            loadUserAvatar();
        }
        if (SCTApplication.getInstance().getServiceBinder() != null) {
            SCTApplication.getInstance().getServiceBinder().getService().onForeground();
        }
        setTitleBarMode(0);
        AppFlags.release(this);
        //每次进入主界面时更新推送标签，根据推送标签区分用户，向不同用户推送
        updatePushTags();
        handleShareIntent();
        OperationLogManager.getInstance(this).saveOperationLog(6, "", 0, 0, "", "", "", "", 1, 1);
    }

    /**处理分享.**/
    private void handleShareIntent() {
        if (!AppConstants.isTestMode) {
            LogUtils2.logInfo("dev->jump2Detail isFromShare=" + false);
            Log.e("share", "dev->jump2Detail isFromShare=" + false);
        } else {
            AppConstants.isTestMode = false;
            String docName = "";
            if (getIntent().getStringExtra("docName") != null) {
                docName = getIntent().getStringExtra("docName");
            }
            int dealerType = SCTApplication.dealerType;
            String type = "";
            if (getIntent().getStringExtra("type") != null) {
                type = getIntent().getStringExtra("type");
            }
            if ("-1".equalsIgnoreCase(type)) { //setting界面
                SettingMainFragment mSettingNewFragment = new SettingMainFragment();
                if (getTaskStack().getStackSize() == 1) {
                    getTaskStack().showFragment(mSettingNewFragment, "SettingMainFragment");
                } else {
                    getTaskStack().switchFragment(mSettingNewFragment, "SettingMainFragment");
                }
            } else if (String.valueOf(-3).equals(type)) { // 新闻-公告分享
                final String previewDocName = docName;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openPreviewDoc(previewDocName);
                    }
                }, 300);
            } else { // 其他文件分享类型
                AppConstants.isUatMode = false;
                requestProductInfo(docName, dealerType, type);
            }
        }
    }

    /**
     * A preview opens only when the user data has getValueNum9 equal to 1. The document name loses
     * its first and last characters, so it needs at least two characters: a quoted name "abc"
     * becomes abc. A user who is not logged in is sent to login first, and a settings page on top
     * is popped before the preview starts.
     */
    private void openPreviewDoc(final String docName) {
        if (SCTApplication.getCommonData() == null) {
            LoginManager.checkLogin(MainActivity.this, new ProgressListener() {
                @Override
                public void onProgress2(int count, int total) {
                    if ("SettingMainFragment".equals(MainActivity.this.getTaskStack().getTopFragment().getTag2())) {
                        MainActivity.this.getTaskStack().back();
                    }
                    AppConstants.isUatMode = false;
                    if (SCTApplication.getCommonData().getValueNum9() == 1) {
                        String shareUrl = "http://docs.example/unistar/mmc/res/mmc/doc/"
                                + docName.substring(1, docName.length() - 1);
                        Intent intent = new Intent(MainActivity.this, SettingLegalAndPrivacy.class);
                        intent.setAction("");
                        intent.putExtra("previewUrl", shareUrl);
                        MainActivity.this.startActivity(intent);
                    }
                }
            });
        } else if (SCTApplication.getCommonData().getValueNum9() == 1) {
            String shareUrl = "http://docs.example/unistar/mmc/res/mmc/doc/" + docName.substring(1, docName.length() - 1);
            Intent intent = new Intent(this, SettingLegalAndPrivacy.class);
            intent.setAction("");
            intent.putExtra("previewUrl", shareUrl);
            startActivity(intent);
        }
    }

    /**根据分享信息获得详情.**/
    private void requestProductInfo(String docName, int dealerType, final String type) {
        ProductInfoTask taskEntity = new ProductInfoTask(docName, dealerType, type);
        dataPresenter = new PresenterLauncher(this);
        dataPresenter.execute(taskEntity, new ObjectCallback() {
            @Override
            public void onResult(Object data) {
                Log.e("share", "dev-> object: " + data);
                if (data != null) {
                    List<DataInfo> dataList = (List<DataInfo>) data;
                    LogUtils2.logInfo("dev-> list: " + dataList);
                    Log.e("share", "dev-> list: " + dataList);
                    if (dataList.size() >= 1) {
                        DataInfo dataInfo = dataList.get(0);
                        dataInfo.setType(Integer.parseInt(type));
                        MainActivity.this.toDetail(dataInfo, "");
                    }
                }
            }
        }, new HashMap<String, Object>(15));
    }

    public void setHttpsClient(HttpsClient httpsClient) {
        this.httpsClient = httpsClient;
    }

    /**跳转到详情界面.**/
    public void toDetail(DataInfo dataInfo, String queryValue) {
        Log.d("CHUIZI", "toDetail : " + dataInfo);
        if (dataInfo != null) {
            LogUtils2.logInfo("dev->toDetail dataInfo: " + dataInfo +
                    " type: " + dataInfo.getType());
            if (1 == dataInfo.getType() &&
                    SCTApplication.dealerType == 0) {
                showFragmentThrottled(new ProductInfoDetailFragment(dataInfo), "ProductInfoDetailFragment");
            } else {
                CommonDetailFragment detailFragment = new CommonDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("entity", dataInfo);
                args.putInt("entityType", 1003);
                args.putString("url", dataInfo.getDocPath());
                args.putString("docName", dataInfo.getDocName());
                if (queryValue != null) {
                    args.putString("title", queryValue);
                }
                detailFragment.setParams(args);
                Log.d("CHUIZI", "replaceFragment");
                showFragmentThrottled(detailFragment, "DetailFragment1003");
            }
            if (dataInfo.getIsClickFlag() == 0) {
                dataInfo.setIsClickFlag(1);
                dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(this));
                dataInfoDao.updateClickFlag(dataInfo);
            }
        }
    }

    /**更新推送标签用于区分消费者.**/
    public void updatePushTags() {
        List<String> tagList = new ArrayList<String>(15);
        if (SCTApplication.releasePushTags) {
            tagList.add("" + SCTApplication.dealerType);
        } else {
            tagList.add(SCTApplication.dealerType + "test");
        }
        String userName = SharedPreferenceUtils.getString4(this, "SCTUserName");
        if (!StringUtils2.isEmptyOrNull(userName)) {
            tagList.add(userName);
        }
        tagList.add("NormalUser");
        tagList.add(AppVersionUtil.getVersionName(this).replace(".", "_"));
        PushManager.setTags(this, tagList);
    }

    /**加载用户头像.**/
    public void loadUserAvatar() {
        try {
            String avatarUrl = SharedPreferenceUtils.getString4(this, "userImageUrl");
            String backgroundUrl = SharedPreferenceUtils.getString4(this, "imageUrl");
            if (StringUtils2.isEmptyOrNull(avatarUrl)) {
                userAvatar.setNeedCut(false);
                userAvatar.setImageResource(isLightBackground ? R.drawable.activity_nologin_icon_black : R.drawable.activity_nologin_icon_white);
            } else {
                userAvatar.setNeedCut(true);
                ImageLoaderFactory.getDefault().loadImage(this,
                        userAvatar, avatarUrl, 9, null, true);
            }
            Glide.with(this)
                    .load(backgroundUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(300, 300)).into(userIconBg);
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
    }

    /**设置语言.**/
    public void applyLocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (SCTApplication.dealerType) {
            case 0:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                configuration.locale = Locale.US;
                break;
            default:
                break;
        }
        resources.updateConfiguration(configuration, dm);
    }

    /**监听.**/
    @Override
    public void initListener() {
        searchLayout.setOnClickListener(this);
        if (SCTApplication.dealerType == 0) {
            scanLayout.setVisibility(View.VISIBLE);
            scanLayout.setOnClickListener(this);
        } else {
            scanLayout.setVisibility(View.GONE);
        }
        messageLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        logoRedLayout.setOnClickListener(this);
        forumTabLayout.setOnClickListener(this);
        meKnowNewVersionButton.setOnClickListener(this);
        newVersionImage.setOnClickListener(this);
        downloadOkButton.setOnClickListener(this);
        downloadCancelButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        shoppingLayout.setOnClickListener(this);
        bottomForumLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        allMenuLayout.setOnClickListener(this);
        allMenuFrame.setOnClickListener(this);
    }

    /**关闭新版本引导，之后不再出现.**/
    public void dismissNewVersionGuide() {
        if (SharedPreferenceUtils.getBoolean3(this, mainNewlyIntroduceKey, true)) {
            SharedPreferenceUtils.putBoolean(this, mainNewlyIntroduceKey, false);
        }
        newVersionLayout.setVisibility(View.GONE);
        if (isFirstProductInfo) {
            SharedPreferenceUtils.putBoolean(this,
                    "isfirst_productinfo", false);
        } else {
            SharedPreferenceUtils.putBoolean(this,
                    "isfirst", false);
        }
        if (isFirstCollectGuide) {
            SharedPreferenceUtils.putBoolean(this,
                    "is_first_show_collectpage_guide", false);
        }
        if (isFirstUploadGuide) {
            SharedPreferenceUtils.putBoolean(this,
                    "is_first_show_upload_guide", false);
        }
    }

    /**初始化.**/
    @Override
    public void initData() {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        commonUseList = new ArrayList<>(15);
        allCommonUseList = new ArrayList<>(15);
        homePresenter = new HomeModuleCore(this);
        maybeShowUpgrade();
        initBadgeMap();
        applyDialogContainer();
        initDeviceInfo();
        DownloadManager3.getInstance(app).start();
        commonUseLoader = new HomeModleLoader(this);
        dataPresenter = new PresenterLauncher(this);
        commonUseFragment = new CommonUseFragment();
        commonUseFragment.setEndInAndOutAnimation(true);
        initCommonUseGrid();
        initCustomMenu();
        setLightBackground(true);
        addFragment(commonUseFragment, "CommonUseFragmentPad");
        //初始化时，默认为展开。
        updateMenuWidth(true);
        if (SharedPreferenceUtils.getBoolean3(this, "showShare", false)) {
            if (getTaskStack().getStackSize() == 1) {
                getTaskStack().showFragment(new SettingMainFragment(), "SettingMainFragment");
            } else {
                getTaskStack().switchFragment(new SettingMainFragment(), "SettingMainFragment");
            }
        } else {
            LogUtils2.logInfo("dev PreferencesUtils.showShare" + SharedPreferenceUtils.getBoolean3(this, "showShare", false));
        }
        // The timer fires on a background thread, so it only posts message 3, and
        // handlePendingMessage then runs on the main looper.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(3);
            }
        }, 1000);
        // Registers for the local push broadcast; each one refreshes the message count after a
        // delay.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        messageReceiver = new SaveJpushMessageReceiver();
        IntentFilter intentFilter = new IntentFilter("com.huawei.hwebgappstorepad.SAVE_JPUSH_MESSAGE");
        localBroadcastManager.registerReceiver(messageReceiver, intentFilter);
        loadPreferences();
        // The first-run preference for this version is cleared after loadPreferences has read it,
        // so the settings red dot still shows in this session and not in the next.
        SharedPreferenceUtils.putBoolean(this, "isFirstIn" + getAppVersionName(), false);
        if (SCTApplication.dealerType == 0) {
            shoppingLayout.setVisibility(View.VISIBLE);
        } else {
            shoppingLayout.setVisibility(View.GONE);
        }
        ShoppingCartSync shoppingCartSync = new ShoppingCartSync(this);
        // A logged-in user's cart is synced and downloaded files are synced, forced when the data
        // centre folder is missing; otherwise carts are marked for unknown users.
        if (SCTApplication.getCommonData() != null) {
            shoppingCartSync.syncByUser(getUserName());
            boolean force = !new File(DownloadPaths.DATA_CENTER_PATH).exists();
            DownloadFileSync fileSync = new DownloadFileSync(this);
            fileSync.syncWithForce(force);
            fileSync.fetchNewlyFolders();
        } else {
            shoppingCartSync.markUnknownUsers();
        }
    }

    /**升级提示.**/
    public void maybeShowUpgrade() {
        if (SharedPreferenceUtils.getBoolean3(this, mainNewlyIntroduceKey, false)
                && SCTApplication.getCommonData() != null) {
            showEcatalogBanner();
        }
    }

    private void initBadgeMap() {
        badgeMap = new HashMap<>(15);
    }

    /**
     * Logged-out users share the "DEFAULT_USER" name, which also keys their cart rows.
     */
    public String getUserName() {
        return SCTApplication.getCommonData() != null ? SCTApplication.getCommonData().getValueSTR2() : "DEFAULT_USER";
    }

    /**刷新消息计数.**/
    public void refreshMessageCount() {
        if (dbHelper == null) {
            dbHelper = DatabaseManager.getInstance(this);
        }
        if (messageDao == null) {
            messageDao = new MessageDao(dbHelper);
        }
        if (daoExecuter == null) {
            daoExecuter = DaoExecuter.getNewInstance();
        }
        int count = messageDao.getMessageCount(SCTApplication.dealerType);
        try {
            if (count > 0) {
                messageCountView.setVisibility(View.VISIBLE);
                if (count > 99) {
                    messageCountView.setText("99+");
                } else {
                    messageCountView.setText("" + count);
                }
            } else {
                messageCountView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**更新设置红点.**/
    private void updatePrivacyRedDot() {
        if (SCTApplication.dealerType == 0) {
            //cbg
            if (!hasNewVersion && !isFirstIn && !scoreMallIsNew && updatePrivacyFlag != 0) {
                settingRedDot.setVisibility(View.GONE);
            } else {
                settingRedDot.setVisibility(View.VISIBLE);
            }
        } else if (!isFirstIn && !scoreMallIsNew && updatePrivacyFlag != 0) {
            //adv
            settingRedDot.setVisibility(View.GONE);
        } else {
            settingRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**隐藏键盘.**/
    @SuppressLint("NewApi")
    public void hideSoftKeyboard() {
        View layout = getWindow().peekDecorView();
        inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        inputMethodManager
                .hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    /**
     * Toggles rather than shows, so calling it while the keyboard is open closes it; showSoftInput
     * and showSoftKeyboard both use it.
     */
    public void toggleSoftKeyboard() {
        inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * EventBus is unregistered only if still registered, because finish may already have done so.
     * The local receiver is removed, and the database manager is prepared again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (messageReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(messageReceiver);
        }
        DatabaseManager.getInstance(this).prepare();
    }

    /**
     * Stops EventBus delivery and Glide loading, pauses all downloads, and stops the catalogue
     * downloader when it is not idle. Removing the receiver is wrapped so that a failure is logged
     * instead of interrupting finish.
     */
    @Override
    public void finish() {
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        Glide.with(this).pauseRequests();
        super.finish();
        DownloadManager3.getInstance(app).pauseAll();
        if (!DownloadManager2.isIdle()) {
            DownloadManager2.getInstance(this).setRunning(false);
        }
        if (messageReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(messageReceiver);
            } catch (Exception e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }
    }

    /**EventBus订阅方法.**/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void serviceCallBack(MessageEvent messageEvent) {
        if (messageEvent != null && messageEvent.getClassName().equals(MainActivity.class.getSimpleName())) {
            if (messageEvent.isResult()) {
                callBack(messageEvent.getData(), messageEvent.getCode());
            }
            //移除粘性事件
            EventBus.getDefault().removeStickyEvent(messageEvent);
        }
    }

    /**刷新自定义菜单项.**/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aiModelCallBack(List<CommonUseModle> useList) {
        refreshCustomMenu();
        EventBus.getDefault().removeStickyEvent(useList);
    }

    /**升级回调.**/
    @Override
    public void callBack(JSONObject object, int tag) {
        try {
            if (tag == 1000) {
                upgradeMode = object.optInt("mustUpgrade", 0);
                localApkUrl = object.optString("localUrl");
                marketApkUrl = object.optString("marketUrl");
                upgradeVersion = object.optString("version");
                upgradeAppSize = object.optString("newAppSize");
                updatePrivacyFlag = object.optInt("updatePricacyFlag", 1);
                privacyVersion = object.optString("pricacyVersion");
                privacyUrl = object.optString("pricacyUrl");
                privacyUrlCN = object.optString("pricacyUrlCN");
                privacyUrlEN = object.optString("pricacyUrlEN");
                privacyUrlMS = object.optString("pricacyUrlMS");
                privacyLang = object.optString("pricacyLang");
                if (SCTApplication.dealerType == 0) {
                    upgradeDescription = object.optString("bescribedCN");
                } else {
                    upgradeDescription = object.optString("bescribedEN");
                }
                needShowPrivacy = SharedPreferenceUtils.getInt2(this, "isNeedShowPrivacy", 1);
                SCTApplication.getInstance().setCurrentPage(updatePrivacyFlag);
                handleUpgradeState();
            }
            if (tag == 1002) {
                Log.e("devconfig", object.toString());
                List<TrackingBaseInfo> trackingList = new ArrayList<>(15);
                String version = SCTApplication.dealerType == 0
                        ? SharedPreferenceUtils.getString3(this, "configlocalmodel_ch", "")
                        : SharedPreferenceUtils.getString3(this, "configlocalmodel_en", "");
                String oldVersion = "";
                Log.e("json", "config ->" + object.toString());
                // A config whose version equals the stored one for this language is skipped
                // entirely.
                if (object.has("version")) {
                    oldVersion = object.getString("version");
                    if (oldVersion.equalsIgnoreCase(version)) {
                        return;
                    }
                }
                // Each list item is read into a TrackingBaseInfo field by field, with absent keys
                // left unset, and afterwards the reply's version is stored under the language's
                // key, so an unchanged version is skipped next time.
                if (object.has("list")) {
                    JSONArray newArray = object.getJSONArray("list");
                    int size = newArray.length();
                    for (int i = 0; i < size; i++) {
                        TrackingBaseInfo tempInfo = new TrackingBaseInfo();
                        JSONObject itemJson = newArray.getJSONObject(i);
                        if (itemJson.has("modleID")) {
                            tempInfo.setLinkMan(itemJson.getString("modleID"));
                        }
                        if (itemJson.has("title")) {
                            tempInfo.setEta(itemJson.getString("title"));
                        }
                        if (itemJson.has("language")) {
                            tempInfo.setLogisticsCompany(itemJson.getString("language"));
                        }
                        if (itemJson.has("isHide")) {
                            tempInfo.setBillNo(itemJson.getString("isHide"));
                        }
                        if (itemJson.has("terminalType")) {
                            tempInfo.setShipmentBatch(itemJson.getString("terminalType"));
                        }
                        trackingList.add(tempInfo);
                    }
                    SharedPreferenceUtils.putString(this, SCTApplication.dealerType == 0
                            ? "configlocalmodel_ch" : "configlocalmodel_en",
                            oldVersion);
                }
            }
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
    }

    /**网络请求升级接口更新.**/
    private void handleUpgradeState() {
        switch (upgradeMode) {
            //普通升级
            case 0:
                if (updatePrivacyFlag == 0) {
                    loadPreferences();
                }
                fetchPrivacyDocuments(needShowPrivacy, privacyUrl, privacyVersion, privacyLang);
                break;
            //可选升级
            case 1:
                markPrivacyConfirmed();
                if (!StringUtils2.isEmptyOrNull(marketApkUrl)) {
                    showUpgradeDialog(marketApkUrl, upgradeDescription, upgradeVersion, upgradeAppSize);
                    break;
                }
                showUpgradeDialog(localApkUrl, upgradeDescription, upgradeVersion, upgradeAppSize);
                break;
            //强制升级
            case 2:
                markPrivacyConfirmed();
                if (!StringUtils2.isEmptyOrNull(marketApkUrl)) {
                    showUpgradeDialog(marketApkUrl, upgradeDescription, upgradeVersion, upgradeAppSize);
                    break;
                }
                showUpgradeDialog(localApkUrl, upgradeDescription, upgradeVersion, upgradeAppSize);
                break;
            default:
                break;
        }
    }

    /**
     * Marks a new version as available and reloads preferences, so the settings red dot reflects
     * it.
     */
    private void markPrivacyConfirmed() {
        hasNewVersion = true;
        loadPreferences();
    }

    /**调用升级接口弹窗.**/
    public void showUpgradeDialogWithType(String url, String describution, String version, String size, int page) {
        needShowPrivacy = page;
        showUpgradeDialog(url, describution, version, size);
    }

    public void showUpgradeDialog(String url, String describution, String version, String size, int page) {
        showUpgradeDialogWithType(url, describution, version, size, page);
    }

    /**升级.**/
    public void showUpgradeDialog(final String url, String describution, String version, String size) {
        if (updateDialog == null || !updateDialog.isShowing()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.umeng_update_dialog,
                    null);
            updateDialog = new Dialog(this, R.style.loading_dialog);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setContentView(contentView, layoutParams);
            updateDialog.setCancelable(false);
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    fetchPrivacyDocuments(needShowPrivacy, privacyUrl, privacyVersion, privacyLang);
                }
            });
            TextView contentText = (TextView) contentView.findViewById(R.id.umeng_update_content);
            contentText.setText(describution);
            TextView versionText = (TextView) contentView.findViewById(R.id.umeng_update_version);
            versionText.setText(
                    getResources().getString(R.string.update_version, version));
            TextView sizeText = (TextView) contentView.findViewById(R.id.umeng_update_size);
            sizeText.setText(
                    getResources().getString(R.string.update_version_size, size));
            contentView.findViewById(R.id.umeng_update_id_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page code is reset first, so the privacy fetch run by the dismiss
                    // listener does not open the privacy page.
                    needShowPrivacy = 0;
                    //强制升级时不关闭弹窗
                    if (upgradeMode != 2) {
                        updateDialog.dismiss();
                    }
                    //必须在点击的时候，来判断是否有安装权限（跟targetVersion无关）
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && !getPackageManager().canRequestPackageInstalls()) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, 272);
                    }
                    SCTApplication.getInstance().getServiceBinder().getService().downloadApk(url, MainActivity.this);
                }
            });
            Button cancelButton = (Button) contentView.findViewById(R.id.umeng_update_id_cancel);
            if (upgradeMode == 2) {
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                cancelButton.setText(R.string.UMExit);
                contentView.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        needShowPrivacy = 0;
                        updateDialog.dismiss();
                        MainActivity.this.stopService(new Intent(app2, SCTService.class));
                        finish();
                    }
                });
            } else {
                updateDialog.setCanceledOnTouchOutside(true);
                updateDialog.setOnKeyListener(null);
                cancelButton.setText(R.string.UMNotNow);
                contentView.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                    }
                });
            }
            updateDialog.show();
        }
    }

    /**下载并保存各语言的隐私协议.**/
    private void fetchPrivacyDocuments(int page, String url, final String version, String lauguage) {
        if (!url.isEmpty()) {
            // 隐私声明有更新且尚未同意时，展示更新后的隐私声明
            if (page == 1 && updatePrivacyFlag == 0) {
                startActivity(new Intent(this, PrivacyActivity.class).putExtra("pricacyUrl", url)
                        .putExtra("pricacyVersion", version));
            }
            // 保存中文版隐私协议
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    savePrivacyDocument(0, privacyUrlCN, version);
                }
            });
            // 保存英文版隐私协议
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    savePrivacyDocument(1, privacyUrlEN, version);
                }
            });
            // 保存马来西亚语隐私协议
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    savePrivacyDocument(2, privacyUrlMS, version);
                }
            });
        }
    }

    /**保存隐私文件.**/
    private void savePrivacyDocument(int language, String urlString, String version) {
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                //网络数据流 字节流读字符流
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                //为了提高性能写成包装类
                br = new BufferedReader(isr);
                //创建一个字符串缓冲区
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = br.readLine()) != null) {
                    //在循环中追加 字符串的内容
                    buffer.append(line);
                }
                //关流
                br.close();
                SharedPreferenceUtils.putInt(this, "isNeedShowAgreement", 0);
                SharedPreferenceUtils.putString(this, "pricacyVersion", version);
                switch (language) {
                    case 0:
                        SharedPreferenceUtils.putString(this, "agreement_url_cn", buffer.toString());
                        return;
                    case 1:
                        SharedPreferenceUtils.putString(this, "agreement_url_en", buffer.toString());
                        return;
                    case 2:
                        SharedPreferenceUtils.putString(this, "agreement_url_ms", buffer.toString());
                        return;
                    default:
                        return;
                }
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public boolean canShowPopup() {
        return canShowPopup;
    }

    public void setCanShowPopup(boolean canShowPopup) {
        this.canShowPopup = canShowPopup;
    }

    /**
     * The fields are set in order inside one try, so an exception in one getter leaves the later
     * ones unset.
     */
    private void initDeviceInfo() {
        try {
            app.setScreenSize(getScreenSize());
            app.setOsVersion(getOsVersion());
            app.setLanguage(getDeviceLanguage());
            app.setIpAddress(getLocalIpAddress());
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Returns width and height in pixels, such as "2560 * 1600", or null if the display metrics
     * cannot be read.
     */
    public String getScreenSize() {
        String result = null;
        try {
            result = getResources().getDisplayMetrics().widthPixels
                    + " * " + getResources().getDisplayMetrics().heightPixels;
        } catch (Exception ex) {
        }
        return result;
    }

    private String getDeviceLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    public String getLocalIpAddress() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            } else {
                String ip = intToIpString(wifiInfo.getIpAddress());
                if ("0.0.0.0".equals(ip)) {
                    ip = getWifiIpAddress();
                }
                return ip;
            }
        } catch (Exception ex) {
            LogUtils2.logError(ex.getMessage());
        }
        return null;
    }

    public String intToIpString(int i) {
        StringBuffer buffer = new StringBuffer();
        buffer.append((i & 0xFF)).append('.').
                append((i >> 8 & 0xFF)).append('.').
                append((i >> 16 & 0xFF)).append('.').
                append((i >> 24 & 0xFF));
        return buffer.toString();
    }

    /**
     * Returns the first address that is neither loopback nor link-local on any interface, in
     * enumeration order, which may be an IPv6 text form; null when none is found or interfaces
     * cannot be listed.
     */
    public String getWifiIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en !=
                    null && en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils2.logError("WifiPreference IpAddress" + e.toString());
        }
        return null;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return null;
    }

    @Override
    public void callError(Throwable e, int requestCode) {
    }

    @Override
    public void onExecuterCallBack(Object object, int requestCode) {
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void onExecuterCallBack(int requestCode) {
    }

    @Override
    public void onTaskChanged(int stackSize) {
    }

    public void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }

    public void setDialogHideListener(DialogManager.OnHideListener listener) {
        dialogHideListener = listener;
    }

    public LinearLayout getTitleBar() {
        return titleBar;
    }

    /**首页跳转到常用功能页面.**/
    public void openCommonModule(CommonUseModle modle, int requestCode) {
        int titleId = 0;
        fragmentArgs.clear();
        SCTFragment sctFragment = FragmentFactory.createFragment(modle.getId());
        String titleIdStr = modle.getTitleId();
        if (titleIdStr != null) {
            // getIdentifier looks the name up in this package's string resources and yields 0 when
            // the name is not found.
            titleId = getResources().getIdentifier(titleIdStr, "string", "com.huawei.hwebgappstorepad");
        }
        fragmentArgs.putString("title", getString(titleId));
        LogUtils2.logInfo("5c00 modle.getTitle()=" + modle.getTitle());
        if (CommonUseModle.sizeType4 == modle.getId()) {
            // A logged-out tap on the forum-collect module goes to login and returns here, so none
            // of the later branches run.
            if (SCTApplication.getCommonData() == null) {
                openForumCollect();
                return;
            }
            fragmentArgs.putString("selected", "order");
            fragmentArgs.putInt("modele", 1);
            sctFragment.setParams(fragmentArgs);
        }
        if (22 == modle.getId() && SCTApplication.getCommonData() == null) {
            openOrderDelivery();
        } else if (25 == modle.getId() && SCTApplication.getCommonData() == null) {
            openCommandToolSecondary();
        } else if (26 == modle.getId() && SCTApplication.getCommonData() == null) {
            openCommandToolMain();
        } else if (CommonUseModle.sizeType14 == modle.getId() && SCTApplication.getCommonData() == null) {
            openMarketingDownload();
        } else if (CommonUseModle.sizeType3 == modle.getId() && SCTApplication.getCommonData() == null) {
            openBuyAskPage();
        } else if (41 == modle.getId()) {
            getTaskStack().showFragment(sctFragment, "ServerConfiguratorFragment");
            titleText.setText(R.string.common_normal_server_configurator);
        } else if (CommonUseModle.sizeType1 == modle.getId() && AppInstallChecker.isLoginRequired()) {
            openCommonUseFragment(CommonUseModle.sizeType1, modle.getTitleId());
        } else if (CommonUseModle.sizeType2 == modle.getId() && AppInstallChecker.isLoginRequired()) {
            openCommonUseFragment(CommonUseModle.sizeType2, modle.getTitleId());
        } else {
            // Fragments from the factory that already carry parameters keep them; only those
            // without get the shared arguments.
            if (sctFragment.getParams() == null) {
                sctFragment.setParams(fragmentArgs);
            }
            if (getTaskStack().getStackSize() == 1) {
                getTaskStack().showFragment(sctFragment, "commonUseModleList" + modle.getTitleId());
            } else {
                getTaskStack().switchFragment(sctFragment, "commonUseModleList" + modle.getTitleId());
            }
            if (29 != modle.getId() && 20 != modle.getId()) {
                titleText.setText(getString(titleId));
            } else {
                titleText.setText(getResources().getString(R.string.zxing_scan));
            }
        }
    }

    /**
     * Each open helper below waits for the login callback, shows its page regardless of the result
     * code, and sets the title stored by openCommonModule.
     */
    private void openBuyAskPage() {
        LoginManager.checkLogin(MainActivity.this, new IntResultListener() {
            @Override
            public void onResult(int result) {
                BuyAskFragment fragment = new BuyAskFragment();
                getTaskStack().showFragment(fragment, "BuyAskFragment");
                titleText.setText(fragmentArgs.getString("title"));
            }
        });
    }

    /**
     * The factory builds the fragment for the type only after login, so the shared arguments it
     * receives are those present when the callback runs.
     */
    private void openCommonUseFragment(final int modelType, final String titleId) {
        LoginManager.checkLogin(MainActivity.this, new IntResultListener() {
            @Override
            public void onResult(int result) {
                SCTFragment sctFragment = FragmentFactory.createFragment(modelType);
                if (sctFragment.getParams() == null) {
                    sctFragment.setParams(fragmentArgs);
                }
                if (getTaskStack().getStackSize() == 1) {
                    getTaskStack().showFragment(sctFragment, "commonUseModleList" + titleId);
                } else {
                    getTaskStack().switchFragment(sctFragment, "commonUseModleList" + titleId);
                }
                titleText.setText(fragmentArgs.getString("title"));
            }
        });
    }

    private void openMarketingDownload() {
        LoginManager.checkLogin(MainActivity.this, new IntResultListener() {
            @Override
            public void onResult(int result) {
                // Material type 13 is used for dealer type 0 and 14 otherwise, with the same two
                // service paths.
                int type = SCTApplication.dealerType == 0 ? 13 : 14;
                ECatalogDownloadFragment fragment = new ECatalogDownloadFragment(type, "marketingMaterialInfo/findTypeInfo", "marketingMaterialInfo/findMarketingTypes");
                getTaskStack().showFragment(fragment, "RefactorDownloadFragment");
                titleText.setText(fragmentArgs.getString("title"));
            }
        });
    }

    private void openCommandToolMain() {
        LoginManager.checkLogin(MainActivity.this, new IntResultListener() {
            @Override
            public void onResult(int result) {
                CommandQueryToolFragment2 fragment = new CommandQueryToolFragment2(26);
                getTaskStack().showFragment(fragment, "CommandQueryToolFragment");
                titleText.setText(fragmentArgs.getString("title"));
            }
        });
    }

    private void openCommandToolSecondary() {
        LoginManager.checkLogin(MainActivity.this, new IntResultListener() {
            @Override
            public void onResult(int result) {
                CommandQueryToolFragment2 fragment = new CommandQueryToolFragment2(25);
                getTaskStack().showFragment(fragment, "CommandQueryToolFragment");
                titleText.setText(fragmentArgs.getString("title"));
            }
        });
    }

    private void openForumCollect() {
        LoginManager.checkLogin(MainActivity.this, new IntResultListener() {
            @Override
            public void onResult(int result) {
                MyRecordsFragment fragment = new MyRecordsFragment(true);
                fragmentArgs.putString("selected", "order");
                fragmentArgs.putInt("modele", 1);
                fragment.setParams(fragmentArgs);
                getTaskStack().showFragment(fragment, "ForumCollectFragment");
                titleText.setText(fragmentArgs.getString("title"));
            }
        });
    }

    /**
     * Opens delivery-time tracking with catalogue type 100, the dealer language and caching
     * enabled; both service paths are the same endpoint.
     */
    private void openOrderDelivery() {
        LoginManager.checkLogin(MainActivity.this, new IntResultListener() {
            @Override
            public void onResult(int result) {
                CataloguesEntity entity = new CataloguesEntity();
                entity.setTypeId(100);
                entity.setLanguage(SCTApplication.dealerType);
                entity.setCachCatalogue(true);
                entity.setTimeUrl("orderInfo/findProductDeliveryTime");
                entity.setTypeUrl("orderInfo/findProductDeliveryTime");
                OrderDeliveryFragmentpad fragment = new OrderDeliveryFragmentpad(entity);
                getTaskStack().showFragment(fragment, "OrderDeliveryFragmentpad");
                titleText.setText(fragmentArgs.getString("title"));
            }
        });
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTransitionInProgress(boolean transitionInProgress) {
        this.transitionInProgress = transitionInProgress;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setMessageFragmentOpen(boolean messageFragmentOpen) {
        this.messageFragmentOpen = messageFragmentOpen;
    }

    /**
     * true starts a new cart load whose count arrives in onResult; false does nothing.
     */
    public void refreshShoppingCart(boolean needset) {
        if (needset) {
            loadShoppingCartData();
        }
    }

    //购物车商品数量动画
    public void animateShoppingTitle() {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.shopping_title_anim_click);
        shoppingCountView.startAnimation(loadAnimation);
    }

    /**
     * Shows the stored total: 0 or less hides the badge, 150 shows "99+", and 12 shows "12",
     * animating only while shoppingCountAnimate is set.
     */
    private void refreshShoppingCountView() {
        if (shoppingCount > 0) {
            shoppingCountView.setVisibility(View.VISIBLE);
            if (shoppingCount > 99) {
                shoppingCountView.setText("99+");
            } else {
                shoppingCountView.setText(String.valueOf(shoppingCount));
            }
            if (shoppingCountAnimate) {
                animateShoppingTitle();
            }
        } else {
            shoppingCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Same formatting as refreshShoppingCountView, but for a caller's count; the stored
     * shoppingCount is not changed.
     */
    public void setShoppingCountText(int count) {
        if (count > 0) {
            shoppingCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                shoppingCountView.setText("99+");
            } else {
                shoppingCountView.setText(String.valueOf(count));
            }
            if (shoppingCountAnimate) {
                animateShoppingTitle();
            }
        } else {
            shoppingCountView.setVisibility(View.GONE);
        }
    }

    public void refreshShoppingCartOnDemand(boolean needset) {
        if (needset) {
            loadShoppingCartData();
        }
    }

    /**
     * The three values fill the query's placeholders in order: TYPE 13, the dealer type as
     * VALUE_NUM2 and the user name as VALUE_STR1, newest VALUE_STR5 first. Results come back to
     * onResult through this activity's ObjectCallback, and a presenter is created here if initData
     * has not made one.
     */
    private void loadShoppingCartData() {
        List<Object> parm = new ArrayList<Object>(15);
        parm.add(String.valueOf(13));
        parm.add(String.valueOf(SCTApplication.dealerType));
        parm.add(getUserName());
        ShoppingCarChecker taskEntity = new ShoppingCarChecker<>();
        Map<String, Object> parmMap = new HashMap<String, Object>(15);
        parmMap.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager.getInstance(this)));
        parmMap.put("tag", 7);
        parmMap.put("context", this);
        parmMap.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? and VALUE_STR1 = ? order by VALUE_STR5 desc ");
        parmMap.put("whereValues", parm);
        if (dataPresenter == null) {
            dataPresenter = new PresenterLauncher(this);
        }
        dataPresenter.execute(taskEntity, refreshHandler, this, parmMap);
    }

    public View.OnClickListener getBackClickListener() {
        return backClickListener;
    }

    /**
     * A non-empty list hides the placeholder. An empty one shows the dealer-language image, and
     * tapping it, when online and a client is registered, hides it and repeats the client's last
     * request as a refresh.
     */
    @Override
    public void updateNoDataView(final View view, int size) {
        if (view != null) {
            if (size > 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (SCTApplication.dealerType == 0) {
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_nodata_image_white_china));
                } else if (SCTApplication.dealerType == 1) {
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_nodata_image_white_en));
                }
                view.setOnClickListener(new View.OnClickListener() {//针对无数据的网络情况
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkConnected(MainActivity.this) && httpsClient != null) {
                            view.setVisibility(View.GONE);
                            httpsClient.setRefresh(true);
                            httpsClient.request(httpsClient.lastRequestParams);
                        }
                    }
                });
            }
        }
    }

    /**
     * 方法作用: 处理请求时网络问题.
     */
    @Override
    public void onViewStateChanged(final View view, int size, boolean visibility) {
        if (view != null) {
            if (size > 0) {
                view.setVisibility(View.GONE);
                view.setClickable(false);
            } else {
                view.setVisibility(View.VISIBLE);
                int backgruond;
                if (visibility) {
                    view.setClickable(false);
                    backgruond = SCTApplication.dealerType == 0 ? R.drawable.default_nodata_image_white_china : R.drawable.default_nodata_image_white_en;
                } else {
                    view.setClickable(true);
                    backgruond = SCTApplication.dealerType == 0 ? R.drawable.wlwt_ch_selector : R.drawable.wlwt_en_selector;
                }
                view.setBackgroundDrawable(getResources().getDrawable(backgruond));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkConnected(MainActivity.this) && httpsClient != null) {
                            view.setVisibility(View.GONE);
                            httpsClient.setRefresh(true);
                            httpsClient.request(httpsClient.lastRequestParams);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the first-run and score-mall flags (both default true) and the privacy flag stored in
     * the application, then updates the settings red dot from them.
     */
    public void loadPreferences() {
        isFirstIn = SharedPreferenceUtils.getBoolean3(this, "isFirstIn" + AppVersionUtil.getVersionName(this), true);
        scoreMallIsNew = SharedPreferenceUtils.getBoolean3(this, "scoreMallIsNew", true);
        updatePrivacyFlag = SCTApplication.getInstance().getCurrentPage();
        updatePrivacyRedDot();
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Does nothing offline; otherwise it reloads the user's records and then the avatar.
     */
    public void loadUserRecords() {
        if (NetworkUtils.isNetworkConnected(this)) {
            new PresenterLauncher(this).launch(new UserInfoAction(), new ObjectCallback() {
                @Override
                public void onResult(Object data) {
                    loadUserAvatar();
                }
            }, new HashMap<String, Object>(15));
        }
    }

    public int getMainParentHeight() {
        return mainParentLayout.getHeight();
    }

    public boolean isShoppingPageShowing() {
        return getCurrentFragment() instanceof ProductInfoFragment;
    }

    /**
     * Builds a new cart view and popup on every call, full screen width and as tall as the root
     * layout, placed at an x offset of the screen width and a y offset of the screen height minus
     * that height. The second soft input mode replaces the first, so the popup resizes for the
     * keyboard. Its dismissal runs onDismiss.
     */
    public void showShoppingPopupWindow() {
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        shoppingPopupContent = new ShoppingCartView(this);
        shoppingPopupContent.setLoadListener(this);
        shoppingPopup = new PopupWindow(shoppingPopupContent.createView(), width, getMainParentHeight());
        shoppingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shoppingPopup.setFocusable(true);
        shoppingPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        //软件弹出不要遮住弹窗
        shoppingPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        shoppingPopup.setOnDismissListener(this);
        shoppingPopup.setTouchInterceptor(new SwipeDismissListener(shoppingPopup));
        shoppingPopup.setAnimationStyle(R.style.shopping_product_anim);
        shoppingPopup.showAtLocation(mainParentLayout, Gravity.NO_GRAVITY, width, height - getMainParentHeight());
    }

    /**
     * Items still shown in the popup are added to the cart when it closes, and then the keyboard
     * is hidden through message 4.
     */
    @Override
    public void onDismiss() {
        shoppingPopupContent.addAllToCart();
        messageHandler.sendEmptyMessage(4);
    }

    /**底部购物车界面.**/
    private void openShoppingProducts() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNewShopping", true);
        ProductInfoFragment fragment = new ProductInfoFragment();
        fragment.setParams(bundle);
        if (getTaskStack().getStackSize() == 1) {
            getTaskStack().showFragment(fragment, "ProductInfoFragment");
        } else {
            getTaskStack().switchFragment(fragment, "ProductInfoFragment");
        }
    }

    /**购物车选中商品后进入询价界面.**/
    private void openAskPriceFragment(List<DataInfo> list) {
        List<DataInfo> strList = new ArrayList<>(15);
        for (int i = 0, j = list.size(); i < j; i++) {
            if (list.get(i).isSelected()) {
                strList.add(list.get(i));
            }
        }
        if (strList.size() == 0) {
            ToastUtils.showToast(this, R.string.shopping_need_to_selected, true);
        } else {
            shoppingPopup.dismiss();
            Bundle args = new Bundle();
            args.putSerializable("askPriceItem", (Serializable) strList);
            args.putBoolean("isNewShopping", true);
            args.putBoolean("isFromNewlyProductInfo", false);
            ShopAskPriceFragment askPriceFragment = new ShopAskPriceFragment();
            askPriceFragment.setParams(args);
            if (getCurrentFragment() instanceof ShopAskPriceFragment) {
                getTaskStack().back();
            }
            showFragmentThrottled(askPriceFragment, "shopAskPriceFragment_shop");
        }
    }

    /**
     * Loads the dealer-language banner image sampled for 540 by 960 px and places the dismiss
     * button bottom-centre, 232 by 75 dp, 68 dp above the bottom edge, before showing the guide.
     */
    public void showEcatalogBanner() {
        if (SCTApplication.dealerType == 0) {
            ecatalogBitmap = BitmapUtils.decodeSampledResource(getResources(), R.drawable.ecatalog_pic_ch, 540, 960);
            newVersionImage.setImageBitmap(ecatalogBitmap);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil2.dip2px(MainActivity.this, 232), DensityUtil2.dip2px(MainActivity.this, 75));
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
            params.bottomMargin = DensityUtil2.dip2px(this, 68);
            meKnowNewVersionButton.setLayoutParams(params);
            meKnowNewVersionButton.setBackgroundResource(R.drawable.ecatalog_ydy_ch);
            newVersionLayout.setVisibility(View.VISIBLE);
        } else {
            ecatalogBitmap = BitmapUtils.decodeSampledResource(getResources(), R.drawable.ecatalog_pic_en, 540, 960);
            newVersionImage.setImageBitmap(ecatalogBitmap);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil2.dip2px(MainActivity.this, 232), DensityUtil2.dip2px(MainActivity.this, 75));
            params.gravity = Gravity.CENTER | Gravity.BOTTOM;
            params.bottomMargin = DensityUtil2.dip2px(this, 68);
            meKnowNewVersionButton.setLayoutParams(params);
            meKnowNewVersionButton.setBackgroundResource(R.drawable.ecatalog_ydy_en);
            newVersionLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideNewVersionBanner() {
        newVersionLayout.setVisibility(View.GONE);
    }

    /**
     * Writes the flag that hideDialogView, onClick and onKeyDown read; false marks an overlay
     * dialog view as shown.
     */
    public static void setHomeVisible(boolean homeVisible) {
        dialogHidden = homeVisible;
    }

    /**统计事件.**/
    public void saveStatAction(int opType, int elemID, int elemLocate) {
        OperationLogManager.getInstance(getApplicationContext()).saveAction("", "", opType, elemID, elemLocate, "");
        AppFlags.configure(this, opType + "_" + elemID + "_" + elemLocate);
    }

    public static String getDownloadTip(Context context) {
        return getDownloadScoreText(context);
    }

    /**
     * Reads the stored per-download deduction. A negative value is shown as its absolute amount,
     * so "-5" shows 5; zero, positive, empty or unparsable values show 0. The text always ends
     * with a semicolon and a line break.
     */
    public static String getDownloadScoreText(Context context) {
        int downloadScore;
        String deductPointsPerDownload = SharedPreferenceUtils.getString3(context, "deductPointsPerDownload", "0");
        LogUtils2.logInfo("get attr1 = " + deductPointsPerDownload);
        if (!StringUtils2.isEmptyOrNull(deductPointsPerDownload)) {
            try {
                downloadScore = Integer.parseInt(deductPointsPerDownload);
            } catch (Exception e) {
                LogUtils2.logError(e.toString());
                downloadScore = 0;
            }
        } else {
            downloadScore = 0;
        }
        return downloadScore < 0
                ? String.format(context.getResources().getString(R.string.download_score), Math.abs(downloadScore)) + ";\n"
                : String.format(context.getResources().getString(R.string.download_score), 0) + ";\n";
    }

    /**
     * The dealer locale is forced again after any configuration change, so a system language
     * switch does not override it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale();
    }

    /**
     * Clears session and persistent web cookies; cookies stay accepted afterwards.
     */
    public static synchronized void clearWebCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
    }

    /**
     * A second back press within 3000 ms of the first exits, after logging exit action -2000.
     * Presses at 0 s and 2 s exit; at 0 s and 4 s the second only shows the toast again and
     * restarts the window.
     */
    @Override
    public void handleBackPress(int keyCode, KeyEvent event) {
        if (System.currentTimeMillis() - lastBackPressTime2 < 3000) {
            OperationLogManager.getInstance(getApplicationContext()).saveAction("", "", -2000, 0, 0);
            if (killProcessOnExit) {
                Log.i("appexit", "kill process");
                app2.exitApp();
            } else {
                Log.i("appexit", "dont kill process");
                finish();
            }
        } else {
            ToastUtils.showToast(this, R.string.back_qiute, true);
            lastBackPressTime2 = System.currentTimeMillis();
        }
    }

    /**
     * Returns the overlay-hidden flag that setHomeVisible writes.
     */
    public static boolean isHomeVisibleStatic() {
        return dialogHidden;
    }

    /**
     * Returns the flag markPrivacyConfirmed sets.
     */
    public static boolean isFirstRunDoneStatic() {
        return hasNewVersion;
    }

    /**
     * Reloads the dealer's modules, then always appends the "more" entry with id sizeType12, shown
     * in state "0" and marked added. With filter set, hidden module ids are removed afterwards,
     * and the "more" entry is removed too if its id is listed.
     */
    private List<CommonUseModle> loadCommonUseModules(boolean filter) {
        if (allCommonUseList == null) {
            allCommonUseList = new ArrayList<>(15);
        }
        allCommonUseList.clear();
        allCommonUseList.addAll(commonUseLoader.loadHomeModleList(this, SCTApplication.dealerType, false));
        //新增"更多"入口
        CommonUseModle ckMoreModule = new CommonUseModle(getResources().getString(R.string.common_nomarl_choose14), false);
        ckMoreModule.setCommonBigDrawableId(R.drawable.home_apps_click_btn);
        ckMoreModule.setCommonSmallDrawableId(R.drawable.home_more_stick_btn);
        ckMoreModule.setId(CommonUseModle.sizeType12);
        ckMoreModule.setTitleId("common_nomarl_choose14");
        ckMoreModule.setModleType(5);
        ckMoreModule.setAdd(true);
        ckMoreModule.setIsShowing("0");
        allCommonUseList.add(ckMoreModule);
        if (filter) {
            removeHiddenModules(allCommonUseList);
        }
        return allCommonUseList;
    }

    /**
     * The cached path is used when this dealer type has run before and the module count is
     * unchanged. It keeps modules that are shown, added and not id 40, takes their small icons
     * from allCommonUseList, and caps the list at 12 entries. Otherwise the type-32 list is
     * loaded, this dealer's type-11 rows are deleted and rewritten from it, and the first-run flag
     * is cleared.
     */
    private List<CommonUseModle> loadCustomMenuFromDb() {
        if (!SharedPreferenceUtils.getBoolean3(this, "custom_first_run_" + SCTApplication.dealerType, true) && !hasCustomMenuChanged()) {
            List<CommonUseModle> cachdList = commonUseLoader.queryModleList(2, this, String.valueOf(SCTApplication.dealerType));
            if (!ListUtils.isEmpty(cachdList)) {
                if (commonUseList == null) {
                    commonUseList = new ArrayList<>(15);
                }
                commonUseList.clear();
                for (int i = 0; i < cachdList.size(); i++) {
                    CommonUseModle modle = cachdList.get(i);
                    restoreSelectedState(modle);
                    boolean isAdd = modle.isAdd();
                    if (modle.getId() != 40 && "0".equals(modle.getIsShowing()) && isAdd) {//40是关注的默认列表中没有这个图标
                        commonUseList.add(modle);
                    }
                }
                // subList returns a view over the first 12 entries; commonUseList then refers to
                // that view, not to the list it was cut from.
                if (commonUseList.size() > 12) {
                    commonUseList = commonUseList.subList(0, 12);
                }
            }
        } else {
            commonUseList = commonUseLoader.queryModleList(2, this, String.valueOf(SCTApplication.dealerType), 32);
            commonDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR9 = ? ",
                    new Object[]{11, String.valueOf(SCTApplication.dealerType)});
            int size = ListUtils.isEmpty(commonUseList) ? 0 : commonUseList.size();
            for (int i = 0; i < size; i++) {
                CommonUseModle modle = commonUseList.get(i);
                CommonData commonData = commonUseLoader.toCommonData(modle);
                commonData.setValueSTR9(String.valueOf(SCTApplication.dealerType));
                commonData.setValueSTR8("0");
                commonDao.insert(commonData);
            }
            SharedPreferenceUtils.putBoolean(this, "custom_first_run_" + SCTApplication.dealerType, false);
        }
        return commonUseList;
    }

    /**
     * Compares only sizes, so a change that keeps the count the same, such as swapping one module
     * for another, is not detected.
     */
    private boolean hasCustomMenuChanged() {
        return commonUseLoader.loadHomeModleList(this, SCTApplication.dealerType, true).size()
                != commonUseLoader.queryModleList(2, this, String.valueOf(SCTApplication.dealerType)).size();
    }

    /**
     * 从allCommonUseList里恢复相同模块的小图标.
     */
    private void restoreSelectedState(CommonUseModle modle) {
        for (int i = 0; i < allCommonUseList.size(); i++) {
            if (modle.getId() == allCommonUseList.get(i).getId()) {
                modle.setCommonSmallDrawableId(allCommonUseList.get(i).getCommonSmallDrawableId());
            }
        }
    }

    /**
     * Matches are collected first and removed in one step, so the list is not changed while it is
     * being indexed.
     */
    private void removeHiddenModules(List<CommonUseModle> modles) {
        List<Integer> hiddenList = getHiddenModuleIds();
        List<CommonUseModle> removeList = new ArrayList<>(15);
        for (int i = 0; i < modles.size(); i++) {
            if (hiddenList.contains(modles.get(i).getId())) {
                removeList.add(modles.get(i));
            }
        }
        modles.removeAll(removeList);
    }

    public boolean isLightBackground() {
        return isLightBackground;
    }

    public void setLightBackgroundFlag(boolean isLightBackground) {
        this.isLightBackground = isLightBackground;
    }

    /**更改顶部、底部菜单的背景颜色状态.**/
    public void setLightBackground(boolean isLightBackground) {
        this.isLightBackground = isLightBackground;
        userAvatar.setNeedWhiteBg(isLightBackground);
        loadUserAvatar();
        // 设置顶部、底部、All Menu颜色
        titleBar.setBackgroundColor(isLightBackground ? getResources().getColor(R.color.white) : getResources().getColor(R.color.transparent));
        // The bottom bar stays white; only its alpha changes between 1 and 0.3, and the all-menu
        // background's alpha between 255 and 35.
        bottomBgView.setAlpha(isLightBackground ? 1 : 0.3f);
        bottomBgView.setBackgroundColor(getResources().getColor(R.color.white));
        allMenuLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_all_menu_bg_white));
        allMenuLayout.getBackground().setAlpha(isLightBackground ? 255 : 35);
        //设置自定义和默认 图标
        customMenuAdapter.setEditMode(isLightBackground);
        menuAdapter.setDarkMode(isLightBackground);
        customMenuAdapter.notifyDataSetChanged();
        menuAdapter.notifyDataSetChanged();
        messageIcon.setImageResource(isLightBackground ? R.drawable.activity_message_black : R.drawable.activity_meaasge_white);
        scanIcon.setImageResource(isLightBackground ? R.drawable.activity_scan_icon_black : R.drawable.activity_scan_icon_white);
        searchIcon.setImageResource(isLightBackground ? R.drawable.activity_search_icon_black : R.drawable.activity_search_icon_white);
        // The arrow follows the current collapse state, so a background change keeps its
        // direction.
        if (isMenuCollapsed) {
            menuButtonIcon.setBackgroundResource(isLightBackground ? R.drawable.arrow_left_gray : R.drawable.arrow_left_white);
        } else {
            menuButtonIcon.setBackgroundResource(isLightBackground ? R.drawable.arrow_right_gray : R.drawable.arrow_right_white);
        }
        //更多菜单的分隔线
        paddingLine.setBackgroundColor(isLightBackground ? getResources().getColor(R.color.home_txt_color_black) : getResources().getColor(R.color.white));
        moreIcon.setImageResource(isLightBackground ? R.drawable.activity_more_icon_black : R.drawable.activity_more_icon_white);
        applyTextColor(isLightBackground, moreText);
        shoppingIcon.setImageResource(isLightBackground ? R.drawable.activity_shop_icon_black : R.drawable.activity_shop_icon_white);
        applyTextColor(isLightBackground, shoppingText);
        forumIcon.setImageResource(isLightBackground ? R.drawable.activity_shequ_icon_black : R.drawable.activity_shequ_icon_white);
        applyTextColor(isLightBackground, forumText);
        homeIcon.setImageResource(isLightBackground ? R.drawable.activity_home_icon_black : R.drawable.activity_home_icon_white);
        applyTextColor(isLightBackground, homeText);
    }

    private void applyTextColor(boolean isLightBackground, TextView textView) {
        textView.setTextColor(
                isLightBackground ?
                        getResources().getColor(R.color.home_txt_color_black) :
                        getResources().getColor(R.color.white));
    }

    /**
     * Reads keys made of the dealer prefix and an index from 0 up to one less than the total
     * number of entries in the file. With 3 entries this reads hide_CN_0 to hide_CN_2 for dealer
     * type 0; missing keys return -1 and are skipped.
     */
    public static List<Integer> getHiddenModuleIds() {
        SharedPreferences preferences =
                SCTApplication.getInstance().getSharedPreferences("ebg_hide_id", Context.MODE_PRIVATE);
        List<Integer> hiddenList = new ArrayList<>(15);
        String key_head = SCTApplication.dealerType == 0 ? "hide_CN_" : "hide_EN_";
        for (int i = 0; i < preferences.getAll().size(); i++) {
            int id = preferences.getInt(key_head + i, -1);
            if (-1 != id) {
                hiddenList.add(id);
            }
        }
        return hiddenList;
    }

    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    /**
     * Each SDK sees the result in turn: SSO authorisation, two request codes passed to Tencent
     * with a listener that ignores outcomes, Facebook only when installed, and the share handler
     * when one is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 10100 || requestCode == 10102) {
            Tencent.handleResultData(data, new MainActivity.EmptyUiListener());
        }
        if (facebookCallbackManager != null && AppInstallChecker.isFacebookInstalled(this)) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (wbShareHandler != null) {
            wbShareHandler.doResultIntent(data, this);
        }
    }

    public void setWbShareHandler(WbShareHandler wbShareHandler) {
        this.wbShareHandler = wbShareHandler;
    }

    public void setFacebookCallbackManager(CallbackManager facebookCallbackManager) {
        this.facebookCallbackManager = facebookCallbackManager;
    }

    /**
     * Share callbacks restore landscape first. A success shows a toast only for a logged-out user
     * and always dispatches score 60.
     */
    @Override
    public void onComplete() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (MainActivity.wbShareSkipNext) {
            MainActivity.wbShareSkipNext = false;
            return;
        }
        if (null == SCTApplication.getCommonData()) {
            ToastUtils.showToast(this, R.string.share_success, true);
        }
        ScoreDispatcher.dispatch(this, null, 60);
    }

    @Override
    public void onCancel() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (MainActivity.wbShareSkipNext) {
            MainActivity.wbShareSkipNext = false;
            return;
        }
        ToastUtils.showToast(this, R.string.share_cancel, true);
    }

    @Override
    public void onError(com.sina.weibo.sdk.common.UiError uiError) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (MainActivity.wbShareSkipNext) {
            MainActivity.wbShareSkipNext = false;
            return;
        }
        ToastUtils.showToast(this, R.string.share_fail, true);
    }

    /**
     * Tells the bound service the app went to the background, when a binder exists.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (SCTApplication.getInstance().getServiceBinder() != null) {
            SCTApplication.getInstance().getServiceBinder().getService().onBackground();
        }
    }

    /**
     * Code 272 comes from the upgrade dialog's install-permission request; a refusal on Android
     * 8.0 and later opens permission dialog type 6.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 272) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppInstallChecker.showPermissionDialog(6, this, null);
                }
            } catch (Exception ex) {
                LogUtils2.logError(ex.getMessage());
            }
        }
    }

    /**
     * The list reloads at once, and 500 ms later message 7 rebuilds the adapter and refreshes the
     * full grid on the main looper.
     */
    public void refreshCustomMenu() {
        loadCustomMenuFromDb();
        messageHandler.sendEmptyMessageDelayed(7, 500);
    }

    /**
     * The page on top, as the fragments resumed last; the home page once MainActivity has resumed.
     */
    public BaseFragment getCurrentFragment() {
        return getResumedFragment();
    }

    /**
     * Returns the same resumed fragment as getCurrentFragment.
     */
    public BaseFragment getFragmentAt() {
        return getResumedFragment();
    }

    public FragmentController getFragmentStack() {
        return getTaskStack();
    }

    public void addFragment(SCTFragment fragment, String tag) {
        getTaskStack().addFragment(fragment, tag);
    }

    public void switchFragment(SCTFragment fragment, String tag) {
        getTaskStack().switchFragment(fragment, tag);
    }

    /**
     * Goes through the base showFragment directly, while openFragment uses the throttled variant.
     */
    public void pushFragment(SCTFragment fragment, String tag) {
        showFragment(fragment, tag);
    }

    public void openFragment(SCTFragment fragment, String tag) {
        showFragmentThrottled(fragment, tag);
    }

    public void openModule(CommonUseModle modle, int requestCode) {
        openCommonModule(modle, requestCode);
    }

    /**
     * A module dropped on the custom menu joins it.
     */
    public void onModuleDropped(CommonUseModle modle) {
        addCommonUse(modle);
    }

    /**
     * After a drag has reordered or removed custom menu items, the new order is stored.
     */
    public void onDragFinished() {
        syncCommonUseData();
    }

    public void applyTheme(boolean isLightBackground) {
        setLightBackground(isLightBackground);
    }

    public void applyDimBackground2(boolean isLightBackground) {
        setLightBackgroundFlag(isLightBackground);
    }

    public void addRequest(HttpsClient httpsClient) {
        setHttpsClient(httpsClient);
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        setFacebookCallbackManager(callbackManager);
    }

    /**
     * All five text getters below return the same title view.
     */
    public TextView getTitleView() {
        return titleText;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    public TextView getShoppingTextView() {
        return titleText;
    }

    public TextView getSearchTextView() {
        return titleText;
    }

    public TextView getRightBarTextView() {
        return titleText;
    }

    public LinearLayout getHeaderView() {
        return titleBar;
    }

    public TextView getShoppingCountView() {
        return shoppingCountView;
    }

    public TextView getMessageCountView() {
        return messageCountView;
    }

    public View getLogoRedLayout() {
        return logoRedLayout;
    }

    /**
     * Both getters return the bottom menu container.
     */
    public RelativeLayout getBottomBarView() {
        return menuContent;
    }

    public RelativeLayout getNavigationView() {
        return menuContent;
    }

    /**
     * Hides or shows the whole bottom menu container; setBottomTabsVisible does the same.
     */
    public void setBottomBarVisible(boolean visible) {
        menuContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomTabsVisible(boolean visible) {
        setBottomBarVisible(visible);
    }

    public void showTitleBar(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the system navigation_bar_height dimension, returning 0 when the resource does not
     * exist.
     */
    public int getNavigationBarHeight() {
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * hideSoftInput hides, but showSoftInput and showSoftKeyboard toggle, so they close a keyboard
     * that is already open.
     */
    public void hideSoftInput() {
        hideSoftKeyboard();
    }

    public void showSoftInput() {
        toggleSoftKeyboard();
    }

    public void showSoftKeyboard() {
        toggleSoftKeyboard();
    }

    /**
     * notifyEvent and logPageVisit both record through saveStatAction.
     */
    public void notifyEvent(int opType, int elemID, int elemLocate) {
        saveStatAction(opType, elemID, elemLocate);
    }

    public void logPageVisit(int opType, int elemID, int elemLocate) {
        saveStatAction(opType, elemID, elemLocate);
    }

    public void onPageClick() {
        hideDialogView();
    }

    /**
     * Shows the download-complete dialog for the file instead of opening it directly.
     */
    public void openFile(String filePath, String title) {
        onDownloadComplete(filePath, title);
    }

    public void refreshShoppingCount(boolean needset) {
        refreshShoppingCart(needset);
    }

    public void setShoppingCount(int count) {
        setShoppingCountText(count);
    }

    public void refreshUserImage() {
        loadUserAvatar();
    }

    public void restoreMainView() {
        updateBottomContentLayout(false);
    }

    public void showDefaultBg(ImageView view, int size, boolean isShowError) {
        onViewStateChanged(view, size, isShowError);
    }

    /**
     * Each register variant below stores the callback in backHandlers under the given key,
     * replacing any earlier one.
     */
    public void registerCallback(String key, ActionCallback callback) {
        registerBackHandler(key, callback);
    }

    public void registerFragment(String key, ActionCallback callback) {
        registerBackHandler(key, callback);
    }

    public void registerActionCallback(String key, ActionCallback callback) {
        registerBackHandler(key, callback);
    }

    public void registerBackCallback(String key, ActionCallback callback) {
        registerBackHandler(key, callback);
    }

    public void registerBackListener(String key, ActionCallback callback) {
        registerBackHandler(key, callback);
    }

    /**
     * The back key goes to the given page's callback until clearRightBarCallback.
     */
    public void setRightBarCallback(String key, ActionCallback callback) {
        rightBarKey = key;
        registerBackHandler(key, callback);
    }

    /**
     * Removes only the handler stored under the last key passed to setRightBarCallback; handlers
     * registered by other calls stay.
     */
    public void clearRightBarCallback() {
        backHandlers.remove(rightBarKey);
    }

    /**
     * All five index methods below pass the index to onIndexSelected unchanged.
     */
    public void selectIndex(int index) {
        onIndexSelected(index);
    }

    public void selectTab(int index) {
        onIndexSelected(index);
    }

    public void setSelectedTab(int index) {
        onIndexSelected(index);
    }

    public void setCurrentTab(int index) {
        onIndexSelected(index);
    }

    public void scrollToTop(int index) {
        onIndexSelected(index);
    }

    /**
     * Mode 0, the one pages ask for, is the normal title bar: shown, except over the search pages.
     */
    public void setTitleBarMode(int mode) {
        if (!SearchRecordFragment.class.getSimpleName().equals(getTaskStack().getTopFragment().getTag2())
                && !"SearchResultFragment".equals(getTaskStack().getTopFragment().getTag2())) {
            getTitleBar().setVisibility(View.VISIBLE);
        } else {
            getTitleBar().setVisibility(View.GONE);
        }
    }

    /**
     * These int variants ignore their value and only recompute the title bar from the top
     * fragment.
     */
    public void setPageState(int state) {
        setTitleBarMode(state);
    }

    public void updatePageState(int state) {
        setTitleBarMode(state);
    }

    public void updateMenuState(int state) {
        setTitleBarMode(state);
    }

    public void setPendingFragmentSwitch(int state) {
        setTitleBarMode(state);
    }

    /**
     * The boolean overload sets the transition flag rather than the title bar mode.
     */
    public void setPendingFragmentSwitch(boolean transitionInProgress) {
        setTransitionInProgress(transitionInProgress);
    }

    /**
     * Each setter below forwards its flag to the field it names.
     */
    public void setShoppingPageVisible(boolean needRefreshShop) {
        setNeedRefreshShop(needRefreshShop);
    }

    public void setShopEntry(boolean shoppingClicked) {
        setShoppingClicked(shoppingClicked);
    }

    public void setShopListEntry(boolean shoppingClicked) {
        setShoppingClicked(shoppingClicked);
    }

    public void showCartBadge(boolean shoppingCountAnimate) {
        setShoppingCountAnimate(shoppingCountAnimate);
    }

    public void setDownloadPageVisible(boolean compactMode) {
        setCompactMode(compactMode);
    }

    /**
     * Accepts Tencent results without acting on them, so handleResultData has a listener to call.
     */
    private static class EmptyUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**收到推送消息后刷新消息计数.**/
    private class SaveJpushMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshMessageCount();
                }
            }, 1000);
        }
    }
}
