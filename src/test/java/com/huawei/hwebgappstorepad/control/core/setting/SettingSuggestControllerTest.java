package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingSuggestControllerTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /** An empty suggestion is refused; a written one is sent and thanked for with the server's words. */
    @Test
    public void aSuggestionIsSentAndAnEmptyOneRefused() {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_main_yjfk_layout);
        AccountSteps.tap(main, R.id.setting_suggest_suggest_ll);
        AccountSteps.tap(main, R.id.huawei_privice_select);
        EditText content = (EditText) AccountSteps.find(main, R.id.setting_suggest_item_et);
        content.setText("   ");
        AccountSteps.tap(main, R.id.setting_suggest_submit_bt);
        assertEquals(main.getString(R.string.setting_advice_no_empty), ShadowToast.getTextOfLatestToast());

        content.setText("Please add a dark theme");
        AccountSteps.tap(main, R.id.setting_suggest_submit_bt);
        String thanks = main.getString(R.string.setting_suggest_tks) + "Thanks for your feedback";
        StartDriver.idleUntil(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
    }
}
