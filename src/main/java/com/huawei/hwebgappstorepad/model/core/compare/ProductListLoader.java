/*
 * Fetches the business groups of products available for comparison and parses the reply into
 * BusinessData objects holding DataInfo documents and their sub-products. The request sends each
 * current product's document name, product ID and vendor flag, together with the language. start2
 * starts the request. An optional ProgressListener gets onStart before posting and onFinish on
 * both the reply and the error path. The map passed to getCallback().onResult holds "callBack"
 * (the parsed list or null) and "callError" (null on success, a Boolean on failure).
 */
package com.huawei.hwebgappstorepad.model.core.compare;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.model.entity.BusinessData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListLoader extends BasePresenter implements JsonCallback {
    private int language;
    /**
     * Optional. It must be set through setProgressListener before start2 for onStart to be seen.
     */
    private ProgressListener progressListener;
    /**
     * The initial empty list is replaced by the constructor argument. requestProductList reads its
     * size without a null check, so the list passed in must not be null.
     */
    private List<CompareProductBean> productList = new ArrayList(15);

    public interface ProgressListener {
        void onFinish();

        void onStart();
    }

    public ProductListLoader(int language, List<CompareProductBean> productList) {
        this.language = language;
        this.productList = productList;
    }

    @Override
    public void start2() {
        requestProductList();
    }

    private void requestProductList() {
        if (this.progressListener != null) {
            this.progressListener.onStart();
        }
        // The five-argument constructor with false is used whether or not a listener is set.
        HttpsClient httpsClient = new HttpsClient("productCompare/findMoreALLProductList", this, getContext(), 0, false);
        HashMap hashMap = new HashMap(15);
        JSONObject jSONObject = new JSONObject();
        // A JSONException inside the loop skips both puts below, so the body posted is then an
        // empty JSON object.
        try {
            JSONArray jSONArray = new JSONArray();
            int size = this.productList.size();
            int i = 0;
            while (i < size) {
                JSONObject productJson = new JSONObject();
                productJson.put("docName", this.productList.get(i).getDocName());
                productJson.put("productId", this.productList.get(i).getProductId());
                productJson.put("withVendor", this.productList.get(i).getWithVendor());
                jSONArray.put(productJson);
                i++;
            }
            jSONObject.put("productIdList", jSONArray);
            jSONObject.put("language", this.language + "");
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        hashMap.put("requestParamaters", jSONObject.toString());
        httpsClient.post(hashMap);
    }

    @Override
    public void callBack(JSONObject jSONObject, int key) {
        // The listener finishes before parsing, so onFinish runs even when the parsed list is
        // null.
        if (this.progressListener != null) {
            this.progressListener.onFinish();
        }
        List parseBusinessList = parseBusinessList(jSONObject);
        Map hashMap = new HashMap(15);
        hashMap.put("callBack", parseBusinessList);
        hashMap.put("callError", null);
        getCallback().onResult(hashMap);
    }

    /**
     * Returns null for a missing or non-200 statusCode, but an empty list when the status is 200
     * and "list" is absent. An exception partway returns the businesses parsed so far. If the
     * exception comes before the list exists, as with a non-numeric statusCode, null is returned.
     */
    private List<BusinessData> parseBusinessList(JSONObject jSONObject) {
        if (!jSONObject.has("statusCode")) {
            return null;
        }
        List<BusinessData> arrayList = null;
        try {
            if (Integer.parseInt(jSONObject.getString("statusCode")) != 200) {
                return null;
            }
            arrayList = new ArrayList(15);
            if (jSONObject.has("list")) {
                JSONArray jSONArray = jSONObject.getJSONArray("list");
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    BusinessData parseBusiness = parseBusiness(jSONArray.getJSONObject(i));
                    if (parseBusiness != null) {
                        arrayList.add(parseBusiness);
                    }
                }
            }
            return arrayList;
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
            return arrayList;
        }
    }

    /**
     * Never returns null. A failure while reading docList leaves docList unset on the returned
     * object.
     */
    private BusinessData parseBusiness(JSONObject jSONObject) {
        BusinessData businessData = new BusinessData();
        try {
            if (jSONObject.has("businessName")) {
                businessData.setBusinessName(jSONObject.getString("businessName"));
            }
            if (jSONObject.has("docList")) {
                JSONArray jSONArray = jSONObject.getJSONArray("docList");
                ArrayList<DataInfo> arrayList = new ArrayList(15);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    DataInfo parseDocInfo = parseDocInfo(jSONArray.getJSONObject(i));
                    if (parseDocInfo != null) {
                        arrayList.add(parseDocInfo);
                    }
                }
                businessData.setDocList(arrayList);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
        return businessData;
    }

    /**
     * Reads the title, image and document name, then passes each subList child to parseSubDocInfo.
     * An exception keeps the fields set before it.
     */
    public DataInfo parseDocInfo(JSONObject jSONObject) {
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
            if (jSONObject.has("subList")) {
                JSONArray jSONArray = jSONObject.getJSONArray("subList");
                List<DataInfo> arrayList = new ArrayList(15);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    arrayList.add(parseSubDocInfo(jSONArray.getJSONObject(i)));
                }
                LogUtils2.logInfo("");
                dataInfo.setSubInfos(arrayList);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
        return dataInfo;
    }

    /**
     * Sub-products take their product ID from subProductId, a key the top-level document parser
     * does not read.
     */
    public DataInfo parseSubDocInfo(JSONObject jSONObject) {
        DataInfo dataInfo = new DataInfo();
        try {
            if (jSONObject.has("subProductId")) {
                dataInfo.setProductId(jSONObject.getString("subProductId"));
            }
            if (jSONObject.has("subImageUrl")) {
                dataInfo.setImageUrl(jSONObject.getString("subImageUrl"));
            }
            if (jSONObject.has("subDocTitle")) {
                dataInfo.setDocTitle(jSONObject.getString("subDocTitle"));
            }
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
        return dataInfo;
    }

    @Override
    public void callError(Throwable th, int errNum) {
        if (this.progressListener != null) {
            this.progressListener.onFinish();
        }
        // Timeouts and network failures are not reported as errors
        boolean isError = (th == null || (th instanceof TimeoutError) || (th instanceof NetworkError)) ? false : true;
        Map hashMap = new HashMap(15);
        // "callError" is a Boolean on this path and null after a reply, which tells a failure
        // apart from an empty result.
        hashMap.put("callError", Boolean.valueOf(isError));
        hashMap.put("callBack", null);
        getCallback().onResult(hashMap);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
