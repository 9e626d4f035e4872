/*
 * Follows a file from a service page through to opening it. After sign-in, module 23's
 * CatalogueListFragment opens a row's detail, and the test finishes the page load itself and
 * answers the app's script with the file URL. The download button then asks for confirmation with
 * the file size and saves the file under storageRoot. Both the finished dialog and a second tap
 * must start a viewer, which assertOpens checks. The served bytes are read from
 * stubs/server/files, and both the size text and the saved content are compared with them.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.CatalogueListFragment;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DetailAttachmentDownloadTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    @Test
    public void theVideoOfAServicePageDownloadsWithTheSignInsSession() throws IOException {
        final MainActivity main = driver.launchToMain();
        driver.focusMain();
        HomeMenu.signIn(main);
        HomeMenu.open(main, 23);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CatalogueListFragment);
        CatalogueListFragment serving = (CatalogueListFragment) main.getTaskStack().getTopFragment();
        HomeMenu.tapRow(serving.getListView(), "Certification training");
        // The detail view sits inside the list fragment's own content view, not in a new fragment
        // on the task stack.
        View detail = serving.getContentView().findViewById(R.id.commond_detail);
        WebView page = (WebView) detail.findViewById(R.id.common_detail_basewbv);
        // Robolectric's shadow WebView does not call client callbacks, so onPageFinished is
        // invoked by hand with the last loaded URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The page's video element, as the platform answers the app's script: a JSON string.
        StartDriver.idleUntil(() -> shadowOf(page).getLastEvaluatedJavascriptCallback() != null);
        String video = System.getProperty(AppConstants.SERVER_BASE_PROPERTY) + "/files/price-list.pdf";
        // The callback gets the URL wrapped in double quotes, the form a string result takes from
        // evaluateJavascript.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + video + "\"");

        View down = detail.findViewById(R.id.common_detail_down_layout);
        StartDriver.idleUntil(() -> down.isShown());
        down.performClick();
        // The size is asked first, then the user confirms.
        StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        byte[] served = Files.readAllBytes(new File("stubs/server/files/price-list.pdf").toPath());
        // The size is offered in MB, as the dialog labels it (585 bytes once read as 585MB).
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_title);
        // Example: 1572864 bytes / 1048576 = 1.5, which "#.#" formats as "1.5", so the title must
        // contain "File size:1.5MB;".
        String mb = new DecimalFormat("#.#").format(served.length / 1048576.0f) + "MB";
        assertTrue(ask.getText().toString(), ask.getText().toString().contains("File size:" + mb + ";"));
        ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_btn_ok).performClick();
        // The file is expected under storageRoot in EBG_PAD/download, named after the URL's last
        // path segment.
        File saved = new File(SCTApplication.storageRoot + "/EBG_PAD/download/price-list.pdf");
        // The download completes asynchronously, so the length is waited on, and the byte
        // comparison runs only once the sizes match.
        StartDriver.idleUntil(() -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));

        // The download-finished dialog opens the file, and so does a second tap on download.
        StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_title);
        assertEquals("price-list.pdf downloaded", title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_btn_ok).performClick();
        assertOpens(main, "price-list.pdf");
        // A second tap on the download layout must start the viewer as well.
        down.performClick();
        assertOpens(main, "price-list.pdf");
    }

    private static void assertOpens(MainActivity main, String name) {
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // removes it, so the second assertOpens needs a new start.
        StartDriver.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Only the end of the data URI is checked, so any URI ending in /price-list.pdf passes.
        assertTrue(view.getData().toString().endsWith("/" + name));
    }
}
