/*
 * Wraps a WebView that runs with JavaScript and DOM storage on, picks its cache mode from
 * connectivity before each explicit load, and shows a local Chinese or English error page when a
 * page load or SSL check fails. On failure the WebViewClient records the failing URL in lastUrl,
 * blanks the view and posts message 1 to errorHandler. The handler then loads the error page
 * through the overridden loadUrl. A finger down on an error page reloads lastUrl. Page start,
 * finish, error and progress events go to an optional LoadStateListener, and pending handler
 * messages are dropped when the view leaves its window.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.SCTApplication;

public class CommonWebView extends WebView implements View.OnTouchListener {

    /**
     * Receives page events from both clients. It may stay null, and then those events are dropped.
     */
    private LoadStateListener loadStateListener;
    /**
     * The URL reloaded when the user touches an error page. It stays about:blank until a failure
     * records a different URL.
     */
    private String lastUrl = "about:blank";
    /**
     * A Handler built without a looper argument binds to the thread that creates the view, so
     * error-page loads run there after the failing callback has returned.
     */
    private Handler errorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The Chinese page is shown when SCTApplication.dealerType is 0, and the
                    // English page for any other value.
                    if(SCTApplication.dealerType == 0){
                        loadUrl("file:///android_asset/html/networkError_CN.html");
                    }else {
                        loadUrl("file:///android_asset/html/networkError_EN.html");
                    }
                    break;
            }

        }
    };

    public CommonWebView(Context context) {
        super(context);
        initView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Settings and clients are set before any page can load. The touch listener drives the retry
     * from the error pages.
     */
    private void initView() {
        configureSettings();
        setupClients();
        setOnTouchListener(this);
        requestFocus();
    }

    private void configureSettings() {
        // The database and the app cache share one folder under the app cache directory.
        String dir = getContext().getCacheDir().getAbsolutePath() + "/sct_web_pad";
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);//Set to false to disable built-in scaling control
        settings.setBuiltInZoomControls(true); //Sets whether to use an internally defined scale control
        settings.setDisplayZoomControls(false);// When setBuiltInZoomControls is true, this function is used to hide the built-in zoom control
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//Set the default zoom
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabasePath(dir);
        settings.setAppCachePath(dir);
        //set allow file access
        settings.setAllowFileAccess(false);
        //set cache size
        settings.setAppCacheMaxSize(8388608L);
        settings.setDefaultTextEncodingName("UTF-8");

    }

    private void setupClients() {

        setWebViewClient(new WebViewClient() {

            // Returning false lets this WebView load clicked links itself. Those navigations do
            // not pass through the overridden loadUrl, so they keep the cache mode set by the last
            // explicit load.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadStateListener != null) {
                    loadStateListener.onPageStarted2();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadStateListener != null) {
                    loadStateListener.onPageFinished2();
                }

            }

            @Override
            public void onReceivedError(WebView mView, int errorCode, String description, String failingUrl) {
                Log.i("hczhang", "load error");
                // Stops the broken load and clears what it drew before anything else is shown.
                stopLoading();
                mView.clearView();
                // The error pages and about:blank are never stored, so a retry always targets a
                // real page.
                String url = failingUrl;

                //表示请求的errorPage连接了，避免被覆盖
                if (!"file:///android_asset/html/networkError_CN.html".equals(url)
                        && !"file:///android_asset/html/networkError_EN.html".equals(url)
                        && !"about:blank".equals(url)) {
                    lastUrl = url;
                }

                // The blank page goes first so the failed content stays hidden until the queued
                // error page loads.
                mView.loadUrl("about:blank");
                if (errorHandler != null) {
                    // Posting the message, instead of loading the error page directly, defers that
                    // load to a later pass of the handler's looper.
                    errorHandler.sendEmptyMessage(1);
                }
                if (loadStateListener != null) {
                    loadStateListener.onReceivedError2();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("hczhang", "load error1");

                stopLoading();
                view.clearView();
                // Same recovery as onReceivedError, keyed on the URL carried by the SslError.
                String url = error.getUrl();
                //表示请求的errorPage连接了，避免被覆盖
                if (!"file:///android_asset/html/networkError_CN.html".equals(url)
                        && !"file:///android_asset/html/networkError_EN.html".equals(url)
                        && !"about:blank".equals(url)) {
                    lastUrl = url;
                }
                view.loadUrl("about:blank");
                if (errorHandler != null) {
                    errorHandler.sendEmptyMessage(1);
                }
                if (loadStateListener != null) {
                    loadStateListener.onReceivedError2();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress is the 0 to 100 value that WebView reports, passed on unchanged.
                super.onProgressChanged(view, newProgress);
                if (loadStateListener != null) {
                    loadStateListener.onProgressChanged2(newProgress);
                }
            }
        });
    }

    /**
     * A URL equal to the current one is ignored, except the two error pages, which always reload.
     * url must not be null. The cache mode is refreshed before every load that goes ahead.
     */
    @Override
    public void loadUrl(String url) {
        // Comparing with getUrl() keeps a repeat call for the page already shown from restarting
        // it. A null url throws here.
        if (!url.equals(getUrl()) ||
                "file:///android_asset/html/networkError_CN.html".equals(url)
                || "file:///android_asset/html/networkError_EN.html".equals(url)) {
            stopLoading();
            // The cache mode is chosen just before the load so that it matches connectivity at
            // that moment.
            updateCacheMode();
            super.loadUrl(url);
        }
    }

    private void updateCacheMode() {
        WebSettings settings = getSettings();
        // When offline, only cached content is served. When online, the cache is bypassed and
        // pages come from the network.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN triggers a retry, so one tap retries once and later move events do not.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            Log.i("hczhang", "onTouchEvent" );
            if("file:///android_asset/html/networkError_CN.html".equals(getUrl())
                    || "file:///android_asset/html/networkError_EN.html".equals(getUrl())
                    ){
                Log.i("hczhang", "loadUrl " + lastUrl);
                // lastUrl never equals an error page, so the equality check in loadUrl lets it
                // through.
                loadUrl(lastUrl);
            }
        }
        // The event still goes to the WebView's own touch handling, and its result is returned as
        // whether the listener consumed it.
        return super.onTouchEvent(event);
    }

    public void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("hczhang", "onDetachedFromWindow");
        // Removing every pending message keeps a queued error-page load from running after the
        // view is detached.
        if(errorHandler != null){
            errorHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Each method mirrors one client event. onReceivedError2 fires for both load failures and SSL
     * failures.
     */
    public interface LoadStateListener {
        void onPageStarted2();

        void onPageFinished2();

        void onReceivedError2();

        void onProgressChanged2(int progress);
    }
}
