/*
 * Sends a single asynchronous OkHttp POST carrying the host cookie and hands the response or IO
 * failure to a ResponseListener. The constructor stores its arguments, builds a client with
 * 60-second connect, read and write timeouts, and reads the cookie once. send then builds and
 * enqueues the request. A null body or no network ends send early, with a log line or a toast, and
 * neither listener method is called.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.support.annotation.Nullable;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：Post 方式的请求
 */
public class PostRequest {
    private static final String tag = PostRequest.class.getSimpleName();
    private RequestBody body;
    private Context context;
    private String url;
    private ResponseListener listener;
    private OkHttpClient client;
    private String cookie;
    private Call call;
    private Request request;
    /**
     * The argument order differs between the two methods: the response comes first in onResponse2,
     * but the call comes first in onFailure2.
     */
    public interface ResponseListener {
        void onResponse2(Response response, Call call);

        void onFailure2(Call call, IOException e);
    }
    public PostRequest(@Nullable RequestBody body, Context context, String url, ResponseListener listener) {
        this.body = body;
        this.context = context;
        this.listener = listener;
        this.url = url;
        initClient();
    }

    private void initClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // The cookie is captured at construction, so a cookie that changes afterwards is not seen
        // by this object's send.
        cookie = CookieUtils.getCookie(AppUtils.getHostUrl());
    }

    public void send() {
        if (body == null){
            LogUtils2.logWithTag(tag, "requestBody is null");
            return;
        }
        if (NetworkUtils.isNetworkConnected(context)) {
            request = new Request.Builder()
                    .header("Cookie", cookie)
                    .url(AppConstants.resolveServerUrl(url))
                    .post(body)
                    .build();
            // Each send builds a new Call, so calling it twice issues two requests, and the fields
            // keep only the latest.
            call = client.newCall(request);
            // OkHttp invokes these callbacks on a background thread, so the listener must move any
            // UI work to the main thread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure2(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The open Response is handed to the listener, which becomes responsible for
                    // reading and closing its body.
                    listener.onResponse2(response, call);
                }
            });
        } else {
            ToastUtils.showToast(context, context.getString(R.string.setting_network_bad));
        }
    }
}
