/*
 * Signs in, opens the policy module from menu entry 17 and calls the WebView's registered download
 * listener directly, as the WebView would for a link to a file. One test waits for the app to
 * start an activity that views a PDF, which the Robolectric application shadow records. The other
 * waits for a toast that names the file with the load-failure string appended. Each test needs the
 * stub server started before it and stopped after.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PolicyFragmentTest {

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
    public void thePolicyPageShowsAndALinkedPolicyFileDownloadsAndOpens() {
        final MainActivity main = driver.launchToMain();
        // The file requests send the single sign-on session cookie that the sign-in leaves.
        HomeMenu.signIn(main);
        HomeMenu.open(main, 17);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof PolicyFragment);
        WebView page = (WebView) main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.initligent_tool_command_basewebview);
        // Only part of the address is checked, so the page's path and query may differ.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("partner.example"));

        // The page's download link, as the WebView hands it on.
        shadowOf(page).getDownloadListener().onDownloadStart(
                "http://global.partner.example/en/partner/files/partner-guide.pdf", "", "", "application/pdf", 0);
        // A one-element array lets the lambda keep the intent it polls, since a lambda can capture
        // only effectively final locals.
        final Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is stored in the same
        // step rather than read a second time.
        StartDriver.idleUntil(() -> (opened[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/pdf", opened[0].getType());
    }

    /** A linked policy whose file the server no longer has: the user is told it failed to load. */
    @Test
    public void aLinkedPolicyWhoseFileIsGoneShowsThatItFailed() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.signIn(main);
        HomeMenu.open(main, 17);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof PolicyFragment);
        WebView page = (WebView) main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.initligent_tool_command_basewebview);

        shadowOf(page).getDownloadListener().onDownloadStart(
                "http://global.partner.example/en/partner/files/partner-rules-2019.pdf", "", "", "application/pdf", 0);
        // The toast names the file by a title that differs from the URL's file name, with the
        // load-failure string appended directly, with no space between.
        String failed = "Partner rules 2019.pdf" + main.getString(R.string.ecatalog_data_loadfaile);
        StartDriver.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
