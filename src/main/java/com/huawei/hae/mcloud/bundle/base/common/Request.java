package com.huawei.hae.mcloud.bundle.base.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A URL with its parameters. The header map is kept as given, so values a task puts into it are
 * seen by everyone holding the request.
 */
public class Request {

    private final String mUrl;

    private final Map<String, String> mHeaders;

    private Request(Builder builder) {
        mUrl = builder.mUrl;
        mHeaders = builder.mHeaders != null ? builder.mHeaders : new HashMap<String, String>();
    }

    public String url() {
        return mUrl;
    }

    public Map<String, String> headers() {
        return mHeaders;
    }

    public String header(String name) {
        return mHeaders.get(name);
    }

    /**
     * Returns defaultValue when the value is missing or blank.
     */
    public String header(String name, String defaultValue) {
        String value = mHeaders.get(name);
        return value == null || value.trim().length() == 0 ? defaultValue : value;
    }

    public static class Builder {

        private String mUrl;

        private Map<String, String> mHeaders;

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
