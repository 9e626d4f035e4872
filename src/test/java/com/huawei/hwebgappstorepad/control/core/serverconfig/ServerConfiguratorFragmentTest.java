/*
 * Opens module 41 from the home menu and checks that the configurator's WebView loads a fixed page
 * path appended to the server base that a system property holds.
 */
package com.huawei.hwebgappstorepad.control.core.serverconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.huawei.hwebgappstore.util.AppConstants;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ServerConfiguratorFragmentTest {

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
    public void theConfiguratorLoadsItsPageFromTheServerSetting() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 41);
        // The WebView is looked up only after this wait, once the configurator fragment is on top.
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ServerConfiguratorFragment);
        WebView page = (WebView) HomeMenu.shown(main, R.id.bw_content_server_configurator_fragment);
        // The expected URL is built from the property at run time, so it follows whatever base the
        // run sets; the path is appended with nothing in between.
        assertEquals(System.getProperty(AppConstants.SERVER_BASE_PROPERTY) + "/sct/eservice/indexreact.html",
                shadowOf(page).getLastLoadedUrl());
    }
}
