/*
 * Robolectric tests that launch the main activity, open home-menu entry 11 and exercise the
 * CatalogueListFragment it leads to. The tests check that rows with known titles appear in its
 * pager, that confirming a filter popup narrows a later tab's list, and that a pull on the list
 * with no active network ends its refreshing state. Every test waits on conditions through
 * StartDriver.idleUntil instead of fixed delays. shownPage picks the page the pager has turned to,
 * and pullDown fakes the drag.
 */
package com.huawei.hwebgappstorepad.control.common;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hwebgappstore.view.CommomXListView;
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

    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver and
     * server.
     */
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
        // The next line waits for the CatalogueListFragment to reach the top of the task stack,
        // which covers the case where opening the entry does not swap fragments at once.
        HomeMenu.open(main, 11);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CatalogueListFragment);
        // The search is limited to the pager's subtree, so the same text elsewhere on the page
        // does not count.
        final View events = main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.moretab_viewPager);
        // The test waits for one row to show, which means loading has finished, and then checks a
        // second row without waiting.
        StartDriver.idleUntil(() -> HomeMenu.text(events, "Partner summit") != null);
        assertNotNull(HomeMenu.text(events, "Tech seminar"));
    }

    /** A later tab of five shows the module's events, and the filter narrows the list of the tab on screen. */
    @Test
    public void aLaterTabsListNarrowsByTheFilter() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 11);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CatalogueListFragment);
        // The whole content view is kept because the tab label and the filter button are looked up
        // in it rather than in the pager.
        final View events = main.getTaskStack().getTopFragment().getContentView();
        final ViewPager pager = (ViewPager) events.findViewById(R.id.moretab_viewPager);
        HomeMenu.tap(events, "Roadshows");
        // Only the visible page is searched, because a ViewPager keeps neighbouring pages as
        // children and a row from another tab could otherwise match.
        StartDriver.idleUntil(() -> HomeMenu.text(shownPage(pager), "Channel training week") != null);

        events.findViewById(R.id.ll_new_filter).performClick();
        // The filter opens as a popup window. The application shadow records the latest popup, and
        // its content view holds the options.
        StartDriver.idleUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        final View filter = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        HomeMenu.tap(filter, "Europe");
        filter.findViewById(R.id.common_filter_btn_confirm).performClick();
        // Both conditions must hold together: the narrowed row appears and the earlier row is
        // gone, so a list that only grew would not pass.
        StartDriver.idleUntil(() -> HomeMenu.text(shownPage(pager), "Channel roadshow") != null
                && HomeMenu.text(shownPage(pager), "Channel training week") == null);
    }

    /** A pull on the first tab's list while offline: the forecast fails, and the list leaves its refreshing state. */
    @Test
    public void aFailedRefreshOfTheFirstTabEnds() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 11);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CatalogueListFragment);
        final ViewPager pager = (ViewPager) main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.moretab_viewPager);
        StartDriver.idleUntil(() -> HomeMenu.text(shownPage(pager), "Partner summit") != null);
        final CommomXListView list = (CommomXListView) shownPage(pager).findViewById(R.id.baseTypeDoc_list_lv);
        // Clearing the active network info makes the connectivity service report no connection, so
        // the refresh the pull starts runs offline.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pullDown(list);
        // The test passes only once getRefreshState turns false, so it relies on this wait ending.
        StartDriver.idleUntil(() -> !list.getRefreshState());
    }

    /** A finger drags the list 390 px down from its top and lets go. */
    private static void pullDown(CommomXListView list) {
        // All events share one down time, and each event time is offset by its y value in
        // milliseconds, which keeps the events in order.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The moves go from y=30 to y=390 in 20 px steps, 19 moves in all, because 410 exceeds the
        // bound. The list sees a gradual drag rather than a jump.
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger lifts at the last y, 500 ms after the down, which is later than every move.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The page the pager turns to: it lies at the current item's place in the row of pages. */
    private static View shownPage(ViewPager pager) {
        // Pages lie side by side, each one pager width wide, so page n starts at left n times the
        // width. For example, with a width of 1000 and current item 1, the child whose left is
        // 1000 is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // If no child lines up, for example before layout or mid-scroll, the pager itself is
        // returned, so callers search every page instead of getting null.
        return pager;
    }
}
