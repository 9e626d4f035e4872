/*
 * Keeps the tablet app's global state in static fields that screens read and write directly, and
 * sets up the process in onCreate. The setup records the instance and a main-thread handler, picks
 * the storage root, reads the version name, and starts logging, Lark, the common-data DAO and
 * statistics. It then binds SCTService and marks the app ready last. Static getters such as
 * getInstance and getMainHandler return null until onCreate has run. The alias getters for user,
 * account and image loading each return one shared underlying value.
 */
package com.huawei.hwebgappstorepad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.ConditionLists;
import com.huawei.hwebgappstorepad.control.service.SCTService;
import com.huawei.hwebgappstorepad.model.core.listener.ListenerHolder;
import com.huawei.hwebgappstorepad.view.image.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 平板应用的Application：保存全局状态（语言、用户、存储目录），并在启动时初始化数据库、日志、统计与后台服务
 */
public class SCTApplication extends SCTParentApplication {

    /** 渠道号，随请求头发送 */
    private static final String APP_CHANNEL = "pad";

    /**
     * Set in onCreate; getAppName returns an empty string while this is still null.
     */
    private static SCTApplication instance;

    /** 当前语言：0 中文，1 英文 */
    public static int dealerType = 0;

    /** The same language value, under the names the screens read it by. */
    public static int languageType = 0;

    /**
     * Written together with dealerType and languageType by setDealerTypeStatic.
     */
    public static int language = 0;

    public static int appLanguage = 0;

    /** 应用存储根目录，下载目录EBG_PAD位于其下 */
    public static String storageRoot = "";

    public static String versionName = "";

    /** 0 为平板 */
    public static int deviceType = 0;

    /** 正式环境推送标签不带test后缀 */
    public static boolean releasePushTags = true;

    /** 是否自动下载图片 */
    public static boolean autoDownloadIcon = true;

    /** 有新的聊天消息 */
    public static boolean hasNewChatMessage = false;

    /** 收到的推送是系统消息 */
    public static boolean isSystemMsg = false;

    /** 用户点击了推送通知，主界面据此打开消息列表 */
    public static boolean notificationClicked = false;

    /** 隐私声明待确认，点击通知时先打开它 */
    public static boolean showPrivacyPage = false;

    /** flagA, flagC and flagD are older names of isSystemMsg, notificationClicked and showPrivacyPage. */
    public static boolean flagA = false;

    public static boolean flagC = false;

    public static boolean flagD = false;

    /** 经销商查询的基础数据，按语言缓存 */
    public static ConditionLists dealerBeanCH;

    /**
     * setDealerBean stores the data for any non-zero dealer type both here and in
     * secondaryDealerBean.
     */
    public static ConditionLists dealerBeanEN;

    public static ConditionLists secondaryDealerBean;

    /** 未读消息变化的监听 */
    public static final ListenerHolder listenerHub = new ListenerHolder();

    private static Handler mainHandler;

    private static Handler workHandler;

    private static boolean upgradeChecked = false;

    /**
     * Arrives asynchronously through serviceConnection after bindService, so it is null until the
     * service connects and again after it disconnects.
     */
    private SCTService.LocalBinder serviceBinder;

    /**
     * 15 is only the starting capacity; getNotificationIds hands out this list itself, so callers
     * change it in place.
     */
    private final List<Integer> notificationIds = new ArrayList<Integer>(15);

    private int currentPage = 0;

    private boolean pendingUser = false;

    private String screenSize = "";

    private String systemLanguage = "";

