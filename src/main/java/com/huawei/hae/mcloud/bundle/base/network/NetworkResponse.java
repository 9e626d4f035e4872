package com.huawei.hae.mcloud.bundle.base.network;

import java.util.Map;

/**
 * Answer of a synchronous request: the HTTP status (or a NetworkConstants code when there was no
 * answer), the result (the body text, or the object it was parsed into), and on failure the error
 * text.
 */
public class NetworkResponse {

    public int code;

    public Object result;

    public String exception;

    public Map<String, String> headers;

    @Override
    public String toString() {
        return "NetworkResponse{code=" + code + ", exception=" + exception + "}";
    }
}
