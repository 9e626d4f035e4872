/*
 * Sends HTTP requests for one endpoint and turns each reply into a JSONObject or an error, handed
 * to a JsonCallback together with requestCode. post() and its aliases go through Network.post with
 * form fields, using a proxy base chosen by isFreeProxyUrl, and end in handleResponse or
 * handleServerError. getWithAccessToken goes through a Volley queue with GzipStringRequest and
 * ends in handleStringResponse or onErrorResponse. Both reply handlers can decrypt the text,
 * re-decode it as UTF-8 and treat a status code of "500" as an error. If showLoading is set, a
 * loading popup shows while a request runs. requestTag marks every request for cancelRequests, and
 * release() drops the callback so later replies are ignored.
 */
package com.huawei.hwebgappstore.model.industry;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkConstants;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.lifecycle.CommentListener;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.R;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Acts as its own Volley listener: GzipStringRequest reports parsed bodies to onResponse and
 * failures to onErrorResponse on this object.
 */
public class HttpsClient implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Either an API path, which is sent under a proxy base, or a full address starting with http,
     * which is used as is after AppConstants.resolveServerUrl. isFreeProxyUrl and the decrypt
     * checks compare it as an exact string.
     */
    private String url;
    private JsonCallback callback;
    /**
     * Form fields sent by post(). send() posts whatever setRequestParams left here, and every
     * post() call overwrites this with its own map.
     */
    public Map<String, String> requestParams;
    /** 最近一次post的参数，用于重新请求 */
    public Map<String, String> lastRequestParams;
    private CommentListener responseHandler;
    /** 请求到服务端的时间 */
    private long requestTime;
    /** 服务端的响应时间 */
    private long responseTime;
    private Context context;
    private SCTParentApplication application;
    private RequestQueue requestQueue;
    /**
     * Passed back unchanged with every callBack and callError, so one JsonCallback can tell apart
     * the replies of several clients.
     */
    private int requestCode;
    /** 请求的标志: names this client's requests alone, so cancelRequests leaves other clients of the same url running */
    private String requestTag = "";
    /**
     * When true, each request shows loadingPopup and each reply or error hides it. The second
     * constructor builds the popup only if this starts out true.
     */
    private boolean showLoading = true;
    int requestCount = 0;// post 请求次数

    /**
     * Written by GzipStringRequest.parseNetworkResponse for each Volley reply and read by both
     * reply handlers. When true, the body was already read as UTF-8, so the Latin-1 re-decoding is
     * skipped. Network.post replies never set it, so handleResponse sees the value left by the
     * last Volley reply, or false if there was none.
     */
    private boolean isGzipResponse = false;

    /**
     * An 88 by 88 dp popup that holds loadingView. It is null when the second constructor ran with
     * showLoading false.
     */
    private BasePopupWindow loadingPopup;
    private ShimmerFrameLayout shimmerView;
    private View loadingView;

    @Override
    public void onResponse(String response) {
        // The string comes from GzipStringRequest.parseNetworkResponse, already gunzipped or
        // charset-decoded.
        handleStringResponse(response);
    }

    /**
     * Builds the loading popup at once and starts its shimmer. The context must therefore be an
     * Activity, because it is cast to Activity for BasePopupWindow before the application lookup
     * below runs.
     */
    public HttpsClient(String url, JsonCallback callBack, Context context, int requestCode) {
        this.url = url;
        this.callback = callBack;
        this.context = context;
        this.requestCode = requestCode;
        // The identity hash is written in decimal after the url. For example, url
        // "baseInfo/findUserInfo" gives "SCTAPPbaseInfo/findUserInfo@" followed by that number.
        this.requestTag = "SCTAPP" + url + "@" + System.identityHashCode(this);
        loadingView = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
        shimmerView = (ShimmerFrameLayout) loadingView.findViewById(R.id.show_load_data_shimmer_view);
        shimmerView.startShimmerAnimation();
        loadingPopup = new BasePopupWindow((Activity) context, loadingView, false,
                DensityUtil2.dpToPx(context, 88.0F), DensityUtil2.dpToPx(context, 88.0F));
        // The application supplies the Volley RequestQueue. A context that is neither the
        // application nor an Activity is cast to Service, and any other kind throws
        // ClassCastException here.
        if (context instanceof SCTParentApplication) {
            application = ((SCTParentApplication) context);
        } else if (context instanceof Activity) {
            application = ((SCTParentApplication) ((Activity) context).getApplication());
        } else {
            application = ((SCTParentApplication) ((Service) context).getApplication());
        }
    }

    /**
     * @param showLoading
     *            是否显示progressbar
     */
    public HttpsClient(String url, JsonCallback callBack, Context context, int requestCode,
                       boolean showLoading) {
        this.url = url;
        this.callback = callBack;
        this.context = context;
        this.requestCode = requestCode;
        this.requestTag = "SCTAPP" + url + "@" + System.identityHashCode(this);
        loadingView = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
        this.showLoading = showLoading;
        // With showLoading false no popup or shimmer is built, so an Application or Service
        // context is accepted by this constructor.
        if (this.showLoading) {
            loadingView = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
            shimmerView = (ShimmerFrameLayout) loadingView.findViewById(R.id.show_load_data_shimmer_view);
            loadingPopup = new BasePopupWindow((Activity) context, loadingView, false,
                    DensityUtil2.dpToPx(context, 88.0F), DensityUtil2.dpToPx(context, 88.0F));
        }
        if (context instanceof SCTParentApplication) {
            application = ((SCTParentApplication) context);
        } else if (context instanceof Activity) {
            application = ((SCTParentApplication) ((Activity) context).getApplication());
        } else {
            application = ((SCTParentApplication) ((Service) context).getApplication());
        }
    }

    public void setResponseHandler(CommentListener handler) {
        this.responseHandler = handler;
    }

    /**
     * Picks a message resource from the error type: TimeoutError selects the timeout text, while
     * NoConnectionError and every other error keep the bad-network text.
     */
    public void showNetworkError(Throwable error, int responseCode, String responseMessage) {
        String messageStr = context.getString(R.string.setting_network_bad);
        if (error instanceof TimeoutError) {
            messageStr = context.getString(R.string.sorket_time_out);
        } else if (error instanceof NoConnectionError) {
            messageStr = context.getString(R.string.setting_network_bad);
        }
    }

    /**
     * 以 GET 方式请求，URL 后附带 access_token 和 uid 参数；接口路径（非 http 开头）则把参数 POST 到代理.
     */
    public void getWithAccessToken(Map<String, String> props) {
        // Without a connection nothing is queued or shown, and the callback gets callError with a
        // null error.
        if (NetworkUtils.isNetworkConnected(this.context)) {
            requestQueue = application.getRequestQueue(context);
            // Example: with props access_token "t" and uid "7", the query becomes
            // "?access_token=t&uid=7". A missing key is concatenated as the text "null".
            String urlTemp = AppConstants.resolveServerUrl(url) + "?access_token=" + props.get("access_token") + "&uid="
                    + props.get("uid");
            GzipStringRequest request = new GzipStringRequest(Request.Method.GET, urlTemp, null, this, this);
            if (!url.startsWith("http")) {
                // An API path: its form goes to the proxy base, as post() sends it.
                urlTemp = AppConstants.resolveServerUrl((isFreeProxyUrl(url)
                        ? "https://proxy.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/"
                        : "https://proxy.example/mcloud/umag/ProxyForText/ebgapp_service/") + url);
                // The props map, tokens included, becomes the POST form through
                // GzipStringRequest.getParams, and the GET request built above is dropped.
                request = new GzipStringRequest(Request.Method.POST, urlTemp, props, this, this);
            }
            // Each try gets 30 s with Volley's default retry count. The backoff multiplier of 1.0
            // keeps the timeout at 30 s on every retry.
            request.setRetryPolicy(
                    new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            // cancelRequests finds this request through requestQueue.cancelAll with the same tag.
            request.setTag(requestTag);
            requestQueue.add(request);
            if (showLoading) {
                showLoading();
            }
        } else {
            callback.callError(null, requestCode);
        }
    }

    /**
     * Sends requests as a form through Network.post. A reply arrives at handleResponse and a
     * failure at handleServerError, both through the anonymous StringCallback.
     */
    public void post(Map<String, String> requests) {
        try {
            // Logging is skipped for two noisy endpoints, matched by substring anywhere in the
            // url.
            if (!url.contains("findDownHomeDataNew")
                    && !url.contains("refreshGpsPosition"))
                LogUtils2.logInfo("HttpsUtils-----url>>>" + this.url);

            // requestTime only feeds the elapsed time logged by the reply handlers.
            this.requestTime = System.currentTimeMillis();
            // A null map throws NullPointerException here, which the catch below reports as
            // callError with a null error. send() reaches this path when setRequestParams was
            // never called.
            if (requests.entrySet() != null) {
                requestCount++;
                requestParams = requests;
                lastRequestParams = requests;
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (showLoading) {
                        showLoading();
                    }
                    String uriApi = "https://proxy.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/";
                    // Paths listed in AppConstants.apiPaths go to the free proxy base, and all
                    // others to the second base. For example, a path not in that list is appended
                    // to the second base before resolveServerUrl.
                    if (!isFreeProxyUrl(this.url)) {
                        uriApi = "https://proxy.example/mcloud/umag/ProxyForText/ebgapp_service/";
                    }
                    // A url that starts with http ignores both bases and is only resolved.
                    String fullUrl = AppConstants.resolveServerUrl(this.url.startsWith("http") ? this.url : uriApi + this.url);

                    LogUtils2.logInfo(
                            "HttpsUtils-----all url>>>" + fullUrl + ">>>>>requests>>>>" + requests);
                    Map<String, String> extra = new HashMap<>();
                    // This is the string "true" unless the url is listed in apiPaths, so only the
                    // free proxy calls go without the cookie.
                    extra.put("needCookie", (!isFreeProxyUrl(this.url)) + "");
                    // Network.cancel in cancelRequests finds this call by this tag header.
                    extra.put(NetworkConstants.HEADER_TAG, requestTag);
                    extra.put("systemHeaderConstants",
                            SCTParentApplication.channelCode);
                    LogUtils2.logInfo("HttpsUtils-----all headers>>>" + extra);
                    Network.post(fullUrl, extra, requests, new StringCallback() {

                        @Override
                        public void onSuccess(Map<String, String> headers, String response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            handleServerError(errorCode, errorMsg);
                        }

                    });
                } else {
                    callback.callError(null, requestCode);
                }
            }
        } catch (Exception e) {
            // Any exception while building or sending the call is reported once as callError with
            // a null error, but only while a callback is still set. Nothing is rethrown.
            if (callback != null) {
                callback.callError(null, requestCode);
            }
            String message = e.getMessage();
        }
    }

    public void request(Map<String, String> requests) {
        // An alias of post; sendPost below is another.
        post(requests);
    }

    public void sendPost(Map<String, String> requests) {
        post(requests);
    }

    public void setRequestParams(Map<String, String> requests) {
        // Only stores the map for send(). Nothing is sent, and lastRequestParams is left as it
        // was.
        this.requestParams = requests;
    }

    /**
     * 以setRequestParams设置的参数post，结果交给callBack
     */
    public void send(JsonCallback callBack) {
        // The new callback also receives every later reply of this client.
        this.callback = callBack;
        post(requestParams);
    }

    /**
     * @param refresh true 表示重新请求，请求时显示加载框
     */
    public void setRefresh(boolean refresh) {
        // Only switches whether the popup shows; no request is sent.
        setShowLoading(refresh);
    }

    /**
     * Does an exact, case-sensitive match against each entry of AppConstants.apiPaths and stops at
     * the first hit. A full http address matches only if that exact string is listed.
     */
    private boolean isFreeProxyUrl(String url) {
        boolean isFreeProxy = false;
        for (int i = 0; i < AppConstants.apiPaths.length; i++) {
            if (AppConstants.apiPaths[i].equals(url)) {
                isFreeProxy = true;
                break;
            }
        }
        return isFreeProxy;
    }

    /**
     * 显示加载数据中progressbar
     */
    public void showLoading() {
        try {
            // Stopping a running shimmer before starting it again restarts the animation from its
            // beginning.
            if (this.shimmerView != null) {
                if (this.shimmerView.isAnimationStarted()) {
                    this.shimmerView.stopShimmerAnimation();
                }
                this.shimmerView.startShimmerAnimation();
            }
            // Any exception here is only logged. This includes the NullPointerException from a
            // null popup when the second constructor ran with showLoading false and
            // setShowLoading(true) came later.
            this.loadingPopup.show();
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * 将前两个字节按大端序组合为一个整数
     */
    private int bytesToShort(byte[] b) {
        // Example: bytes 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b. A first byte of 0x80 or above
        // is sign-extended, so the result is negative and can never equal 0x1f8b.
        return (b[0] << 8) | (b[1] & 0xff);
    }

    /**
     * byte[]通过ByteArrayInputStream转换为InputStream
     */
    public static InputStream toInputStream(byte[] ss) throws Exception {
        // ByteArrayInputStream reads the given array directly, without copying it.
        return new ByteArrayInputStream(ss);
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {

        // After release() the callback is null, so the error is dropped and the popup is left as
        // it is.
        if (callback != null) {
            if (showLoading) {
                hideLoading();
            }
            LogUtils2.logInfo("HttpsUtils----- onErrorResponse---->>>> error:" + volleyerror
                    + "--->>>>code:" + requestCode);
            // Unlike handleServerError, this passes the VolleyError itself on, so callers can test
            // for TimeoutError or NoConnectionError.
            callback.callError(volleyerror, requestCode);

            showNetworkError(volleyerror, 0, "time out");
            LogUtils2.logInfo("HttpsUtils-----post failure:time out");
        }
    }

    /**
     * 隐藏请求数据中progressbar
     */
    public void hideLoading() {
        if (this.shimmerView != null) {
            this.shimmerView.stopShimmerAnimation();
        }
        // This check skips the dismiss after release() has cleared context, and for an Activity
        // that is finishing. The cast assumes the context is an Activity.
        if (this.context != null && !((Activity) context).isFinishing()) {
            if (this.loadingPopup != null) {
                if (this.loadingPopup.isShowing()) {
                    this.loadingPopup.dismiss();
                }
            }
        }
    }

    private void handleServerError(int errorCode, String errorMsg) {
        // A call stopped by cancelRequests ends with CODE_CANCELED and, as a cancelled Volley
        // request, reaches no callback.
        if (callback != null && errorCode != NetworkConstants.CODE_CANCELED) {
            if (showLoading)
                hideLoading();
            LogUtils2.logInfo("HttpsUtils----- onErrorResponse---->>>> error:" + errorMsg
                    + "--->>>>code:" + requestCode);
            // CODE_NETWORK_ERROR from Network.post is mapped to a Volley NetworkError. Every other
            // code is reported like a server 500.
            if (NetworkConstants.CODE_NETWORK_ERROR == errorCode) {
                callback.callError(new NetworkError(), requestCode);
            } else {
                callback.callError(new Exception("500"), requestCode);
            }

        }
    }

    /**
     * Handles Network.post replies. It hides the popup, decrypts some paths, parses the JSON and
     * routes it by status code. It does nothing once release() has cleared the callback.
     */
    private void handleResponse(String response) {
        if (callback != null) {
            this.responseTime = System.currentTimeMillis();
            if (showLoading)
                try {
                    hideLoading();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            try {
                if (!url.contains("findDownHomeDataNew")
                        && !url.contains("refreshGpsPosition"))
                    LogUtils2.logInfo("HttpsUtils-----time:" + (responseTime - requestTime)
                            + "返回报文：" + url + ">>>" + response);
                JSONObject jsonObject = null;

                // Only these seven exact paths are decrypted, two more than in
                // handleStringResponse. ContentCipher.decrypt gets the raw reply string.
                if (("inquiry/sendInquiry".equals(url)) || ("commentInfo/createOpinion".equals(url))
                        || ("partnerInfo/findPartnerList".equals(url))
                        || ("partnerInfo/findPartnerListLogin".equals(url))
                        || ("baseInfo/findUserInfo".equals(url))
                        || ("userScoreInfo/findUserScoreRank".equals(url))
                        || ("baseInfo/modifyUserNickName".equals(url))) {
                    //解密
                    response = ContentCipher.decrypt(context, response);
                    LogUtils2.logError("HttpsUtils----- decrypt = " + response);
                }

                // The flag is set only by the last Volley reply, whose gzip body was already read
                // as UTF-8.
                if (this.isGzipResponse) {
                    jsonObject = new JSONObject(response);
                } else {

                    String message = null;
                    // Example: the UTF-8 bytes C3 A9 of "é", read as ISO-8859-1, arrive as "Ã©".
                    // isLatin1 is true, and re-decoding the bytes as UTF-8 gives back "é". Pure
                    // ASCII passes through unchanged.
                    if (isLatin1(response)) {
                        message = new String(response.getBytes("ISO-8859-1"), "utf8");
                    } else {
                        message = response;
                    }
                    jsonObject = new JSONObject(message);
                    // If the re-decoded text parses to an object with weihao and screen_name, and
                    // its name holds a '?', the object is parsed again from the text as received.
                    // Otherwise the re-decoded text replaces response for the logs below.
                    if (jsonObject.has("weihao") && jsonObject.has("screen_name")
                            && jsonObject.optString("name").contains("?")) {
                        jsonObject = new JSONObject(response);
                    } else {
                        response = message;
                    }

                    LogUtils2.logInfo("post success:" + response);
                    LogUtils2.logInfo("post success date_size:" + response.length());
                }

                // A statuscode or statusCode equal to the string "500" becomes callError with
                // Exception("500"). Any other value, or neither key, goes to callBack with the
                // object. When both keys are present, only the lowercase one is checked.
                if (jsonObject.has("statuscode")) {
                    String statusCode = jsonObject.getString("statuscode");
                    if (statusCode.equals("500")) {
                        showNetworkError(new Throwable(), Integer.parseInt(statusCode),
                                context.getString(R.string.networe_error));
                        callback.callError(new Exception("500"), requestCode);
                    } else {
                        callback.callBack(jsonObject, requestCode);
                    }
                } else if (jsonObject.has("statusCode")) {
                    String statusCode = jsonObject.getString("statusCode");
                    if (statusCode.equals("500")) {
                        showNetworkError(new Throwable(), Integer.parseInt(statusCode),
                                context.getString(R.string.networe_error));
                        callback.callError(new Exception("500"), requestCode);
                    } else {
                        callback.callBack(jsonObject, requestCode);
                    }
                } else {
                    callback.callBack(jsonObject, requestCode);
                }

            } catch (Exception e) {
                // Any failure, such as a decrypt error, malformed JSON or an empty body, reaches
                // the callback as Exception("500"), the same as a server 500.
                callback.callError(new Exception("500"), requestCode);
                LogUtils2.logError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The Volley counterpart of handleResponse, reached through onResponse. It takes the same
     * steps, but decrypts five exact paths instead of seven.
     */
    public void handleStringResponse(String response) {
        if (callback != null) {
            this.responseTime = System.currentTimeMillis();
            if (showLoading)
                try {
                    hideLoading();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            try {
                if (!url.contains("findDownHomeDataNew")
                        && !url.contains("refreshGpsPosition"))
                    LogUtils2.logInfo("HttpsUtils-----time:" + (responseTime - requestTime)
                            + "返回报文：" + url + ">>>" + response);
                JSONObject jsonObject = null;

                if (("inquiry/sendInquiry".equals(url)) || ("commentInfo/createOpinion".equals(url))
                        || ("partnerInfo/findPartnerList".equals(url))
                        || ("baseInfo/findUserInfo".equals(url))
                        || ("userScoreInfo/findUserScoreRank".equals(url))) {
                    // 解密
                    response = ContentCipher.decrypt(context, response);
                    LogUtils2.logError("HttpsUtils----- decrypt = " + response);
                }

                if (this.isGzipResponse) {
                    jsonObject = new JSONObject(response);
                } else {

                    String message = null;
                    if (isLatin1(response)) {
                        message = new String(response.getBytes("ISO-8859-1"), "utf8");
                    } else {
                        message = response;
                    }
                    jsonObject = new JSONObject(message);
                    if (jsonObject.has("weihao") && jsonObject.has("screen_name")
                            && jsonObject.optString("name").contains("?")) {
                        jsonObject = new JSONObject(response);
                    } else {
                        response = message;
                    }

                    LogUtils2.logInfo("post success:" + response);
                    LogUtils2.logInfo("post success date_size:" + response.length());
                }

                if (jsonObject.has("statuscode")) {
                    String statusCode = jsonObject.getString("statuscode");
                    if (statusCode.equals("500")) {
                        showNetworkError(new Throwable(), Integer.parseInt(statusCode),
                                context.getString(R.string.networe_error));
                        callback.callError(new Exception("500"), requestCode);
                    } else {
                        callback.callBack(jsonObject, requestCode);
                    }
                } else if (jsonObject.has("statusCode")) {
                    String statusCode = jsonObject.getString("statusCode");
                    if (statusCode.equals("500")) {
                        showNetworkError(new Throwable(), Integer.parseInt(statusCode),
                                context.getString(R.string.networe_error));
                        callback.callError(new Exception("500"), requestCode);
                    } else {
                        callback.callBack(jsonObject, requestCode);
                    }
                } else {
                    callback.callBack(jsonObject, requestCode);
                }

            } catch (Exception e) {
                callback.callError(new Exception("500"), requestCode);
                LogUtils2.logError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置是否显示加载数据中progressbar
     */
    public void setShowLoading(boolean showLoading) {
        // Read when the next request starts and when its reply arrives. Turning this on does not
        // create a popup that the second constructor skipped.
        this.showLoading = showLoading;
    }

    public void cancelRequests() {
        // Both the Volley requests of getWithAccessToken and the Network.post calls of post()
        // carry requestTag. requestQueue is set only by getWithAccessToken.
        if (requestQueue != null) {
            requestQueue.cancelAll(requestTag);
        }
        Network.cancel(requestTag);
    }

    /**
     * 销毁此对象占用的资源
     */
    public void release() {
        // With the callback null, both reply handlers and onErrorResponse return at once, so
        // replies that arrive later are ignored. A null context makes hideLoading skip the
        // dismiss.
        this.callback = null;
        this.responseHandler = null;
        this.context = null;
        if (this.loadingPopup != null) {
            loadingPopup = null;
        }
    }

    /**
     * Getting the bytes as ISO-8859-1 turns every character above U+00FF into '?', so the round
     * trip matches only for text made entirely of Latin-1 characters. For example, "中" fails the
     * check. A null text throws inside the try and returns false.
     */
    public boolean isLatin1(String text) {
        try {
            String resultStr = new String(text.getBytes("ISO-8859-1"), "ISO-8859-1");
            if (text.equals(resultStr)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return false;
    }

    /**
     * An inner class, not static, so it reads the outer context for the token and writes the outer
     * isGzipResponse. It hands parsed bodies to the outer client as its Response.Listener.
     */
    private class GzipStringRequest extends Request<String> {
        private final Response.Listener<String> listener;
        private Map<String, String> params;

        private GzipStringRequest(int method, String url, Map<String, String> params,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = listener;
            this.params = params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> servheaders = null;

            // Only POST gets the custom headers; a GET sends whatever the base Request returns.
            if (getMethod() == Method.POST) {
                Map<String, String> headers = new HashMap<String, String>(15);
                String authorization = SharedPreferenceUtils.getString4(context,
                        "default_user_value");
                headers.put("systemHeaderConstants",
                        SCTParentApplication.channelCode);
                headers.put("Accept-Encoding", "gzip");
                // A stored token goes into X-MMCSP-TOKEN. Without one, the base headers are merged
                // in instead.
                if (authorization != null) {
                    headers.put("X-MMCSP-TOKEN", authorization);
                } else {
                    headers.putAll(super.getHeaders());
                }
                servheaders = headers;
            } else {
                servheaders = super.getHeaders();
            }

            return servheaders;
        }

        @Override
        protected void deliverResponse(String response) {
            deliverString(response);
        }

        protected void deliverString(String response) {
            listener.onResponse(response);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // For the POST built by getWithAccessToken these are the props, sent as the form body.
            // The GET passes null and falls back to the base params.
            return params != null ? params : super.getParams();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {

            Response<String> resullt;

            // The header is looked up by the exact key Content-Encoding and compared with the
            // exact value gzip.
            if ("gzip".equals(response.headers.get("Content-Encoding"))) {
                String body = "";
                try {
                    // The flag is set before reading, so it stays true even when the reading below
                    // fails.
                    isGzipResponse = true;
                    InputStream in = toInputStream(response.data);
                    GZIPInputStream gzin = null;
                    BufferedInputStream bis = new BufferedInputStream(in);
                    // mark(2) and reset let the two magic bytes be peeked, then read again as part
                    // of the stream.
                    bis.mark(2);
                    byte[] header = new byte[2];
                    int result = bis.read(header);
                    // reset输入流到开始位置
                    bis.reset();

                    // 以 gzip 魔数 0x1f8b 判断内容是否真的经过压缩
                    int headerData = bytesToShort(header);
                    // A body labelled gzip but lacking the magic bytes is read as plain UTF-8
                    // text. read returns -1 only for an empty body.
                    if (result != -1 && headerData == 0x1f8b) {
                        gzin = new GZIPInputStream(bis);
                    } else {
                        gzin = null;
                    }

                    InputStreamReader isr = null;
                    if (gzin != null)
                        isr = new InputStreamReader(gzin, "utf-8");
                    else
                        isr = new InputStreamReader(bis, "utf-8");
                    // Reads 100 chars at a time until the reader reports the end of the stream.
                    char[] buffer = new char[100];
                    int len = -1;
                    StringBuffer sb = new StringBuffer();
                    while ((len = isr.read(buffer)) > 0) {
                        sb.append(buffer, 0, len);
                    }
                    body = sb.toString();
                    bis.close();
                    isr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On any failure above, body stays empty and is still delivered as a success. The
                // handler's JSON parse then fails and reports Exception("500").
                resullt = Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                isGzipResponse = false;
                String parsed;
                try {
                    // Volley's parseCharset takes the charset from Content-Type and falls back to
                    // ISO-8859-1 when none is named. The handlers undo that fallback with their
                    // isLatin1 re-decoding.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    try {
                        // 如果解析失败，默认使用UTF-8
                        parsed = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        // Reached only if UTF-8 itself is unsupported. The empty string then fails
                        // JSON parsing in the handler and is reported as Exception("500").
                        parsed = "";
                        LogUtils2.logError(e1.toString());
                    }
                }
                resullt = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            return resullt;
        }
    }

}
