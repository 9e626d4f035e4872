/*
 * A WebView that tracks each page load with a timeout, swaps in a local error page when a load
 * fails or stalls, and drives a progress bar owned by the hosting activity. PageClient starts the
 * timer and blocks network images when a page starts. A finish or an error cancels the timer. A
 * finish also restores images and, unless the load was superseded or the error page is up, runs
 * script that passes the page HTML to a JavaScript object. The fields loadState, errorState and
 * retryEnabled are shared by the clients, the timeout runnable and the gesture listener; while the
 * error page shows, a touch-down retries. Calls made off the main thread are posted through a
 * Handler.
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
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.setting.VideoPreviewActivity;

import java.util.Locale;

public class PrimalCustomWebView extends WebView implements View.OnTouchListener {

    /**
     * Result codes passed to LoadListener.onLoadResult: LOAD_COMPLETE from onPageFinished,
     * LOAD_ERROR from onReceivedError.
     */
    private static final int LOAD_COMPLETE = 1;
    private static final int LOAD_ERROR = 2;


    /**
     * Handler message that shows the error page on the handler's thread when showErrorPage is
     * called from another thread.
     */
    private static final int HANDLE_ERROR_PAGE = 3;

    /**
     * Handler message that runs onPageFinished's source-dump script on the handler's thread when
     * onPageFinished runs elsewhere.
     */
    private static final int HANDLE_LOAD_COMPLETE = 4;
    private static final int TIMEOUT_SECONDS_30 = 30 * 1000;

    /**
     * onPageStarted sets STATE_STARTED, and a finish or error sets STATE_PAGED_OR_ERROR. If
     * loadUrl is called while still STATE_STARTED, the state becomes STATE_USER_RELOADED, and
     * onPageFinished then skips the image restore and the source dump.
     */
    private static final int STATE_STARTED = 1000;

    private static final int STATE_PAGED_OR_ERROR = 1001;
    private static final int STATE_USER_RELOADED = 1002;


    /**
     * The CN page is chosen when SCTApplication.dealerType is 0, and the EN page for any other
     * value.
     */
    private static final String ERROR_URL_CN = "file:///android_asset/html/networkError_CN.html";
    private static final String ERROR_URL_EN = "file:///android_asset/html/networkError_EN.html";
    /**
     * javascript: URL that blanks the current body before the error page is loaded over it.
     */
    private static final String EMPTY_BODY = "javascript:document.body.innerHTML=\"" + "" + "\"";
    protected boolean showProgress = true;
    protected OperationLogManager operationLogManager;
    protected ReloadListener reloadListener;
    //获取当前页面的URL
    private String currentUrl;
    private GestureDetector gestureDetector;
    private GestureListener gestureListener;
    private LoadListener loadListener;

    private Error404Listener error404Listener;
    private Context context;
    private ShimmerFrameLayout layout;

    /**
     * 1 while the error page is showing, 0 otherwise. A touch-down while it is 1 retries, and the
     * timeout shows the error page only while it is 0.
     */
    private int errorState = 0;

    private BasePopupWindow popup;

    private long timeoutMillis = TIMEOUT_SECONDS_30;
    /**
     * Cleared whenever the error page is shown and set again on retry. While false, onPageFinished
     * skips the source dump, so the dump never runs for the error page itself.
     */
    private boolean retryEnabled = true;
    private int loadState = STATE_PAGED_OR_ERROR;

    private PageListener pageListener = null;
    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates
     * this view. showErrorPage and onPageFinished post to it when they are not on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_ERROR_PAGE:
                    // Unlike the main-thread branch of showErrorPage, this goes through the
                    // overridden loadUrl, which also records each URL in currentUrl, stops loading
                    // and updates the cache mode.
                    loadUrl(EMPTY_BODY);
                    loadUrl(SCTApplication.dealerType == 0 ? ERROR_URL_CN : ERROR_URL_EN);
                    retryEnabled = false;
                    errorState = 1;
                    break;
                case HANDLE_LOAD_COMPLETE:
                    // super.loadUrl bypasses the override, so currentUrl and loadState are left as
                    // they are.
                    PrimalCustomWebView.super.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName" +
                            "('html')[0].innerHTML+'</head>');");
                    break;
            }
        }

    };

    /**
     * The context must be a VideoPreviewActivity, because initWebView and the progress code cast
     * it to that type.
     */
    public PrimalCustomWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    @SuppressWarnings("deprecation")
    public PrimalCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 初始化WebView参数
        initWebView();
    }

    public void setWebViewLoad(LoadListener listener) {
        loadListener = listener;
    }

    public void setOnLoad404Listener(Error404Listener listener) {
        error404Listener = listener;
    }

    /**
     * Returns "" when StringUtils2.isEmptyOrNullLiteral rejects currentUrl, so callers get a
     * String rather than that value.
     */
    public String getCurrentUrl() {
        if (!StringUtils2.isEmptyOrNullLiteral(currentUrl)) {
            return currentUrl;
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void initWebView() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        switch (SCTApplication.dealerType) {
            case 0:
                // 设置语言环境为中文
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                // 设置语言环境为English
                configuration.locale = Locale.US;
                break;
        }
        resources.updateConfiguration(configuration, metrics);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        operationLogManager = OperationLogManager.getInstance(context.getApplicationContext());
        gestureDetector = new GestureDetector(context, new TouchGestureListener());

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.pad_progressbar_layout, null);
        this.layout = (ShimmerFrameLayout) layout.findViewById(R.id.shimmer_frame_layout);
        this.popup = new BasePopupWindow((VideoPreviewActivity) context, this.layout, false, DensityUtil2.dpToPx(context, 88), DensityUtil2.dpToPx
                (context, 88));
        String dir = context.getCacheDir().getAbsolutePath() + "/sct_web_pad";
        setWebViewClient(new PageClient());
        setWebChromeClient(new ProgressChromeClient());
        setSaveEnabled(true);
        requestFocus();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true); // 打开js
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabasePath(dir);
        settings.setAppCachePath(dir);
        settings.setAllowFileAccess(false);
        // 8 MiB starting app-cache quota; ProgressChromeClient grants more when a page reaches it.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setDefaultTextEncodingName("UTF-8");
        setOnTouchListener(this);
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void updateCacheMode() {
        WebSettings settings = this.getSettings();
        //网络未连接时只使用缓存中的数据，网络已连接时不使用缓存
        if (!NetworkUtils.isNetworkConnected(context)) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    @Override
    public void loadUrl(String url) {
        this.currentUrl = url;
        if (loadState == STATE_STARTED) { //正在加载，算作更新内容
            loadState = STATE_USER_RELOADED; //设置标志，加载完成后跳过恢复图片
        }
        stopLoading();
        updateCacheMode();
        super.loadUrl(currentUrl);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Animates the progress bar's "progress" property from the previous value to the new one over
     * 300 ms with deceleration. ObjectAnimator sets the value through the bar's setProgress.
     */
    private void animateProgress(int from, int to) {
        // 使用属性动画实现平滑的进度条过渡效果
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(((VideoPreviewActivity) context).getProgressBar(), "progress", from, to);
        progressAnimator.setDuration(300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    /**
     * Fades the bar's alpha from 1.0 to 0.8 over 300 ms while pushing progress from startProgress
     * up to 100. When it ends, the bar shrinks to 1 px high and its progress resets to 0.
     */
    private void animateFade(final int startProgress) {
        // 实现进度条消失的动画效果
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(((VideoPreviewActivity) context).getProgressBar(), "alpha", 1.0f, 0.8f);
        fadeAnimator.setDuration(300);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Maps the fraction linearly onto startProgress..100; for example startProgress 60
                // at fraction 0.5 gives round(0.5 * 40 + 60) = 80.
                int currentProgress = Math.round(value * (100 - startProgress) + startProgress);
                ((VideoPreviewActivity) context).updateProgress(currentProgress);
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // 缩小进度条
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1); // 高度 1 像素
                ((VideoPreviewActivity) context).getProgressBar().setLayoutParams(params);
                // 进度置0
                ((VideoPreviewActivity) context).updateProgress(0);
            }
        });
        fadeAnimator.start();
    }

    /**
     * Notifies Error404Listener first, then blanks the page and loads the local error page. This
     * runs directly on the main thread, or through HANDLE_ERROR_PAGE from any other thread.
     */
    public void showErrorPage(WebView view) {
        if (error404Listener != null) {
            error404Listener.onErrorShown();
        }
        if (isMainThread()) {
            // Calling super.loadUrl keeps currentUrl on the failed page, and onPageStarted ignores
            // the error URLs, so a later tap can reload the failed page.
            super.loadUrl(EMPTY_BODY);
            super.loadUrl(SCTApplication.dealerType == 0 ? ERROR_URL_CN : ERROR_URL_EN);
            retryEnabled = false;
            errorState = 1;
        } else {
            handler.sendEmptyMessage(HANDLE_ERROR_PAGE);
        }
    }

    @Override
    public void destroy() {
        // Drops pending handler messages and any posted timeoutRunnable, so neither runs against a
        // destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    public void setOnMyGestureTouchListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void resetCacheMode() {
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setOnReStarWebview(ReloadListener listener) {
        reloadListener = listener;
    }

    public void setOnWebViewClientMethodsCallback(PageListener listener) {
        pageListener = listener;
    }

    private boolean isMainThread() {
        // Compares thread ids to tell whether the caller is on the main looper's thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Posted timeoutMillis after each page start and removed when the page finishes or errors.
     * When it fires, loading stops. Below 85% the error page is shown, unless it is already up:
     * progress 40 shows the error page, while progress 90 keeps whatever has loaded.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            int progress = getProgress();
            if (progress < 85) {

                stopLoading();
                if (errorState == 0) {
                    showErrorPage(PrimalCustomWebView.this);
                }
            } else {
                stopLoading();
            }
        }
    };

    /**
     * Receives LOAD_COMPLETE (1) or LOAD_ERROR (2).
     */
    public interface LoadListener {
        void onLoadResult(int loadState);
    }

    /**
     * Of these methods, this class calls only onReload, from a touch-down while the error page is
     * showing.
     */
    public interface ReloadListener {
        void onPause3();

        void onReload();

        void onResume3();

        void onStop2();

        void onScrollDown();

        void onScrollUpOrBottom();

        void onScrollToTop();
    }

    /**
     * onErrorShown is called each time showErrorPage runs, and onRetry on a touch-down while the
     * error page is showing.
     */
    public interface Error404Listener {
        void onErrorShown();

        void onRetry();
    }

    /**
     * onPageStarted3 is called at the end of onPageStarted; onPageFinished3 is called after
     * onPageFinished restores images.
     */
    public interface PageListener {
        void onPageFinished3();

        void onPageStarted3();
    }

    /**
     * Called on every touch-down the gesture detector reports.
     */
    public interface GestureListener {
        void onGestureDown();
    }

    /**
     * Updates the activity's progress bar only while showProgress is true.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (showProgress) {
                // At 100 the value is set directly and the bar fades out. Below 100 the bar is
                // made 4 px tall, the new value is set, and an animation runs from the value read
                // beforehand.
                if (newProgress >= 100) {
                    // 完成时，动画结束，直接设置到100
                    ((VideoPreviewActivity) context).updateProgress(newProgress);
                    // 平滑地淡出进度条
                    animateFade(((VideoPreviewActivity) context).getProgressBar().getProgress());
                } else {
                    // 加载进度小于100，初始化或更新进度条时
                    // 更新进度条高度以显示出来
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4); // 高度 4 像素
                    ((VideoPreviewActivity) context).getProgressBar().setLayoutParams(params);
                    // 获取当前进度条的进度值
                    int currentProgress = ((VideoPreviewActivity) context).getProgressBar().getProgress();
                    ((VideoPreviewActivity) context).updateProgress(newProgress);

                    animateProgress(currentProgress, newProgress);
                }
            }
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            // Grants double the requested size; for example a 10 MB request raises the quota to 20
            // MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }
    }

    // 触摸事件监听
    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.e("BaseWebView", "onTouchEvent-->" + "called");
            if (gestureListener != null) {
                gestureListener.onGestureDown();
            }
            // With a ReloadListener, the retry is handed to it and errorState is cleared whatever
            // the network state. Without one, currentUrl is reloaded only when the network is
            // connected; otherwise errorState stays 1, so the next tap tries again.
            if (errorState == 1) {
                if (error404Listener != null) {
                    error404Listener.onRetry();
                }
                resetCacheMode();
                if (reloadListener != null) {
                    retryEnabled = true;
                    reloadListener.onReload();
                    errorState = 0;
                } else {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        retryEnabled = true;
                        loadUrl(currentUrl);
                        errorState = 0;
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

    public class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link itself instead of handing it
            // elsewhere.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cancels the pending timeout; removeCallbacks removes every posted copy, including
            // the extras posted by repeated onPageStarted calls.
            handler.removeCallbacks(timeoutRunnable);
            WebSettings webSettings;
            // A superseded load leaves images blocked here; the newer load's own finish restores
            // them.
            if (loadState != STATE_USER_RELOADED) {
                webSettings = getSettings();
                //恢复图片显示
                webSettings.setBlockNetworkImage(false);
                //恢复自动加载图片
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setLoadsImagesAutomatically(true);
                }
            }

            super.onPageFinished(view, url);

            if (pageListener != null) {
                pageListener.onPageFinished3();
            }

            if (loadListener != null) {
                loadListener.onLoadResult(LOAD_COMPLETE);
            }

            // Skips the dump while the error page is up (retryEnabled false) or when a newer
            // loadUrl superseded this load.
            if (!retryEnabled || loadState == STATE_USER_RELOADED) {
                //重新加载，跳过获取源代码逻辑
            } else {
                if (isMainThread()) {
                    PrimalCustomWebView.super.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                } else {
                    handler.sendEmptyMessage(HANDLE_LOAD_COMPLETE);
                }
            }
            // Reset last, so the USER_RELOADED check above sees the state of this load.
            loadState = STATE_PAGED_OR_ERROR;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Error pages are not recorded, so currentUrl keeps the last real page for retries.
            if (!ERROR_URL_CN.equals(url) && !ERROR_URL_EN.equals(url)) {//不是错误页面
                currentUrl = url;
            }

            loadState = STATE_STARTED;

            // 屏蔽网络图片加载
            getSettings().setBlockNetworkImage(true);
            // Each start posts a fresh timeout measured from this moment.
            handler.postDelayed(timeoutRunnable, timeoutMillis);

            super.onPageStarted(view, url, favicon);
            if (pageListener != null) {
                pageListener.onPageStarted3();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String url) {

            // Cancels the timeout before showing the error page, so it cannot show it a second
            // time.
            handler.removeCallbacks(timeoutRunnable);

            showErrorPage(view);

            if (loadListener != null) {
                loadListener.onLoadResult(LOAD_ERROR);
            }
            loadState = STATE_PAGED_OR_ERROR;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, android.net.http.SslError error) {
            handler.removeCallbacks(timeoutRunnable);
            int errorId = error.getPrimaryError();
            Resources resources = context.getResources();
            StringBuilder message = new StringBuilder();
            switch (errorId) {
                case SslError.SSL_IDMISMATCH:
                    message.append(resources.getString(R.string.ssl_dialog_idmismatch));
                    break;
                case SslError.SSL_NOTYETVALID:
                    message.append(resources.getString(R.string.ssl_dialog_notyedvalid));
                    break;
                case SslError.SSL_EXPIRED:
                    message.append(resources.getString(R.string.ssl_dialog_expired));
                    break;
                case SslError.SSL_UNTRUSTED:
                    message.append(resources.getString(R.string.ssl_dialog_untrusted));
                    break;
                default:
                    message.append(resources.getString(R.string.ssl_dialog_untrusted));
                    break;
            }
            View dialogView = View.inflate(context, R.layout.media_mobile_traffic_dialog, null);
            final Dialog dialog = new Dialog(context);
            ViewGroup.LayoutParams alertPar = new ViewGroup.LayoutParams(DensityUtil2.dpToPx(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView, alertPar);
            //外部点击事件分发
            dialog.setCanceledOnTouchOutside(true);
            // Covers Back and the outside touch enabled above; the buttons call dismiss, which
            // does not invoke this listener, so the handler is answered only once.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    sslHandler.cancel();
                }
            });
            TextView messageText = (TextView) dialogView.findViewById(R.id.forum_delete_dialog_title);
            messageText.setText(message);
            Button okButton = (Button) dialogView.findViewById(R.id.dialog_ok);
            Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sslHandler.proceed();
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sslHandler.cancel();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
