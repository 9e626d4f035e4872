package com.huawei.hwebgappstorepad.control.core.shop;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class ShopAskPriceFragmentTest {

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
    public void anEnquiryWithoutADealerAndContactIsRefused() {
        MainActivity main = driver.launchToMain();
        ShoppingCartViewTest.openAModelFromTheEmptyCart(main);
        HomeMenu.tapShown(main, R.id.product_info_detail_bottom_ask_price);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ShopAskPriceFragment);

        HomeMenu.tapShown(main, R.id.shop_ask_price_send_btn);

        assertEquals(main.getString(R.string.shopping_text_not_null), ShadowToast.getTextOfLatestToast());
    }
}
