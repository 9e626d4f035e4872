/*
 * Posts the caller's parameter map unchanged to baseInfo/changeUserImageFrame under request code 1
 * and hands the result to the callback as a String. The response's statuscode is passed on, and it
 * defaults to 500 when the field is missing or unreadable. A transport error also reports 500.
 */
package com.huawei.hwebgappstorepad.model.core.userops;

import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.Map;

import org.json.JSONObject;

public class UserImageUpdater extends BasePresenter implements HttpCallbacks.JsonCallback {
    private HttpsClient request = null;
    private Map params;

    public UserImageUpdater(Map params) {
        this.params =  params;
    }

    @Override
    public void start2() {
        request = new HttpsClient("baseInfo/changeUserImageFrame", this, getContext(),
                1, false);
        request.post(params);
    }

    @Override
    public void callBack(JSONObject result, int what) {
        switch (what) {
            case 1:
                String statusCode = "500";
                try {
                    if (result.has("statuscode")) {
                        statusCode = result.getString("statuscode");
                    }
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
                // Unlike ScoreTask, which reports an int, this result is the status code as text,
                // for example "200".
                this.getCallback().onResult(statusCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void callError(Throwable ex, int what) {
        switch (what) {
            case 1:
                this.getCallback().onResult("500");
                break;
            default:
                break;
        }
    }
}
