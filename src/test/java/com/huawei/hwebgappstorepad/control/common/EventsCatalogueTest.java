package com.huawei.hwebgappstorepad.control.common;

import static org.junit.Assert.assertNotNull;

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
public class EventsCatalogueTest {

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
    public void theEventsFromTheHomeMenuShowTheirRows() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 11);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CatalogueListFragment);
        final View events = main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.moretab_viewPager);
        StartDriver.idleUntil(() -> HomeMenu.text(events, "Partner summit") != null);
        assertNotNull(HomeMenu.text(events, "Tech seminar"));
    }
}
