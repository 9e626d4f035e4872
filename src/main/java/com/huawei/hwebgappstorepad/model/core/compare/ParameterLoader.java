/*
 * Requests the full parameter set for a list of compared products. It parses the reply into nested
 * maps of strings, advantage lists and "subList" children. start2 calls requestParameters, which
 * posts product IDs, vendor flags and the language. HttpsClient then calls callBack or callError.
 * When a Handler is available, callBack parses on a TaskExecutor worker and delivers on that
 * handler; otherwise it parses inline. Either way, getCallback().onResult receives a map with
 * "callBack" and "callError".
 */
package com.huawei.hwebgappstorepad.model.core.compare;

import android.os.Handler;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParameterLoader extends BasePresenter implements JsonCallback {
    private int language;
    /**
     * Products to ask about. A null list sends an empty productIdList.
     */
    private List<CompareProductBean> productList;

    public ParameterLoader(int language, List<CompareProductBean> productList) {
        this.language = language;
        this.productList = productList;
    }

    @Override
    public void start2() {
        requestParameters();
    }

    public void requestParameters() {
        HashMap hashMap = new HashMap(15);
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            if (this.productList != null) {
                // A JSONException while building one product entry stops the loop, so only the
                // products before it are sent.
                try {
                    int size = this.productList.size();
                    for (int i = 0; i < size; i++) {
                        String productId = this.productList.get(i).getProductId();
                        String withVendor = this.productList.get(i).getWithVendor();
                        JSONObject productJson = new JSONObject();
                        productJson.put("productId", productId);
                        productJson.put("withVendor", withVendor);
                        jSONArray.put(productJson);
                    }
                } catch (JSONException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
            // The language goes out as a string, so 1 becomes "1".
            jSONObject.put("language", this.language + "");
            jSONObject.put("productIdList", jSONArray);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        hashMap.put("requestParamaters", jSONObject.toString());
        new HttpsClient("productCompare/findMoreParameterByProduct", this, getContext(), 0).post(hashMap);
    }

    /**
     * Never returns null. A missing or non-200 statusCode, a missing list, or an exception leaves
     * either an empty list or the entries parsed so far.
     */
    public List<Map<String, Object>> parseParameterList(JSONObject jSONObject) {
        ArrayList arrayList = new ArrayList(15);
        try {
            if (jSONObject.has("statusCode") && Integer.parseInt(jSONObject.getString("statusCode")) == 200 && jSONObject.has("list")) {
                JSONArray jSONArray = jSONObject.getJSONArray("list");
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    Map parseParameterItem = parseParameterItem(jSONArray.getJSONObject(i));
                    if (parseParameterItem != null) {
                        arrayList.add(parseParameterItem);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return arrayList;
    }

    /**
     * Copies each known key that is present and recurses into "subList", so the result keeps the
     * server's nesting at any depth. CompareDataConverter reads two levels of it: groups, then
     * parameters with code and value. An exception stops at that key, and the returned map holds
     * whatever was copied before it.
     */
    public Map<String, Object> parseParameterItem(JSONObject jSONObject) {
        Map<String, Object> hashMap = new HashMap(15);
        JSONArray jSONArray;
        try {
            if (jSONObject.has("dDocCode")) {
                hashMap.put("dDocCode", jSONObject.getString("dDocCode"));
            }
            if (jSONObject.has("dDocTitle")) {
                hashMap.put("dDocTitle", jSONObject.getString("dDocTitle"));
            }
            if (jSONObject.has("imageUrl")) {
                hashMap.put("imageUrl", jSONObject.getString("imageUrl"));
            }
            // Advantages are tagged with the item's own productId. If that ID or any advantage
            // field is missing, the JSONException is caught here and the key is left out, while
            // the keys below are still read.
            if (jSONObject.has("productAdvantages")) {
                try {
                    hashMap.put("productAdvantages", parseAdvantages(jSONObject.getJSONArray("productAdvantages"), jSONObject.getString("productId")));
                } catch (JSONException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
            if (jSONObject.has("code")) {
                hashMap.put("code", jSONObject.getString("code"));
            }
            if (jSONObject.has("key")) {
                hashMap.put("key", jSONObject.getString("key"));
            }
            if (jSONObject.has("name")) {
                hashMap.put("name", jSONObject.getString("name"));
            }
            if (jSONObject.has("value")) {
                hashMap.put("value", jSONObject.getString("value"));
            }
            if (jSONObject.has("subList")) {
                jSONArray = jSONObject.getJSONArray("subList");
                List<Map<String, Object>> arrayList = new ArrayList(15);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    arrayList.add(parseParameterItem(jSONArray.getJSONObject(i)));
                }
                hashMap.put("subList", arrayList);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return hashMap;
    }

    /**
     * Turns each {key, value} entry into an AdvantageBean tagged with productId. A single entry
     * lacking either field throws, which discards the whole list for that item.
     */
    private List<AdvantageBean> parseAdvantages(JSONArray jSONArray, String productId) throws JSONException {
        List<AdvantageBean> arrayList = new ArrayList(15);
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            String key = jSONObject.getString("key");
            String value = jSONObject.getString("value");
            arrayList.add(new AdvantageBean(productId, key, value));
        }
        return arrayList;
    }

    @Override
    public void callBack(final JSONObject jSONObject, int key) {
        final Map hashMap = new HashMap(15);
        final Handler handler = getHandler();
        // Without a handler, the reply is parsed and delivered synchronously on the thread that
        // called callBack.
        if (handler == null) {
            hashMap.put("callBack", parseParameterList(jSONObject));
            hashMap.put("callError", null);
            getCallback().onResult(hashMap);
            return;
        }
        // Parse off the calling thread, then deliver the result through the handler
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. The shared map is filled only inside the posted
                // runnable, so all writes to it happen on the handler's thread.
                final List result = ParameterLoader.this.parseParameterList(jSONObject);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hashMap.put("callBack", result);
                        hashMap.put("callError", null);
                        // getCallback() is read when the posted task runs, not when the reply
                        // arrived.
                        ParameterLoader.this.getCallback().onResult(hashMap);
                    }
                });
            }
        });
    }

    @Override
    public void callError(Throwable th, int errNum) {
        // Timeouts and network failures are not reported as errors
        boolean isError = (th == null || (th instanceof TimeoutError) || (th instanceof NetworkError)) ? false : true;
        Map hashMap = new HashMap(15);
        // "callBack" is null on this path. "callError" is a Boolean here but null after a reply,
        // which is what tells the two paths apart.
        hashMap.put("callBack", null);
        hashMap.put("callError", Boolean.valueOf(isError));
        getCallback().onResult(hashMap);
    }
}
