package com.huawei.hwebgappstore.common;

import org.json.JSONObject;

/**
 * 网络请求结果回调。The answer of an HttpsClient request arrives through callBack or callError
 * with the caller's request code.
 */
public interface HttpCallbacks extends com.huawei.hwebgappstore.common.lifecycle.JsonCallback {

    /**
     * 请求结果回调，两组方法名表示同一结果：callBack/callError 带请求码，onSuccess/onError 不带。
     * An implementer overrides one of the two pairs; the other pair hands on to it.
     */
    interface JsonCallback extends com.huawei.hwebgappstore.common.lifecycle.JsonCallback {
        @Override
        default void callBack(JSONObject json, int key) {
            onSuccess(json);
        }

        @Override
        default void callError(Throwable e, int errNum) {
            onError(e);
        }

        default void onSuccess(JSONObject json) {
            callBack(json, 0);
        }

        default void onError(Throwable throwable) {
            callError(throwable, 0);
        }
    }

    /**
     * 列表数据加载完成回调
     */
    interface ListCallback extends com.huawei.hwebgappstore.common.lifecycle.ListCallback {
    }
}
