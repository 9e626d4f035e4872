/*
 * Tests the login dialog that opens when a signed-out user taps the home search. The tests cover
 * the agreement box that gates submitting, the lockout after four wrong passwords, two third-party
 * sign-ins that end cancelled, and the register page's language after logging out.
 * AppInstallChecker's static flags tell whether a login is still required. submit fills both
 * fields and waits over a second before tapping, because the button takes only one tap per second.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.AccountSteps;
import com.huawei.hwebgappstorepad.control.core.search.SearchRecordFragment;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * No language qualifier is set, so the app runs in English. The last test relies on this for
 * "nls=en".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginViewTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /** The search asks for a login; signed in, the user passes the gate and the search opens. */
    @Test
    public void signingInOpensTheSearchThatAskedForIt() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_search_layout).performClick();
        // With the agreement unticked, the filled-in dialog does not sign in until it is ticked again.
        HomeMenu.touchShown(main, R.id.check_box);
        ((EditText) main.findViewById(R.id.login_dailog_account)).setText("demo");
        ((EditText) main.findViewById(R.id.login_dailog_pwd)).setText("demo1234");
        HomeMenu.touchShown(main, R.id.login_dailog_submit);
        // With the agreement unticked, the button still reads the plain login text, so no login
        // was started.
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
        HomeMenu.touchShown(main, R.id.check_box);
        HomeMenu.touchShown(main, R.id.login_dailog_submit);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SearchRecordFragment);
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        // A successful login clears the login requirement and allows praise.
        assertFalse(AppInstallChecker.isLoginRequired());
        assertTrue(AppInstallChecker.isPraiseAllowed());
    }

    /** Three wrong passwords warn, the fourth locks the account, and then even the right one is refused. */
    @Test
    public void theFourthWrongPasswordLocksTheAccount() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_search_layout).performClick();
        for (int i = 0; i < 4; i++) {
            submit(main, "demo", "wrong");
            // Each wrong try waits until the password field is enabled again, i.e. the reply has
            // been handled, before the next one.
            StartDriver.idleUntil(() -> main.findViewById(R.id.login_dailog_pwd).isEnabled());
        }
        assertEquals(main.getString(R.string.login_fail_tost), ShadowToast.getTextOfLatestToast());
        submit(main, "demo", "demo1234");
        // Once the account is locked, even the right password leaves the fields enabled and the
        // user signed out.
        assertTrue(main.findViewById(R.id.login_dailog_pwd).isEnabled());
        assertTrue(AppInstallChecker.isLoginRequired());
    }

    /** Weibo's and QQ's sign-ins answer later (cancelled here): each time the dialog leaves "logging in" and can be used again. */
    @Test
    public void cancelledWeiboAndQqSignInsLeaveTheDialogReady() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_search_layout).performClick();
        for (int button : new int[] {R.id.weibo_login, R.id.qq_login}) {
            main.findViewById(button).performClick();
            // Each third-party button first shows a privacy prompt, and agreeing starts the
            // sign-in.
            main.findViewById(R.id.privacy_agree).performClick();
            TextView loginText = (TextView) main.findViewById(R.id.tv_login);
            // Right after agreeing, the button reads the "logging in" text. The wait below lasts
            // until the cancelled reply restores the plain login text.
            assertEquals(main.getString(R.string.logining), loginText.getText().toString());
            StartDriver.idleUntil(() -> main.getString(R.string.login).equals(loginText.getText().toString()));
            assertEquals(main.getString(R.string.third_party_login_oauth_cancel), ShadowToast.getTextOfLatestToast());
            assertTrue(main.findViewById(R.id.login_dailog_account).isEnabled());
            // QQ signs in through its app: this device has it.
            PackageInfo qq = new PackageInfo();
            qq.packageName = "com.tencent.mobileqq";
            // Installing this package after the first pass means the second button's pass runs
            // with that app present.
            shadowOf(main.getPackageManager()).installPackage(qq);
        }
    }

    /** Logging out signs the user out and keeps the app's language: the register page opens in English. */
    @Test
    public void afterLoggingOutTheRegisterPageOpensInTheAppsLanguage() {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_setting_rl);
        // The exit button in settings signs the user out at once.
        AccountSteps.tap(main, R.id.setting_exit_bt_new);
        assertTrue(AppInstallChecker.isLoginRequired());

        AccountSteps.tap(main, R.id.home_search_layout);
        // The search again opens the login dialog, whose register link opens RegisterPage.
        AccountSteps.tap(main, R.id.regest_tv);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof RegisterPage);
        WebView page = (WebView) AccountSteps.find(main, R.id.webview_register);
        String url = shadowOf(page).getLastLoadedUrl();
        // The register address must carry the app's English language, not Chinese.
        assertTrue(url, url.contains("nls=en"));
        assertFalse(url, url.contains("nls=zh"));
    }

    /**
     * Package-private so other login tests can submit the dialog the same way.
     */
    static void submit(MainActivity main, String account, String password) {
        ((EditText) main.findViewById(R.id.login_dailog_account)).setText(account);
        ((EditText) main.findViewById(R.id.login_dailog_pwd)).setText(password);
        View submit = main.findViewById(R.id.login_dailog_submit);
        // The wait is measured from after the fields are filled, so each call spaces taps by more
        // than a second.
        long start = System.currentTimeMillis();
        // The button takes one tap a second.
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        submit.performClick();
    }
}
