/*
 * Tests, under Robolectric on a landscape tablet screen, that the settings page shows the
 * signed-in account's nickname. Each test starts with a fresh driver and server and ends with the
 * app's screens, services and static state torn down.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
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
public class SignInHeaderTest {

    /**
     * JUnit builds a new instance for each test method, so the activities and services this driver
     * records never carry over to another test.
     */
    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        // Sets the server-base system property to the new server's URL, so it has to run before
        // launchToMain.
        driver.startServer();
    }

    @After
    public void stopServer() {
        // Closes every screen and service the driver opened, clears the app's singletons, then
        // stops the server.
        driver.stopServer();
    }

    /** Signing in from the login dialog with an account of accounts.properties puts its nickname in the settings header. */
    @Test
    public void theSignedInUsersNameShowsInTheHeader() {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        // The header text arrives asynchronously, so this runs the looper until the view exists
        // and shows the name; idleUntil fails after 60 seconds.
        StartDriver.idleUntil(() -> AccountSteps.find(main, R.id.setting_account_tv) != null
                && "Demo Partner".equals(((TextView) AccountSteps.find(main, R.id.setting_account_tv)).getText().toString()));
        assertEquals("Demo Partner", ((TextView) AccountSteps.find(main, R.id.setting_account_tv)).getText().toString());
    }
}
