package com.huawei.hae.mcloud.bundle.base.network.callback;

import java.util.Map;

/**
 * Answer of Network.post, on the main thread: the response headers and body text, or the HTTP
 * status (NetworkConstants.CODE_NETWORK_ERROR without an answer) and error text.
 */
public interface StringCallback {

    void onSuccess(Map<String, String> headers, String response);

    void onFailure(int errorCode, String errorMessage);
}
