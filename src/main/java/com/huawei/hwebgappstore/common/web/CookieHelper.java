/*
 * Process-wide singleton around the WebView CookieManager; getInstance overwrites the stored
 * context on every call, and clearCookies removes session and persistent cookies. init,
 * setListener, requestCookie and onInit(CookieListener) all store a non-null listener and then
 * call the empty onInit hook.
 */
package com.huawei.hwebgappstore.common.web;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

public class CookieHelper {
	private static final String TAG = CookieHelper.class.getSimpleName().toString();
	private static CookieHelper instance = null;
	private static List<String> cookieList = new ArrayList<String>();
	private static Context appContext;
	private boolean initialized = false;
	private CookieListener listener = null;
	private CookieListener callback = null;

	public static synchronized CookieHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CookieHelper();
		}
		appContext = context;
		return instance;
	}

	public void init(CookieListener callback) {
		// A null callback leaves the previously stored listener in place.
		if (callback != null) {
			listener = callback;
		}
		onInit();
	}

	public void setListener(CookieListener callback) {
		init(callback);
	}

	public void requestCookie(CookieListener callback) {
		init(callback);
	}

	public void onInit(CookieListener callback) {
		init(callback);
	}

	public void onInit() {
	}

	@SuppressWarnings("deprecation")
	public synchronized void clearCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		if (cookieManager != null) {
			try {
				// Locks the manager itself while the three calls run in order, in addition to this
				// method's own lock on the helper.
				synchronized (cookieManager) {
					cookieManager.setAcceptCookie(true);
					cookieManager.removeSessionCookie();
					cookieManager.removeAllCookie();
				}
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
		}
	}

	public void onRelease() {
	}
}
