/*
 * Builds a view holding a BaseWebview that shows an enterprise page, choosing the Chinese or
 * English URL by SCTApplication.dealerType. createView has to be called first, because every other
 * method works on the webView it binds. A load is treated as failed through onReceivedError, an
 * onProgress value of 2, or a check 20 seconds after any other onProgress value that finds the
 * progress still below 100; each of these calls showErrorPage. onReloadRequested reloads the same
 * page when the device is online.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;

import java.util.Timer;
import java.util.TimerTask;

public class SettingDetailPage implements View.OnClickListener, CustomWebView.OnWebViewRestartListener,
        CustomWebView.OnLoadProgressListener {

    /**
     * 上下文句柄
     */
    private Context context;

    /**
     * Receives message 0 from the 15-second timer started in onPageStarted; the switch takes no
     * action for it.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
            }
        }
    };

    private BaseWebview webView;
    private Timer loadTimer;
    private View rootView;
    private String chinaUrl = "http://portal.example/cn/about/enterprise";
    private String englishUrl = "http://portal.example/en/about/enterprise";

    public SettingDetailPage(Context context) {

        this.context = context;
    }

    @SuppressLint("InflateParams")
    public View createView() {
        // The order matters: bindWebView looks up webView in rootView, and loadPage and
        // bindActivity both use webView.
        rootView = LayoutInflater.from(context).inflate(R.layout.setting_detail_view, null);
        bindWebView();
        loadPage();
        bindActivity();
        return rootView;
    }

    public void bindWebView() {
        webView = (BaseWebview) rootView.findViewById(R.id.setting_detail_basewbv);
    }

    public void loadPage() {
        // Any dealerType other than 0 gets the English page, the same rule that onReloadRequested
        // applies.
        if (SCTApplication.dealerType != 0) {
            webView.loadUrl(englishUrl);
        } else {
            webView.loadUrl(chinaUrl);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this web view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cancelling here stops the timeout for a page that finishes in time.
                if (loadTimer != null) {
                    loadTimer.cancel();
                    loadTimer = null;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorPage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new page start replaces the running timer, so only the latest page's 15
                // seconds count.
                if (loadTimer != null) {
                    loadTimer.cancel();
                }
                final Timer timer = new Timer();
                loadTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timeoutHandler.obtainMessage(0).sendToTarget();
                        timer.cancel();
                    }
                }, 15 * 1000);
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    public void bindActivity() {
        webView.setActivity((MainActivity) context);
        webView.setOnReStarWebview(this);
        webView.setWebViewLoad(this);
    }

    @Override
    public void onClick(View v) {
        // Only reports when offline; with a network, the click does nothing.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        }
    }

    @Override
    public void onReloadRequested() {
        // When offline, the error page shows without any load attempt.
        if (!NetworkUtils.isNetworkConnected(context)) {
            showErrorPage();
        } else {
            if (SCTApplication.dealerType == 0) {
                webView.loadUrl(chinaUrl);
            } else {
                webView.loadUrl(englishUrl);
            }
        }
    }

    @Override
    public void onHideBar() {

    }

    @Override
    public void onShowBar() {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onProgress(int progress) {
        // Each call with a value other than 2 queues its own check. That check sleeps 20 s off the
        // UI thread, then posts to webView to read the progress on the UI thread.
        if (progress == 2) {
            showErrorPage();
        } else {
            TaskExecutor.getInstance().execute(new Thread() {
                @Override
                public void run() {
                    try {
                        SystemClock.sleep(20 * 1000);
                        if (webView != null) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int current = webView.getProgress();
                                    if (current < 100) {
                                        showErrorPage();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        LogUtils2.logError(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 显示错误页面
     */
    public void showErrorPage() {
        // Stretches the web view to fill its parent before BaseWebview draws its error view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.showErrorView(webView);
    }

}
