/*
 * Shows the launch splash image and then opens MainActivity, passing on any share data found in
 * the launch URI. onCreate fixes the language and first-run state, and initData shows the splash
 * URL cached on an earlier launch through Glide while asking the server for fresh splash settings,
 * which are stored for the next launch. Network replies arrive in callBack and DAO worker results
 * in onExecuterCallBack, both routed by request code: 1000 splash data, 1001 and 1002 system
 * messages, 1003 and 1004 message parse and insert, and 0 a reply carrying token and role. Splash
 * display ends by posting toMainRunnable, which either fades in a freshly loaded image and waits
 * again or calls toMain. onResume also runs the storage permission check and starts InitService
 * once the permission state allows it.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.database.PreferenceUtils;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.LanguageUtil;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.DealerSelectListener;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadExecutor;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.service.InitService;
import com.huawei.hwebgappstorepad.control.service.VersionFitterService;
import com.huawei.hwebgappstorepad.model.core.HomeModuleCore;
import com.huawei.hwebgappstorepad.model.core.message.MessageDao;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image2.ImageLoadListener;
import com.huawei.hwebgappstorepad.view.image.loader.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for network JSON replies, DAO executer results, pager page changes and
 * dealer selection, so every asynchronous reply comes back into this one instance.
 */
public class SplashActivity<T extends Activity> extends BaseActivity implements ViewPager.OnPageChangeListener, JsonCallback, DaoExecuter.DaoExecuterCallBack, DealerSelectListener {
    /**
     * Read back from the preference that initLanguage has just written, and only logged.
     */
    private int languageCode = 0;
    /**
     * Each post method replaces this field, so it holds only the most recently started request.
     */
    private HttpsClient netRequest;
    /**
     * Index of the indicator child that onPageSelected currently keeps enabled.
     */
    private int currentPage;
    private LinearLayout indicatorLayout;
    private HomeModuleCore sessionManager;
    /**
     * Recycled and cleared in onDestroy if it is set.
     */
    private Bitmap splashBitmap;
    private ImageView defaultImageView;
    private ImageView urlImageView;
    /**
     * Set by initLanguage; selects suffix 0 (Chinese) or 1 for the cached splash URL keys and for
     * the language parameter of the splash request.
     */
    private boolean isChineseLocale;
    /**
     * True only on the first launch of the current version name; it gates first-run clean-up in
     * initData and the pause and restart handling.
     */
    private boolean isFirstRun;
    /**
     * 本次启动加载的系统消息是否为首次加载（首次加载的消息记为已读），在首页改写该开关之前取得
     */
    private boolean isFirstSysMsgLoad;
    /**
     * Main-thread handler that carries every delayed navigation post; onPause (in some cases) and
     * onDestroy remove all of its callbacks.
     */
    private Handler splashHandler;
    /**
     * Task polling for the end of the GIF; toMain cancels it with interruption so the polling loop
     * stops.
     */
    private Future downloadFuture;
    /**
     * Latest push date from the 1002 reply; it becomes the stored update time only once the 1001
     * message list has arrived.
     */
    private String pendingSysMsgUpdateTime;
    private OperationLogManager cacheDao;
    /**
     * Set in onPause, cleared in onRestart and initData; toMainDelayed posts nothing while it is
     * true.
     */
    private boolean isPaused = false;
    /**
     * 分享，uri 中包含文档信息
     */
    private Uri launchUri = null;
    private MessageDao messageDao;
    private DaoExecuter daoExecuter;
    /**
     * True while a permission prompt or dialog is outstanding; it stops onResume from posting
     * network requests again, and is reset when the user denies.
     */
    private boolean permissionRequested = false;
    private CommonDataDao commonDataDao;
    /**
     * Set by any permission result; the result handler has already started InitService, so
     * onResume then stops starting it itself.
     */
    private boolean permissionResultReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the stored auto-download icon setting into the static application flag,
        // defaulting to true when it was never saved.
        SCTApplication.autoDownloadIcon = SharedPreferenceUtils.getBoolean(this, "is_auto_download_icon", true);
        splashHandler = new Handler();

