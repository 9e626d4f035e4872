/*
 * Asks the Weibo user-info API for the profile that matches the "access_token" and "uid" params,
 * and hands the caller a map with the id string, HD avatar, display name and "result" "1". A
 * failed request gives "result" "0". start2 reads the params and then sends the GET.
 */
package com.huawei.hwebgappstorepad.model.core.account;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeiboUserInfo extends BasePresenter implements HttpCallbacks {
    //博客账号信息
    private Map<String, Object> authParams = null;

    private HttpsClient request;
    public WeiboUserInfo(){
        super();
    }
    @Override
    public void start2() {
        authParams = getParams();
        requestUserInfo();
    }

    /**请求用户信息*/
    private void requestUserInfo(){
        //添加请求参数
        String url = "https://api.weibo.com/2/users/show.json";
        Map<String, String> params;
        params = new HashMap<String, String>(15);
        // Both params must be Strings, because the casts throw otherwise.
        params.put("access_token", (String) authParams.get("access_token"));
        params.put("uid", (String) authParams.get("uid"));

        //处理请求结果
        request = new HttpsClient(
        url, this, getContext(), 1, false);
        request.getWithAccessToken(
        params);
    }

    @Override
    public void callBack(JSONObject response, int requestCode) {
        // Replies with any other request code are dropped. An exception while parsing is only
        // logged, so the caller then gets no result at all.
        switch (requestCode) {
        case 1:
            try {
                parseUserInfo(response);
            } catch (Exception e) {
                LogUtils2.logInfo(
                e.getMessage());
            }
            break;
        default:
            break;
        }
    }

    /**
     * 解析用户信息
     *
     * @param data
     */
    private void parseUserInfo(JSONObject data) {
        // optString returns "" for a missing field, so the success map always carries all four
        // keys, even for a partial profile.
        String idstr = data.optString("idstr");
        String avatarHd = data.optString("avatar_hd");
        String name = data.optString("name");
        Map<String, String> params = new HashMap<String, String>(15);
        params.put("idstr", idstr);
        params.put("avatar_hd", avatarHd);
        params.put("result", "1");
        params.put("thirdPartyUserName", name);
        getCallback().onResult(params);
    }

    @Override
    public void callError(Throwable error, int requestCode) {
        Map<String, String> params = new HashMap<String, String>(15);
        params.put("result", "0");
        getCallback().onResult(params);
    }
}