    private String ipAddress = "";

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type leaves serviceBinder unchanged rather than failing on a
            // cast.
            if (service instanceof SCTService.LocalBinder) {
                serviceBinder = (SCTService.LocalBinder) service;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }
    };

    @Override
    public void onCreate() {
        // The parent's setup runs before the steps below, which assign the inherited commonDataDao
        // and initialized.
        super.onCreate();
        instance = this;
        // Created here once, so getMainHandler returns null before onCreate.
        mainHandler = new Handler(Looper.getMainLooper());

        File root = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used instead in that case.
        storageRoot = (root != null ? root : getFilesDir()).getAbsolutePath();
        versionName = readVersionName();

        MLog.init(this);
        Lark.init(this);
        // commonDataDao is an inherited field; it wraps the database manager obtained for this
        // application.
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(this));
        StatService.init(this);
        // The code holds no app key, signature or client id; the events carry the app version.
        StatService.start(null, null, versionName, null);
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
        // through serviceConnection.
        bindService(new Intent(this, SCTService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Set last, so isReady reports true only after every step above has completed.
        initialized = true;
    }

    private String readVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A package without a version name yields an empty string, as does any lookup failure,
            // which is also logged.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
            return "";
        }
    }

    @Override
    public String getAppChannel() {
        return APP_CHANNEL;
    }

    public static SCTApplication getInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 后台任务结果的Handler：任务在TaskExecutor上执行（PresenterLauncher.launch），其结果经此Handler
     * 交回；收结果的回调会设置视图，故结果交到主线程
     */
    public static synchronized Handler getWorkHandler() {
        // Created lazily on the first call; the synchronized method keeps two threads from
        // creating separate handlers.
        if (workHandler == null) {
            workHandler = new Handler(Looper.getMainLooper());
        }
        return workHandler;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static boolean isUpgradeChecked() {
        return upgradeChecked;
    }

    public static String getAppName() {
        return instance == null ? "" : instance.getString(R.string.app_name);
    }

    public static void setDealerTypeStatic(int type) {
        // Sets all four language fields to one value, unlike setDealerType, which changes
        // dealerType alone.
        dealerType = type;
        languageType = type;
        language = type;
        appLanguage = type;
    }

    /**
     * Sign-in and log-out set the dealer type alone; the language chosen at start or in the
     * settings (languageType) stays.
     */
    public static void setDealerType(int type) {
        dealerType = type;
    }

    /**
     * 按当前语言缓存经销商查询的基础数据
     */
    public static void setDealerBean(ConditionLists conditionLists) {
        // Type 0 fills the Chinese cache; any other value, such as 1, fills both the English and
        // the secondary cache.
        if (dealerType == 0) {
            dealerBeanCH = conditionLists;
        } else {
            dealerBeanEN = conditionLists;
            secondaryDealerBean = conditionLists;
        }
    }

    public static void setCommonData(CommonData data) {
        commonData = data;
    }

    /** 当前登录用户（TYPE 2 的CommonData），未登录时为null */
    public static CommonData getCurrentUser() {
        return getCommonData();
    }

    public static CommonData getUserInfo() {
        return getCommonData();
    }

    public static CommonData getLoginUser() {
        return getCommonData();
    }

    /** 当前用户的账号，未登录时为null */
    public static String getAccount() {
        CommonData user = getCommonData();
        // The account is read through getValueSTR2 of the current user; no user gives null.
        return user == null ? null : user.getValueSTR2();
    }

    public static String getLoginAccount() {
        return getAccount();
    }

    public static String getAccountId() {
        return getAccount();
    }

    /** 登录凭据：Lark 登录成功的用户的账号，未登录时为null */
    public static String getToken() {
        return getUserAccount();
    }

    /**
     * 按当前语言设置应用与给定上下文的语言环境
     */
    public void updateLocale(Context context) {
        // A languageType of 0 selects simplified Chinese; 1, or any other value, selects English.
        Locale locale = languageType == 0 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        // Changes the default locale for the whole process, which also affects later
        // locale-dependent formatting.
        Locale.setDefault(locale);
        applyLocale(getResources(), locale);
        // The context's resources are updated only when they are a different object from the
        // application's, so the same resources are not updated twice; a null context simply skips
        // this step.
        if (context != null && context.getResources() != getResources()) {
            applyLocale(context.getResources(), locale);
        }
    }

    private static void applyLocale(Resources resources, Locale locale) {
        // Works on a copy of the current configuration, then hands it back through
        // updateConfiguration with the unchanged display metrics.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public SCTService.LocalBinder getServiceBinder() {
        return serviceBinder;
    }

    public List<android.app.Activity> getActivityStack() {
        // Returns the inherited list itself, so callers see and change the same stack.
        return activityStack;
    }

    public List<Integer> getNotificationIds() {
        return notificationIds;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPendingUser(boolean pendingUser) {
        this.pendingUser = pendingUser;
    }

    /** 是否自动下载图片 */
    public boolean isAutoDownloadIcon() {
        // isAutoDownloadIcon, isImageLoadEnabled, shouldLoadImages and isDownloadPictureEnabled
        // all read the same static flag.
        return autoDownloadIcon;
    }

    public boolean isImageLoadEnabled() {
        return autoDownloadIcon;
    }

    public boolean shouldLoadImages() {
        return autoDownloadIcon;
    }

    public boolean isDownloadPictureEnabled() {
        return autoDownloadIcon;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setLanguage(String systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
