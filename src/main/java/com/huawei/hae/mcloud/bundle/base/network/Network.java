/*
 * get, upload and download run on the calling thread through execute, which holds each call in
 * sExecutingCalls so that cancel can stop it by tag until its body is handled. post instead
 * enqueues on OkHttp's dispatcher and hands its outcome to the main thread through deliver. Every
 * request is built by newBuilder, which applies the host override and turns the need-cookie and
 * tag entries of the header map into a Cookie header and a call tag. toNetworkResponse turns each
 * answer into a NetworkResponse, stores its Set-Cookie values and, for downloads, streams the body
 * into the file via save.
 */
package com.huawei.hae.mcloud.bundle.base.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * The bundles' HTTP layer over OkHttp. Every URL keeps its fixed host in the code; when the system
 * property sct.server.base is set, its scheme, host and port are used instead and the path stays.
 */
public final class Network {

    private static final String TAG = "Network";

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Bytes copied per read when saving a download or sending an upload; also the cap on each read
     * in FileRangeBody.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * One client for every call, so cancel searches a single dispatcher; a read or write that
     * stays silent for 60 seconds fails the call with an IOException.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /** Synchronous calls from execute() until their body has been read or saved. */
    private static final Set<Call> sExecutingCalls = ConcurrentHashMap.newKeySet();

    private static Handler sMainHandler;

    private Network() {
    }

    public static NetworkResponse get(String url, Map<String, String> headers, Map<String, String> params) {
        return get(url, headers, params, null);
    }