        daoExecuter = DaoExecuter.getNewInstance();
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(this));

        if (messageDao == null) {
            messageDao = new MessageDao(DatabaseManager.getInstance(this));
        }
        // Data URI of the launching intent; it is null on a plain launcher start and carries
        // document details when the app is opened from a share link.
        launchUri = getIntent().getData();
        // 避免从系统桌面启动新的实例hi

        if (!isTaskRoot() && launchUri == null) {
            // A launcher start that is not the task root means a task already exists, so this
            // extra instance closes before any set-up; everything below runs only for a root or
            // share launch.
            finish();
        } else {
            // 判断是否第一次启动，
            isFirstRun = checkFirstRun();
            SCTApplication.getInstance().setPendingUser(isFirstRun);
            SharedPreferenceUtils.putBoolean(this,"showShare",false);
            //初始化语言
            initLanguage();
            // The preference key depends on dealerType, so this read must follow initLanguage,
            // which sets that type.
            isFirstSysMsgLoad = SharedPreferenceUtils.getBoolean(this,
                    SCTApplication.dealerType == 0 ? "isFirstLoadSysMsgCN" : "isFirstLoadSysMsgEN", true);

            setContentView(R.layout.splash_activity);

            languageCode = PreferenceUtils.getInt(app, "sct_language");
            cacheDao = OperationLogManager.getInstance(this.getApplicationContext());
            LogUtils2.logInfo("<------------------" + languageCode + "------------------->");

            // 置为已登录状态

            app.setLoggedIn(true);
            AppInstallChecker.setDownloading(false);


            // From API 26 a service started from here must be started as a foreground service;
            // below that a plain start is used.
            Intent intent = new Intent(this, VersionFitterService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * The key contains the version name, so every new version counts as a first run. When the key
     * reads false it is written as true and true is returned, and later launches of the same
     * version return false.
     */
    private boolean checkFirstRun() {
        boolean isfirst = SharedPreferenceUtils.getBoolean(this, "splash_banner_flag_" + getVersionName());
        if (!isfirst) {
            SharedPreferenceUtils.putBoolean(this, "splash_banner_flag_" + getVersionName(), true);
        }
        return !isfirst;
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup throws.
     */
    private String getVersionName() {
        String packName = this.getPackageName();
        String version = "";
        try {
            version = this.getPackageManager().getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.logError(e.toString());
        }
        return version;
    }

    /**
     * sessionManager is created in initData, so that must have run before this method reaches it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // While a permission request is outstanding, the prompt pauses and resumes the activity,
        // and this check keeps those resumes from posting the requests again.
        if (!this.permissionRequested) {
            postSystemMessageUpdateTime();
            sessionManager.postSubscriberAdd();
        }

        // Below API 23 permissions are granted at install, so InitService starts directly.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            startInitService();
        } else {
            // Checks the two entries at indexes 1 and 2 of AppConstants.requiredPermissions; if
            // either is missing, InitService is not started from this path.
            if (PackageManager.PERMISSION_GRANTED != this.checkSelfPermission(AppConstants.requiredPermissions[1])
                    || PackageManager.PERMISSION_GRANTED != this.checkSelfPermission(AppConstants.requiredPermissions[2])
            ) {
                // onRequestPermissionsResult stores this flag as true after a denial without
                // rationale; in that case the app's own dialog is shown instead of the system
                // prompt.
                if (!SharedPreferenceUtils.getBoolean(SplashActivity.this, "banExternalWriteAndRead", false)) {
                    this.requestPermissions(new String[]{AppConstants.requiredPermissions[1],
                            AppConstants.requiredPermissions[2],}, 1);
                } else {
                    AppInstallChecker.showDialog(2, SplashActivity.this, this);
                }
                // Set in both branches, so the next resume skips the network posts until a result
                // resets it.
                this.permissionRequested = true;
            } else if (!this.permissionResultReceived) {
                startInitService();
            }
        }
        LogUtils2.logInfo("MainActivity -->onViewResume");
    }

    private void startInitService() {
        Intent intent = new Intent(this, InitService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Fetches the whole system message list when the network is connected; the reply comes back to
     * callBack as code 1001. Any exception, including a failed package lookup, is logged and
     * nothing is sent.
     */
    private void postSystemMessage() {
        if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            Map<String, String> messageMap = new HashMap<>(15);
            JSONObject dataJSON = new JSONObject();
            try {
                // The modification time of the installed APK file is sent as the install date,
                // formatted as date and time.
                File file = new File(getPackageManager().getApplicationInfo("com.huawei.hwebgappstorepad", 0).sourceDir);
                long lastModified = file.lastModified();
                dataJSON.put("installDate", DateUtils.format(lastModified, DateUtils.FORMAT_DATE_TIME));
                dataJSON.put("systemType", 1);
                dataJSON.put("language", SCTApplication.dealerType);
                dataJSON.put("currentPage", 1);
                // Integer.MAX_VALUE as page size asks for every message in the single first page.
                dataJSON.put("pageSize", Integer.MAX_VALUE);
                dataJSON.put("account", SCTApplication.getUserAccount());
                messageMap.put("requestParamaters", dataJSON.toString());
                LogUtils2.logError("SplashActivity postSystemMessage requestParamaters : " + dataJSON.toString());
                netRequest = new HttpsClient("msg/getPushMsgListByDate", this, this, 1001, false);
                netRequest.post(messageMap);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    /**
     * 系统消息更新时间
     */
    private void postSystemMessageUpdateTime() {
        // Asks only for the latest push date; handleSysMsgUpdateTime compares it with the stored
        // time and fetches the full list only when the two differ.
        if (NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            Map<String, String> messageMap = new HashMap<>(15);
            JSONObject dataJSON = new JSONObject();
            try {
                dataJSON.put("systemType", 1);
                dataJSON.put("language", SCTApplication.dealerType);
                messageMap.put("requestParamaters", dataJSON.toString());
                LogUtils2.logError("SplashActivity postSystemMessageUpdateTime requestParamaters : " + dataJSON.toString());
                netRequest = new HttpsClient("msg/getNewPushMsgDate", this, this, 1002, false);
                netRequest.post(messageMap);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        // Flag read under the key as it stands; together with the ready state it decides whether a
        // pause stops navigation.
        boolean xiyiFlag = SharedPreferenceUtils.getBoolean(this, "SHOW_XIYI_DIALOG", false);
        // Outside the first run, when the application is not ready or the flag is unset, all
        // pending navigation posts are dropped and isPaused blocks toMainDelayed; onRestart
        // applies the same test and posts navigation again. On a first run pending posts survive
        // the pause.
        if (!isFirstRun && (!SCTApplication.isReady() || !xiyiFlag)) {
            isPaused = true;
            splashHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();

    }

    @Override
    public void initViews() {
        defaultImageView = (ImageView) findViewById(R.id.iv_default);
        urlImageView = (ImageView) findViewById(R.id.iv_url);
    }

    @Override
    public void initData() {
        // Cleared here because initData starts the splash timing, and a stale true would block
        // toMainDelayed.
        isPaused = false;
        sessionManager = new HomeModuleCore(this);
        // First-run-only clean-up; the flags and blanked update dates are per version, since
        // isFirstRun is.
        if (isFirstRun) {
            SharedPreferenceUtils.putBoolean(this.getApplicationContext(), "isfirst", true);
            SharedPreferenceUtils.putBoolean(this, "custom_first_run_" + SCTApplication.dealerType, true);

            // Removes the common data rows with type 11 before anything is reloaded.
            clearCommonData();

            SharedPreferenceUtils.putString(this, "home_data_lastupdatedate_en", "");
            SharedPreferenceUtils.putString(this, "home_data_lastupdatedate_ch", "");

            // This flag is not keyed by version, so the initial common data values are written at
            // most once per install even across upgrades.
            if (SharedPreferenceUtils.getBoolean(this, "data_center_need_init_final_date", true)) {
                SharedPreferenceUtils.putBoolean(this, "data_center_need_init_final_date", false);
                commonDataDao = new CommonDataDao(DatabaseManager.getInstance(this));
                commonDataDao.setInitialValue();
            }
        }
        urlImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        defaultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The keys read here are the ones handleSplashData wrote on an earlier launch, so the
        // image shown now is the one fetched last time; for example a Chinese locale reads
        // "gifUrl0" and "pngUrl0".
        String gifUrl = "gifUrl" + (isChineseLocale ? 0 : 1);
        String pngUrl = "pngUrl" + (isChineseLocale ? 0 : 1);
        String gifUrlName = SharedPreferenceUtils.getString(this, gifUrl, "");
        String pngUrlName = SharedPreferenceUtils.getString(this, pngUrl, "");
        loadSplash(gifUrlName, pngUrlName);
        // Returns false only when offline or when building the request throws; the cached or
        // default splash is already showing, so the failure is only logged.
        if (!requestSplashData(1000)) {
            LogUtils2.logError("GET_SPLASH_DATA_CODE");
        }

        OperationLogManager.getInstance(this.getApplicationContext())
                .saveOperationLog(6, "", 0, 0, "", "", "", "", 1, 1);
    }

    private void clearCommonData() {
        CommonDataDao dataDao = new CommonDataDao(DatabaseManager.getInstance(this));
        // Deletes every row whose TYPE is 11 through a parameterised statement.
        dataDao.deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? ", new Object[]{11});
    }

    @Override
    public void initListeners() {
        // A tap on the splash image skips the banner and goes on to the home screen.
        View.OnClickListener skipListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        };
        urlImageView.setOnClickListener(skipListener);
        defaultImageView.setOnClickListener(skipListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        boolean xiyiFlag = SharedPreferenceUtils.getBoolean(this, "SHOW_XIYI_DIALOG", false);
        // Uses the same test as onPause, so it restarts only the navigation that onPause
        // cancelled, after 2000 ms.
        if (!isFirstRun && (!SCTApplication.isReady() || !xiyiFlag)) {
            isPaused = false;
            toMainDelayed(2000);
        }
    }

    /**
     * Returns the value as a string, or an empty string when the key is absent or unreadable.
     */
    private String getJsonString(JSONObject json, String key) {
        String jsonstrs = "";
        if (json.has(key)) {
            try {
                jsonstrs = json.getString(key);
            } catch (JSONException e) {
                LogUtils2.logError("" + e.getLocalizedMessage());
            }
        }
        return jsonstrs;
    }

    @Override
    public void callBack(JSONObject result, int what) {
        // Checked on its own before the routing below, so a reply with code 100 and a userInfo
        // field updates the stored user whatever else it holds.
        if (what == 100 && result != null
                && result.has("userInfo")) {

            LogUtils2.logError(result.toString());

            String userInfoString = getJsonString(result, "userInfo");
            if (!StringUtils2.isEmptyOrNullLiteral(userInfoString)) {
                try {
                    updateUserInfo(new JSONObject(userInfoString));
                } catch (Exception e) {
                    Log.e("newTest", "callBack-->e: " + e.getMessage());
                }
            }
        }

        // Routes by request code; codes 1000, 1001 and 1002 match the posts made in this class.
        if (what == 0) {
            saveLoginInfo(result);
        } else if (what == 1000) {
            handleSplashData(result);
        } else if (1001 == what) {
            LogUtils2.logError("callback GET_SYSTEM_MESSAGE_DATA_CODE");
            handleSysMessage(result);
        } else if (1002 == what) {
            handleSysMsgUpdateTime(result);
        }
    }

    /**
     * Parsing runs on the DAO executer with the first-load flag taken at start-up; its result
     * returns to onExecuterCallBack as code 1003.
     */
    private void handleSysMessage(JSONObject result) {
        try {
            this.daoExecuter.add(messageDao, "parseSysMsg", this, 1003, result, isFirstSysMsgLoad);
            // The stored time moves forward only when a reply arrived and a pending time exists,
            // so the next launch's comparison matches and no refetch happens.
            if (result != null && pendingSysMsgUpdateTime != null) {
                SharedPreferenceUtils.putString(this, SCTApplication.dealerType == 0 ? "SysMsgUpdateTimeCN" : "SysMsgUpdateTimeEN", pendingSysMsgUpdateTime);
            }
        } catch (Exception e) {
            LogUtils2.logError("parseSysMsgData" + e.getMessage());
        }
        // Cleared after every reply, even when queueing the parse threw, so later loads for this
        // language are no longer first loads.
        SharedPreferenceUtils.putBoolean(this, SCTApplication.dealerType == 0 ? "isFirstLoadSysMsgCN" : "isFirstLoadSysMsgEN", false);
    }

    /**
     * Example: with nothing stored the default "1979-01-01 00:00:00" is compared with the server's
     * latestPushDate; they differ, so the full list is fetched and the server date is kept as
     * pending. When the two are equal nothing is sent.
     */
    private void handleSysMsgUpdateTime(JSONObject result) {
        if (result != null && "200".equals(result.optString("statuscode"))) {
            String lastTime = SharedPreferenceUtils.getString(this, SCTApplication.dealerType == 0 ?
                    "SysMsgUpdateTimeCN" : "SysMsgUpdateTimeEN", "1979-01-01 00:00:00");
            String serverUpdateTime = result.optString("latestPushDate");
            if (!lastTime.equals(serverUpdateTime)) {
                postSystemMessage();
                pendingSysMsgUpdateTime = serverUpdateTime;
            }
        }
    }

    /**
     * Starts from the application's cached CommonData, or an empty one; a non-numeric attr2
     * throws, is logged, and no update is queued.
     */
    private void updateUserInfo(JSONObject userInfo) {
        String sql;
        CommonData userInfoData = SCTApplication.getCommonData();
        if (userInfoData == null) {
            userInfoData = new CommonData();
        }
        try {
            if (userInfo.has("attr2")) {
                userInfoData.setValueNum9(Integer.parseInt(userInfo.getString("attr2")));
            }

            sql = "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?, VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? where TYPE = ? and VALUE_STR2 = ? ";
            // Queued with code 0, on which neither onExecuterCallBack overload acts, so nothing
            // follows the update here.
            daoExecuter.add(commonDataDao, "updateOneMsg", this, 0,
                    userInfoData,
                    sql,
                    new Object[]{2, userInfoData.getValueSTR2()});
        } catch (Exception e) {
            Log.e("newTest", "setUserInfoNew-->e: " + e.getMessage());
        }
    }

    /**
     * Stores token and roleId only when present and readable, then always goes on to the main
     * screen.
     */
    private void saveLoginInfo(JSONObject result) {
        String token = null;
        if (result.has("token")) {
            try {
                token = result.getString("token");
            } catch (JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
            if (token != null) {
                SharedPreferenceUtils.putString(this, "default_user_value", token);
            }
        }
        String roleId = null;
        if (result.has("roleId")) {
            try {
                roleId = result.getString("roleId");
            } catch (JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
            if (roleId != null) {
                SharedPreferenceUtils.putString(this, "role_id", roleId);
            }
        }
        toMain();
    }

    public void toMain() {
        LogUtils2.logInfo("devx-> toMain ");

        // Saves the running version code before leaving the splash.
        PreferenceUtils.save(
                SplashActivity.this.getApplicationContext(),
                "currentVersionCode",
                AppVersionUtil.getVersionCode(SplashActivity.this.getApplicationContext()));

        Intent intent = buildMainIntent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);

        // Stops the GIF polling task so it does not keep running after this activity finishes.
        if (downloadFuture != null) {
            downloadFuture.cancel(true);
        }

        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * Example: a URI with p=abc and t=0xy12 gives docName "{abc}", language 0 and type "12". A t
     * that is empty or starts with a non-digit gives language "0"; a t shorter than 3 characters
     * gives an empty type.
     */
    private Intent buildMainIntent() {
        Intent intent = new Intent();
        LogUtils2.logInfo("devx-> uri: " + launchUri);
        Log.e("share", "devx-> uri: " + launchUri);
        if (launchUri != null) {
            String type = launchUri.getQueryParameter("p");

            StringBuffer buffer = new StringBuffer();
            buffer.append("{").append(type).append("}");

            String p = launchUri.getQueryParameter("t");
            String language = StringUtils2.isEmptyOrNullLiteral(p) || !Character.isDigit(p.charAt(0)) ? "0" : p.substring(0, 1);
            String ptype = StringUtils2.isEmptyOrNullLiteral(p) || p.length() < 3 ? "" : p.substring(3, p.length());
            Log.e("share", "docName type-> " + type + "~``" + language + "~~~~" + ptype);

            intent.putExtra("docName", buffer.toString());
            intent.putExtra("language", Integer.valueOf(language));
            intent.putExtra("type", ptype);

            // These are static flags, so they stay set for the process: any share launch sets test
            // mode, UAT mode is set too unless the type is "-3", and a plain launch clears both.
            AppConstants.isTestMode = true;
            if (!String.valueOf(-3).equals(ptype)) {
                AppConstants.isUatMode = true;
            }
        } else {
            AppConstants.isTestMode = false;
            AppConstants.isUatMode = false;
        }
        return intent;
    }

    /**
     * dealerType 0 stands for a Chinese locale and 1 for any other; the locale update and the
     * stored "sct_language" follow from it.
     */
    private void initLanguage() {
        isChineseLocale = LanguageUtil.isChineseLanguage(this.getApplicationContext());
        if (isChineseLocale) {
            SCTApplication.setDealerTypeStatic(0);
        } else {
            SCTApplication.setDealerTypeStatic(1);
        }
        SCTApplication.getInstance().updateLocale(this);
        PreferenceUtils.save(this.getApplicationContext(), "sct_language", SCTApplication.dealerType);
    }

    /**
     * Code 1003 carries the parsed list, and a non-empty list is inserted with code 1004. The
     * broadcast is sent even for an empty list.
     */
    @Override
    public void onExecuterCallBack(Object result, int what) {
        switch (what) {
            case 1003:
                List systemMsgList = (List) result;
                if (systemMsgList.size() > 0) {
                    try {
                        daoExecuter.add(messageDao, "insertMessage", this, 1004, systemMsgList);
                    } catch (Exception e) {
                        LogUtils2.logError(SplashActivity.class.getSimpleName() + " onExecuterCallBack-->PARSE_MESSAGE e: " + e.getMessage());
                    }
                }
                Intent intent = new Intent("com.huawei.hwebgappstorepad.SAVE_JPUSH_MESSAGE");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case 1004:
                // After the insert, the registered listener, if any, is told about index 1.
                if (SCTApplication.listenerHub.getListener() != null) {
                    SCTApplication.listenerHub.getListener().onIndexChanged(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecuterCallBack(int what) {
    }

    /**
     * Removes any queued toMainRunnable and posts a plain call to toMain instead, so the fade-in
     * check is skipped on this path.
     */
    private void toMainDelayed(int delay) {
        if (!isPaused) {
            splashHandler.removeCallbacks(toMainRunnable);
            splashHandler.postDelayed(new Runnable() {
                public void run() {
                    toMain();
                }
            }, delay);
        }
    }

    @Override
    public void callError(Throwable t, int what) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the enabled state from the previous dot to the selected one when the layout has
        // more children than the current index.
        if (indicatorLayout.getChildCount() > currentPage) {
            indicatorLayout.getChildAt(currentPage).setEnabled(false);
            indicatorLayout.getChildAt(position).setEnabled(true);
            currentPage = position;
        }

        if (position == 2) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending navigation posts so toMain cannot run after the activity is gone.
        splashHandler.removeCallbacksAndMessages(null);
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
        }
        splashBitmap = null;

    }

    /**
     * Example: with both strings empty the bundled default GIF plays (type 0); with only a GIF URL
     * it plays that (type 2); any static URL wins (type 1).
     */
    private void loadSplash(String gifUrl, String fileUrl) {
        // 优先显示静态图，其次 GIF，都没有时显示默认动画
        if (TextUtils.isEmpty(fileUrl)) {
            if (TextUtils.isEmpty(gifUrl)) {
                showSplashByType(0, "");
            } else {
                showSplashByType(2, gifUrl);
            }
        } else {
            showSplashByType(1, fileUrl);
        }
    }

    private void showSplashByType(int type, String url) {
        RequestOptions options = new RequestOptions();
        // RESOURCE keeps the decoded result on disk, and dontTransform shows it without Glide's
        // scaling transformations; FIT_XY on the view does the fitting.
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform();
        switch (type) {
            case 0:
                Glide.with(this).asGif().load(R.drawable.splash_default_pad).listener(gifListener)
                        .apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(urlImageView);
                break;
            case 1:
                // A static image stays up 3000 ms after it loads; a failed load leaves after only
                // 500 ms.
                Glide.with(this).asBitmap().load(url)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                splashHandler.postDelayed(toMainRunnable, 3000);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                splashHandler.postDelayed(toMainRunnable, 500);
                                return false;
                            }
                        })
                        .apply(options)
                        .into(urlImageView);
                break;
            case 2:
                Glide.with(this).asGif().load(url)
                        .listener(gifListener).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(urlImageView);
                break;
            default:
                break;
        }


    }

    /**
     * Called when the server sends a new static URL: the image loads into defaultImageView, and
     * ImageListener records success so toMainRunnable fades it in before leaving.
     */
    private void showImageSplash(final String url) {
        setLanguage(isChineseLocale);
        Handler imageHandler = new Handler();
        imageHandler.post(new Runnable() {

            @Override
            public void run() {
                ImageLoader.getInstance().loadImage(
                        SplashActivity.this.getApplicationContext(),
                        defaultImageView, url, 10,
                        new ImageListener());
            }
        });
    }

    /**
     * Sets dealer type 0 for Chinese and 1 otherwise, the same mapping initLanguage uses.
     */
    public void setLanguage(boolean isChinese) {
        if (isChinese) {
            SCTApplication.setDealerTypeStatic(0);
        } else {
            SCTApplication.setDealerTypeStatic(1);
        }
    }

    @Override
    public void onDealerSelected(DealerInfo dealerInfo, String postUrl) {
        finish();
    }

    /**
     * Its only effect is the imageLoaded flag that toMainRunnable reads.
     */
    private final class ImageListener implements ImageLoadListener {
        @Override
        public void onLoadFailure(String url, View imageIcon, String message) {
            imageLoaded = false;
        }

        @Override
        public void onLoadSuccess(String url, View imageIcon, Bitmap bitmap) {
            imageLoaded = true;
        }

    }

    /**
     * Returns false when offline or when building the request throws. An id other than 1000
     * returns true without sending anything; the 1000 reply reaches handleSplashData.
     */
    private boolean requestSplashData(int splashId) {

        if (!NetworkUtils.isNetworkConnected(this)) {
            return false;
        }

        Map<String, String> requestJSon = new HashMap<String, String>(15);
        String urlName = "";
        JSONObject params = new JSONObject();
        switch (splashId) {
            case 1000:
                try {
                    params.put("language", String.valueOf(isChineseLocale ? 0 : 1));
                    params.put("type", 5);
                    params.put("version", getVersionName());
                    requestJSon.put("requestParamaters", params.toString());
                    urlName = "baseInfo/findAppHomeSetInfo";
                    netRequest = new HttpsClient(urlName, this, this, splashId, false);
                    netRequest.post(requestJSon);
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                    return false;
                }
                break;
            default:

        }
        return true;
    }


    private Animation fadeInAnimation = null;

    /**
     * Saves the server's splash choice for the next launch. A new GIF URL is stored and
     * downloaded, and the PNG key is cleared so loadSplash picks the GIF. A new static URL is
     * stored and shown now. An empty URL clears only the PNG key, so a stored GIF or the default
     * is used next time.
     */
    private void handleSplashData(JSONObject data) {
        String gifUrl = "gifUrl" + (isChineseLocale ? 0 : 1);
        String pngUrl = "pngUrl" + (isChineseLocale ? 0 : 1);
        String sharePreferencesGifUrlName = SharedPreferenceUtils.getString(this, gifUrl, "");
        String sharePreferencesPngUrlName = SharedPreferenceUtils.getString(this, pngUrl, "");
        if (data != null) {
            String mUrl = data.optString("image_url");

            if (StringUtils2.isEmptyOrNullLiteral(mUrl)) {
                SharedPreferenceUtils.putString(this, pngUrl, "");
            } else {
                if (mUrl.contains(".gif")) {
                    if (!mUrl.equals(sharePreferencesGifUrlName)) {
                        SharedPreferenceUtils.putString(this, gifUrl, mUrl);
                        // Without a bound service the download is skipped, but the URL is still
                        // stored.
                        if (SCTApplication.getInstance().getServiceBinder() != null) {
                            SCTApplication.getInstance().getServiceBinder().getService().downloadImage(mUrl);
                        }
                    }
                    SharedPreferenceUtils.putString(this, pngUrl, "");
                } else {
                    if (!mUrl.equals(sharePreferencesPngUrlName)) {
                        showImageSplash(mUrl);
                        SharedPreferenceUtils.putString(this, pngUrl, mUrl);
                    }
                }
            }
        }
    }

    /**
     * fillAfter keeps the faded-in image visible. On end, the URL view is hidden and imageLoaded
     * is reset, so the toMainRunnable posted 3000 ms later calls toMain instead of fading again.
     */
    private Animation createFadeInAnimation() {
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.normal_fade_in);
        this.fadeInAnimation.setFillAfter(true);
        this.fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                urlImageView.setVisibility(View.GONE);
                imageLoaded = false;
                splashHandler.postDelayed(toMainRunnable, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                defaultImageView.setVisibility(View.VISIBLE);
            }
        });
        return this.fadeInAnimation;

    }

    /**
     * Shared between ImageListener, the fade-in and toMainRunnable; it stays true only between a
     * successful new-image load and the end of its fade-in.
     */
    private boolean imageLoaded = false;
    /**
     * Two-stage exit: the first run fades in a newly fetched image, and the run posted after that
     * fade navigates.
     */
    private Runnable toMainRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageLoaded) {
                defaultImageView.clearAnimation();
                defaultImageView.startAnimation(createFadeInAnimation());
            } else
                toMain();
        }
    };
    /**
     * Cleared by the polling task when the GIF stops, which ends its loop after a single
     * navigation post.
     */
    private boolean gifPlaying = true;
    private RequestListener gifListener = new RequestListener<GifDrawable>() {
        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            final GifDrawable gifDrawable = resource;
            // A loop count of 1 makes the GIF play once, so it stops running and the poll can
            // detect the end.
            gifDrawable.setLoopCount(1);
            gifDrawable.start();
            gifPlaying = true;
            // 轮询 GIF 是否播放结束，结束后执行跳转
            downloadFuture = DownloadExecutor.getInstance().submit(new Thread(new Runnable() {
                @Override
                public void run() {
                    // Spins until the drawable stops, or until toMain cancels the future and the
                    // interruption ends the loop; navigation is posted back to the main handler.
                    while (gifPlaying && !Thread.currentThread().isInterrupted()) {
                        if (!gifDrawable.isRunning()) {
                            gifPlaying = false;
                            splashHandler.post(toMainRunnable);
                        }
                    }
                }
            }));
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            // A GIF that cannot load leaves the splash after 500 ms.
            splashHandler.postDelayed(toMainRunnable, 500);
            return false;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            try {
                // Acts only when at least one of the two requested permissions was denied on API
                // 23 or above.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        && grantResults.length > 1
                        && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    // When a rationale can be shown for both, the ban flag is cleared and the app
                    // exits. Otherwise the flag is set, so the next resume shows the app's dialog
                    // instead of the system prompt.
                    if (permissions.length > 1
                            && this.shouldShowRequestPermissionRationale(permissions[0])
                            && this.shouldShowRequestPermissionRationale(permissions[1])
                    ) {
                        SharedPreferenceUtils.putBoolean(SplashActivity.this, "banExternalWriteAndRead", false);
                        finish();
                        SCTApplication.getInstance().exitApp();
                    } else {
                        SharedPreferenceUtils.putBoolean(SplashActivity.this, "banExternalWriteAndRead", true);
                    }
                    // Resets the flag, so the next onResume posts the network requests again.
                    this.permissionRequested = false;
                }
            } catch (Exception e) {
                LogUtils2.logError("onRequestPermissionsResult" + e.getMessage());
            }
        }
        // Runs for every request code and outcome, so InitService starts once here and onResume
        // then stops starting it.
        this.permissionResultReceived = true;
        startInitService();
    }
}
