/*
 * Sends one favourite-folder synchronisation request and passes the server's answer to the
 * presenter callback. start2 sends a query when the parameters have no "list" entry, and otherwise
 * uploads that list. callBack and callError then reduce the response to the "data" object, the raw
 * response for a 408 error, or null. The catalog type given to the constructor selects the
 * endpoint pair and the typeID in both modes.
 */
package com.huawei.hwebgappstorepad.model.core.ecatalog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcatalogSynchronizationAction extends BasePresenter implements JsonCallback {

    private int catalogType;
    private Context appContext;

    private Map<String,Object> syncParams;

    public EcatalogSynchronizationAction(Context context, int type) {
        appContext = context.getApplicationContext();
        catalogType = type;
    }

    @Override
    public void start2() {
        // Parameters are read on each start. createdBy and lastUpdateDate must be Strings and list
        // must be a JSONArray. Otherwise the cast throws and the catch below only logs it, so no
        // request is sent and the callback is never called.
        syncParams = getParams();
        Map<String,String> reqMap = new HashMap<String,String>(15);
        try {
            // Without a list, createdBy and lastUpdateDate are sent under request code 10001. With
            // a list, the list and createdBy are sent under request code 10002.
            if (!syncParams.containsKey("list")) {
                String lastUpdateTime = (String)syncParams.get("lastUpdateDate");
                String createdBy = (String)syncParams.get("createdBy");
                JSONObject jsonObject = new JSONObject();
                // catalogType 0 maps to typeID "40" and the ecatalogInfo endpoints; any other
                // value maps to "50" and the marketingMaterialInfo endpoints.
                jsonObject.put("typeID", catalogType == 0?"40":"50");
                jsonObject.put("createdBy", createdBy);
                jsonObject.put("lastUpdateDate",lastUpdateTime);
                reqMap.put("requestParamaters", jsonObject.toString());
                model = new HttpsClient(catalogType == 0?"ecatalogInfo/findFolderFileList":"marketingMaterialInfo/findNewCollectDataInfoList",this,getContext(),10001,false);
            }else{
                JSONArray jsonArray = (JSONArray)syncParams.get("list");
                String createdBy = (String)syncParams.get("createdBy");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("typeID", catalogType == 0?"40":"50");
                jsonObject.put("createdBy", createdBy);
                jsonObject.put("list", jsonArray);

                reqMap.put("requestParamaters", jsonObject.toString());
                model = new HttpsClient(catalogType == 0?"ecatalogInfo/insertFolderFile":"marketingMaterialInfo/insertFolderFile",this,getContext(),10002,true);
            }
            Log.e("newTest", "map: " + reqMap.toString());
            model.post(reqMap);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    @Override
    public void callBack(JSONObject jsonObject, int requestCode) {
        Log.e("newTest", "callBack-->: " + jsonObject);
        // statusCode defaults to "500", so a response without one is treated as a failure.
        String statusCode = "500";
        if (jsonObject.has("statusCode")) {
            try {
                statusCode = jsonObject.getString("statusCode");
            } catch (JSONException e) {
                LogUtils2.logError(e.toString());
            }
        }

        // Without a registered callback the response is dropped. The request code is not checked,
        // so query and upload answers are handled the same way.
        if (getCallback() != null) {
            if ("200".equals(statusCode)) {
                try {
                    // A missing "data" key throws JSONException, and the caller then gets null.
                    jsonObject = (JSONObject)jsonObject.get("data");
                    getCallback().onResult(jsonObject);
                } catch (JSONException e) {
                    LogUtils2.logError("ECatalogSynchronizationAction-->callBack e: " + e.getMessage());
                    getCallback().onResult(null);
                }
            }else if(isRequestTimeout(jsonObject)){
                getCallback().onResult(jsonObject);
            } else {
                getCallback().onResult(null);
            }
        }

    }

    private boolean isRequestTimeout(JSONObject jsonObject) {
        // For example, an errorMessage of "Error 408" returns true, while an empty or absent
        // message returns false.
        return (!TextUtils.isEmpty(jsonObject.optString("errorMessage")) && jsonObject.optString("errorMessage").contains("408"));
    }

    @Override
    public void callError(Throwable throwable, int requestCode) {
        // Transport errors of every kind report null, the same as a failed status.
        if (getCallback() != null) {
            getCallback().onResult(null);
        }
    }


}
