/*
 * Loads product delivery-time catalogues for a screen. start2 reads the caller's parameters, posts
 * the account and language to the delivery-time endpoint, and passes the reply to
 * OrderDeliveryCore, which flattens it into typed Catalogue entries. buildResult regroups those
 * entries into a list of product lines and a map from each line to its sub-catalogues. Success and
 * failure both reach the presenter's callback as a map with "callBack" and "callError" keys.
 */
package com.huawei.hwebgappstorepad.model.core.delivery;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryTimePresenter extends BasePresenter implements JsonCallback {

    private Map<String, Object> extras;
    private Context context;
    /**
     * Defaults kept when the parameters lack a key: an empty account and language 0.
     */
    private String account = "";
    private int language = 0;
    private List<Catalogue> catalogues;
    private List<Catalogue> firstLevel = new ArrayList<>(15);
    private Map<Catalogue, List<Catalogue>> secondLevel = new HashMap<>(15);
    private HashMap<String, Object> result = new HashMap<>(15);
    private OrderDeliveryCore deliveryCore;
    private HttpsClient request;

    @Override
    public void start2() {
        // Must come first: the request sends the account, language and context set here, and the
        // response path needs deliveryCore.
        initParams();
        requestDeliveryTime();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // The database comes from getContext(), but the HTTP request uses the context passed under
        // "context", which stays null if that key is absent.
        deliveryCore = new OrderDeliveryCore(DatabaseManager.getInstance(getContext()));
        catalogues = new ArrayList<>(15);
        extras = getParams();
        if (extras.containsKey("account")) {
            account = (String) extras.get("account");
        }
        if (extras.containsKey("luangage")) {
            // The value under this key must be an Integer; it is sent as text in the request and
            // also passed to parseJson.
            language = (Integer) extras.get("luangage");
        }
        if (extras.containsKey("context")) {
            context = (Context) extras.get("context");
        }

    }


    /**
     * 请求数据
     */
    public void requestDeliveryTime() {
        try {
            Map<String, String> params = new HashMap<>(15);
            JSONObject json = new JSONObject();
            json.put("account", account);
            json.put("language", language + "");
            params.put("requestParamaters", json.toString());
            // callBack acts only on request code 1, the same number given to HttpsClient here.
            request = new HttpsClient("orderInfo/findProductDeliveryTime", this,
                    context, 1, false);
            request.post(params);
        } catch (JSONException exception) {
            LogUtils2.logError(exception.getMessage());
        }
    }

    /**
     * 网络回调
     */
    @Override
    public void callBack(JSONObject object, int requestCode) {
        switch (requestCode) {
            case 1:
                // 处理数据
                handleResponse(object);
                break;
            default:
                break;
        }
    }

    /**
     * 调用错误
     */
    @Override
    public void callError(Throwable error, int requestCode) {
        boolean isError = true;
        // A null error, a timeout or a connection failure is reported with callError false, and
        // any other error with true, so the listener can tell network trouble from other failures;
        // in both cases callBack is null.
        if ((error == null) || error instanceof TimeoutError
                || error instanceof NetworkError) {
            isError = false;
        } else {
            isError = true;
        }
        Map<String, Object> data = new HashMap<>(15);
        data.put("callBack", null);
        data.put("callError", isError);

        getCallback().onResult(data);
    }

    /**
     * 处理数据
     *
     * @param jsonObj 服务器返回的数据
     */
    public void handleResponse(JSONObject jsonObj) {
        LogUtils2.logInfo("期货查询:" + jsonObj.toString());
        catalogues = deliveryCore.parseJson(jsonObj, language);
        result = (HashMap<String, Object>) buildResult();
        Map<String, Object> data = new HashMap<>(15);
        data.put("callBack", result);
        data.put("callError", null);
        getCallback().onResult(data);
    }

    /**
     * 构造结果集
     *
     * @return 结果
     */
    private Map<String, Object> buildResult() {
        Map<String, Object> map = new HashMap<>(15);
        // Fresh collections on every call, so a second response does not add to the lists from the
        // first.
        firstLevel = new ArrayList<>(15);
        secondLevel = new HashMap<>(15);
        // Example: two product lines, the first with two sub-catalogues, parse to [A(type 1, id
        // 0), a1(2, 0), a2(2, 0), B(1, 1)], which gives first = [A, B] and second = {A: [a1, a2],
        // B: []}.
        int length = catalogues.size();
        for (int i = 0; i < length; i++) {
            if (catalogues.get(i).getType() == 1) {
                Catalogue root = catalogues.get(i);
                firstLevel.add(root);
                // A type-1 entry's parentId holds its own position among the lines, the same value
                // its children carry, so it serves as the lookup key.
                secondLevel.put(root, getChildren(catalogues, root.getParentId()));
            }

        }

        map.put("first", firstLevel);
        map.put("second", secondLevel);
        return map;
    }

    /**
     * @param catalogues 目录集
     * @param parendId   父ID
     * @return 子目录集
     */
    private List<Catalogue> getChildren(List<Catalogue> catalogues, int parendId) {
        // Scans the whole list once per product line, so grouping costs lines times entries.
        List<Catalogue> children = new ArrayList<>(15);
        int length = catalogues.size();
        for (int i = 0; i < length; i++) {
            Catalogue catalogue = catalogues.get(i);
            if (catalogue.getParentId() == parendId && catalogue.getType() == 2) {
                children.add(catalogue);
            }
        }
        return children;
    }

}
