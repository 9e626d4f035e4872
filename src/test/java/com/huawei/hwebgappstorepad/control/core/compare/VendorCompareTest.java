/*
 * A Robolectric test that signs in through the login dialog the home search opens and goes back to
 * the root of the task stack. It then compares one of the app's products with another vendor's
 * product on ProductComparePage. The test reuses ProductCompareJobTest's chooser helpers, so each
 * product is added the same way: add slot, popup, series, model grid.
 */
package com.huawei.hwebgappstorepad.control.core.compare;

import android.view.View;
import android.widget.EditText;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.search.SearchRecordFragment;
import com.huawei.hwebgappstorepad.control.core.setting.AccountSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VendorCompareTest {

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
    public void aPartnerComparesAVendorsProductBesideOurs() {
        final MainActivity main = driver.launchToMain();
        // A partner's account (role 3) may compare vendors' products: sign in at the search's gate.
        AccountSteps.tap(main, R.id.home_search_layout);
        // HomeMenu.shown returning non-null means the login dialog is up. The later null check on
        // the password field means the dialog has closed.
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.login_dailog_account) != null);
        ((EditText) HomeMenu.shown(main, R.id.login_dailog_account)).setText("li.lei");
        ((EditText) HomeMenu.shown(main, R.id.login_dailog_pwd)).setText("lilei1234");
        HomeMenu.tapShown(main, R.id.login_dailog_submit);
        // Both must hold at once: the password field is gone and SearchRecordFragment is on top.
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.login_dailog_pwd) == null
                && main.getTaskStack().getTopFragment() instanceof SearchRecordFragment);
        long signedIn = System.currentTimeMillis();
        // The test waits 1.5 s of wall-clock time after signing in before leaving the search page.
        StartDriver.idleUntil(() -> System.currentTimeMillis() - signedIn > 1500);
        // Back is pressed until one fragment is left, so menu entry 3 opens from the bottom of the
        // stack.
        while (main.getTaskStack().getStackSize() > 1) {
            main.getTaskStack().back();
        }
        HomeMenu.open(main, 3);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ProductComparePage);
        final View page = main.getTaskStack().getTopFragment().getContentView();
        View chooser = ProductCompareJobTest.openChooser(main, page);
        HomeMenu.tap(chooser, "Campus Switches");
        ProductCompareJobTest.chooseModel(chooser, "S5735 Switch", "S5735 Switch");
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_head), "S5735 Switch") != null);
        chooser = ProductCompareJobTest.openChooser(main, page);
        // The vendor's tab is tapped by its label, and then a model whose name differs from its
        // series is picked from the grid.
        HomeMenu.tap(chooser, "CISCO");
        ProductCompareJobTest.chooseModel(chooser, "Catalyst 9300", "Catalyst 9200");
        // The vendor's model is expected in the head before the test waits for its values in the
        // result table.
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_head), "Catalyst 9200") != null);
        // The vendor's parameters stand beside ours.
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_result), "8 Gbps") != null);
    }
}
