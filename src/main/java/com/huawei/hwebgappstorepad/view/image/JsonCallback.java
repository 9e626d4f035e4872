/*
 * Receiver that CommentPraiseManager uses to deliver a praise request's JSON reply or its error.
 */
package com.huawei.hwebgappstorepad.view.image;

import com.huawei.hwebgappstore.common.HttpCallbacks;

import org.json.JSONObject;

public interface JsonCallback extends HttpCallbacks.JsonCallback {
    void onError(Throwable throwable);

    void onSuccess(JSONObject json);
}
