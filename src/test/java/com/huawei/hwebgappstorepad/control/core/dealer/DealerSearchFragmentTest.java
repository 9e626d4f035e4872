/*
 * A Robolectric test of the partner search reached from menu entry 6. It picks a country and a
 * partner type in list dialogs, runs the search, and checks the first page of 10 results and the
 * 12-partner total. It then swipes up at the list's end to load the rest, pulls down at the top to
 * refresh back to 10, and opens a partner's detail dialog. pickInDialog taps a named row in the
 * latest dialog's RecyclerView, and swipe fakes a straight vertical drag.
 */
package com.huawei.hwebgappstorepad.control.core.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DealerSearchFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /** Taps the row of the latest dialog's list that reads the text. */
    private static void pickInDialog(int listId, String text) {
        // The test waits for both the dialog and the list inside it, since the dialog can exist
        // before its content.
        StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(listId);
        // Rows arrive after the list exists, so the test waits until it has at least one child.
        StartDriver.idleUntil(() -> list.getChildCount() > 0);
        // Only attached rows are searched, so a row outside the laid-out part of the list is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (text.equals(name.getText().toString())) {
                name.performClick();
                return;
            }
        }
        // When nothing matches, the shown names, each followed by a comma, go into the failure
        // message.
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            seen.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(",");
        }
        throw new AssertionError("no " + text + " in " + seen);
    }

    @Test
    public void aCountrySearchListsItsPartnersLoadsMoreAndOpensAPartner() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 6);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof DealerSearchFragment);
        View form = main.getTaskStack().getTopFragment().getContentView();
        // Before any choice is made, the country field shows its placeholder.
        assertEquals("Country or region", HomeMenu.wordsOnShown(main, R.id.ll_country));
        form.findViewById(R.id.ll_country).performClick();
        pickInDialog(R.id.rv_country, "Germany");
        form.findViewById(R.id.ll_partner_type).performClick();
        // The partner-type dialog uses the same list id as the country dialog.
        pickInDialog(R.id.rv_country, "Tier-1 A");
        form.findViewById(R.id.search_btn).performClick();

        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof DealerSearchFragment2);
        View page = main.getTaskStack().getTopFragment().getContentView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.dynamic_list);
        // The adapter holds the first 10 of the 12 partners that the title reports.
        StartDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("12 partners found", ((TextView) page.findViewById(R.id.tex_product_title)).getText().toString());

        // The list is scrolled to the last loaded row, and the test waits until it cannot scroll
        // further down, so the swipe starts at the list's end.
        list.scrollToPosition(9);
        StartDriver.idleUntil(() -> !list.canScrollVertically(1));
        View refresh = page.findViewById(R.id.refreshLayout);
        // A swipe from 80% to 10% of the height is an upward drag at the end, after which the
        // adapter must hold all 12.
        swipe(refresh, 0.8f, 0.1f);
        StartDriver.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        // The test waits until the list is at its top and not offset, so the downward pull that
        // follows counts as a refresh.
        StartDriver.idleUntil(() -> !list.canScrollVertically(-1) && list.getTop() == 0);
        swipe(refresh, 0.1f, 0.8f);
        // The refresh must leave only the first page of 10.
        StartDriver.idleUntil(() -> list.getAdapter().getItemCount() == 10);

        StartDriver.idleUntil(() -> list.getChildCount() > 0);
        // Child 1 is the second row that is laid out.
        list.getChildAt(1).findViewById(R.id.rl_layout).performClick();
        // The test needs a showing dialog that contains the phone field, which tells the detail
        // dialog apart from the earlier picker dialogs.
        StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tex_phone) != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Munich Networks GmbH", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    /** A finger drawn down the view from one height to another (fractions of its height). */
    private static void swipe(View view, float from, float to) {
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, view.getHeight() * from, 0));
        for (int step = 1; step <= 10; step++) {
            // The drag makes ten equal steps, 16 ms apart. For example, from 0.8 to 0.1 on a 500
            // px view, the finger goes down at y=400, moves to 365, 330 and so on down to 50, and
            // lifts at 50 after 200 ms.
            float y = view.getHeight() * (from + (to - from) * step / 10f);
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, view.getHeight() * to, 0));
    }
}