    /**
     * A GET with the params as query. With a resultClass the body is parsed from JSON into it,
     * otherwise the result is the body text.
     */
    public static NetworkResponse get(String url, Map<String, String> headers, Map<String, String> params,
                                      Class<?> resultClass) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparseable URL fails without any network call, with code CODE_NETWORK_ERROR.
        if (httpUrl == null) {
            return failure(NetworkConstants.CODE_NETWORK_ERROR, "Bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // OkHttp encodes each key and value and keeps the query parameters already in the
                // URL.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request request;
        try {
            // The full URL goes to newBuilder, which still applies the host override; a header
            // OkHttp rejects throws IllegalArgumentException here.
            request = newBuilder(urlBuilder.build().toString(), headers).get().build();
        } catch (IllegalArgumentException e) {
            return failure(NetworkConstants.CODE_NETWORK_ERROR, e.getMessage());
        }
        // The URL without params is passed, so cookies the answer sets are stored under it.
        NetworkResponse networkResponse = execute(url, request, null, null);
        // A failed call leaves result null, so only a 2xx body text is parsed.
        if (resultClass != null && networkResponse.result != null) {
            try {
                networkResponse.result = new Gson().fromJson((String) networkResponse.result, resultClass);
            } catch (RuntimeException e) {
                MLog.w(TAG, "", e);
                networkResponse.result = null;
                networkResponse.exception = e.getMessage();
            }
        }
        return networkResponse;
    }

    /**
     * Posts the params as a form. The callback is called on the main thread.
     */
    public static void post(final String url, Map<String, String> headers, Map<String, String> params,
                            final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Pairs with a null key or value are left out of the form instead of failing.
                if (param.getKey() != null && param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        final Request request;
        try {
            request = newBuilder(url, headers).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            // Even a request that can't be built answers through the main thread, never on the
            // caller's stack.
            deliver(callback, failure(NetworkConstants.CODE_NETWORK_ERROR, e.getMessage()));
            return;
        }
        sClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call stopped by cancel reports CODE_CANCELED rather than a network error.
                deliver(callback, failure(call.isCanceled() ? NetworkConstants.CODE_CANCELED
                        : NetworkConstants.CODE_NETWORK_ERROR, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(callback, toNetworkResponse(url, response, null, null));
            }
        });
    }

    /**
     * Sends the file as the request body. When the headers carry offset and length, only that
     * part of the file is sent. progress gets the bytes sent of the part.
     */
    public static NetworkResponse upload(String url, Map<String, String> headers, File file,
                                         NetworkProgress progress) {
        // A missing or unreadable offset starts at byte 0, and a missing length sends the rest of
        // the file: a 10000-byte file with offset 4096 sends 5904 bytes.
        long offset = parseLong(headers == null ? null : headers.get("offset"), 0);
        long length = parseLong(headers == null ? null : headers.get("length"), file.length() - offset);
        Request request;
        try {
            // The offset and length entries are not special to newBuilder, so they also go out as
            // HTTP headers.
            request = newBuilder(url, headers).post(new FileRangeBody(file, offset, length, progress)).build();
        } catch (IllegalArgumentException e) {
            return failure(NetworkConstants.CODE_NETWORK_ERROR, e.getMessage());
        }
        return execute(url, request, null, null);
    }

    /**
     * Saves the body into the file. A file that already has bytes is continued with a Range
     * request; a server that answers the whole body instead makes it start over. progress gets
     * the bytes in the file and the full size.
     */
    public static NetworkResponse download(String url, Map<String, String> headers, File file,
                                           NetworkProgress progress) {
        Request.Builder builder;
        try {
            builder = newBuilder(url, headers).get();
        } catch (IllegalArgumentException e) {
            return failure(NetworkConstants.CODE_NETWORK_ERROR, e.getMessage());
        }
        // A missing file has length 0 and gets a plain GET; a file holding 3000 bytes asks for
        // bytes=3000-.
        if (file.length() > 0) {
            builder.header("Range", "bytes=" + file.length() + "-");
        }
        return execute(url, builder.build(), file, progress);
    }

    /**
     * Stops the running and waiting calls tagged with the tag, a body being saved included; they
     * end with NetworkConstants.CODE_CANCELED.
     */
    public static void cancel(String tag) {
        if (tag == null) {
            return;
        }
        // Queued and running enqueued calls live in the dispatcher; a match is by equals on the
        // String tag that newBuilder set.
        for (Call call : sClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : sClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Synchronous calls are reached here while execute holds them, so a download can be
        // stopped while its body is still being saved.
        for (Call call : sExecutingCalls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The URL to connect to: the given one, or with sct.server.base in place of its scheme, host
     * and port.
     */
    static String resolveUrl(String url) {
        // The property is read on every call, so setting or clearing it applies from the next
        // request on.
        String base = System.getProperty(NetworkConstants.PROPERTY_SERVER_BASE);
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (base == null || base.trim().length() == 0 || httpUrl == null) {
            return url;
        }
        // Only the already encoded path and query are kept; a fragment is dropped.
        String pathAndQuery = httpUrl.encodedPath()
                + (httpUrl.encodedQuery() == null ? "" : "?" + httpUrl.encodedQuery());
        String trimmedBase = base.trim();
        if (trimmedBase.endsWith("/")) {
            trimmedBase = trimmedBase.substring(0, trimmedBase.length() - 1);
        }
        return trimmedBase + pathAndQuery;
    }

    /**
     * Builds a request to the resolved URL. needCookie adds the cookies stored for the given URL
     * and tag tags the call; neither is sent as a header.
     */
    private static Request.Builder newBuilder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(resolveUrl(url));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String name = header.getKey();
                String value = header.getValue();
                if (name == null || value == null) {
                    continue;
                }
                if (NetworkConstants.HEADER_NEED_COOKIE.equals(name)) {
                    // Cookies are looked up by the URL as given, not the resolved one, matching
                    // how toNetworkResponse stores them; any value other than true adds none.
                    String cookie = "true".equalsIgnoreCase(value) ? CookieUtils.getCookie(url) : "";
                    if (cookie.length() > 0) {
                        builder.header("Cookie", cookie);
                    }
                } else if (NetworkConstants.HEADER_TAG.equals(name)) {
                    builder.tag(value);
                } else {
                    builder.header(name, value);
                }
            }
        }
        return builder;
    }

    private static NetworkResponse execute(String url, Request request, File saveTo, NetworkProgress progress) {
        Call call = sClient.newCall(request);
        // The call is added before execute, so cancel can reach it while it connects, and removed
        // only in finally, after the body is handled.
        sExecutingCalls.add(call);
        try {
            Response response = call.execute();
            NetworkResponse networkResponse = toNetworkResponse(url, response, saveTo, progress);
            // A cancel during the body turns its read error into CODE_CANCELED; a call that
            // completed with 2xx before being cancelled keeps its success.
            if (call.isCanceled() && networkResponse.code / 100 != 2) {
                networkResponse.code = NetworkConstants.CODE_CANCELED;
            }
            return networkResponse;
        } catch (IOException e) {
            MLog.w(TAG, url + " " + e.getMessage());
            // An IOException before any response, such as a timeout or a refused connection,
            // becomes CODE_NETWORK_ERROR unless the call was cancelled.
            return failure(call.isCanceled() ? NetworkConstants.CODE_CANCELED
                    : NetworkConstants.CODE_NETWORK_ERROR, e.getMessage());
        } finally {
            sExecutingCalls.remove(call);
        }
    }

    /**
     * Reads the answer. Cookies it sets are stored under the given URL. A 2xx body is the result
     * (or goes into saveTo); any other body is the error text.
     */
    private static NetworkResponse toNetworkResponse(String url, Response response, File saveTo,
                                                     NetworkProgress progress) {
        NetworkResponse networkResponse = new NetworkResponse();
        networkResponse.code = response.code();
        networkResponse.headers = new HashMap<String, String>();
        for (String name : response.headers().names()) {
            networkResponse.headers.put(name, response.header(name));
        }
        List<String> setCookies = response.headers("Set-Cookie");
        // Set-Cookie values are stored for every status, failures included, under the URL as
        // given.
        CookieUtils.saveCookies(url, setCookies);
        ResponseBody body = response.body();
        try {
            // A 404 with an empty body, for example, reports the status line's reason text, such
            // as Not Found.
            if (!response.isSuccessful()) {
                String text = body == null ? "" : body.string();
                networkResponse.exception = text.length() > 0 ? text : response.message();
            } else if (saveTo != null) {
                networkResponse.result = save(response, saveTo, progress);
            } else {
                networkResponse.result = body == null ? "" : body.string();
            }
        } catch (IOException e) {
            // A read or save that fails mid-body turns even a 2xx into CODE_NETWORK_ERROR with no
            // result.
            networkResponse.code = NetworkConstants.CODE_NETWORK_ERROR;
            networkResponse.result = null;
            networkResponse.exception = e.getMessage();
        } finally {
            IOUtils.closeSilently(response);
        }
        return networkResponse;
    }

    private static File save(Response response, File file, NetworkProgress progress) throws IOException {
        // Only 206 Partial Content continues the file; a 200 answering a Range request overwrites
        // it from the start.
        boolean append = response.code() == 206;
        long done = append ? file.length() : 0;
        // Example: 3000 bytes kept and a 7000-byte 206 body give done 3000 and total 10000; an
        // unknown body length reports total -1.
        long total = response.body().contentLength() < 0 ? -1 : done + response.body().contentLength();
        File parent = file.getParentFile();
        // A folder that can't be made surfaces as the FileNotFoundException of the stream below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (progress != null) {
                    // Called after each buffer, on the thread running execute, with the bytes now
                    // in the file.
                    progress.onProgress(done, total);
                }
            }
        } finally {
            IOUtils.close(in, out);
        }
        return file;
    }

    private static NetworkResponse failure(int code, String message) {
        NetworkResponse networkResponse = new NetworkResponse();
        networkResponse.code = code;
        networkResponse.exception = message;
        return networkResponse;
    }

    private static void deliver(final StringCallback callback, final NetworkResponse response) {
        if (callback == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // result is the body text here, since post never passes a target file.
                if (response.code / 100 == 2) {
                    callback.onSuccess(response.headers, (String) response.result);
                } else {
                    callback.onFailure(response.code, response.exception);
                }
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static long parseLong(String value, long defaultValue) {
        try {
            // Surrounding spaces are trimmed; null, or text that isn't a number, yields the
            // default.
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * length bytes of the file from offset, reporting the bytes written so far.
     */
    private static final class FileRangeBody extends RequestBody {

        private final File mFile;

        private final long mOffset;

        private final long mLength;

        private final NetworkProgress mProgress;

        FileRangeBody(File file, long offset, long length, NetworkProgress progress) {
            mFile = file;
            mOffset = offset;
            mLength = length;
            mProgress = progress;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return mLength;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The file is opened anew on each writeTo, so a repeated write starts again from
            // mOffset.
            RandomAccessFile input = new RandomAccessFile(mFile, "r");
            try {
                input.seek(mOffset);
                byte[] buffer = new byte[BUFFER_SIZE];
                long sent = 0;
                while (sent < mLength) {
                    // A read never goes past the range: with mLength 20000 and 16384 bytes sent,
                    // at most 3616 bytes are read.
                    int read = input.read(buffer, 0, (int) Math.min(buffer.length, mLength - sent));
                    if (read == -1) {
                        // A file shorter than offset plus length fails the upload with this
                        // IOException.
                        throw new IOException("File ended before " + mLength + " bytes: " + mFile);
                    }
                    sink.write(buffer, 0, read);
                    sent += read;
                    if (mProgress != null) {
                        mProgress.onProgress(sent, mLength);
                    }
                }
            } finally {
                IOUtils.closeSilently(input);
            }
        }
    }
}
