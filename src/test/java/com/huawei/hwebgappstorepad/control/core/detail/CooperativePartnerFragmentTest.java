/*
 * Opens home-menu module 44 and checks the partner zone's list. It must show a "Partner services"
 * entry and no "Hidden" entry, and tapping "Partner portal" must bring CommandQueryToolFragment2
 * to the top of the task stack. HomeMenu.text returns null when no view matches, and that null is
 * how the absent entry is asserted.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertNull;

import android.view.View;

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
public class CooperativePartnerFragmentTest {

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
    public void thePartnerZoneFromTheHomeMenuListsItsShownToolsAndOpensAWebOne() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 44);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CooperativePartnerFragment);
        final View zone = main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.cooperative_partner_recyclerView);
        // The list fills asynchronously; waiting for a known entry first gives the absence check
        // meaning, since an empty list would also pass it.
        StartDriver.idleUntil(() -> HomeMenu.text(zone, "Partner services") != null);
        assertNull(HomeMenu.text(zone, "Hidden"));
        HomeMenu.tap(zone, "Partner portal");
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommandQueryToolFragment2);
    }
}
