/*
 * Loads the business-app list in two network steps and falls back to the local database. start2
 * posts the type query, and isNeedPostList checks its reply against the saved update date. Only a
 * changed or first-seen date leads to the list query, whose reply parseBuappList saves. Every
 * path, callError included, ends in showBuAppsFromDb, which hands the stored rows to the callback.
 */
package com.huawei.hwebgappstorepad.model.core.buapp;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BUAppModel extends BasePresenter implements JsonCallback {

    private BUAppCore appCore;
    /**
     * Passed as the source to parseBuappList, which deletes and replaces the stored type 8 rows of
     * that source.
     */
    private int flag = 0;
    private HttpsClient request = null;
    private Map<String, String> requestParams = null;
    private List<CommonData> dataList = null;
    private BUAppModelListener listener;

    @Override
    public void start2() {
        // Must be set before any reply arrives, since callBack and showBuAppsFromDb both use
        // appCore.
        appCore = new BUAppCore(DatabaseManager.getInstance(getContext()));
        requestBuAppTypes();
    }

    private void requestBuAppTypes() {
        try {
            String url = "buAppInfo/findTypeInfo";
            // The 1 given here matches case 1 in callBack, which handles this reply.
            request = new HttpsClient(url, this, getContext(),
                    1, false);
            JSONObject data = new JSONObject();
            data.put("appType", "2");
            requestParams = new HashMap<String, String>(15);
            // The JSON body is sent as a string under a single form key.
            requestParams.put("requestParamaters", data.toString());
            request.post(requestParams);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    private void requestBuAppList() {
        if(listener != null){
            listener.onRequestStart();
        }
        try {
            String url = "buAppInfo/findAppList";
            request = new HttpsClient(url, this, getContext(), 2, false);
            JSONObject data = new JSONObject();
            data.put("appType", "2");
            requestParams = new HashMap<String, String>(15);
            requestParams.put("requestParamaters", data.toString());
            request.post(requestParams);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    private void showBuAppsFromDb() {
        if(listener != null){
            listener.onDataReady();
        }
        // Reads at most 50 stored type 8 rows, so an unchanged or failed request still shows the
        // last saved list.
        dataList = appCore.getBUAppDatafromDB();
        getCallback().onResult(dataList);
    }

    @Override
    public void callBack(JSONObject object, int who) {
        switch (who) {
            case 1: {
                LogUtils2.logInfo("data:" + object);
                if (appCore.isNeedPostList(object)) {// 如果需要更新
                    requestBuAppList();
                } else {// 没有更新
                    // The flag is cleared once the list is known to be current, whether it was
                    // kept or freshly downloaded.
                    SharedPreferenceUtils.putBoolean(getContext(), "isFirstBUAppFragment", false);
                    showBuAppsFromDb();
                }

                break;
            }
            case 2: {
                LogUtils2.logInfo("data:" + object);
                if(listener != null){
                    listener.onDataReady();
                }
                // On a JSON error parseBuappList keeps the old rows and the stored date, so the
                // next type query asks for the list again.
                appCore.parseBuappList(object, flag);
                SharedPreferenceUtils.putBoolean(getContext(), "isFirstBUAppFragment", false);
                showBuAppsFromDb();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void callError(Throwable error, int who) {
        // A failure of either query falls back to whatever rows are stored.
        showBuAppsFromDb();
    }

    public void setListener(BUAppModelListener listener) {
        this.listener = listener;
    }

    public interface BUAppModelListener{
        void onDataReady();
        void onRequestStart();
    }
}
