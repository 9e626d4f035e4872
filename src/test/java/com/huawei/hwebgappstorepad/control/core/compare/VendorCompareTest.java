package com.huawei.hwebgappstorepad.control.core.compare;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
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
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.login_dailog_account) != null);
        ((EditText) HomeMenu.shown(main, R.id.login_dailog_account)).setText("li.lei");
        ((EditText) HomeMenu.shown(main, R.id.login_dailog_pwd)).setText("lilei1234");
        HomeMenu.tapShown(main, R.id.login_dailog_submit);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.login_dailog_pwd) == null);
        long signedIn = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - signedIn > 1500);
        while (main.getTaskStack().getStackSize() > 1) {
            main.getTaskStack().back();
        }
        HomeMenu.open(main, 3);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ProductComparePage);
        final View page = main.getTaskStack().getTopFragment().getContentView();
        View chooser = openChooser(main, page);
        HomeMenu.tap(chooser, "Campus Switches");
        chooseModel(chooser, "S5735 Switch", "S5735 Switch");
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_head), "S5735 Switch") != null);
        chooser = openChooser(main, page);
        HomeMenu.tap(chooser, "CISCO");
        chooseModel(chooser, "Catalyst 9300", "Catalyst 9200");
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_head), "Catalyst 9200") != null);
        // The vendor's parameters stand beside ours.
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_result), "8 Gbps") != null);
    }

    private static View openChooser(MainActivity main, View page) {
        final PopupWindow before = shadowOf(main.getApplication()).getLatestPopupWindow();
        StartDriver.idleUntil(() -> addButton(page) != null);
        addButton(page).performClick();
        StartDriver.idleUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != before
                && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void chooseModel(View chooser, String series, String model) {
        HomeMenu.tap(chooser, series);
        StartDriver.idleUntil(() -> grid(chooser) != null && HomeMenu.text(grid(chooser), model) != null);
        HomeMenu.tap(grid(chooser), model);
    }

    private static View addButton(View page) {
        ViewGroup head = (ViewGroup) page.findViewById(R.id.compare_head);
        for (int i = 0; i < head.getChildCount(); i++) {
            View add = head.getChildAt(i).findViewById(R.id.compare_result_add_product_ll);
            if (add != null && add.isShown()) {
                return add;
            }
        }
        return null;
    }

    private static View grid(View root) {
        if (root instanceof android.widget.GridView && root.isShown()
                && ((android.widget.GridView) root).getChildCount() > 0) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = grid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
