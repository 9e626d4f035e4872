/*
 * Robolectric UI tests for the My score screen on a landscape tablet configuration. Before each
 * test the driver's server starts, and after it the server stops. openMyScore launches the main
 * activity, signs in and taps from the home settings button to My score. The tests then tap views
 * by id and wait on screen state, checking the score text, the rank lists, the Points Mall grid,
 * the rules and lottery pages' loaded URLs, and the score after a redemption.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MyScoreFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own driver, started in
     * startServer and stopped in stopServer.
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

    private MainActivity openMyScore() {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_myscore_rl);
        // Taps complete asynchronously, so the helper returns only once MyScoreFragment is on top
        // of the task stack, and callers can look up its views at once.
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof MyScoreFragment);
        return main;
    }

    /** My score shows the score, the weekly and total ranks; the tab opens the Points Mall; its rules open. */
    @Test
    public void myScoreShowsTheRanksThePointsMallAndItsRules() {
        MainActivity main = openMyScore();
        TextView score = (TextView) main.findViewById(R.id.tv_score_my_score);
        // The score is filled in after the screen shows, so the test waits for the text to become
        // "120" rather than reading it once.
        StartDriver.idleUntil(() -> "120".equals(score.getText().toString()));
        assertTrue(rows((ListView) AccountSteps.waitFor(main, R.id.plv_my_score_fragment_rank_view)) >= 3);
        AccountSteps.tap(main, R.id.rb_history_my_score_fragment_rank);
        // The history tab refills the same list with the total ranks, which must hold at least
        // four rows against the weekly list's three.
        assertTrue(rows((ListView) AccountSteps.find(main, R.id.plv_my_score_fragment_rank_view)) >= 4);

        AccountSteps.tap(main, R.id.tv_score_mall_my_score_fragment);
        assertEquals(3, ((GridView) AccountSteps.waitFor(main, R.id.gv_goods)).getAdapter().getCount());
        AccountSteps.tap(main, R.id.tv_rule);
        WebView rules = (WebView) AccountSteps.find(main, R.id.bwv_rule_my_score);
        // The loaded URL is also the assertion message, so a failure shows what did load.
        assertTrue(shadowOf(rules).getLastLoadedUrl(), shadowOf(rules).getLastLoadedUrl().contains("rule_en"));
    }

    /** Redeeming a frame in the Points Mall spends its points: the score shown drops. */
    @Test
    public void redeemingAFrameSpendsItsPoints() {
        MainActivity main = openMyScore();
        AccountSteps.waitFor(main, R.id.plv_my_score_fragment_rank_view); // the Points Mall tab answers once the ranks show
        AccountSteps.tap(main, R.id.tv_score_mall_my_score_fragment);
        GridView goods = (GridView) AccountSteps.waitFor(main, R.id.gv_goods);
        // The third item, the frame not yet owned, as the grid shows it.
        goods.getAdapter().getView(2, null, goods).performClick();
        AccountSteps.tap(main, R.id.score_mall_exchange_ok_tv);
        TextView score = (TextView) main.findViewById(R.id.tv_score_my_score);
        // From the 120 the first test waits for, a drop to 20 means the redeemed frame cost 100
        // points.
        StartDriver.idleUntil(() -> "20".equals(score.getText().toString()));
    }

    /** The lottery opens its page for the user's encoded account. */
    @Test
    public void theLotteryOpensForTheUser() {
        MainActivity main = openMyScore();
        AccountSteps.tap(main, R.id.btn_score_my_lottery);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof LotteryFragment);
        WebView page = (WebView) AccountSteps.find(main, R.id.bwv_lottery_lottery_fragment);
        // The URL must end with the encoded account given as the usertype query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("?usertype=enc-demo"));
    }

    private static int rows(ListView list) {
        // Waits for an adapter with at least one row, so the count returned is never the zero of a
        // list not yet filled.
        StartDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getCount();
    }
}
