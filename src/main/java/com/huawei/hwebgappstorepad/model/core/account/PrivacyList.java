/*
 * Fetches one page of privacy-statement entries and returns them to the caller as
 * PrivacyInfoEntity objects. The constructor fixes the list type and page. start2 builds the JSON
 * request, using the current-version endpoint for listType 0 and the history endpoint for any
 * other value, and posts it through the inherited model field. callBack parses the "pricacyList"
 * array. callError passes the Throwable itself on, so the caller's onResult may receive either a
 * List or a Throwable.
 */
package com.huawei.hwebgappstorepad.model.core.account;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LanguageUtil;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.entity.privacy.PrivacyInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyList extends BasePresenter implements HttpCallbacks {

    /**
     * A listType of 0 asks for the current version; any other value asks for the full history.
     * pageIndex is sent as given.
     */
    private int listType, pageIndex;

    public PrivacyList(int listType, int pageIndex) {//listType 获取列表类型: 0当前版本 1 全部版本

        this.listType = listType;
        this.pageIndex = pageIndex;
    }

    @Override
    public void start2() {
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject paramsObj = new JSONObject();
        String address = "";
        try {
            paramsObj.put("appType", "2");
            // The "language" field carries the application's dealerType as a string, not a locale
            // code.
            paramsObj.put("language", String.valueOf(SCTApplication.dealerType));
            paramsObj.put("interfaceVersion", "3.0.0.002");
            // The page number is sent as text with a fixed page size of 15, so pageIndex 2 becomes
            // "2" and asks for the second block of 15 entries.
            paramsObj.put("pageIndex", pageIndex + "");
            paramsObj.put("pageSize", "15");
            paramsObj.put("syslang", LanguageUtil.getSystemLanguage());
            if (listType == 0) {
                address = "pricacy/findPricacyList";
            } else {
                address = "pricacy/findPricacyHistoryList";
                // The history query also sends a device id stored under "uuid_key_name". It is
                // generated and saved only when the stored value is empty, so later calls reuse
                // the same id.
                String sysUniqueId = SharedPreferenceUtils.getString3(
                                         getContext(),
                                         "uuid_key_name",
                                         "");
                if (StringUtils2.isEmptyOrNullLiteral(sysUniqueId)) {
                    sysUniqueId = UUID
                                  .randomUUID().toString();
                    SharedPreferenceUtils.putString(getContext(),
                                                    "uuid_key_name", sysUniqueId);
                }
                // The account comes from the application's current user, so the history request
                // depends on login state.
                paramsObj.put("account", SCTApplication.getUserAccount());
                paramsObj.put("sys_unique_id", sysUniqueId);
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.toString());
        }

        params.put("requestParamaters", paramsObj.toString());

        // The request is made with request code 0; callBack ignores the code.
        model = new HttpsClient(address, this, getContext(),
                                0, true);

        model.post(params);
    }

    @Override
    public void callBack(JSONObject response, int requestCode) {
        getCallback().onResult(parseList(response));
    }

    @Override
    public void callError(Throwable error, int requestCode) {
        getCallback().onResult(error);
    }

    /**
     * A null reply or a missing array gives an empty list. A JSON error partway through keeps the
     * entries already parsed: with three elements where the second is not an object, the list
     * holds one entry. A missing key leaves that entity field unset.
     */
    private List<PrivacyInfoEntity> parseList(JSONObject response) {
        List<PrivacyInfoEntity> result = new ArrayList<>(15);
        try {
            if (response != null && response.has("pricacyList")) {
                JSONArray listArray = response.getJSONArray("pricacyList");
                int count = listArray.length();
                for (int i = 0; i < count; i++) {
                    final PrivacyInfoEntity tempEntity = new PrivacyInfoEntity();
                    JSONObject obj = listArray.getJSONObject(i);
                    if (obj.has("pricacyVersion")) {
                        tempEntity.setPrivacyVersion(obj
                                                     .getString("pricacyVersion"));
                    }
                    if (obj.has("createDate")) tempEntity.setCreateDate(obj
                                .getString("createDate"));
                    if (obj.has("operateDate")) tempEntity
                                                .setOperateDate(obj
                                                                .getString("operateDate"));
                    if (obj.has("url")) tempEntity.setUrl(obj.getString("url"));
                    if (obj.has("operateType")) tempEntity
                                                .setOperateType(obj
                                                                .getString("operateType"));
                    result.add(tempEntity);
                }
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        return result;
    }
}
