/*
 * Robolectric UI tests for the privacy centre in settings and for the updated-statement flow at
 * launch. The first test signs in and opens the policy page. It checks the page's URL and that the
 * picker and page lie inside the settings content pane. It then uses the picker to show history
 * versions and my records, and to withdraw. The second test makes the install look older so the
 * upgrade offer shows first, declines it and drives the PrivacyActivity that follows. It checks
 * that agreeing is stored and adds a row to my records. assertInPane and rowsOf hold the geometry
 * and row-count checks.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.PrivacyActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PrivacySettingFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /** The latest policy loads, previous versions and my records list their rows, withdrawing signs out and leaves. */
    @Test
    public void thePrivacyCentreShowsThePolicyItsVersionsAndMyRecordsAndWithdraws() {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_setting_rl);
        HomeMenu.touchShown(main, R.id.setting_huawei_policy_1_new);
        WebView page = (WebView) AccountSteps.waitFor(main, R.id.privacy_webview);
        // The page loads its URL after the view appears, so the test waits for a non-null URL
        // before checking its ending.
        StartDriver.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/files/privacy_v3_en.html"));
        View picker = AccountSteps.find(main, R.id.privacy_select_rl);
        // The picker is laid out, so its own width and height serve; dy is 0 because the box
        // starts at the picker's position.
        assertInPane(main, picker, picker.getWidth(), picker.getHeight(), 0);
        // the newest policy reads across the pane under the tab picker (a test's WebView is measured but never framed)
        assertInPane(main, page, page.getMeasuredWidth(), page.getMeasuredHeight(), picker.getBottom());
        // The page must span the pane's full width, not only fit inside it.
        assertEquals(AccountSteps.find(main, R.id.setting_right_layout_new).getWidth(), page.getMeasuredWidth());

        HomeMenu.touchShown(main, R.id.privacy_select_rl);
        AccountSteps.tap(main, R.id.privacy_history_version);
        assertEquals(3, rowsOf((ListView) main.findViewById(R.id.privacy_version_lv)));
        AccountSteps.tap(main, R.id.privacy_select_rl);
        AccountSteps.tap(main, R.id.privacy_operation);
        ListView records = (ListView) main.findViewById(R.id.privacy_operation_lv);
        assertEquals(2, rowsOf(records));
        // A row count does not prove layout, so the test also waits for a row view after the
        // headers and checks it has height and a visible rectangle.
        StartDriver.idleUntil(() -> records.getChildCount() > records.getHeaderViewsCount());
        View record = records.getChildAt(records.getHeaderViewsCount());
        assertTrue(record.getHeight() > 0 && record.getGlobalVisibleRect(new Rect()));

        AccountSteps.tap(main, R.id.privacy_select_rl);
        AccountSteps.tap(main, R.id.privacy_revocation);
        // Withdrawing asks for confirmation; clicking OK in the latest dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(0, SharedPreferenceUtils.getInt(main, "isNeedShowAgreement"));
        assertTrue(AppInstallChecker.isLoginRequired());
        // Withdrawal resets the agreement flag, requires a new sign-in and finishes the main
        // activity.
        assertTrue(main.isFinishing());
    }

    /** A w x h box, dy under the view's place, has a size and lies inside the settings' content pane. */
    private static void assertInPane(MainActivity main, View view, int w, int h, int dy) {
        View pane = AccountSteps.find(main, R.id.setting_right_layout_new);
        int[] p = new int[2];
        int[] v = new int[2];
        pane.getLocationInWindow(p);
        view.getLocationInWindow(v);
        // Both positions are top-left corners in window coordinates; dy moves the box down. For
        // example, a pane at 100,50 sized 800x600 and a view at 120,60 with w 300, h 200, dy 40
        // give a box at 120,100. Since 120>=100, 100>=50, 420<=900 and 300<=650, it passes.
        v[1] += dy;
        // The message lists both boxes, so a failure shows how far one sits outside the other.
        String where = w + "x" + h + " at " + v[0] + "," + v[1] + " in " + pane.getWidth() + "x" + pane.getHeight()
                + " at " + p[0] + "," + p[1];
        assertTrue(where, w > 0 && h > 0 && v[0] >= p[0] && v[1] >= p[1] && v[0] + w <= p[0] + pane.getWidth()
                && v[1] + h <= p[1] + pane.getHeight());
    }

    private static int rowsOf(ListView list) {
        // Waits until the adapter holds more entries than headers and footers together, so at
        // least one data row exists.
        StartDriver.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // A ListView's adapter counts its headers and footers, so they are taken off: 5 entries
        // with one header and one footer give 3 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * An older install is told of an updated statement with the upgrade offer; after "Not now" the statement shows,
     * and agreeing to it is kept and listed in my records.
     */
    @Test
    public void anUpdatedStatementShowsAfterTheUpgradeOfferAndAgreeingShowsInMyRecords() {
        Application app = RuntimeEnvironment.getApplication();
        // Lowering the installed version name to "0.9" makes the app treat this as an older
        // install and show the upgrade offer at launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = driver.launchToMain();
        // Other dialogs may show first, so the wait requires the latest dialog to contain the
        // update cancel button.
        StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_id_cancel).performClick();
        // A one-element array lets the lambda keep the intent it found, since locals a lambda
        // captures must be effectively final.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes each intent off Robolectric's queue, so polls drop started
        // intents that are not for PrivacyActivity until that one arrives.
        StartDriver.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && PrivacyActivity.class.getName().equals(started[0].getComponent().getClassName()));
        // A started activity is only recorded, so the statement screen is built from the captured
        // intent, and setup brings it to resumed.
        PrivacyActivity statement = Robolectric.buildActivity(PrivacyActivity.class, started[0]).setup().get();
        assertTrue(shadowOf((WebView) statement.findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith("/files/privacy_v3_en.html"));
        statement.findViewById(R.id.privacy_agree).performClick();
        assertEquals(0, SharedPreferenceUtils.getInt(main, "isNeedShowPrivacy"));
        // Agreeing stores version "3", clears the show flag and closes the statement screen.
        assertEquals("3", SharedPreferenceUtils.getString(main, "sp_key_privacy_version"));
        assertTrue(statement.isFinishing());

        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_setting_rl);
        AccountSteps.tap(main, R.id.setting_huawei_policy_1_new);
        AccountSteps.tap(main, R.id.privacy_select_rl);
        AccountSteps.tap(main, R.id.privacy_operation);
        ListView records = (ListView) main.findViewById(R.id.privacy_operation_lv);
        // The two records seen in the first test plus the new agreement give three rows; the
        // newest is the first after the headers and shows version "3".
        assertEquals(3, rowsOf(records));
        View newest = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
        assertEquals("3", ((TextView) newest.findViewById(R.id.privacy_operation_version_tv)).getText().toString());
    }
}
