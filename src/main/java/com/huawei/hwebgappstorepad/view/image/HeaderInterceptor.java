/*
 * An OkHttp interceptor that adds two headers to each request passing through it: the channel code
 * kept on the application class, and the cookie from AppInstallChecker.getCookie2(). A header the
 * caller already set is kept, and a null value is skipped.
 */
package com.huawei.hwebgappstorepad.view.image;

import com.huawei.hwebgappstore.addition.SCTParentApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's channel and cookie headers to a download request that does not carry them yet.
 */
class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (request.header("systemHeaderConstants") == null && SCTParentApplication.channelCode != null) {
            builder.header("systemHeaderConstants", SCTParentApplication.channelCode);
        }
        String cookie = AppInstallChecker.getCookie2();
        if (request.header("Cookie") == null && cookie != null) {
            builder.header("Cookie", cookie);
        }
        // The rebuilt request, not the original, goes on down the chain, so the added headers are
        // sent.
        return chain.proceed(builder.build());
    }
}
