/*
 * Signs in and opens module 1, which must bring up ProductSolutionFragment with a catalogue in a
 * popup. Picking Solutions, Campus and Wireless Series 1 there must fill the page's dynamic list.
 * Opening a model from that list must then add it to the history popup.
 */
package com.huawei.hwebgappstorepad.control.core.productsolution;

import static org.robolectric.Shadows.shadowOf;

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
public class ProductSolutionFragmentTest {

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
    public void aProductChosenThroughTheThreeLevelsOpensAndIsRecentlyViewed() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.signIn(main);
        HomeMenu.open(main, 1);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ProductSolutionFragment);
        final View page = main.getTaskStack().getTopFragment().getContentView();
        // The catalogue is shown in a popup window, not in the page, so it is reached through the
        // application's latest popup.
        StartDriver.idleUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        View catalog = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        HomeMenu.tap(catalog, "Solutions");
        HomeMenu.tap(catalog, "Campus");
        HomeMenu.tap(catalog, "Wireless Series 1");
        // The levels are tapped without waits between them; only the final list is awaited.
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.dynamic_list), "Wireless Model-22") != null);

        HomeMenu.tap(page.findViewById(R.id.dynamic_list), "Wireless Model-22");
        page.findViewById(R.id.tv_detail_history).performClick();
        // The latest popup is read again because the history button opened a new one, which is now
        // the latest in place of the catalogue.
        View history = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        StartDriver.idleUntil(() -> HomeMenu.text(history, "Wireless Model-22") != null);
    }
}
