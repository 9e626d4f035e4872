package com.huawei.hwebgappstore.view.pulltorefresh.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes values for the query part of a URL (UTF-8, form encoding).
 */
public final class ParamEncoder {

    private ParamEncoder() {
    }

    /**
     * @return the encoded value; null stays null
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
