/*
 * Posts usage records to the operatelogservice/browseRecordInfos endpoint. The public report
 * methods filter their input and map it onto the five arguments of postBrowseRecord. That method
 * adds the user id, the dealer language type and fixed app fields, and sends them as one JSON
 * string under requestParamaters through HttpsClient, with this object as the callback. Both
 * callbacks are empty, so replies and request errors are discarded.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BrowseRecordReporter implements JsonCallback {
    private Context context;
    private static BrowseRecordReporter instance = null;

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their context argument.
     */
    public static BrowseRecordReporter getInstance(Context context) {
        if (instance == null) {
            instance = new BrowseRecordReporter(context);
        }

        return instance;
    }

    public BrowseRecordReporter(Context context) {
        this.context = context;
    }

    /**
     * Example: an item with docName "is_new_home_data" and docTitle "Offers" from menu 3 posts
     * sourceName "Offers", with the item's directory type ids as sourceType. From menu 2 the same
     * item gets an empty sourceType. Items that end up with no name are not sent.
     */
    public void reportDataInfo(DataInfo dataInfo, int sourceMenu, int operateType) {
        // dataInfo must not be null, because it is logged before any check.
        LogUtils2.logError("dataInfo====="+dataInfo.toString());
        if (-1 == sourceMenu || "1".equals(dataInfo.getIsBridge())) {
            return;
        }

        String sourceName = "";
        if (!TextUtils.isEmpty(dataInfo.getDocName()) && "is_new_home_data".equals(dataInfo.getDocName())) {
            sourceName = dataInfo.getDocTitle();
        } else {
            sourceName = dataInfo.getDocName();
        }
        if (TextUtils.isEmpty(sourceName)) {
            return;
        }
        if (3 != sourceMenu && 4 != sourceMenu) {
            postBrowseRecord(getDocIdString(dataInfo), sourceName, "", sourceMenu, operateType);
        } else {
            String sourceType = dataInfo.getDirectoryTypeIds();
            postBrowseRecord(getDocIdString(dataInfo), sourceName, sourceType, sourceMenu, operateType);
        }

    }

    public void reportSource(String sourceName, int sourceMenu, int operateType, String sourceType) {
        if (-1 == sourceMenu) {
            return;
        }

        postBrowseRecord("", sourceName, sourceType, sourceMenu, operateType);
    }

    /**
     * Posts sourceName "-3" with operateType 1 and, unlike the other methods, does not skip menu
     * -1. The regex keeps only ASCII letters, digits, spaces and CJK ideographs U+4E00 to U+9FA5,
     * so "Err: 404!" becomes "Err 404". errorMessage must not be null.
     */
    public void reportError(int sourceMenu, String errorMessage) {
        String sourceName = "-3";
        String sourceType = errorMessage.replaceAll("[^a-z A-Z 0-9 \u4e00-\u9fa5]", "");
        postBrowseRecord("", sourceName, sourceType, sourceMenu, 1);
    }

    /**
     * The name the e-catalogue search uses for reportError, which records a searched text.
     */
    public void record(int sourceMenu, String text) {
        reportError(sourceMenu, text);
    }

    /**
     * Sends the catalogue bean's doc ID as sourceName and its directory type ids as sourceType,
     * with an empty sourceId.
     */
    public void reportCatalog(EcatalogBean bean, int sourceMenu, int operateType) {
        if (-1 == sourceMenu) {
            return;
        }

        postBrowseRecord("", bean.getDocID(), bean.getDirectoryTypeIds(), sourceMenu, operateType);
    }

    /**
     * Nothing is sent without a network connection. Any exception while building or posting the
     * request is logged and swallowed, so callers never see a failure.
     */
    private void postBrowseRecord(String sourceId, String sourceName, String sourceType, int sourceMenu, int operateType) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        try {
            Map<String, String> paramsMap = new HashMap<String, String>(15);
            JSONObject json = new JSONObject();
            json.put("createdBy", getUserId());
            json.put("sourceId", String.valueOf(sourceId));
            json.put("sourceName", sourceName);
            json.put("sourceType", sourceType);
            json.put("languageType", SCTApplication.dealerType);
            json.put("sourceMenu", String.valueOf(sourceMenu));
            json.put("operateType", String.valueOf(operateType));
            json.put("appType", "2");
            json.put("interfaceVersion", "3.0.0.002");

            paramsMap.put("requestParamaters", json.toString());

            HttpsClient interfaceRequest = new HttpsClient("operatelogservice/browseRecordInfos", this, context, 0, false);
            Log.e("BrowseRecordReporter", "Utils-->postMap: "+paramsMap.toString());
            interfaceRequest.post(paramsMap);
        } catch (Exception e) {
            Log.e("BrowseRecordReporter", "postError: "+e.getMessage());
            e.getMessage();

        }
    }


    @Override
    public void callBack(JSONObject json, int id) {
    }

    @Override
    public void callError(Throwable ex, int id) {
    }


    /**
     * Prefers valueSTR2 of the application's common data. Without common data it reads a
     * per-device UUID stored under uuid_key_name, creating and saving one on first use so that
     * later reports reuse the same id.
     */
    private String getUserId() {
        String userIdStr = "";
        if (SCTApplication.getCommonData() != null) {
            userIdStr = SCTApplication.getCommonData().getValueSTR2();
        } else {
            userIdStr = SharedPreferenceUtils.getString3(context, "uuid_key_name", "");
            if (StringUtils2.isEmptyOrNullLiteral(userIdStr)) {
                UUID userId = UUID.randomUUID();
                userIdStr = userId.toString();
                SharedPreferenceUtils.putString(context, "uuid_key_name", userIdStr);
            }
        }
        return userIdStr;
    }

    /**
     * Only positive ids are sent: docId 42 gives "42", while 0 or a negative id gives an empty
     * string.
     */
    private String getDocIdString(DataInfo dataInfo) {
        return dataInfo.getDocId() > 0 ? String.valueOf(dataInfo.getDocId()) : "";
    }

}
