/*
 * Sends one of three product-comparison lookups chosen by requestType and turns the reply into a
 * list of DataInfo entries. The request posts a JSON body holding the document name and language.
 * start2 triggers sendRequest, and HttpsClient later calls callBack or callError. Both of those
 * tell an optional RequestCallback that loading ended, then pass a result map to
 * getCallback().onResult. That map holds "callBack" (the parsed list or null) and "callError"
 * (null or a Boolean). setRequestCallback has to be called before start2 for onRequestStart to
 * fire.
 */
package com.huawei.hwebgappstorepad.model.core.compare;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareRequest extends BasePresenter implements JsonCallback {
    /**
     * Optional progress hook. When it is null, start and finish notifications are skipped and
     * types 1 and 2 use the four-argument HttpsClient constructor.
     */
    private RequestCallback callback;
    private String docName;
    private int language;
    /**
     * 0, 1 or 2 selects the endpoint. Any other value sends nothing, so no result is ever
     * delivered.
     */
    private int requestType;

    public interface RequestCallback {
        void onRequestStart();

        void onRequestFinish();
    }

    public CompareRequest(String docName, int language, int requestType) {
        this.docName = docName;
        this.language = language;
        this.requestType = requestType;
    }

    @Override
    public void start2() {
        sendRequest();
    }

    private void sendRequest() {
        HttpsClient httpsClient;
        switch (this.requestType) {
            case 0:
                // Type 0 always uses the five-argument constructor with true and never calls
                // onRequestStart, though callBack still calls onRequestFinish when a hook is set.
                httpsClient = new HttpsClient("productCompare/findProductList", this, getContext(), 0, true);
                break;
            case 1:
                // For types 1 and 2 the hook is told first, and whether it is set also decides
                // which HttpsClient constructor is used.
                if (this.callback != null) {
                    this.callback.onRequestStart();
                    httpsClient = new HttpsClient("productCompare/findRelatedHWProductList", this, getContext(), 0, false);
                    break;
                }
                httpsClient = new HttpsClient("productCompare/findRelatedHWProductList", this, getContext(), 0);
                break;
            case 2:
                if (this.callback != null) {
                    this.callback.onRequestStart();
                    httpsClient = new HttpsClient("productCompare/findRelatedNHWProductList", this, getContext(), 0, false);
                    break;
                }
                httpsClient = new HttpsClient("productCompare/findRelatedNHWProductList", this, getContext(), 0);
                break;
            default:
                httpsClient = null;
                break;
        }
        if (httpsClient != null) {
            Map hashMap = new HashMap(15);
            JSONObject jSONObject = new JSONObject();
            // A JSONException here is only logged, and the body posted holds whatever was added
            // before the failure.
            try {
                jSONObject.put("docName", this.docName);
                jSONObject.put("language", this.language + "");
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
            // The JSON travels as a string under the key "requestParamaters", spelled as it
            // stands; the other loaders use the same key.
            hashMap.put("requestParamaters", jSONObject.toString());
            httpsClient.post(hashMap);
        }
    }

    @Override
    public void callBack(JSONObject jSONObject, int key) {
        // Finish is signalled before parsing, so the hook hears of completion even when the parsed
        // list turns out null.
        if (this.callback != null) {
            this.callback.onRequestFinish();
        }
        List parseList = parseList(jSONObject);
        Map hashMap = new HashMap(15);
        hashMap.put("callBack", parseList);
        hashMap.put("callError", null);
        // getCallback() is not null-checked, so a presenter callback must be in place before the
        // reply arrives.
        getCallback().onResult(hashMap);
    }

    /**
     * Returns null when statusCode is missing, is not 200, or "list" is absent. If parsing throws
     * midway, the entries read so far are returned. If the list was never created, null is
     * returned instead, as with a non-numeric statusCode.
     */
    private List<DataInfo> parseList(JSONObject jSONObject) {
        if (!jSONObject.has("statusCode")) {
            return null;
        }
        List<DataInfo> arrayList = null;
        try {
            if (Integer.parseInt(jSONObject.getString("statusCode")) == 200 && jSONObject.has("list")) {
                arrayList = new ArrayList(15);
                JSONArray jSONArray = jSONObject.getJSONArray("list");
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    DataInfo parseDataInfo = parseDataInfo(jSONArray.getJSONObject(i));
                    if (parseDataInfo != null) {
                        arrayList.add(parseDataInfo);
                    }
                }
                return arrayList;
            }
            return null;
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
            return arrayList;
        }
    }

    /**
     * The sub* keys are checked after the d* keys and write the same fields, so when both are
     * present the sub* values win. Example: dDocTitle "A" with subDocTitle "B" leaves the title
     * "B". An exception stops reading but still returns the object with the fields set so far.
     */
    public DataInfo parseDataInfo(JSONObject jSONObject) {
        DataInfo dataInfo = new DataInfo();
        try {
            if (jSONObject.has("dDocTitle")) {
                dataInfo.setDocTitle(jSONObject.getString("dDocTitle"));
            }
            if (jSONObject.has("imageUrl")) {
                dataInfo.setImageUrl(jSONObject.getString("imageUrl"));
            }
            if (jSONObject.has("dDocName")) {
                dataInfo.setDocName(jSONObject.getString("dDocName"));
            }
            if (jSONObject.has("subDocTitle")) {
                dataInfo.setDocTitle(jSONObject.getString("subDocTitle"));
            }
            if (jSONObject.has("subDocName")) {
                dataInfo.setDocName(jSONObject.getString("subDocName"));
            }
            if (jSONObject.has("subImageUrl")) {
                dataInfo.setImageUrl(jSONObject.getString("subImageUrl"));
            }
            if (jSONObject.has("subList")) {
                JSONArray jSONArray = jSONObject.getJSONArray("subList");
                List<DataInfo> arrayList = new ArrayList(15);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    // Each child goes through parseSubDataInfo, which reads only the three sub*
                    // keys.
                    arrayList.add(parseSubDataInfo(jSONArray.getJSONObject(i)));
                }
                dataInfo.setSubInfos(arrayList);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
        return dataInfo;
    }

    public DataInfo parseSubDataInfo(JSONObject jSONObject) {
        DataInfo dataInfo = new DataInfo();
        try {
            if (jSONObject.has("subDocTitle")) {
                dataInfo.setDocTitle(jSONObject.getString("subDocTitle"));
            }
            if (jSONObject.has("subDocName")) {
                dataInfo.setDocName(jSONObject.getString("subDocName"));
            }
            if (jSONObject.has("subImageUrl")) {
                dataInfo.setImageUrl(jSONObject.getString("subImageUrl"));
            }
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
        return dataInfo;
    }

    @Override
    public void callError(Throwable th, int errNum) {
        if (this.callback != null) {
            this.callback.onRequestFinish();
        }
        // Timeouts and network failures are not reported as errors
        boolean isError = (th == null || (th instanceof TimeoutError) || (th instanceof NetworkError)) ? false : true;
        Map hashMap = new HashMap(15);
        // "callBack" is null on this path. "callError" is a Boolean here but null after a reply,
        // which is what tells the two paths apart.
        hashMap.put("callBack", null);
        hashMap.put("callError", Boolean.valueOf(isError));
        getCallback().onResult(hashMap);
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        this.callback = requestCallback;
    }
}
