/*
 * Sends a product-info query built from a document name, language and type, and turns the JSON
 * reply into DataInfo objects for the presenter callback. start2 builds the request and posts it.
 * callBack receives the reply, checks its status, parses each element of the data array with
 * parseDataInfo and passes the list on. callError only logs.
 */
package com.huawei.hwebgappstorepad.model.core.home;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求产品信息，并把返回的数据解析为DataInfo列表。
 */
public class ProductInfoTask extends BasePresenter implements JsonCallback {
    private String docName;

    // 语言
    private int language;

    private String type;

    public ProductInfoTask(String docName, int language, String type) {
        this.docName = docName;
        this.language = language;
        this.type = type;
    }

    @Override
    public void start2() {
        HttpsClient httpsClient = new HttpsClient("productInfo/findProductInfo", this,getContext(),
            2017);
        if (httpsClient != null) {
            Map<String, String> httpParams = new HashMap(15);
            JSONObject docNameJson = new JSONObject();
            try {
                docNameJson.put("docName", docName);
                // language is sent as a string, so 2 becomes "2".
                docNameJson.put("language", language + "");
                docNameJson.put("type", type);
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
            LogUtils2.logInfo("wwxy->GetShareDetailDataInfo docNameJson.toString()= " + docNameJson.toString());
            // The whole JSON object travels as one form field under the key requestParamaters.
            httpParams.put("requestParamaters", docNameJson.toString());
            ((MainActivity) getContext()).addRequest(httpsClient);
            httpsClient.setShowLoading(false);
            httpsClient.post(httpParams);
        }
    }

    @Override
    public void callBack(JSONObject object, int requestCode) {
        // list stays null unless statuscode is 200 and data is present, so the callback must
        // accept null. If getJSONArray or getJSONObject throws midway, the entries parsed so far
        // are still delivered.
        List<DataInfo> list = null;
        if (object.has("statuscode")) {
            try {
                // statuscode is read as a string and then parsed, so "200" matches HTTP_OK.
                int statusCode = Integer.parseInt(object.getString("statuscode"));
                if (statusCode == HttpURLConnection.HTTP_OK && object.has("data")) {
                    list = new ArrayList<DataInfo>(15);
                    JSONArray jsonArr = object.getJSONArray("data");
                    final int size = jsonArr.length();
                    DataInfo dataInfo = null;
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        dataInfo = parseDataInfo(jsonObj);
                        if (dataInfo != null) {
                            list.add(dataInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }
        getCallback().onResult(list);
    }

    /**
     * Fills only the keys present in jsonObj. If any read or conversion throws, the remaining
     * fields stay unset and the partly filled object is still returned; the result is never null.
     */
    public DataInfo parseDataInfo(JSONObject jsonObj) {
        DataInfo dataInfo = new DataInfo();
        try {
            if (jsonObj.has("catalogueId")) {
                dataInfo.setCatalogueId(Integer.parseInt(jsonObj.getString("catalogueId")));
            }
            if (jsonObj.has("docTitle")) {
                dataInfo.setDocTitle(jsonObj.getString("docTitle"));
            }
            if (jsonObj.has("imageUrl")) {
                dataInfo.setImageUrl(jsonObj.getString("imageUrl"));
            }
            if (jsonObj.has("docName")) {
                dataInfo.setDocName(jsonObj.getString("docName"));
            }
            if (jsonObj.has("webURL")) {
                // The server's webURL is stored as the doc path.
                dataInfo.setDocPath(jsonObj.getString("webURL"));
            }
            if (jsonObj.has("lastUpdateDate")) {
                // If parseDateTime throws, the catch below logs it, and the fields set above are
                // kept.
                dataInfo.setLastUpdateDate(DateUtils.parseDateTime(jsonObj.getString("lastUpdateDate")));
            }
        } catch (Exception e) {
            LogUtils2.logInfo("wwxy->" + e.toString());
            LogUtils2.logError(e.toString());
        }
        return dataInfo;
    }

    @Override
    public void callError(Throwable th, int requestCode) {
        LogUtils2.logInfo("wwxy->" + th.toString());
    }
}
