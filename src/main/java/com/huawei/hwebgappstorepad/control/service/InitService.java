/*
 * Runs the app's startup network requests through HttpsClient and turns their JSON responses into
 * sticky EventBus events tagged with MainActivity or CommonUseFragment. Each start command sends
 * the upgrade check (id 1000) only when the showShare preference is false and no upgrade check has
 * been recorded. It then sends the config request (1002) and the home-page last-update request
 * (1004) when the network is connected. callBack dispatches responses by request id. For 1004, the
 * server date is compared with the date stored for the current language and may trigger the
 * home-page data request (1001). From Android O, onCreate runs the service in the foreground with
 * a low-importance notification.
 */
package com.huawei.hwebgappstorepad.control.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LanguageUtil;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.DataMessageEvent;
import com.huawei.hwebgappstorepad.model.MessageEvent;
import com.huawei.hwebgappstorepad.model.ResultMessageEvent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务
 */
public class InitService extends Service implements JsonCallback {
    /**
     * Http请求工具
     */
    private HttpsClient httpRequest;
    /**
     * Points at the service itself. Field initializers run during construction, so it is set
     * before any lifecycle method or request uses it.
     */
    private Context context = this;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start command reruns the whole startup load, so a repeated startService sends every
     * request again. The return value is the base Service default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadStartupData();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android O and later need a notification channel for any notification, so the channel is
        // created before the notification that names it. startForeground then shows it under id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("sct_service", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, channel.getId())
                    .setSmallIcon(R.drawable.jpush_icon).build();
            startForeground(1, notification);
        }
    }

    /**
     * 加载开始
     */
    private void loadStartupData() {

        if (!SharedPreferenceUtils.getBoolean3(this, "showShare", false)&&!SCTApplication.isUpgradeChecked()) {
          checkAppUpgrade();
        }
        loadConfig();
        // 获取可见数据时间戳来判断是否有数据更新
        requestData("baseInfo/findHomePageLastUpdateDate", 1004);
    }

    /**
     * 检查App升级
     */
    private void checkAppUpgrade() {
        // Stays empty when no user is present, so the upgrade request still goes out with a blank
        // account.
        String account = "";
        try {
            if (SCTParentApplication.getCurrentUser() != null)
                account = SCTParentApplication.getCurrentUser().getValueSTR2();

            Map<String, String> params = new HashMap<>(15);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("type", "2");
            jsonObject.put("version", AppVersionUtil.getVersionName(context));
            jsonObject.put("account", account);
            jsonObject.put("language", SCTApplication.dealerType);

            // A device id is generated with UUID and saved under uuid_key_name whenever
            // isEmptyOrNullLiteral rejects the stored value. Later runs reuse the saved id.
            String uuid = SharedPreferenceUtils.getString3(getApplicationContext(), "uuid_key_name", "");
            boolean isEmptyStr = StringUtils2.isEmptyOrNullLiteral(uuid);
            if (isEmptyStr) {
                uuid = UUID.randomUUID().toString();
                SharedPreferenceUtils.putString(getApplicationContext(), "uuid_key_name", uuid);
            }
            jsonObject.put("sysUniqueId", uuid);
            jsonObject.put("syslang", LanguageUtil.getSystemLanguage());
            params.put("paramaters", jsonObject.toString());
            // Every request method overwrites httpRequest. Responses are told apart by the request
            // id given here (1000), which callBack switches on, not by this field.
            httpRequest = new HttpsClient("upgrade/appUpgrade", this, context, 1000, false);
            httpRequest.post(params);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        // Without a connection no config request is made, so no 1002 event is posted for this
        // start.
        if (NetworkUtils.isNetworkConnected(this)) {
            Map<String, String> map = new HashMap<>(15);
            JSONObject json = new JSONObject();
            try {
                json.put("version", "");
                json.put("terminalType", "2");
                map.put("requestParamaters", json.toString());
                LogUtils2.logError("yx request - >" + json.toString());
                httpRequest = new HttpsClient("baseInfo/configLocalModle", this, context, 1002, false);
                httpRequest.post(map);
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    /**
     * 首页数据请求
     */
    private void requestData(String url, int requestID) {
        // Serves both the 1004 date check and the 1001 home-page load that handleLastUpdateDate
        // triggers. The body carries only the dealerType language value.
        if (NetworkUtils.isNetworkConnected(context)) {
            Map<String, String> map = new HashMap<>(15);
            JSONObject json = new JSONObject();
            try {
                json.put("language", SCTApplication.dealerType);
                map.put("requestParamaters", json.toString());
                httpRequest = new HttpsClient(url, this, context, requestID, false);
                httpRequest.post(map);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void callBack(JSONObject result, int requestId) {
        // Sticky posting keeps the latest event of each type for subscribers that register later.
        // 1002 and 1000 become different event types tagged with MainActivity, 1001 is tagged with
        // CommonUseFragment, and 1004 is handled in this class. Other ids are dropped.
        switch (requestId) {
            case 1002:
                EventBus.getDefault().postSticky(new ResultMessageEvent(MainActivity.class.getSimpleName(), requestId, true, result));
                break;
            case 1004:
                handleLastUpdateDate(result);
                break;
            case 1001:
                EventBus.getDefault().postSticky(new MessageEvent(CommonUseFragment.class.getSimpleName(),
                        requestId, true, result));
                break;
            case 1000:
                EventBus.getDefault().postSticky(new DataMessageEvent(MainActivity.class.getSimpleName(), requestId, true, result));
                break;
            default:
                break;
        }
    }

    @Override
    public void callError(Throwable error, int requestId) {

    }

    /**
     * 首页数据更新处理
     */
    private void handleLastUpdateDate(JSONObject result) {
        // A response without lastUpdateDate leaves both stored dates unchanged and requests
        // nothing.
        if (result.has("lastUpdateDate")) {
            int language = SCTApplication.dealerType;
            try {
                Date nowDate = DateUtils.parseDateTime(result
                        .getString("lastUpdateDate"));
                String localDateString;
                // dealerType 0 reads the _ch key; any other value reads the _en key.
                if (language == 0) {
                    localDateString = SharedPreferenceUtils.getString3(context,
                            "home_data_lastupdatedate_ch", "");
                } else {
                    localDateString = SharedPreferenceUtils.getString3(context,
                            "home_data_lastupdatedate_en", "");
                }
                Date localDate = null;
                if (!StringUtils2.isEmptyOrNullLiteral(localDateString)) {
                    localDate = DateUtils.parseDateTime(localDateString);
                    LogUtils2.logError("localDate" + localDate);
                }
                LogUtils2.logError("localDateString" + localDateString);
                LogUtils2.logError("localDattrte" + (nowDate != null && localDate != null && nowDate.getTime() > localDate.getTime()));
                // With no stored date, home-page data is always requested. Otherwise it is
                // requested only when the server time is strictly later. For example, a server
                // time one second after the stored one sends request 1001, while equal times, or a
                // parse that yields null, send nothing.
                if (StringUtils2.isEmptyOrNullLiteral(localDateString)) {
                    requestData("baseInfo/findNewHomePageDataInfo", 1001);
                } else {
                    if (nowDate != null && localDate != null && nowDate.getTime() > localDate.getTime()) {
                        LogUtils2.logError("1111111111111111111111");

                        requestData("baseInfo/findNewHomePageDataInfo", 1001);
                    }
                }
                // The server date is saved for the current language even when no request was made,
                // and the other language's key is blanked. After a language switch the new key is
                // therefore empty, which forces request 1001 on the next start.
                if (language == 0) {
                    SharedPreferenceUtils.putString(context,
                            "home_data_lastupdatedate_ch",
                            result.getString("lastUpdateDate"));
                    SharedPreferenceUtils.putString(context,
                            "home_data_lastupdatedate_en", "");
                } else {
                    SharedPreferenceUtils.putString(context,
                            "home_data_lastupdatedate_en",
                            result.getString("lastUpdateDate"));
                    SharedPreferenceUtils.putString(context,
                            "home_data_lastupdatedate_ch", "");
                }
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }
}
