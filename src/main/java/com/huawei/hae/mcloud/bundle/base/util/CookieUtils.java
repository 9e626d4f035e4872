package com.huawei.hae.mcloud.bundle.base.util;

import android.webkit.CookieManager;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.List;

/**
 * Cookies of the signed-in session, kept in the system CookieManager so that web pages share them.
 */
public final class CookieUtils {

    private static final String TAG = "CookieUtils";

    private CookieUtils() {
    }

    /**
     * The Cookie header value for the URL, or "" when none is stored.
     */
    public static String getCookie(String url) {
        try {
            String cookie = CookieManager.getInstance().getCookie(url);
            return cookie == null ? "" : cookie;
        } catch (Exception e) {
            MLog.w(TAG, "", e);
            return "";
        }
    }

    /**
     * Stores each Set-Cookie value of a response from the URL.
     */
    public static void saveCookies(String url, List<String> setCookies) {
        if (setCookies == null || setCookies.isEmpty()) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String setCookie : setCookies) {
                cookieManager.setCookie(url, setCookie);
            }
            cookieManager.flush();
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        }
    }

    public static void removeAllCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        }
    }
}
