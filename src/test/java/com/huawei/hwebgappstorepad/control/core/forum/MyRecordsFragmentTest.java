/*
 * Covers the signed-in user's orders, reached from settings by the order entry and an in-place
 * sign-in, ending on MyRecordsFragment. One test reads the full list and folds and unfolds a batch
 * of the first order's detail. Another searches an order by number with the OK button, folds its
 * batch and opens a shipment's track. A third submits the same search with the Enter key. List
 * counts leave out header and footer views, so only order rows are counted.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

/**
 * The Chinese locale matters because batch headers are matched by their Chinese labels, such as
 * "第2批".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class MyRecordsFragmentTest {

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
    public void myOrdersListEveryOrderAndOpenTheFirstOnesDetail() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_setting).performClick();
        HomeMenu.tapShown(main, R.id.setting_order_rl);
        // The order entry asks for a login, and signInHere completes it on this screen, after
        // which the records fragment opens.
        HomeMenu.signInHere(main);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof MyRecordsFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        ListView list = (ListView) page.findViewById(R.id.common_forum_list);
        // Order rows arrive asynchronously, so each order number is awaited before the count is
        // checked.
        StartDriver.idleUntil(() -> HomeMenu.text(page, "4500012345") != null);
        StartDriver.idleUntil(() -> HomeMenu.text(page, "Q-12345") != null);
        // The adapter also counts header and footer views, so the order count is what remains,
        // e.g. 3 rows here.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        StartDriver.idleUntil(() -> HomeMenu.text(page, "4500012399") != null);

        // The first order's detail opens its first batch and folds the second: one touch on its header opens it
        StartDriver.idleUntil(() -> HomeMenu.text(page, "G-1") != null && HomeMenu.text(page, "第2批") != null);
        // The batch's header is the label's parent, and the track view is looked up in the
        // header's parent, the batch as a whole.
        View header = (View) HomeMenu.text(page, "第2批").getParent();
        View track = ((View) header.getParent()).findViewById(R.id.batch_track_otv);
        assertFalse(track.isShown());
        assertNull(HomeMenu.text(page, "G-3"));
        // The header is first dragged into the window so the finger tap lands on it.
        HomeMenu.dragUpUntilInWindow(header);
        HomeMenu.fingerTap(header);
        StartDriver.idleUntil(() -> track.isShown() && HomeMenu.text(page, "G-3") != null);
        HomeMenu.fingerTap(header); // and a second folds it
        assertFalse(track.isShown());
        assertNull(HomeMenu.text(page, "G-3"));
    }

    @Test
    public void anOrderFoundByItsNumberShowsItsBatchesAndTheTrackOfAShipment() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_setting).performClick();
        HomeMenu.tapShown(main, R.id.setting_order_rl);
        HomeMenu.signInHere(main);
        HomeMenu.tapShown(main, R.id.goto_order_search_ll);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.order_search_et) != null);
        ((EditText) HomeMenu.shown(main, R.id.order_search_et)).setText("4500012399");
        HomeMenu.tapShown(main, R.id.order_search_ok);

        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof MyRecordsFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        ListView list = (ListView) page.findViewById(R.id.common_forum_list);
        StartDriver.idleUntil(() -> HomeMenu.text(page, "G-5") != null);
        // The search shows exactly one order, the one numbered in the search field.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The touch goes to whichever batch_ll is shown, the single batch of the found order.
        HomeMenu.fingerTap(HomeMenu.shown(main, R.id.batch_ll)); // the batch's header, touched, folds its shipments away
        assertNull(HomeMenu.text(page, "G-5"));
        HomeMenu.fingerTap(HomeMenu.shown(main, R.id.batch_ll)); // and unfolds them
        HomeMenu.tap(HomeMenu.text(page, "G-5"));
        // After a shipment is chosen, track_tv opens its track, which is awaited by the shipment
        // batch's gathered content.
        HomeMenu.tapShown(main, R.id.track_tv);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.ordertrack_item_shipment_batch_gather_content_tv) != null);
    }

    @Test
    public void theEnterKeyInTheOrderSearchShowsTheOrderFound() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_setting).performClick();
        HomeMenu.tapShown(main, R.id.setting_order_rl);
        HomeMenu.signInHere(main);
        HomeMenu.tapShown(main, R.id.goto_order_search_ll);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.order_search_et) != null);
        EditText number = (EditText) HomeMenu.shown(main, R.id.order_search_et);
        number.setText("4500012399");
        long typed = System.currentTimeMillis();
        // The Enter key is sent only after more than a second of idle time from the typing.
        StartDriver.idleUntil(() -> System.currentTimeMillis() - typed > 1000);
        // Both the down and up events are sent, so the field sees a complete Enter press.
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof MyRecordsFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        StartDriver.idleUntil(() -> HomeMenu.text(page, "G-5") != null);
    }
}
