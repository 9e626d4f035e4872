package com.huawei.hwebgappstorepad.model.zxing;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.control.core.zxing.ScanBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the authorization behind a scanned code. The callback receives a ScanBean, or null
 * when the server knows no authorization for the code or the request fails.
 */
public class ScanAuthorizationLoader extends BasePresenter implements JsonCallback {

    private final String scanResult;

    private final int language;

    private final int scanType;

    /**
     * @param scanResult the decoded text of the code
     * @param language   SCTApplication.dealerType: 0 Chinese, other values English
     * @param scanType   the scan mode of the capture page (0 for the authorization query)
     */
    public ScanAuthorizationLoader(String scanResult, int language, int scanType) {
        this.scanResult = scanResult;
        this.language = language;
        this.scanType = scanType;
    }

    @Override
    public void start2() {
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject json = new JSONObject();
        try {
            json.put("authorizationCode", scanResult);
            json.put("language", language);
            json.put("type", scanType);
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        params.put("requestParamaters", json.toString());
        model = new HttpsClient("authorizationInfo/findAuthorizationInfo", this, getContext(), scanType, false);
        model.post(params);
    }

    @Override
    public void callBack(JSONObject json, int key) {
        if (getCallback() != null) {
            getCallback().onResult(parse(json));
        }
    }

    @Override
    public void callError(Throwable e, int errNum) {
        if (getCallback() != null) {
            getCallback().onResult(null);
        }
    }

    /**
     * Reads the authorization from "data" (an object) or the first entry of "list". Missing
     * fields become empty strings, because the certificate page measures every text it shows.
     */
    private ScanBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject item = json.optJSONObject("data");
        if (item == null) {
            JSONArray list = json.optJSONArray("list");
            if (list != null && list.length() > 0) {
                item = list.optJSONObject(0);
            }
        }
        if (item == null) {
            return null;
        }
        ScanBean bean = new ScanBean();
        bean.setId(item.optString("id"));
        bean.setName(item.optString("name"));
        bean.setDecisionDate(item.optString("decisionDate"));
        bean.setCustomerName(item.optString("customerName"));
        bean.setPartnerPrimaryAddressName(item.optString("partnerPrimaryAddressName"));
        bean.setChannelPartnerName(item.optString("channelPartnerName"));
        bean.setRequiredExpirationDate(item.optString("requiredExpirationDate"));
        bean.setSwiftNumber(item.optString("swiftNumber"));
        return bean;
    }
}
