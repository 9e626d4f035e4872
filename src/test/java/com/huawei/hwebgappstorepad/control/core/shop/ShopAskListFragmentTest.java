/*
 * Checks the enquiry list reached from the Me menu: after signing in, the list shows the server's
 * enquiries, and opening one shows its dealer and products. Labels are found as shown text on any
 * window, so the test depends on the Chinese locale set in the qualifiers.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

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
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class ShopAskListFragmentTest {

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
    public void myEnquiriesListThemAndOneOpensWithItsDealerAndProducts() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_setting).performClick();
        StartDriver.idleUntil(() -> ShoppingCartViewTest.shownText(main, "询价单") != null);
        // Timed from when the row appears, so the one-second gap runs from there and not from the
        // menu tap.
        long shown = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - shown > 1000); // the app takes one tap a second
        HomeMenu.fingerTap(ShoppingCartViewTest.shownText(main, "询价单")); // a finger on the row's word, as a user taps
        // Sign-in happens on the page the tap led to, before any enquiry is listed.
        HomeMenu.signInHere(main);
        StartDriver.idleUntil(() -> ShoppingCartViewTest.shownText(main, "EQ20230007") != null);
        StartDriver.idleUntil(() -> ShoppingCartViewTest.shownText(main, "EQ20230003") != null);
        // Both numbers must show before one is opened, so the list is known to hold more than one
        // enquiry.
        ShoppingCartViewTest.tapText(main, "EQ20230003");
        StartDriver.idleUntil(() -> ShoppingCartViewTest.shownText(main, "北京某某网络") != null);
        StartDriver.idleUntil(() -> ShoppingCartViewTest.shownText(main, "AR6000 系列") != null);
    }
}
