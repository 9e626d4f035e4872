/*
 * Keeps the home page's common-module list in step with the server and the local module store. The
 * post methods read the locally stored modules under store type 33. They either send them to
 * ai/addHomeFunction with request code 1002 or 1003, or, when there are none, ask
 * ai/findRecommendFunctionList for recommendations with code 1001. Replies come back to callBack
 * or callError tagged with that code. A successful add clears type 33 and requests new
 * recommendations. A recommendation reply is matched against the known modules, saved as type 32
 * and posted on EventBus. When a request cannot be built or fails, a default list for the user's
 * role is saved as type 32 instead.
 */
package com.huawei.hwebgappstorepad.model.core;

import android.content.Context;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.userops.HomeModleLoader;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页常用模块 核心
 */

public class HomeModuleCore implements JsonCallback {

    /**
     * onSuccess fires after a 1001 reply is handled; onFailure fires after a 1001 or 1002 error,
     * once the defaults are saved.
     */
    public interface Listener {
        void onSuccess();

        void onFailure();
    }

    private Listener listener;

    private Context context;
    private HomeModleLoader moduleStore;
    /**
     * Holds the most recent HttpsClient; each new request replaces it.
     */
    private HttpsClient request;

    /**
     * core constructor
     *
     * @param context
     */
    public HomeModuleCore(final Context context) {
        this.context = context;
        moduleStore = new HomeModleLoader(context);
    }

    /**
     * post Subscriber Add
     */
    public void postSubscriberAdd() {
        // Reads the modules under type 33 for the current dealer type; with none to send,
        // recommendations are requested instead.
        List<CommonUseModle> subscriberList = moduleStore.queryModleList(2,
                context, String.valueOf(SCTApplication.dealerType), 33);
        LogUtils2.logWithTag("MOTO", " HomeModuleCore postHomeModelSubscriber subscriberList size : " + subscriberList.size());
        if (ListUtils.isEmpty(subscriberList)) {
            postRecommendRequest();
        } else {
            // With code 1002, a 200 reply clears type 33 and then fetches recommendations.
            sendSubscriberRequest(subscriberList, 1002);
        }
    }

    /**
     * post Subscriber Remove
     */
    public void postSubscriberRemove() {
        List<CommonUseModle> subscriberList = moduleStore.queryModleList(2,
                context, String.valueOf(SCTApplication.dealerType), 33);
        LogUtils2.logWithTag("MOTO", " HomeModuleCore postHomeModelSubscriber subscriberList size : " + subscriberList.size());
        if (ListUtils.isEmpty(subscriberList)) {
            postRecommendRequest();
        } else {
            // With code 1003, a 200 reply only clears type 33, without fetching recommendations.
            sendSubscriberRequest(subscriberList, 1003);
        }
    }

