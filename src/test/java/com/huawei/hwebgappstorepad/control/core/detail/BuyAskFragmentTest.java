/*
 * Fills the enquiry form reached through home-menu module 7 and submits it twice. Text fields are
 * set directly through type. List pickers go through choose, which taps a field until its popup
 * lists the wanted option and then taps that option. field looks each id up inside the buy_ask_en
 * part first and falls back to the whole form. The test assigns main and form before any helper
 * runs, since every helper reads them.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BuyAskFragmentTest {

    private final StartDriver driver = new StartDriver();

    /**
     * Assigned by the test method; choose, optionShown and field read main or form, so they must
     * not run before these are set.
     */
    private MainActivity main;

    private View form;

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /** Taps the field (again while its list is still on its way), then the option in the list that drops down. */
    private void choose(int field, String option) {
        // The outer wait repeats until the option shows. When it is already shown, nothing is
        // tapped again; otherwise the field is tapped and the list gets up to 1000 ms of
        // wall-clock time. If the list arrives at 1500 ms, the first round returns false and the
        // field is tapped a second time.
        StartDriver.idleUntil(() -> {
            if (optionShown(option)) {
                return true;
            }
            field(field).performClick();
            long tapped = System.currentTimeMillis();
            StartDriver.idleUntil(() -> optionShown(option) || System.currentTimeMillis() - tapped > 1000);
            return optionShown(option);
        });
        // The tap goes to the latest popup window's content view, the same window optionShown has
        // just found holding the option.
        HomeMenu.tap(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), option);
    }

    private boolean optionShown(String option) {
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        // The latest popup counts only while it is showing and HomeMenu.text finds the option in
        // it; a dismissed popup that is still the latest one does not count.
        return popup != null && popup.isShowing() && HomeMenu.text(popup.getContentView(), option) != null;
    }

    private void type(int field, String text) {
        ((EditText) field(field)).setText(text);
    }

    /** The field as the English form shows it: contact and region fields stand in its own part. */
    private View field(int id) {
        // findViewById on the buy_ask_en container searches only inside it, and a null result
        // sends the lookup to the whole form.
        View english = form.findViewById(R.id.buy_ask_en).findViewById(id);
        return english != null ? english : form.findViewById(id);
    }

    @Test
    public void aFilledEnquiryIsSentAndAnEmptyFieldIsRefused() {
        main = driver.launchToMain();
        HomeMenu.open(main, 7);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof BuyAskFragment);
        form = main.getTaskStack().getTopFragment().getContentView();
        // Before anything is picked, the job and city pickers say on screen what they ask for.
        assertEquals(main.getString(R.string.buy_ask_job), HomeMenu.wordsOnShown(main, R.id.job_name_tex));
        assertEquals(main.getString(R.string.buy_ask_city), HomeMenu.wordsOnShown(main, R.id.city_tex));
        type(R.id.realname_et, "Anna");
        type(R.id.last_realname_et, "Schmidt");
        type(R.id.unit_name_edt, "Example GmbH");
        type(R.id.purchase_mail_et, "anna@example.com");
        type(R.id.phone_number_et, "089-12345678");
        // Job first, then country, province and city, then the two industry levels; the second
        // enquiry below repeats country, province and city in the same order.
        choose(R.id.job_name_fr, "Purchasing");
        choose(R.id.country_fr, "Germany");
        choose(R.id.province_fr, "Bavaria");
        choose(R.id.city_fr, "Munich");
        choose(R.id.first_industry_fr, "Finance");
        choose(R.id.second_industry_fr, "Banking");

        // The first confirm leaves projectDesc_et empty, so it must be refused with the
        // buy_tex_null toast.
        form.findViewById(R.id.confirm_btn).performClick();
        assertEquals(main.getString(R.string.buy_tex_null), ShadowToast.getTextOfLatestToast());

        type(R.id.projectDesc_et, "Campus network for 300 users");
        // The description is filled and the iv_subscriber view tapped before the second confirm.
        form.findViewById(R.id.huawei_privice_iv_subscriber).performClick();
        form.findViewById(R.id.confirm_btn).performClick();
        // A sent enquiry is recognised by the form clearing: the wait ends once realname_et is
        // empty.
        StartDriver.idleUntil(() -> ((EditText) form.findViewById(R.id.realname_et)).getText().length() == 0);

        // A second enquiry from the same country gets that country's provinces and cities again.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // The latest dialog's submit is tapped first; after the new picks, city_tex must read
        // Munich.
        choose(R.id.country_fr, "Germany");
        choose(R.id.province_fr, "Bavaria");
        choose(R.id.city_fr, "Munich");
        assertEquals("Munich", HomeMenu.wordsOnShown(main, R.id.city_tex));
    }
}
