/*
 * Runs EDM uploads and downloads against a local HTTP server started for each test. One test sends
 * a 10,000-byte file in 4096-byte blocks and compares the downloaded copy byte for byte; the other
 * uploads, replaces the server with a new instance, and uploads again. Each EDM call returns a
 * task id and reports through a Result callback, which the test waits on by running the main
 * looper.
 */
package com.huawei.hae.mcloud.bundle.edm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EDMTest {

    private static final String TOKEN_URL = AppUtils.getHostUrl()
            + "/FreeProxyForText/ebgapp_service_common_get/mobile/soa/getToken?timeout=50000";

    private Context context;

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        Lark.init(context);
        // The server starts before each test and is stopped in tearDown, which also clears the
        // property so no later test sees a stopped server's address.
        startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("sct.server.base");
    }

    @Test
    public void fileUploadedInBlocksDownloadsBackTheSame() throws Exception {
        byte[] content = new byte[10000];
        // Seed 7 makes the bytes the same on every run; at 4096 bytes a block the file splits into
        // 4096, 4096 and 1808 bytes.
        new Random(7).nextBytes(content);
        File file = write("catalogue.pdf", content);

        Result upload = new Result();
        EDMResult uploaded = upload.await(EDM.upload(uploadParams(file), upload));
        assertEquals(10000, uploaded.docSize);
        assertEquals("catalogue.pdf", uploaded.docName);

        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenUrl", TOKEN_URL);
        params.put("docId", uploaded.docId);
        // The download goes to a folder of its own, so the compared file isn't the uploaded one
        // read back.
        params.put("folderPath", new File(context.getFilesDir(), "downloads").getPath());
        Result download = new Result();
        EDMResult downloaded = download.await(EDM.download(params, download));

        assertArrayEquals(content, Files.readAllBytes(new File(downloaded.filePath, downloaded.fileName).toPath()));
    }

    @Test
    public void uploadGetsNewTokensWhenTheServiceNoLongerKnowsTheOldOnes() throws Exception {
        File file = write("price.xls", "price list".getBytes("UTF-8"));
        Result upload = new Result();
        upload.await(EDM.upload(uploadParams(file), upload));

        // The second upload of the same file runs against a newly started server instance and
        // still has to end with a document id.
        server.stop();
        startServer();
        EDMResult uploaded = upload.await(EDM.upload(uploadParams(file), upload));

        assertNotNull(uploaded.docId);
    }

    private void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is why the base URL is read back from the
        // server.
        server = StandInServer.start(0);
        System.setProperty("sct.server.base", server.baseUrl());
    }

    private Map<String, String> uploadParams(File file) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenUrl", TOKEN_URL);
        params.put("fullPath", file.getPath());
        // The same block size for each network type, so the test doesn't depend on which network
        // the test environment reports.
        params.put(EDMConstants.PARAM_WIFI_BLOCK_SIZE, "4096");
        params.put(EDMConstants.PARAM_4G_BLOCK_SIZE, "4096");
        params.put(EDMConstants.PARAM_3G_2G_BLOCK_SIZE, "4096");
        return params;
    }

    private File write(String name, byte[] content) throws IOException {
        File file = new File(context.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    /**
     * Waits on the main looper for the task's result.
     */
    private static class Result implements EDMCallback {

        private EDMResult result;

        private String error;

        /**
         * Polls for up to 30 s, idling the main looper every 10 ms so callbacks posted there run;
         * a failure or a timeout fails the test. The result is cleared before it is returned, so
         * the same Result can await a second task, as the second upload test does.
         */
        EDMResult await(String taskId) throws InterruptedException {
            assertNotNull(taskId);
            long end = System.currentTimeMillis() + 30000;
            while (result == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (error != null || result == null) {
                fail("no result: " + error);
            }
            EDMResult done = result;
            result = null;
            return done;
        }

        @Override
        public void onSuccess(Object edmResult) {
            result = (EDMResult) edmResult;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            error = errorCode + " " + errorMessage;
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
