/*
 * URL-encodes request parameter values with a named charset, falling back to UTF-8 when that
 * charset is not supported.
 */
package com.huawei.hwebgappstore.util.https;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求参数的URL编码
 */
public final class HttpEncoder {

    private HttpEncoder() {
    }

    /**
     * 按字符集做URL编码；null 编码为""，字符集不受支持时按UTF-8编码
     */
    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder applies form encoding, so a space becomes "+" rather than "%20": "a b"
            // gives "a+b".
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            LogUtils2.logError(e.getMessage());
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                return value;
            }
        }
    }
}
