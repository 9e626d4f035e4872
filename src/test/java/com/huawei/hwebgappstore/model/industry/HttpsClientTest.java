/*
 * Checks HttpsClient against an in-process HttpServer on the loopback address, which records the
 * path and body of each request in received and always answers the same JSON. setUp points
 * AppConstants.SERVER_BASE_PROPERTY at that server, so the client's requests land there; tearDown
 * clears the property and stops the server. RecordingCallback keeps the answered JSON, a failure
 * flag and the key, and waitForCallback pumps the main looper until one of them is set or 10
 * seconds pass.
 */
package com.huawei.hwebgappstore.model.industry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.util.AppConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpsClientTest {
    private HttpServer server;
    /**
     * Slot 0 holds the request path and slot 1 the request body text; both stay null until a
     * request arrives.
     */
    private final String[] received = new String[2];
    private Activity activity;
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // base property is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestURI().getPath();
            received[1] = readAll(exchange.getRequestBody());
            byte[] answer = "{\"statusCode\":\"200\",\"echo\":\"hello\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // Passing the exact byte count sends a fixed Content-Length before the body is
            // written.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty(AppConstants.SERVER_BASE_PROPERTY,
            "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(AppConstants.SERVER_BASE_PROPERTY);
        server.stop(0);
    }

    @Test
    public void postAnswerReachesJsonCallback() throws Exception {
        HttpsClient client = new HttpsClient("test/echo", callback, activity, 7, false);
        Map<String, String> params = new HashMap<>();
        params.put("requestParamaters", "abc");
        client.post(params);

        waitForCallback();
        // The relative path test/echo is appended after /mcloud/umag/ProxyForText/ebgapp_service/
        // on the configured base.
        assertEquals("/mcloud/umag/ProxyForText/ebgapp_service/test/echo", received[0]);
        // Parameters travel as a form-encoded body, so the key=value pair appears in the text read
        // by readAll.
        assertTrue(received[1].contains("requestParamaters=abc"));
        assertNotNull(callback.json);
        assertEquals("hello", callback.json.getString("echo"));
        // The key 7 given to the constructor comes back as the callback's key.
        assertEquals(7, callback.code);
    }

    @Test
    public void getWithAccessTokenAnswersThroughVolleyQueue() throws Exception {
        HttpsClient client = new HttpsClient("https://app.example/test/token", callback, activity, 9, false);
        Map<String, String> props = new HashMap<>();
        props.put("access_token", "t1");
        props.put("uid", "u1");
        client.getWithAccessToken(props);

        waitForCallback();
        // Although the address names another host over https, the local server received the
        // request with only its path, so the configured base replaced the scheme and host.
        assertEquals("/test/token", received[0]);
        assertEquals("hello", callback.json.getString("echo"));
        assertEquals(9, callback.code);
    }

    /** A screen that closes cancels its requests: neither the GET with token nor the post answers afterwards. */
    @Test
    public void cancelledRequestsAnswerNothing() throws Exception {
        HttpsClient getClient = new HttpsClient("https://app.example/test/token", callback, activity, 9, false);
        Map<String, String> props = new HashMap<>();
        props.put("access_token", "t1");
        props.put("uid", "u1");
        getClient.getWithAccessToken(props);
        // Cancelled right after queuing, before the looper has run, so no answer can be delivered.
        getClient.cancelRequests();
        HttpsClient postClient = new HttpsClient("test/echo", callback, activity, 7, false);
        postClient.post(new HashMap<String, String>());
        postClient.cancelRequests();

        // Nothing should ever arrive, so this wait runs the full 10 seconds; the test passes only
        // if no callback fired within that time.
        waitForCallback();
        assertNull(callback.json);
        assertTrue(!callback.failed);
    }

    @Test
    public void postWithoutNetworkReportsError() throws Exception {
        ConnectivityManager connectivity =
            (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the client should fail before sending.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HttpsClient client = new HttpsClient("test/echo", callback, activity, 8, false);
        client.post(new HashMap<String, String>());

        // No wait comes first: the error must be reported synchronously inside post, and the null
        // path shows no request reached the server.
        assertTrue(callback.failed);
        assertEquals(8, callback.code);
        assertNull(callback.json);
        assertNull(received[0]);
    }

    private void waitForCallback() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (callback.json == null && !callback.failed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Copies the stream 1024 bytes at a time until read returns -1, then decodes the whole as
     * UTF-8.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The fields are volatile so that the polling loop sees writes made on any thread; code starts
     * at -1 so an unset key differs from a real one.
     */
    private static final class RecordingCallback implements JsonCallback {
        volatile JSONObject json;
        volatile boolean failed;
        volatile int code = -1;

        @Override
        public void callBack(JSONObject json, int key) {
            this.json = json;
            this.code = key;
        }

        @Override
        public void callError(Throwable e, int errNum) {
            this.failed = true;
            this.code = errNum;
        }
    }
}
