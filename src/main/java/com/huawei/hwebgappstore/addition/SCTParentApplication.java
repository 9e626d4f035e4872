/*
 * Abstract Application base that holds device and app strings, a list of activities to close on
 * exit, a lazily built Volley request queue, and static accessors for the stored user record. The
 * user accessors ask Lark for the current user and read from commonDataDao only when its login
 * field equals "successed", so the DAO must be assigned before they run for a logged-in user.
 */
package com.huawei.hwebgappstore.addition;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SCTParentApplication extends Application {

    /**
     * 退出app时需要退出的activity集合
     */
    public List<Activity> activityStack = new ArrayList<Activity>(15);

    /**
     * Null until assigned from outside; the user accessors dereference it whenever a user is
     * logged in.
     */
    public static CommonDataDao commonDataDao = null;

    protected RequestQueue requestQueue;

    protected String deviceId = "";
    protected String channelName = "";
    protected String appVersion = "";
    protected String deviceModel = "";
    protected String pushToken = "";
    protected String osVersion = "";
    protected String imei = "";
    protected String brand = "";

    public SCTParentApplication() {
        // Calls the abstract getAppChannel during construction, so a subclass override runs before
        // that subclass's own fields are initialized.
        channelCode = getAppChannel();
    }

    public static String channelCode;

    public static boolean initialized = false;

    /**
     * Cache of the last record read. When no user is logged in, getCommonData returns whatever was
     * cached before, possibly null.
     */
    protected static CommonData commonData = null;
    protected static String lastAccount = "";
    protected boolean loggedIn;
    protected static String cachedToken = "";

    public String getPushToken() {
        return pushToken;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public static CommonData getCommonData() {
        User user = Lark.getUser();
        if (user != null && "successed".equals(user.getLogin())) {
            // Refreshed from the database on every call while logged in; getCurrentUser and
            // getUserInfo go through here as well.
            commonData = commonDataDao.getUserFromDB();
        }
        return commonData;
    }

    public static CommonData getCurrentUser() {
        return getCommonData();
    }

    public static CommonData getUserInfo() {
        return getCommonData();
    }

    public static String getUserValue() {
        User user = Lark.getUser();
        if (user != null && "successed".equals(user.getLogin())) {
            commonData = commonDataDao.getUserFromDB();
        }
        // An empty string, not null, when no record has ever been cached.
        if (commonData != null) {
            return commonData.getValueSTR4();
        } else {
            return "";
        }
    }

    public static String getUserAccount() {
        User user = Lark.getUser();
        if (user != null && "successed".equals(user.getLogin())) {
            // Returns null, not "", when no user is logged in; the value 2 is passed to the DAO as
            // it stands.
            return commonDataDao.getUerAccount(2);
        }
        return null;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public abstract String getAppChannel();

    /**
     * 清空搜索词,关闭所有activity并结束进程
     */
    public void exitApp() {
        SharedPreferenceUtils.putString(this, "SEARCH_TEXT", "");
        int activityNum = activityStack.size();
        // The count is taken before the loop and index 0 is removed each time, so every pass
        // handles the current head. Entries already finishing, and null entries, are only removed.
        for (int i = 0; i < activityNum; i++) {
            if (activityStack.get(0) != null) {
                if (!activityStack.get(0).isFinishing()) {
                    activityStack.get(0).finish();

                }
            }
            activityStack.remove(0);
        }
        // Ends the process right after the activities are told to finish, so no code after exitApp
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public RequestQueue getRequestQueue(Context context) {
        // Created on the first call; later calls return the same queue whatever context they pass.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

}
