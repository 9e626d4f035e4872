/*
 * Checks that home-menu modules 25 and 26 both require sign-in and then land on
 * CommandQueryToolFragment2, each with a different page loaded into its WebView. Each test
 * launches MainActivity, opens the module, signs in through HomeMenu.signInHere, waits for the
 * fragment to reach the top of the task stack, and compares the WebView shadow's last loaded URL
 * with an exact string. The two expected URLs differ only in page name and type parameter.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CommandQueryToolFragment2Test {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /** The home menu's command query tool (module 25) asks for sign-in, then opens the order search page in the app's language. */
    @Test
    public void theCommandQueryToolOpensTheOrderSearchPage() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 25);
        // Sign-in happens right after the module is opened, and only then is the fragment waited
        // for.
        HomeMenu.signInHere(main);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommandQueryToolFragment2);
        WebView page = (WebView) main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.initligent_tool_command_basewebview);
        // The comparison is exact, so any change to host, path, parameter order or lang value
        // fails it; the qualifiers name no language, and lang=en is expected.
        assertEquals("https://support.vendor.example/enterprise-appserver/page/orderSearch.html?type=command&lang=en",
                shadowOf(page).getLastLoadedUrl());
    }

    /** The More menu's alarm query (module 26) asks for sign-in, then opens the alarm search page in the app's language. */
    @Test
    public void theAlarmQueryOpensTheAlarmSearchPage() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 26);
        HomeMenu.signInHere(main);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommandQueryToolFragment2);
        WebView page = (WebView) main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.initligent_tool_command_basewebview);
        assertEquals("https://support.vendor.example/enterprise-appserver/page/alarmSearch.html?type=alarm&lang=en",
                shadowOf(page).getLastLoadedUrl());
        // The title bar text is checked only for module 26, and it must read Alarm Query.
        assertEquals("Alarm Query", main.getTitleText().getText().toString());
    }
}