    /**
     * send Models Subscriber to server
     *
     * @param subscriberList
     */
    private void sendSubscriberRequest(final List<CommonUseModle> subscriberList,
                                       final int POST_HOME_SUBSCRIBER_MODEL_CODE) {
        // When offline nothing is sent and no fallback runs.
        if (NetworkUtils.isNetworkConnected(context.getApplicationContext())) {
            StringBuilder modelType = new StringBuilder();
            for (CommonUseModle modle : subscriberList) {
                // moduleList is a comma-joined list of mapped module types with a trailing comma:
                // types 5 and 7 give "5,7,".
                modelType.append(moduleStore.mapModleType(modle.getId())).append(",");
            }
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("account",
                        AppInstallChecker.getDeviceUuid(context.getApplicationContext()));
                jsonRequest.put("language", SCTApplication.dealerType);
                jsonRequest.put("moduleList", modelType.toString());
                jsonRequest.put("appType", 2);
                jsonRequest.put("interfaceVersion", "3.0.0.003");
                params.put("requestParamaters", jsonRequest.toString());
                LogUtils2.logWithTag("MOTO", "HomeModuleCore postHomeModelSubscriber requestParamaters : " + jsonRequest.toString());
                // The client reports back to callBack or callError on this object with the given
                // code.
                request = new HttpsClient("ai/addHomeFunction", this, context,
                        POST_HOME_SUBSCRIBER_MODEL_CODE, false);
                request.post(params);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
                // If building or posting the request throws, the default list is saved at once.
                loadDefaultRecommend();
            }
        }
    }

    /**
     * 获得推荐的模块
     */
    private void postRecommendRequest() {
        // Online, the server is asked for recommendations; offline, defaults are saved only when
        // no type 32 list is stored yet.
        if (NetworkUtils.isNetworkConnected(context.getApplicationContext())) {
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("account",
                        AppInstallChecker.getDeviceUuid(context.getApplicationContext()));
                jsonRequest.put("language", SCTApplication.dealerType);
                jsonRequest.put("appType", 2);
                jsonRequest.put("interfaceVersion", "3.0.0.003");
                // Unlike the add request, this one also sends the app version name.
                jsonRequest.put("appVersion", AppVersionUtil.getVersionName(context));
                params.put("requestParamaters", jsonRequest.toString());
                LogUtils2.logError("postHomeModelRecommend requestParamaters : " + jsonRequest.toString());
                LogUtils2.logWithTag("MOTO", "HomeModuleCore postHomeModelRecommend requestParamaters : " + jsonRequest.toString());
                request = new HttpsClient("ai/findRecommendFunctionList", this, context,
                        1001, false);
                request.post(params);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
                loadDefaultRecommend();
            }
        } else {
            List<CommonUseModle> recommendList = moduleStore.queryModleList(2,
                    context, String.valueOf(SCTApplication.dealerType), 32);
            if (ListUtils.isEmpty(recommendList)) {
                loadDefaultRecommend();
            }
        }
    }

    /**
     * 网络请求失败，从本地加载
     */
    private void loadDefaultRecommend() {
        // Defaults depend on the dealer type and the device's role id, and are saved under type
        // 32.
        String roleId = AppInstallChecker.getRoleId(context);
        LogUtils2.logWithTag("MOTO", "getDefaultRecommendModule() roleId : " + roleId);
        List<CommonUseModle> defaultMaps = moduleStore.loadUserModleList(SCTApplication.dealerType, roleId);
        moduleStore.saveModleList(context, defaultMaps, String.valueOf(SCTApplication.dealerType),
                32);
    }

    /**
     * 成功接收请求
     *
     * @param data
     * @param requestCode
     */
    @Override
    public void callBack(final JSONObject data, final int requestCode) {
        // onSuccess is called even when the status is not 200, in which case an empty list is
        // saved and posted.
        if (1001 == requestCode) {
            LogUtils2.logWithTag("MOTO", "GET_HOME_RECOMMEND_MODEL_CODE HomeModuleCore data : " + data.toString());
            handleRecommendResponse(data);
            if (listener != null){
                listener.onSuccess();
            }
        } else if (1002 == requestCode) {
            onSubscriberResult(data);
        } else if (1003 == requestCode) {
            // Any status other than 200 leaves type 33 unchanged.
            if ("200".equals(data.optString("statusCode"))) {
                deleteUserSubscriber();
            }
        }
    }

    /**
     * 请求失败
     *
     * @param throwable
     * @param requestCode
     */
    @Override
    public void callError(final Throwable throwable, final int requestCode) {
        LogUtils2.logWithTag("MOTO", "HomeModuleCore callError error : " + throwable.toString());
        // Errors for 1003 are only logged; errors for 1001 and 1002 fall back to the defaults.
        if (1001 == requestCode
                || 1002 == requestCode) {
            loadDefaultRecommend();
            if (listener != null){
                listener.onFailure();
            }
        }
    }

    /**
     * 添加模块返回结果
     *
     * @param data 数据
     */
    private void onSubscriberResult(final JSONObject data) {
        LogUtils2.logWithTag("MOTO", "GET_HOME_SUBSCRIBER_MODEL_CODE HomeModuleCore data : " + data.toString());
        if ("200".equals(data.optString("statusCode"))) {
            // Type 33 is cleared first, then recommendations are requested, and their reply
            // returns as 1001.
            deleteUserSubscriber();
            // 更新推荐的模块
            postRecommendRequest();
        }
    }

    /**
     * 分析json数据
     *
     * @param data
     */
    private void handleRecommendResponse(final JSONObject data) {
        List<CommonUseModle> recommendList = new ArrayList<>(15);
        // The candidates are all known home modules for the dealer type; each match found is
        // marked selected in this list.
        List<CommonUseModle> shirttailList = moduleStore.loadHomeModleList(context, SCTApplication.dealerType, false);
        if (data != null) {
            if ("200".equals(data.optString("statusCode"))) {
                JSONArray jsonArray = data.optJSONArray("list");
                int size = jsonArray == null ? 0 : jsonArray.length();
                // Only the first 8 entries are read, and ids matching no known module are skipped.
                // For example, 10 entries with the 3rd unknown give 7 modules.
                for (int i = 0; i < size && i < 8; i++) {
                    try {
                        JSONObject jsonModel = (JSONObject) jsonArray.get(i);
                        int moduleId = jsonModel.optInt("moduleID");
                        CommonUseModle modle = findModuleById(moduleId, shirttailList);
                        if (modle != null) {
                            recommendList.add(modle);
                        }
                    } catch (JSONException e) {
                        // An entry that is not an object ends the loop; the modules matched before
                        // it are still saved.
                        LogUtils2.logError(e.getMessage());
                        break;
                    }
                }
            }
        }
        LogUtils2.logWithTag("MOTO", "HomeModuleCore parseRecommendModule list size:" + recommendList.size());
        // The list is saved and posted even when empty, so EventBus subscribers receive a list
        // after each 1001 reply.
        moduleStore.saveModleList(context, recommendList, String.valueOf(SCTApplication.dealerType), 32);
        EventBus.getDefault().post(recommendList);
    }

    /**
     * 根据模块id返回该项，并将该项标记为选中
     *
     * @param moduleId
     * @return
     */
    private CommonUseModle findModuleById(int moduleId, List<CommonUseModle> moduleList) {
        // Compares moduleId with each module's mapped type, not its raw id. The first match is
        // marked selected in place and returned; if none matches, null is returned.
        int mPosition = -1, size = moduleList.size();
        for (int i = 0; i < size; i++) {
            int mid = moduleStore.mapModleType(moduleList.get(i).getId());
            if (moduleId == mid) {
                moduleList.get(i).setSelected(true);
                mPosition = i;
                break;
            }
        }
        return -1 == mPosition ? null : moduleList.get(mPosition);
    }

    /**
     * delete user subscriber
     */
    private void deleteUserSubscriber() {
        LogUtils2.logWithTag("MOTO", "HomeModuleCore deleteUserSubscriber");
        // Clears store type 33 for the current dealer type.
        moduleStore.deleteModleList(33, SCTApplication.dealerType);
    }
}
