/*
 * Signs in, opens search from the home bar, types switches and presses Enter. It then checks that
 * the results show the matching title and not the other one, and that going back shows the word in
 * the search history.
 */
package com.huawei.hwebgappstorepad.control.core.search;

import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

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
public class SearchRecordFragmentTest {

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
    public void aWordFindsTheItemsWhoseTitlesHoldItAndStaysInTheHistory() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.signIn(main);
        // Signing in first keeps the login dialog from appearing in front of the search page.
        main.findViewById(R.id.home_search_layout).performClick();
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchRecordFragment);
        View records = main.getTaskStack().getTopFragment().getContentView();
        EditText word = (EditText) records.findViewById(R.id.edit_search_record);
        word.setText("switches");
        // Only an Enter key down is sent; that event alone must start the search.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchListFragment);
        final View results = main.getTaskStack().getTopFragment().getContentView();
        StartDriver.idleUntil(() -> HomeMenu.text(results, "Campus switches launched") != null);
        // Checked after the wait, once results have arrived, so a missing title means it was
        // filtered out and not that it had yet to load.
        assertNull(HomeMenu.text(results, "Wi-Fi 7 goes commercial"));

        // back returns to SearchRecordFragment, whose content view is fetched again because the
        // earlier records reference belongs to that screen before the search.
        main.getTaskStack().back();
        final View history = main.getTaskStack().getTopFragment().getContentView();
        StartDriver.idleUntil(() -> HomeMenu.text(history, "switches") != null);
    }
}
