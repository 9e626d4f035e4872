/*
 * A WebView for a MainActivity that drives the activity's progress bar, times out slow loads,
 * swaps in a bundled network-error page, turns download links into EventBus events, and lets
 * canvas elements on some pages keep touch gestures from the parent. Loads go through the
 * overriding loadUrl, which picks the cache mode and reports a duration. CustomWebViewClient then
 * moves loadState between 1000, 1001 and 1002, and schedules or cancels timeoutRunnable on the
 * shared handler. Errors and timeouts set pageState to 1, and the next touch-down in
 * GestureHandler retries. Injected JavaScript calls JsCanvasBridge, which feeds canvasTouching to
 * onInterceptTouchEvent; the context is cast to MainActivity throughout.
 */
package com.huawei.hwebgappstorepad.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.DownloadFileEvent;
import com.huawei.hwebgappstorepad.view.image.StatService;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CustomWebView extends WebView implements View.OnTouchListener, DownloadListener {
    /**
     * Written only by postCanvasTouching on the UI thread, and true while a canvas touch in the
     * page is active; onInterceptTouchEvent passes it to the parent as its disallow-intercept
     * flag.
     */
    private boolean canvasTouching = false;
    /**
     * When set, a tap on the error page asks this listener to reload instead of the view reloading
     * currentUrl itself.
     */
    protected OnWebViewRestartListener restartListener;
    protected Context context;
    private GestureDetector gestureDetector;
    /**
     * Told about page start and finish by CustomWebViewClient; null means nobody is told.
     */
    private OnPageStateListener webViewClientCallback = null;
    protected OperationLogManager webCacheManager;
    /**
     * When false, onProgressChanged leaves the activity's progress bar untouched.
     */
    protected boolean showProgress = true;
    /**
     * 0 while normal, 1 once the error page has been shown; GestureHandler.onDown retries only at
     * 1, and timeoutRunnable shows the error page only at 0.
     */
    private int pageState = 0;
    /**
     * Last real page address; onPageStarted never overwrites it with the error pages or
     * javascript: URLs, so a retry reloads the page that failed.
     */
    private String currentUrl;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Sized 88 dp square around shimmerLayout in initWebView.
     */
    private BasePopupWindow loadingPopup;
    /**
     * loadStartTime is taken on entry to loadUrl and loadEndTime after super.loadUrl returns, so
     * their gap measures issuing the load, not the page load itself.
     */
    private long loadStartTime, loadEndTime;
    private OnLoadProgressListener loadProgressListener;//加载状态监听
    private OnError404Listener load404Listener;
    /**
     * Delay after each onPageStarted before timeoutRunnable fires: 30000 ms is 30 s.
     */
    private long loadTimeout = 30000;//超时时间(毫秒)
    /**
     * Cleared when the error page is shown so that page's onPageFinished skips the showSource
     * script; set again on retry.
     */
    private boolean canReload = true;
    /**
     * A loadUrl made while at 1000 moves to 1002, so the onPageFinished of the replaced page skips
     * the image unblock and the showSource script; every onPageFinished then resets it to 1001.
     */
    private int loadState = 1001;// 1000 加载开始, 1001加载结束(未开启或者加载完成), 1002 start切换finish
    private OnGestureTouchListener gestureTouchListener;
    private boolean toOtherPage = false;//为true时,离开/product_ebg/页面的链接交由新页面打开

    /**
     * initWebView runs only after context is stored, because it inflates views and casts the
     * context to MainActivity.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public void setToOtherPage(boolean toOtherPage) {
        this.toOtherPage = toOtherPage;
    }

    //获取webView当前地址
    public String getCurrentUrl() {
        // Gives an empty string instead of currentUrl whenever StringUtils2.isEmptyOrNullLiteral
        // accepts it, so callers never receive null.
        return StringUtils2.isEmptyOrNullLiteral(currentUrl) ? "" : currentUrl;
    }

    public void setWebViewLoad(OnLoadProgressListener onLoadProgressListener) {
        this.loadProgressListener = onLoadProgressListener;
    }

    public void setOnLoad404Listener(OnError404Listener onLoad404Listener) {
        this.load404Listener = onLoad404Listener;
    }

    /**
     * Same as the two-argument constructor with no XML attributes.
     */
    public CustomWebView(Context context) {
        this(context, null);
    }

    /**
     * 设置webview的属性
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initWebView() {
        // dealerType 0 forces Simplified Chinese and 1 forces US English; any other value leaves
        // the locale as it is. updateConfiguration writes it into the shared Resources, so strings
        // read later, such as the SSL dialog texts, follow it.
        int dealerType = SCTApplication.dealerType;
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        switch (dealerType) {
            case 0:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                configuration.locale = Locale.US;
                break;
        }
        resources.updateConfiguration(configuration, displayMetrics);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webCacheManager = OperationLogManager.getInstance(context.getApplicationContext());
        gestureDetector = new GestureDetector(context, new GestureHandler());
        // The progress layout is inflated without a parent, and only its shimmer frame is kept for
        // the popup; the MainActivity cast throws ClassCastException for any other context.
        View view = LayoutInflater.from(context).inflate(R.layout.pad_progressbar_layout, null);
        shimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_frame_layout);
        loadingPopup = new BasePopupWindow((MainActivity) context, shimmerLayout, false,
                DensityUtil2.dpToPx(context, 88), DensityUtil2.dpToPx(context, 88));
        // The database and the app cache share this one directory under the app's cache dir.
        String cacheDirPath = context.getCacheDir().getAbsolutePath() + "/sct_web_pad";
        setWebViewClient(new CustomWebViewClient());
        setWebChromeClient(new ProgressChromeClient());
        setDownloadListener(this);
        setSaveEnabled(true);
        requestFocus();
        WebSettings webSetting = getSettings();
        // JavaScript must stay on for JsCanvasBridge, the injected canvas handlers and the
        // showSource script; file and content access are turned off.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabasePath(cacheDirPath);
        webSetting.setAppCachePath(cacheDirPath);
        webSetting.setAllowFileAccess(false);
        // 8 * 1024 * 1024 bytes is 8 MiB; ProgressChromeClient.onReachedMaxAppCacheSize raises the
        // quota when a page needs more.
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSavePassword(false);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAllowContentAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // Page scripts reach JsCanvasBridge as the global canvasMove, which the handlers from
        // injectCanvasScript call.
        this.addJavascriptInterface(new JsCanvasBridge(), "canvasMove");
        // These three interface names are removed only on API levels 11 to 16; on other levels
        // they are left alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        }
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This listener runs before the view's own onTouchEvent; when super.onTouchEvent returns
        // true here, dispatch stops and the override below is skipped, otherwise the override runs
        // and the detector sees the same event again.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void updateCacheMode() {
        WebSettings webSetting = getSettings();
        // Offline, only cached resources are served; online, the cache is bypassed, so every
        // online load fetches fresh content.
        if (!NetworkUtils.isNetworkConnected(context)) {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }


    /**
     * 重写加载地址，为了打交点用
     *
     * @param url URL to load
     */
    @Override
    public void loadUrl(String url) {
        // The start time is taken before the null check; a null url returns without loading or
        // reporting anything.
        loadStartTime = System.currentTimeMillis();
        if (url == null) {
            return;
        }
        // A second load during an unfinished one (1000) marks the switch as 1002; see
        // onPageFinished.
        if (loadState == 1000) {
            loadState = 1002;
        }
        updateCacheMode();
        // Any url containing "javascript:" passes straight through, without stopping the current
        // page or changing currentUrl, so injected scripts do not cancel the page they target.
        if (!url.contains("javascript:")) {
            stopLoading();
            currentUrl = url;
            super.loadUrl(currentUrl);
        } else {
            super.loadUrl(url);
        }

        loadEndTime = System.currentTimeMillis();
        // The duration is capped at 3000 ms: a 40 ms gap stays 40, a 5000 ms gap becomes 3000. It
        // goes to StatService with the url and the single pair ev_l=goal.
        long start = loadEndTime - loadStartTime <= 3000 ? loadEndTime - loadStartTime : 3000 ;
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("ev_l", "goal");
        StatService.onEventDuration(context, url, start, map);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only the url is used; user agent, content disposition, MIME type and length are ignored,
        // so this takes the same path as download links caught in shouldOverrideUrlLoading.
        handleDownload(url);
    }

    /**
     * Decodes the URL as UTF-8 and posts a DownloadFileEvent of type -2 with the decoded url, a
     * size and a file name. Any exception, such as bad percent-encoding in URLDecoder, is logged
     * and no event is posted.
     */
    private void handleDownload(String url){
        try {
            String urlDecode = URLDecoder.decode(url, "utf-8");
            StringBuffer filenameBuffer = new StringBuffer();
            Uri uri = Uri.parse(urlDecode);
            DownloadFileEvent event = new DownloadFileEvent();
            event.setType(-2);
            event.setUrl(urlDecode);
            // With a query, the size comes from the filesize parameter (0 if it is missing or not
            // a number) and the name from the filename parameter, falling back to the last path
            // segment.
            if (urlDecode.contains("?")) {
                String fileSize = uri.getQueryParameter("filesize");
                float fileSizeLong = 0;
                if (!StringUtils2.isEmptyOrNullLiteral(fileSize)) {
                    try {
                        fileSizeLong = Float.valueOf(fileSize);
                    } catch (NumberFormatException e) {
                        LogUtils2.logError(e.getMessage());
                    }
                }
                String fileName = uri.getQueryParameter("filename");
                String fileNameLast = urlDecode.substring(urlDecode.lastIndexOf("/", urlDecode.indexOf("?")) + 1, urlDecode.indexOf("?"));
                if (!StringUtils2.isEmptyOrNullLiteral(fileName)) {
                    filenameBuffer.append(fileName);
                } else {
                    // With no "filename" anywhere, the path segment is used only if it holds a
                    // dot, else the name is empty; if "filename" appears but gives no value, the
                    // name is the current milliseconds plus the segment's extension, such as
                    // digits followed by ".pdf".
                    if (!urlDecode.contains("filename")) {
                        filenameBuffer.append(fileNameLast.contains(".") == true ? fileNameLast : "");
                    } else {
                        String name = "";
                        if (fileNameLast.contains(".")) {
                            name = fileNameLast.substring(fileNameLast.lastIndexOf("."));
                        }
                        filenameBuffer.append(System.currentTimeMillis()).append(name);
                    }
                }
                LogUtils2.logError("kly Mirel====sendDownloadEvent");

                event.setSize(fileSizeLong);
                event.setFilename(toFileName(filenameBuffer.toString()));
            } else {
                event.setSize(0);
                event.setFilename(urlDecode.contains(".") == true ? toFileName(urlDecode.substring(urlDecode.lastIndexOf("/") + 1)) : "");
            }
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Keeps only the text after the last '/' or '\\' and maps "." and ".." to empty: "x/..\\b.txt"
     * gives "b.txt", and "a/.." gives "".
     */
    private static String toFileName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }

    /**
     * 运行进度动画
     */
    private void animateProgress(int beginProgress, int endProgress) {
        // Drives the bar's int property "progress" through its setter from beginProgress to
        // endProgress over 300 ms, slowing toward the end.
        ObjectAnimator animator = ObjectAnimator.ofInt(((MainActivity) context).getWebProgressBar(),
                "progress", beginProgress, endProgress);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void destroy() {
        // Removing all handler messages and runnables first stops a pending timeout, delayed
        // canvas injection or error message from running against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    /**
     * Tells the 404 listener, then on the main thread blanks the body and loads the bundled error
     * page for the dealer type through super.loadUrl, which skips the override's cache switch,
     * currentUrl update and statistics. Off the main thread it sends message 3 instead, which does
     * the same through the overriding loadUrl.
     */
    public void handleLoadError(WebView view) {
        if (load404Listener != null) {
            load404Listener.onShow404();
        }
        if (isOnMainThread()) {
            super.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
            if (SCTApplication.dealerType == 0) {
                super.loadUrl("file:///android_asset/html/networkError_CN.html");
            } else {
                super.loadUrl("file:///android_asset/html/networkError_EN.html");
            }
            // pageState 1 lets the next touch-down retry, and canReload false keeps the error
            // page's onPageFinished from running the showSource script.
            canReload = false;
            pageState = 1;
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Called just before a retry from the error page, so the retried load is not served from the
     * cache.
     */
    public void resetCacheMode() {
        WebSettings webSetting = getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 触屏事件交给手势识别处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before normal WebView handling; its return value is
        // ignored, so gestures never change what this method returns.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, normally the
     * main thread, which is why off-thread callers send messages 3 and 4 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 3:
                    CustomWebView.this.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
                    if (SCTApplication.dealerType == 0) {
                        CustomWebView.this.loadUrl("file:///android_asset/html/networkError_CN.html");
                    } else {
                        CustomWebView.this.loadUrl("file:///android_asset/html/networkError_EN.html");
                    }
                    canReload = false;
                    pageState = 1;
                    break;
                case 4:
                    // Calls window.local_obj.showSource with the html element's inner markup
                    // wrapped in head tags; the page must define local_obj for this to do
                    // anything.
                    CustomWebView.super.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    break;
            }
        }
    };
    /**
     * 超时任务
     **/
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            //动画百分比到达85%前，判定超时，直接展现超时页面
            if (getProgress() < 85) {
                stopLoading();
                // At 0 the error page is not showing yet, so it is shown; at 1 it is already up
                // and is not loaded again.
                if (pageState == 0) {
                    handleLoadError(CustomWebView.this);
                }
            }
            //动画百分比到达85%后，判定超时，停止加载
            else {
                stopLoading();
            }
        }
    };


    /**
     * WebView的WebViewClient
     */
    public class CustomWebViewClient extends WebViewClient {
        /**
         * URL of the most recent onPageStarted, compared against new navigations in
         * shouldOverrideUrlLoading.
         */
        private String lastUrl;

        @Override
        public void onPageFinished(WebView view, String url) {
            // Canvas touch handlers are injected 500 ms after a page whose URL contains
            // /product_ebg/ finishes loading.
            if (url.contains("/product_ebg/")) {
                final WebView target = view;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        injectCanvasScript(target);
                    }
                }, 500);
            }
            // removeCallbacks drops every pending post of timeoutRunnable, including those from
            // earlier starts that never finished.
            handler.removeCallbacks(timeoutRunnable);
            // At 1002 a newer load has replaced this page, so network images are not unblocked for
            // it and the showSource script is skipped.
            if (loadState != 1002) {
                CustomWebView.this.getSettings().setBlockNetworkImage(false);
            }
            super.onPageFinished(view, url);
            if (webViewClientCallback != null) {
                webViewClientCallback.onPageFinish();
            }
            if (loadProgressListener != null) {
                // Status 1 means loading finished.
                loadProgressListener.onProgress(1);
            }
            if (canReload && loadState != 1002) {
                if (isOnMainThread()) {
                    CustomWebView.super.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
            loadState = 1001;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils2.logError("kly shouldOverrideUrlLoading+url=" + url);
            if (url.contains("filename") || url.contains("filesize")) {//wap下载
                handleDownload( url);
                return true;
            } else if (!url.contains("/product_ebg/") && !TextUtils.isEmpty(getUrl())
                    && getUrl().contains("/product_ebg/") && toOtherPage) {//离开/product_ebg/页面且toOtherPage为true时交由新页面打开
                // Leaving a /product_ebg/ page for a URL outside it, with toOtherPage true, posts
                // a Message with what 15 and the target under "path" on EventBus, and this view
                // does not navigate.
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                Message msg = Message.obtain();
                msg.what = 15;
                msg.setData(bundle);
                EventBus.getDefault().post(msg);
                return true;
            } else {
                // One redirect address is replaced by the Chinese error page, and URLs of one
                // custom scheme return false so the WebView handles them itself.
                if (url != null && url.contains("http://rd.go.10086.cn/go/redirect.do?")) {
                    url = "file:///android_asset/html/networkError_CN.html";
                } else if (url != null && url.startsWith("sinaweibo://")) {
                    return false;
                }

                // A URL that differs from the last started one, or any URL before a first start,
                // gets default handling; a repeat of lastUrl is loaded again through the
                // overriding loadUrl and consumed.
                if (lastUrl == null || !lastUrl.equals(url)) {//判断lastUrl是否为空
                    return super.shouldOverrideUrlLoading(view, url);
                }
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each start posts a new timeout, sets loadState to 1000 and unblocks network images,
            // then tells webViewClientCallback.
            lastUrl = url;
            if (!"file:///android_asset/html/networkError_CN.html".equals(url)
                    && !"file:///android_asset/html/networkError_EN.html".equals(url) && !url.contains("javascript:")) {
                currentUrl = url;
            }
            loadState = 1000;
            CustomWebView.this.getSettings().setBlockNetworkImage(false);
            handler.postDelayed(timeoutRunnable, loadTimeout);
            super.onPageStarted(view, url, favicon);
            if (null != webViewClientCallback) {
                webViewClientCallback.onPageStart();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Cancels the timeout, shows the error page, reports status 2 to the progress listener
            // and leaves the loading state.
            handler.removeCallbacks(timeoutRunnable);
            handleLoadError(view);
            if (null != loadProgressListener) {
                loadProgressListener.onProgress(2);
            }
            loadState = 1001;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            // The load waits until sslErrorHandler is told to proceed or cancel; the dialog
            // decides: OK proceeds, while Cancel, back or a tap outside cancels. An unknown
            // primary error code uses the untrusted text.
            handler.removeCallbacks(timeoutRunnable);
            Resources res = context.getResources();
            StringBuilder message = new StringBuilder();
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    message.append(res.getString(R.string.ssl_dialog_expired));
                    break;
                case SslError.SSL_IDMISMATCH:
                    message.append(res.getString(R.string.ssl_dialog_idmismatch));
                    break;
                case SslError.SSL_NOTYETVALID:
                    message.append(res.getString(R.string.ssl_dialog_notyedvalid));
                    break;
                case SslError.SSL_UNTRUSTED:
                    message.append(res.getString(R.string.ssl_dialog_untrusted));
                    break;
                default: message.append(res.getString(R.string.ssl_dialog_untrusted));
            }

            // Reuses a dialog layout whose title view shows the SSL message, at a width of 300 dp.
            View v = View.inflate(context, R.layout.media_mobile_traffic_dialog, null);
            final Dialog dialog = new Dialog(context);
            android.view.ViewGroup.LayoutParams param = new android.view.ViewGroup.LayoutParams(DensityUtil2.dpToPx(context, 300),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v, param);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    sslErrorHandler.cancel();
                }
            });
            TextView contentTv = (TextView) v.findViewById(R.id.forum_delete_dialog_title);
            contentTv.setText(message);
            Button ok = (Button) v.findViewById(R.id.dialog_ok);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not fire the cancel listener, so choosing OK never also
                    // cancels the handler.
                    sslErrorHandler.proceed();
                    dialog.dismiss();
                }

            });
            Button cancel = (Button) v.findViewById(R.id.dialog_cancel);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sslErrorHandler.cancel();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }


    private boolean isOnMainThread() {
        // True only when the calling thread's id matches the main looper's thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }


    /**
     * 自定义WebChromeClient 来监听加载进度
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the needed space as the new quota: 3 MB needed gives a 6 MB quota.
            super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        /**
         * 用来监听当前加载进度
         *
         * @param view
         * @param newProgress 已经加载的进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Below 100, the bar is set 4 px high and animated from its previous value to the new
            // one (30 to 60 over 300 ms); at 100, animateLoadingComplete fades and then resets it.
            if (showProgress) {
                if (newProgress >= 100) {
                    ((MainActivity) context).setWebProgress(newProgress);
                    animateLoadingComplete(((MainActivity) context).getWebProgressBar().getProgress());
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT, 4);
                    ((MainActivity) context).getWebProgressBar().setLayoutParams(params);
                    int progress = ((MainActivity) context).getWebProgressBar().getProgress();
                    ((MainActivity) context).setWebProgress(newProgress);
                    animateProgress(progress, newProgress);
                }
            }
        }
    }

    /**
     * onShow404 fires from handleLoadError, and onRetryClicked fires when the error page is
     * tapped.
     */
    public interface OnError404Listener {
        public void onShow404();

        public void onRetryClicked();
    }

    public interface OnLoadProgressListener {
        public void onProgress(int status);
        //        1 load完成
        //        2 load错误
    }

    /**
     * webview重新加载监听接口
     */
    public interface OnWebViewRestartListener {

        /**
         * Of these methods, only onReloadRequested is called here, when the error page is tapped.
         */
        public void onReloadRequested();

        public void onShowBar();

        public void onHideBar();

        public void onCleared();
    }

    /**
     * 网页状态监听
     */
    public interface OnPageStateListener {
        /**
         * Called from onPageStarted and onPageFinished of CustomWebViewClient.
         */
        public void onPageStart();

        public void onPageFinish();
    }

    /**
     * 动画完成后恢复进度条
     */
    private void animateLoadingComplete(int beginProgress) {
        // Over 300 ms, alpha goes from 1 to 0.8 while progress follows the animated fraction from
        // beginProgress to 100: with 70 at fraction 0.5, round(30 * 0.5 + 70) is 85. At the end
        // the bar shrinks to 1 px and resets to 0, but its alpha stays at 0.8.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(((MainActivity) context).getWebProgressBar(),
                "alpha", 1f, 0.8f);
        fadeAnimator.setDuration(300);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                int max = 100 - beginProgress;
                ((MainActivity) context).setWebProgress(Math.round(max * value + beginProgress));
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
                ((MainActivity) context).getWebProgressBar().setLayoutParams(params);
                ((MainActivity) context).setWebProgress(0);
            }
        });
        fadeAnimator.start();
    }

    /**
     * 触摸监听
     */

    public interface OnGestureTouchListener {
        /**
         * Called on every touch-down seen by GestureHandler, before any error-page retry.
         */
        public void onTouchDown();
    }

    public void setOnMyGestureTouchListener(OnGestureTouchListener gestureTouchListener) {
        this.gestureTouchListener = gestureTouchListener;
    }

    public void setOnReStarWebview(OnWebViewRestartListener restartListener) {
        this.restartListener = restartListener;
    }

    public void setOnWebViewClientMethodsCallback(OnPageStateListener webViewClientCallback) {
        this.webViewClientCallback = webViewClientCallback;
    }

    /**
     * onDown returns true so the detector keeps tracking the gesture; the true results of onFling
     * and onScroll reach only the detector and never consume events for the WebView.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            Log.e("BaseWebView", "onTouchEvent-->called");
            if (gestureTouchListener != null) {
                gestureTouchListener.onTouchDown();
            }
            // With a restart listener, the reload is handed to it and pageState is cleared at
            // once; without one, currentUrl is reloaded only when connected, otherwise the error
            // state stays so a later tap tries again.
            if (pageState == 1) {// error page,down touch screen to restart
                if (load404Listener != null) {
                    load404Listener.onRetryClicked();
                }
                resetCacheMode();
                if (restartListener != null) {
                    canReload = true;
                    restartListener.onReloadRequested();
                    pageState = 0;
                } else {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        canReload = true;
                        loadUrl(currentUrl);
                        pageState = 0;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }

    //给页面中的canvas绑定触摸事件,通过canvasMove回调
    private void injectCanvasScript(WebView webView) {
        // touch events
        webView.loadUrl("javascript: var canvasstart = function(e){e.preventDefault();canvasMove.start();}");
        // Each javascript: load defines one global handler; all three must exist before the
        // binding script below passes them to addEventListener. Start and move call
        // preventDefault, which stops the page's default touch handling for that touch, while end
        // does not.
        webView.loadUrl("javascript: var canvasmove = function(e){e.preventDefault();canvasMove.move();}");
        // The binding script attaches to the canvases present when it runs; canvases added later
        // get no handlers.
        webView.loadUrl("javascript: var canvasend = function(e){canvasMove.end();}");

        // bind the event handlers together
        webView.loadUrl(
                "javascript:(function(){" +
                        "var objs = document.getElementsByTagName('canvas'); " +
                        "for(var i=0;i<objs.length;i++) " +
                        " {var canvas = objs[i]; " +
                        "   canvas.addEventListener('touchstart', canvasstart, false);" +
                        "   canvas.addEventListener('touchmove', canvasmove, false);" +
                        "   canvas.addEventListener('touchend', canvasend, false);" +
                        "}" +
                        "})()"
        );

    }

    /**
     * On every intercept check, the current canvasTouching is pushed to the parent, so while a
     * canvas drag is active the ancestors are asked not to intercept; both branches make the same
     * call and differ only in their log text.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (canvasTouching) {
            LogUtils2.logError("kly onInterceptTouchEvent true");
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        } else {
            LogUtils2.logError("kly onInterceptTouchEvent false");
            getParent().requestDisallowInterceptTouchEvent(canvasTouching);
        }
        return super.onInterceptTouchEvent(event);
    }


    /**
     * The bridge methods run on a WebView thread rather than the UI thread, which is why they post
     * the change instead of setting the field directly.
     */
    private class JsCanvasBridge {
        @JavascriptInterface
        public void move() {
            LogUtils2.logError("kly  CanvasOnTouchJS move");
            postCanvasTouching(true);
        }

        @JavascriptInterface
        public void end() {
            LogUtils2.logError("kly  CanvasOnTouchJS end");
            postCanvasTouching(false);
        }

        @JavascriptInterface
        public void start() {
            LogUtils2.logError("kly  CanvasOnTouchJS start");
            postCanvasTouching(true);
        }
    }

    private void postCanvasTouching(final boolean touching) {
        // Queued on the UI thread; getParent() is checked because the view may be detached by the
        // time the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                canvasTouching = touching;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(touching);
                }
            }
        });
    }

}
