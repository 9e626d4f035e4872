/*
 * Drives the app's own network clients against the local server that StartDriver starts before
 * each test and stops after it, and checks that each answer follows from what was sent. Most tests
 * go through post, which wraps HttpsClient with a JsonCallback, pumps the main looper with
 * StartDriver.idleUntil until an answer or an error arrives, and fails the test on an error or an
 * empty JSON object. The upload test uses PostRequest with a multipart body instead, then fetches
 * the answered address with a plain OkHttpClient. The comment test relies on order: createComment
 * must be answered before findComment reads.
 */
package com.huawei.hwebgappstore.model.industry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.DataInfoLoader;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.PostRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own clients against the API stand-in: what each call sends is what the answer is computed from. */
@RunWith(RobolectricTestRunner.class)
public class ApiStandInTest {

    /**
     * Owns the local server's lifecycle; its static idleUntil is also how every test waits for an
     * asynchronous answer.
     */
    private final StartDriver driver = new StartDriver();

    private Activity activity;

    @Before
    public void setUp() throws IOException {
        driver.startServer();
        // setup() takes the activity through its lifecycle to resumed, so the clients get a live
        // Context for ciphering and network calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        driver.stopServer();
    }

    /** The user's record is sent and answered encoded: the callback gets the JSON that was meant. */
    @Test
    public void anEncodedAnswerReachesTheCallbackAsItsJson() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The JSON is first enciphered with ContentCipher using the activity as context, then
        // URL-encoded as UTF-8. The server can only find account demo and answer its nickName and
        // score if it reverses both steps.
        params.put("requestParamaters", HttpEncoder.encode(ContentCipher.encrypt(activity, "{\"account\":\"demo\"}"), "utf-8"));
        JSONObject user = post("baseInfo/findUserInfo", params);
        assertEquals("Demo Partner", user.getString("nickName"));
        assertEquals(120, user.getInt("score"));
    }

    /** A catalogue list request (form field typeIDList) comes back as the asked page of the asked tag only. */
    @Test
    public void aListRequestsPageAndTagComeBackNarrowed() throws Exception {
        // Asks for type 8 in language 1 with tag filtering on and tag 8012, 4 rows per page, page
        // 2.
        DataInfoLoader loader = new DataInfoLoader();
        loader.setTypeId(8);
        loader.setLanguage(1);
        loader.setTagFiltered(true);
        loader.setTagIds(Collections.singletonList("8012"));
        loader.setPageSize(4);
        loader.setCurrentPage(2);
        // buildParams takes the name of the form field that carries the type list, here
        // typeIDList.
        JSONObject answer = post("newsInfo/findNewsList", loader.buildParams("typeIDList"));
        JSONObject group = answer.getJSONArray("list").getJSONObject(0);
        assertEquals("8", group.getString("typeId"));
        JSONArray page = group.getJSONArray("subList");
        // At 4 rows per page, a second page of 2 rows shows that the tag's items run out partway
        // through that page.
        assertEquals(2, page.length());
        for (int i = 0; i < page.length(); i++) {
            // Every row must carry region Europe, showing that the tag narrowed the rows and not
            // just the paging.
            assertEquals("Europe", page.getJSONObject(i).getString("region"));
        }
    }

    /** An avatar posted through PostRequest is stored: the answered address gives the same bytes back. */
    @Test
    public void anUploadIsStoredAndItsAddressAnswered() throws Exception {
        // The bytes are arbitrary; the test only checks that the stored file returns them
        // unchanged.
        byte[] image = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, (byte) 0xff, (byte) 0xd9};
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("myImage", "temp.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image)).build();
        // A one-element array lets the anonymous listener hand its result back to the test thread;
        // null means not answered yet.
        String[] answer = new String[1];
        new PostRequest(body, activity, AppInstallChecker.getUploadUrl() + "userImage/userUploadImage",
                new PostRequest.ResponseListener() {
                    @Override
                    public void onResponse2(Response response, Call call) {
                        try {
                            answer[0] = response.body().string();
                        } catch (IOException e) {
                            // Failures are also stored as text so the wait ends; parsing that text
                            // as JSON then fails the test.
                            answer[0] = e.toString();
                        }
                    }

                    @Override
                    public void onFailure2(Call call, IOException e) {
                        answer[0] = e.toString();
                    }
                }).send();
        StartDriver.idleUntil(() -> answer[0] != null);
        JSONObject json = new JSONObject(answer[0]);
        assertEquals("200", json.getString("statuscode"));
        // try-with-resources closes the response and its body after the bytes are compared.
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(json.getString("userImageUrl")).build()).execute()) {
            assertArrayEquals(image, stored.body().bytes());
        }
    }

    /** A comment posted on a document is the first one the next read of its comments shows. */
    @Test
    public void aPostedCommentShowsInTheNextFindComment() throws Exception {
        // The content is URL-encoded before sending, and the later read expects the decoded text,
        // so the server is expected to decode it. commentID is sent as 0.
        JSONObject comment = new JSONObject().put("account", "demo").put("docName", "{NEWS-EN-105}")
                .put("content", URLEncoder.encode("Great news, thanks!", "UTF-8")).put("language", "1").put("commentID", 0);
        assertEquals("200", post("commentInfo/createComment", form(comment)).getString("statuscode"));

        // The read asks for page 1 with 10 per page; curentPage is the field name the request
        // uses.
        JSONObject read = new JSONObject().put("docName", "{NEWS-EN-105}").put("pageSize", "10").put("curentPage", 1);
        // Index 0 must be the comment just created, so the newest comment comes first.
        JSONObject first = post("commentInfo/findComment", form(read)).getJSONArray("list").getJSONObject(0);
        assertEquals("Great news, thanks!", first.getString("comment"));
        assertEquals("demo", first.getString("userName"));
    }

    /**
     * Sends the JSON text as the single requestParamaters form field, not enciphered, unlike the
     * user-record test.
     */
    private static Map<String, String> form(JSONObject json) {
        Map<String, String> params = new HashMap<>();
        params.put("requestParamaters", json.toString());
        return params;
    }

    private JSONObject post(String path, Map<String, String> params) {
        JSONObject[] answer = new JSONObject[1];
        boolean[] failed = new boolean[1];
        // Key 1 is handed back to callBack unchanged.
        new HttpsClient(path, new JsonCallback() {
            @Override
            public void callBack(JSONObject json, int key) {
                answer[0] = json;
            }

            @Override
            public void callError(Throwable e, int errNum) {
                failed[0] = true;
            }
        }, activity, 1, false).post(params);
        StartDriver.idleUntil(() -> answer[0] != null || failed[0]);
        // The failure message names the path, so it shows which endpoint gave no answer.
        assertNotNull(path + " failed", answer[0]);
        // An empty JSON object also counts as a failed answer.
        assertTrue(answer[0].length() > 0);
        return answer[0];
    }
}
