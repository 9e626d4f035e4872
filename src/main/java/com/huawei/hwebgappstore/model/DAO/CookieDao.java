/*
 * Keeps one shared CookieDao, created on first request, whose job is to ask the WebView
 * CookieManager to purge expired cookies; any RuntimeException from that call is logged, not
 * thrown.
 */
package com.huawei.hwebgappstore.model.DAO;

import android.content.Context;
import android.webkit.CookieManager;

import com.huawei.hwebgappstore.util.LogUtils2;

/**
 * 网页Cookie的存储：Cookie保存在系统WebView的CookieManager中
 */
public final class CookieDao {
    private static CookieDao instance;

    private CookieDao() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CookieDao getInstance(Context context) {
        if (instance == null) {
            instance = new CookieDao();
        }
        return instance;
    }

    /**
     * 删除已过期的Cookie
     */
    @SuppressWarnings("deprecation")
    public void delectExpiresCookies() {
        try {
            CookieManager.getInstance().removeExpiredCookie();
        } catch (RuntimeException e) {
            LogUtils2.logError(e.getMessage());
        }
    }
}
