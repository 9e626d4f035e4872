/*
 * A Robolectric test that signs in, opens ProductComparePage from menu entry 3 and fills two
 * comparison slots through the chooser popup. It then checks the parameter table and that
 * CompareCache holds both products. openChooser and chooseModel are package-visible so
 * VendorCompareTest can reuse them. Each choice taps the first shown add slot in the comparison
 * head, waits for a new showing popup, picks a series, and then picks a model from the grid that
 * opens under it.
 */
package com.huawei.hwebgappstorepad.control.core.compare;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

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
public class ProductCompareJobTest {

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
    public void twoChosenProductsShowTheirParameters() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.signIn(main);
        HomeMenu.open(main, 3);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ProductComparePage);
        final View page = main.getTaskStack().getTopFragment().getContentView();
        // The first product comes from the catalogue of comparable products.
        View chooser = openChooser(main, page);
        HomeMenu.tap(chooser, "Campus Switches");
        // The series and the model share one name here. The first tap opens the series, and the
        // tap inside the grid picks the model.
        chooseModel(chooser, "S5735 Switch", "S5735 Switch");
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_head), "S5735 Switch") != null);
        // The next one from the products by business line.
        chooser = openChooser(main, page);
        // The business-line tab is found by its label, which is read from the app's string
        // resources.
        HomeMenu.tap(chooser, main.getString(R.string.hua_wei_name));
        // The same series is opened again to pick a different model from its grid.
        chooseModel(chooser, "S5735 Switch", "S7700 Switch");
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_head), "S7700 Switch") != null);
        // Their parameters side by side, and the comparison kept for the next visit.
        StartDriver.idleUntil(() -> HomeMenu.text(page.findViewById(R.id.compare_result), "48") != null);
        // After waiting for the "48" value, the test asserts the "Ports" label and another value
        // without waiting, so those must be present in the same pass.
        assertNotNull(HomeMenu.text(page.findViewById(R.id.compare_result), "Ports"));
        assertNotNull(HomeMenu.text(page.findViewById(R.id.compare_result), "40 Gbps"));
        // A fresh CompareCache reads the saved products again. The wait covers a save that lands
        // after the table shows.
        StartDriver.idleUntil(() -> new CompareCache(main).loadProducts().size() == 2);
    }

    static View openChooser(MainActivity main, View page) {
        // The popup from before the tap is remembered, so the wait below needs a different,
        // showing popup. Without this the previous chooser could be returned.
        final PopupWindow before = shadowOf(main.getApplication()).getLatestPopupWindow();
        StartDriver.idleUntil(() -> addButton(page) != null);
        addButton(page).performClick();
        StartDriver.idleUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != before
                && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the series' models and taps the model. */
    static void chooseModel(View chooser, String series, String model) {
        HomeMenu.tap(chooser, series);
        // The grid must have children and also contain the model, because a grid can exist before
        // its items arrive.
        StartDriver.idleUntil(() -> grid(chooser) != null && HomeMenu.text(grid(chooser), model) != null);
        HomeMenu.tap(grid(chooser), model);
    }

    /** The shown "add product" slot of the comparison's head. */
    private static View addButton(View page) {
        // Each head slot is scanned for its add view, and the first shown one is returned. The
        // method returns null when no slot shows one.
        ViewGroup head = (ViewGroup) page.findViewById(R.id.compare_head);
        for (int i = 0; i < head.getChildCount(); i++) {
            View add = head.getChildAt(i).findViewById(R.id.compare_result_add_product_ll);
            if (add != null && add.isShown()) {
                return add;
            }
        }
        return null;
    }

    /** The grid of models that opens under a product series. */
    private static View grid(View root) {
        // A GridView counts only when it is shown and non-empty, so a hidden or empty grid in the
        // popup is skipped.
        if (root instanceof android.widget.GridView && root.isShown()
                && ((android.widget.GridView) root).getChildCount() > 0) {
            return root;
        }
        // The search is depth-first in child order, and the first match wins.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = grid(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
