/*
 * A Robolectric test that saves one product into CompareCache and then shows a ProductComparePage
 * built around a second product. It checks the head's slots in order: the cached product, then the
 * new one, then a visible add slot. The driver's server runs for the whole test, started before it
 * and stopped after it.
 */
package com.huawei.hwebgappstorepad.control.core.compare;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProductComparePageTest {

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
    public void aProductChosenForACachedComparisonStandsBesideTheFirstOne() {
        final MainActivity main = driver.launchToMain();
        // The comparison a user left earlier: one router.
        CompareProductBean router = new CompareProductBean("{PROD-EN-101}", "AR6121 Router", "", "N", "{PROD-EN-101}");
        // Only the product list is filled. The value maps, left titles and advantages are saved as
        // empty lists.
        new CompareCache(main).saveCompareData(Collections.singletonList(router),
                new ArrayList<Map<String, String>>(), new ArrayList<CompareResultLeftTitle>(),
                new ArrayList<AdvantageBean>());
        // The page is created only once a fresh CompareCache reads the one product back.
        StartDriver.idleUntil(() -> new CompareCache(main).loadProducts().size() == 1);

        // A switch is then chosen for comparison, as the compare list does for a cached comparison.
        CompareProductBean switchProduct = new CompareProductBean("{PROD-EN-202}", "S5735 Switch", "", "N", "{PROD-EN-101}");
        // The switch's last constructor argument is the router's id, the same value as the
        // router's own last argument. The page is built directly, with null as its second argument
        // and true as its third, and is shown under the tag given.
        ProductComparePage page = new ProductComparePage(switchProduct, null, true);
        main.showFragment(page, "CompareBetweenFragment22");

        final ViewGroup head = (ViewGroup) page.getContentView().findViewById(R.id.compare_head);
        // Text in slot 0 is the sign that the page has filled its head.
        StartDriver.idleUntil(() -> productName(head, 0).length() > 0);
        assertEquals("AR6121 Router", productName(head, 0));
        assertEquals("S5735 Switch", productName(head, 1));
        assertEquals(View.VISIBLE,
                head.getChildAt(2).findViewById(R.id.compare_result_add_product_ll).getVisibility());
    }

    private static String productName(ViewGroup head, int slot) {
        // slot is a child index of the head, and each child must hold the product-name text view.
        return ((TextView) head.getChildAt(slot).findViewById(R.id.compare_result_product_tv)).getText().toString();
    }
}
