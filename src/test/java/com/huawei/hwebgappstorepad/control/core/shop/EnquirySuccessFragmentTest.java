package com.huawei.hwebgappstorepad.control.core.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderAskBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EnquirySuccessFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /**
     * The page ShopAskPriceFragment opens once an enquiry is sent: it shows the order number and the
     * dealer's phone, and "continue shopping" takes its place with the product page.
     */
    @Test
    public void sentEnquiryShowsOrderAndPhoneAndContinueShoppingOpensTheProducts() {
        MainActivity main = driver.launchToMain();
        OrderAskBean order = new OrderAskBean();
        order.setOrderid("EQ-20240117-0042");
        Bundle bundle = new Bundle();
        bundle.putSerializable("askPriceSuccess", order);
        bundle.putString("phone", "+49 30 1234567");
        bundle.putBoolean("isFromNewlyProductInfo", false);
        EnquirySuccessFragment page = new EnquirySuccessFragment();
        page.setParams(bundle);
        main.getTaskStack().showFragment(page, "enquirySuccessFragment");

        View content = page.getContentView();
        assertEquals("EQ-20240117-0042",
                ((TextView) content.findViewById(R.id.enquiry_success_order)).getText().toString());
        assertEquals(main.getString(R.string.shopping_enquiry_phone, "+49 30 1234567"),
                ((TextView) content.findViewById(R.id.enquiry_success_phone)).getText().toString());

        content.findViewById(R.id.enquiry_goon_shopping).performClick();

        assertTrue(main.getTaskStack().getTopFragment() instanceof ProductInfoFragment);
        assertEquals(2, main.getTaskStack().getStackSize());
        assertEquals(main.getString(R.string.shopping_product_info), main.getTitleTextView().getText().toString());
    }
}
