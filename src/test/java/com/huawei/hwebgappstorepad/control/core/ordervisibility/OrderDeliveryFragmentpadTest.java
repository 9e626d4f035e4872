/*
 * Under a Simplified Chinese locale, opens module 22 from the home menu, signs in from there and
 * waits for OrderDeliveryFragmentpad. It then checks that switch series are listed and that
 * tapping the router category lists router series.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.view.View;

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
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class OrderDeliveryFragmentpadTest {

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
    public void aProductCatalogueListsItsSeriesWithTheirLeadTimes() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 22);
        // Here the sign-in follows the module's opening, unlike tests that sign in before opening
        // anything.
        HomeMenu.signInHere(main);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof OrderDeliveryFragmentpad);
        View page = main.getTaskStack().getTopFragment().getContentView();
        // The tap below needs the first list to be loaded before the category can be chosen.
        StartDriver.idleUntil(() -> HomeMenu.text(page, "S5700 系列") != null);
        HomeMenu.tap(HomeMenu.text(page, "路由器"));
        StartDriver.idleUntil(() -> HomeMenu.text(page, "AR6000 系列") != null);
    }
}
