/*
 * Inflates orderlistview into a resumed activity, finds the PullToRefreshLayout and its
 * CommomXListView, and gives both one listener that records "refresh" or "loadMore" in heard. The
 * list gets three rows with pull-loading enabled. drag sends a down event, 20 moves and an up
 * event, measuring and laying out at 800 by 1200 after each move so that position changes show in
 * getTop. settle runs one second of the main looper's queued work and lays out again. The tests
 * check heard, the refresh state and the list's top.
 */
package com.huawei.hwebgappstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The order list layout: a CommomXListView inside a PullToRefreshLayout, both reporting to the
 * page's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

    private View root;
    private PullToRefreshLayout refreshLayout;
    private CommomXListView listView;
    /**
     * Records listener calls in order; tests compare its toString, such as "[loadMore]" or "[]"
     * when nothing fired.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = LayoutInflater.from(activity).inflate(R.layout.orderlistview, null);
        activity.setContentView(root);
        refreshLayout = (PullToRefreshLayout) root.findViewById(R.id.downliad_list_lv_l);
        listView = (CommomXListView) root.findViewById(R.id.downliad_list_lv);
        CommomXListView.OnLoadMoreListener listener = new CommomXListView.OnLoadMoreListener() {
            @Override
            public void onRefresh() {
                heard.add("refresh");
            }

            @Override
            public void onLoadMore(CommomXListView.OnLoadMoreListener loadMoreListener) {
                heard.add("loadMore");
            }
        };
        // As the order panels join them: the list and the layout around it share the listener.
        listView.setXListViewListener(listener);
        // The layout gets the same listener as the list, so a load triggered from either reports
        // to the same place.
        refreshLayout.setOnRefreshListener(listener);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"order 1", "order 2", "order 3"}));
        listView.setPullLoadEnable(true);
        layout();
    }

    /**
     * Both sizes are EXACTLY, so the root always gets 800 by 1200 px whatever its content wants.
     */
    private void layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 1200);
    }

    /**
     * A finger drag from y=600 by the distance, in steps, then lifted.
     */
    private void drag(float distance) {
        // All events share one down time; each move is stamped 10 ms later than the one before.
        long downTime = SystemClock.uptimeMillis();
        float y = 600;
        root.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 400, y, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            // For distance -400 the first move goes to y = 600 - 20 = 580 and the last to y = 200;
            // negative distances pull upward.
            y = 600 + distance * i / steps;
            root.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, 400, y, 0));
            // Laying out after every move applies each step's offset before the next event
            // arrives.
            layout();
        }
        // The finger lifts at the last y, 300 ms after the down event.
        root.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 300, MotionEvent.ACTION_UP, 400, y, 0));
        layout();
    }

    private void settle() {
        // idleFor runs main-looper tasks that come due within the next second, letting delayed
        // steps of the gesture finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout();
    }

    @Test
    public void pullingUpPastTheFooterLoadsMoreUntilTheListenerFinishes() {
        drag(-400);

        assertEquals("[loadMore]", heard.toString());
        settle();
        // While loading, the list stays pushed up, so its top is above 0.
        assertTrue(listView.getTop() < 0);

        // Ending the load sets the footer's state text to Loaded; after settling, the list returns
        // to top 0.
        refreshLayout.finishLoading(0);
        assertEquals("Loaded", ((TextView) root.findViewById(R.id.loadstate_tv)).getText().toString());
        settle();
        assertEquals(0, listView.getTop());
    }

    @Test
    public void shortPullsAndDisabledLoadingStartNothing() {
        // 40 px of finger pulls less than the header or footer is high.
        drag(-40);
        settle();
        drag(40);
        settle();
        // With loading turned off, even a 400 px upward pull must not call onLoadMore.
        listView.setPullLoadEnable(false);
        drag(-400);
        settle();

        assertEquals("[]", heard.toString());
        // None of the three pulls may leave a refresh running or the list out of place.
        assertFalse(listView.getRefreshState());
        assertEquals(0, listView.getTop());
    }

    @Test
    public void pullingTheListHeaderDownRefreshesUntilStopped() {
        // A 400 px downward pull goes past the header and calls onRefresh once.
        drag(400);

        assertEquals("[refresh]", heard.toString());
        assertTrue(listView.getRefreshState());
        // stopRefresh is what ends the refresh state; the pull alone leaves it set.
        listView.stopRefresh();
        assertFalse(listView.getRefreshState());
    }
}
