/*
 * Checks the enquiry page for a product model: picking a dealer through the dealer search, adding
 * a contact, sending, and the refusals and back navigation around these steps. openAskPrice reuses
 * the cart test's path to a model page, then taps the ask-price button and waits for
 * ShopAskPriceFragment on top of the task stack. Later steps act through HomeMenu on shown views
 * and wait with StartDriver.idleUntil for each page or text that the server's answers produce.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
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

    private static MainActivity openAskPrice(StartDriver driver) {
        MainActivity main = driver.launchToMain();
        ShoppingCartViewTest.openAModelFromTheEmptyCart(main);
        // The button's label is checked first, so the tap below is known to hit the ask-price
        // button and not another bottom button.
        assertEquals("询价", HomeMenu.wordsOnShown(main, R.id.product_info_detail_bottom_ask_price));
        HomeMenu.tapShown(main, R.id.product_info_detail_bottom_ask_price);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ShopAskPriceFragment);
        return main;
    }

    /**
     * Sets the text directly on the shown field; the test fails with a cast error if the id is not
     * an EditText.
     */
    private static void type(MainActivity main, int id, String text) {
        ((EditText) HomeMenu.shown(main, id)).setText(text);
    }

    /**
     * Signed in, a model asked for: the user picks a dealer of Beijing in the dealer search, is
     * told what is missing when he sends without a contact, adds his contact with its industries
     * and sends; the confirmation shows the order number the server gave and the dealer's phone,
     * and "continue shopping" opens the products.
     */
    @Test
    public void anEnquiryToAChosenDealerIsSentAndConfirmed() {
        MainActivity main = openAskPrice(driver);
        // Kept so the dealer name can be read from this page while the dealer search is on top.
        ShopAskPriceFragment ask = (ShopAskPriceFragment) main.getTaskStack().getTopFragment();
        HomeMenu.tapShown(main, R.id.shop_ask_price_select_point);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchDealerListFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        ViewGroup provinces = (ViewGroup) page.findViewById(R.id.ll_country);
        // The click is repeated on each poll, which covers a click made before the provinces had
        // loaded; the wait ends on the first poll that finds a province row.
        StartDriver.idleUntil(() -> {
            page.findViewById(R.id.layout_country).performClick(); // opens once the provinces have come
            return provinces.getChildCount() > 0;
        });
        HomeMenu.tap(provinces, "北京");
        page.findViewById(R.id.search_btn).performClick();
        ListView list = (ListView) page.findViewById(R.id.search_dealer_listview);
        StartDriver.idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.search_partner_selected_click_ll).performClick();
        TextView dealer = (TextView) ask.getContentView().findViewById(R.id.shop_ask_price_partner_name);
        StartDriver.idleUntil(() -> dealer.getText().toString().contains("北京")); // the ticked row is handed back
        page.findViewById(R.id.common_back_layout).performClick();
        // Comparing by identity shows that the enquiry page's own name field is the one shown
        // again, not merely some view with that id.
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.shop_ask_price_partner_name) == dealer);

        HomeMenu.tapShown(main, R.id.shop_ask_price_send_btn);
        // With a dealer but no contact, sending is still refused with the same toast as with
        // neither.
        assertEquals(main.getString(R.string.shopping_text_not_null), ShadowToast.getTextOfLatestToast());

        HomeMenu.tapShown(main, R.id.shop_ask_price_layout_new_mycontact_layout);
        HomeMenu.tapShown(main, R.id.shop_ask_price_mycontact_addcontact_btn);
        type(main, R.id.shop_ask_price_mycontact_edit_name, "王小明");
        type(main, R.id.shop_ask_price_mycontact_edit_phone, "13800138000");
        type(main, R.id.shop_ask_price_mycontact_edit_email, "wang@example.cn");
        type(main, R.id.shop_ask_price_mycontact_edit_company, "某某公司");
        // Industry is chosen in two steps, one field and then a second for the sub-industry, each
        // picked as shown text.
        HomeMenu.tapShown(main, R.id.shop_ask_price_mycontact_edit_industry);
        ShoppingCartViewTest.tapText(main, "金融");
        HomeMenu.tapShown(main, R.id.shop_ask_price_mycontact_edit_industry1);
        ShoppingCartViewTest.tapText(main, "银行");
        HomeMenu.tapShown(main, R.id.shop_ask_price_mycontact_edit_save_tv);
        // The saved contact counts as present once its company name shows on the page.
        StartDriver.idleUntil(() -> ShoppingCartViewTest.shownText(main, "某某公司") != null);

        HomeMenu.tapShown(main, R.id.shop_ask_price_send_btn);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof EnquirySuccessFragment);
        View sent = main.getTaskStack().getTopFragment().getContentView();
        String order = ((TextView) sent.findViewById(R.id.enquiry_success_order)).getText().toString();
        // Only the prefix is checked, since the rest of the order number comes from the server.
        assertTrue(order, order.startsWith("EQ2024"));
        assertEquals(main.getString(R.string.shopping_enquiry_phone, "0755-12345673"),
                ((TextView) sent.findViewById(R.id.enquiry_success_phone)).getText().toString());
        sent.findViewById(R.id.enquiry_goon_shopping).performClick();
        // Checked without waiting: the products page must be on top as soon as the click returns.
        assertTrue(main.getTaskStack().getTopFragment() instanceof ProductInfoFragment);
    }

    /** Back on the enquiry page leads to the product's page again, with its model and its buttons. */
    @Test
    public void backFromTheEnquiryPageShowsTheProductAgain() {
        MainActivity main = openAskPrice(driver);

        HomeMenu.tapShown(main, R.id.common_back_layout);

        // Back must land on the product's detail page, and the model picked before must still be
        // shown there.
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ProductInfoDetailFragment);
        StartDriver.idleUntil(() -> ShoppingCartViewTest.shownText(main, "S5735-L24T4S-A") != null);
        HomeMenu.tapShown(main, R.id.product_info_detail_bottom_ask_price);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ShopAskPriceFragment);
    }

    /** With no dealer and no contact chosen, sending is refused and says what is missing. */
    @Test
    public void anEnquiryWithoutADealerAndContactIsRefused() {
        MainActivity main = openAskPrice(driver);

        HomeMenu.tapShown(main, R.id.shop_ask_price_send_btn);

        assertEquals(main.getString(R.string.shopping_text_not_null), ShadowToast.getTextOfLatestToast());
    }
}
