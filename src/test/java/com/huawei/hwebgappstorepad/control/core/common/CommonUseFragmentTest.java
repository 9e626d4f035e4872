/*
 * Robolectric tests of the main activity's home page. The tests check that the events list and the
 * hot-items grid fill, that the change button swaps batches of hot items, that taps open detail
 * fragments, and that the top picture replaces its default background. They also check that a hot
 * item of the top picture's type still shows, and that the page holds its scroll when a second
 * finger lands. Each test has its own StartDriver, whose server starts before the test and stops
 * after it. One test reroutes the home-page data path through the driver's private server field
 * before launching. texts reads one text view from each child of a list, so titles can be compared
 * in order.
 */
package com.huawei.hwebgappstorepad.control.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment2;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CommonUseFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /**
     * Only attached children are read, so rows that are not laid out are missing. Every child must
     * contain a TextView with the given id.
     */
    private static List<String> texts(android.view.ViewGroup list, int textId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theHomePageFillsEventsAndNewsChangesTheBatchShowsTheTopPictureAndOpensEach() {
        MainActivity main = driver.launchToMain();
        final RecyclerView events = (RecyclerView) main.findViewById(R.id.event_recyclerView);
        final GridView hot = (GridView) main.findViewById(R.id.hot_gridview);
        // Titles are read only after both lists reach their full counts, 2 events and 3 hot items.
        StartDriver.idleUntil(() -> events.getChildCount() == 2 && hot.getChildCount() == 3);
        final View top = main.findViewById(R.id.main_top_bg_iv);
        // The default background is kept by reference, so the later wait can tell when it has been
        // replaced.
        final Drawable defaultPicture = top.getBackground();
        assertEquals(Arrays.asList("Partner summit", "Channel training week"), texts(events, R.id.fragment_main_item_txt));
        // The third item's dDocTitle is the literal "null": its docTitle stands instead.
        assertEquals(Arrays.asList("New campus network products", "Data center storage", "Smart O&M white paper"),
                texts(hot, R.id.hot_events_title));

        // The first press must drop a title of the first batch. The resulting batch is then
        // captured, and a second press must produce a different list that still has 3 items.
        main.findViewById(R.id.main_hot_change).performClick();
        StartDriver.idleUntil(() -> !texts(hot, R.id.hot_events_title).contains("Data center storage"));
        List<String> batch = texts(hot, R.id.hot_events_title);
        main.findViewById(R.id.main_hot_change).performClick();
        StartDriver.idleUntil(() -> !texts(hot, R.id.hot_events_title).equals(batch));
        assertEquals(3, hot.getChildCount());

        // Child 1 is the second event. The CommonDetailFragment and its docName are checked right
        // after the click, with no wait.
        events.getChildAt(1).performClick();
        assertTrue(main.getTaskStack().getTopFragment() instanceof CommonDetailFragment);
        assertEquals("{EVT-EN-005}", main.getTaskStack().getTopFragment().getParams().getString("docName"));
        main.getTaskStack().back();
        // The first hot title is read before the tap, so the detail's serialized entity can be
        // compared with what was shown.
        String shownTitle = texts(hot, R.id.hot_events_title).get(0);
        // performItemClick with position 0 and id 0 goes through the grid's item-click listener,
        // as a tap on the cell would.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals(shownTitle, ((DataInfo) main.getTaskStack().getTopFragment().getParams().getSerializable("entity"))
                .getDocTitle());

        // Back on the home page the top picture the server named replaces the default; a tap opens its page.
        main.getTaskStack().back();
        // The wait requires both a changed drawable and a BitmapDrawable, so it needs a loaded
        // image and not just another background.
        StartDriver.idleUntil(() -> top.getBackground() != defaultPicture && top.getBackground() instanceof BitmapDrawable);
        top.performClick();
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommandQueryToolFragment2);
    }

    /** A hot item whose document type is the top picture's type (6) is shown with the picture. */
    @Test
    public void aHotItemOfTheTopPicturesTypeIsShown() {
        // The route is set before launchToMain, so the very first home-page request gets this
        // answer.
        StandInServer server = ReflectionHelpers.getField(driver, "server");
        server.route("/mcloud/umag/FreeProxyForText/ebgapp_service_common/baseInfo/findNewHomePageDataInfo", exchange -> {
            // The reply holds one item whose docTypeId equals homeBgInfo's type. The picture's
            // imageUrl is built from the server's own base URL, so the image request reaches the
            // same server.
            byte[] answer = ("{\"statusCode\":\"200\",\"list\":[{\"type\":2,\"docTypeId\":6,\"docTitle\":\"Campus guide\","
                    + "\"docName\":\"{HOT-EN-006}\"}],\"homeBgInfo\":{\"type\":6,\"docTitle\":\"Partner summit\","
                    + "\"docName\":\"{TOP-EN-001}\",\"imageUrl\":\"" + server.baseUrl() + "/files/home_top_en.png\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length passed is the byte count of the UTF-8 body, which is what the body write
            // sends.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        MainActivity main = driver.launchToMain();
        final GridView hot = (GridView) main.findViewById(R.id.hot_gridview);
        // A single child shows that the matching item was kept in the grid.
        StartDriver.idleUntil(() -> hot.getChildCount() == 1);
        assertEquals(Arrays.asList("Campus guide"), texts(hot, R.id.hot_events_title));
    }

    /** Scrolled a little by one finger, the home page stays where the finger holds it when a second finger touches. */
    @Test
    public void theHomePageStaysWhereItIsHeldWhenASecondFingerTouches() {
        MainActivity main = driver.launchToMain();
        final GridView hot = (GridView) main.findViewById(R.id.hot_gridview);
        StartDriver.idleUntil(() -> hot.getChildCount() == 3);
        View page = main.findViewById(R.id.home_scrollview);
        // Touches go to the root view, so the event passes through the whole hierarchy as a real
        // touch would.
        float x = page.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=400 and then makes six moves, each 15 px higher and 50 ms
        // apart, ending at y=310. That is a 90 px upward drag, which scrolls the page down.
        page.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int i = 1; i <= 6; i++) {
            page.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, 400 - 15 * i, 0));
        }
        // held > 0 confirms that the one-finger drag moved the page before the second finger
        // arrives.
        int held = page.getScrollY();
        assertTrue(held > 0);
        // The second finger lands at the first finger's last y, so the touch implies no further
        // movement. The scroll must stay at held.
        page.getRootView().dispatchTouchEvent(twoFingers(t, t + 400, MotionEvent.ACTION_POINTER_DOWN, x, 310));
        assertEquals(held, page.getScrollY());
        // The second finger lifts first and then the first finger, which closes the gesture.
        page.getRootView().dispatchTouchEvent(twoFingers(t, t + 500, MotionEvent.ACTION_POINTER_UP, x, 310));
        page.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 310, 0));
    }

    /** The first finger at (x, y) and a second finger beside it going down or up. */
    private static MotionEvent twoFingers(long down, long time, int action, float x, float y) {
        // The event has two pointers with ids 0 and 1, both fingers. The second sits 200 px to the
        // right of the first at the same y.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = x + 200 * i;
            coords[i].y = y;
        }
        // Setting the pointer-index bits to 1 makes POINTER_DOWN or POINTER_UP refer to the second
        // finger. The remaining arguments give no meta or button state, x and y precision of 1,
        // device 0, no edge flags, source 0 and flags 0.
        return MotionEvent.obtain(down, time, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
