package com.huawei.hwebgappstorepad.control.core.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class ShoppingCartViewTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /** Waits for a shown text anywhere on the screen or its popups, and taps it. */
    static void tapText(MainActivity main, String text) {
        StartDriver.idleUntil(() -> shownText(main, text) != null);
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        HomeMenu.tap(shownText(main, text));
    }

    static TextView shownText(MainActivity main, String text) {
        java.util.List<android.view.View> roots = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(main.getWindowManager())).getViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = HomeMenu.text(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger touches the category, and the grid has loaded its products, this one among them. */
    private static void touchCategory(MainActivity main, String category, String product) {
        StartDriver.idleUntil(() -> shownText(main, category) != null);
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        HomeMenu.fingerTap(shownText(main, category));
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.product_info_fragment_right_loading_view) == null
                && shownText(main, product) != null);
    }

    /** How many shown texts under the view read the product's name. */
    private static int rowsShowing(View view, String product) {
        if (view instanceof TextView) {
            return view.isShown() && product.equals(((TextView) view).getText().toString()) ? 1 : 0;
        }
        int rows = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows += rowsShowing(((ViewGroup) view).getChildAt(i), product);
        }
        return rows;
    }

    /**
     * Signed in, the empty cart offers the products of the browsing history and "go shopping",
     * which opens the products; touching another category and then the first again lists each of
     * its products once; a product's page picks a model.
     */
    static void openAModelFromTheEmptyCart(MainActivity main) {
        HomeMenu.signIn(main);
        HomeMenu.tapShown(main, R.id.home_shopping_rl);
        StartDriver.idleUntil(() -> shownText(main, "AR6000 系列") != null);
        HomeMenu.tapShown(main, R.id.shopping_none_togo);
        touchCategory(main, "数据中心交换机", "CE6881 系列");
        touchCategory(main, "园区交换机", "S5735-L 系列"); // the first category again lists each product once
        assertEquals(1, rowsShowing(HomeMenu.shown(main, R.id.product_info_fragment_new_gridview), "S5735-L 系列"));
        tapText(main, "S5735-L 系列");
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ProductInfoDetailFragment);
        tapText(main, "S5735-L24T4S-A");
    }

    /**
     * Signed in, the cart is empty; "go shopping" opens the products, a product's page picks a
     * model and puts it in the cart; once its banner has gone the cart shows it selected, its
     * count goes up and Done keeps it, and it is removed again.
     */
    @Test
    public void aModelPickedOnAProductPageGoesIntoTheCartAndOutAgain() {
        MainActivity main = driver.launchToMain();
        openAModelFromTheEmptyCart(main);
        assertEquals("加入购物清单", HomeMenu.wordsOnShown(main, R.id.product_info_detail_bottom_add_to_shoppingcart));
        HomeMenu.tapShown(main, R.id.product_info_detail_bottom_add_to_shoppingcart);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.product_info_detail_fragment_add_success_view) != null);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.product_info_detail_fragment_add_success_view) == null);

        HomeMenu.tapShown(main, R.id.home_shopping_rl);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.shopping_product_name) != null);
        assertEquals("S5735-L24T4S-A", ((TextView) HomeMenu.shown(main, R.id.shopping_product_name)).getText().toString());
        assertEquals("已选1件", ((TextView) HomeMenu.shown(main, R.id.shopping_all_count_product)).getText().toString());
        HomeMenu.tapShown(main, R.id.shopping_count_add);
        StartDriver.idleUntil(() -> "2".equals(((EditText) HomeMenu.shown(main, R.id.shopping_count)).getText().toString()));
        HomeMenu.touchShown(main, R.id.shopping_product_view); // Done, with a finger, keeps the count and closes the cart
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.shopping_product_name) == null);
        HomeMenu.tapShown(main, R.id.home_shopping_rl);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.shopping_count) != null
                && "2".equals(((EditText) HomeMenu.shown(main, R.id.shopping_count)).getText().toString()));
        View row = HomeMenu.shown(main, R.id.shopping_product_name);
        while (!row.hasOnLongClickListeners()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        HomeMenu.tapShown(main, R.id.dialog_ok);
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.shopping_product_name) == null);
        assertNotNull(HomeMenu.shown(main, R.id.shopping_none_togo));
    }
}
