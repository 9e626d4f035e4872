/*
 * Launches to MainActivity against StartDriver's local server, opens a home menu module with
 * HomeMenu.open and inspects the CatalogueListFragment on top of the task stack. The first test
 * fills the news list of module 8, loads its next page from the footer and narrows it with the
 * Europe tag from the filter popup. The second opens module 15 under a Chinese locale. Every step
 * waits with StartDriver.idleUntil on a shown text or a count, because loading is asynchronous;
 * HomeMenu.text returning null is treated as the text being absent.
 */
package com.huawei.hwebgappstorepad.control.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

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
public class CatalogueListFragmentTest {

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
    public void theNewsListFillsNarrowsByATagAndLoadsTheNextPage() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 8);
        final CatalogueListFragment news = (CatalogueListFragment) main.getTaskStack().getTopFragment();
        final ListView list = news.getListView();
        StartDriver.idleUntil(() -> HomeMenu.text(list, "Campus switches launched") != null);
        // The first load shows 10 rows.
        assertEquals(10, news.getListAdapter().getCount());

        // The footer loads the next page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // 13 is the 10 first-page rows plus 3 from the next page.
        StartDriver.idleUntil(() -> news.getListAdapter().getCount() == 13);

        // The filter narrows the list to the items with the chosen tag.
        news.getContentView().findViewById(R.id.ll_new_filter).performClick();
        // The filter opens as a popup window, so its content is reached through the application's
        // latest popup.
        StartDriver.idleUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        final View filter = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        StartDriver.idleUntil(() -> HomeMenu.text(filter, "Europe") != null);
        ((View) HomeMenu.text(filter, "Europe").getParent()).performClick();
        filter.findViewById(R.id.common_filter_btn_confirm).performClick();
        // Confirming replaces the list with the 6 Europe-tagged items, which leaves out the first
        // page's Campus switches row.
        StartDriver.idleUntil(() -> news.getListAdapter().getCount() == 6);
        assertNotNull(HomeMenu.text(list, "Wi-Fi 7 goes commercial"));
        assertNull(HomeMenu.text(list, "Campus switches launched"));
    }

    /** A Chinese tablet's home menu holds the daily specials (module 15); opened, its list fills. */
    @Test
    @Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
    public void theDailySpecialsOfTheChineseMenuShowTheirRows() {
        final MainActivity main = driver.launchToMain();
        // Module 15 is opened from the Chinese home menu, and its rows are matched by their
        // Chinese titles.
        HomeMenu.open(main, 15);
        final CatalogueListFragment specials = (CatalogueListFragment) main.getTaskStack().getTopFragment();
        StartDriver.idleUntil(() -> HomeMenu.text(specials.getListView(), "交换机特价") != null);
        assertNotNull(HomeMenu.text(specials.getListView(), "存储特价"));
    }
}
