/*
 * Robolectric UI tests for the settings panel reached from the home settings button. They cover
 * the update check, cache clearing, the icon download switch, the About and Feedback rows and the
 * pages they open, and language switching. Tests wait on toasts, dialogs, stored preferences,
 * static fields of SCTApplication and the top of the task stack. The language test reads the
 * bottom bar through barTexts, which walks the view tree and collects the shown texts in child
 * order.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.detail.TermsOfUseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    private MainActivity openSettingsPanel() {
        MainActivity main = driver.launchToMain();
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_setting_rl);
        // Returns only once SettingFragment is on top, so callers can tap its rows at once.
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SettingFragment);
        return main;
    }

    /** Update check answers "up to date", the cache is cleared to 0, the icon switch flips its setting. */
    @Test
    public void thePanelChecksForUpdatesClearsTheCacheAndSwitchesIcons() {
        MainActivity main = openSettingsPanel();
        AccountSteps.tap(main, R.id.setting_version_ll_new);
        // The check answers with a toast; the test waits until the latest toast's text equals the
        // no-update string.
        StartDriver.idleUntil(() -> main.getString(R.string.setting_no_update).equals(ShadowToast.getTextOfLatestToast()));

        AccountSteps.tap(main, R.id.setting_droplocalcache_ll_new);
        // Clearing asks first; OK in the latest dialog runs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TextView cacheSize = (TextView) main.findViewById(R.id.showcachedata_new);
        // Only the leading zero is checked, so any unit text after it is allowed.
        assertTrue(cacheSize.getText().toString(), cacheSize.getText().toString().startsWith("0"));
        // The same dialog must be gone once OK is pressed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The value is read with the same default of true used after the tap, so an unset key
        // counts as on and the tap must turn it off.
        boolean before = SharedPreferenceUtils.getBoolean(main, "is_auto_download_icon", true);
        AccountSteps.tap(main, R.id.setting_autodownloadicon_ig_new);
        assertEquals(!before, SharedPreferenceUtils.getBoolean(main, "is_auto_download_icon", true));
        // The switch must change both the stored preference and the static field in
        // SCTApplication.
        assertEquals(!before, SCTApplication.autoDownloadIcon);
    }

    /** The About and Feedback rows read their words; About shows the company page in the app's language; terms and the banner open on top. */
    @Test
    public void aboutTermsAndBannerOpenTheirPages() {
        MainActivity main = openSettingsPanel();
        assertEquals("About", HomeMenu.wordsOnShown(main, R.id.setting_about_ll_new));
        assertEquals("Feedback", HomeMenu.wordsOnShown(main, R.id.setting_suggest_ll_new));
        AccountSteps.tap(main, R.id.setting_about_ll_new);
        WebView about = (WebView) main.findViewById(R.id.setting_detail_basewbv);
        // "/en/" in the URL shows the page follows the app's language, here English.
        assertTrue(shadowOf(about).getLastLoadedUrl(), shadowOf(about).getLastLoadedUrl().contains("/en/about"));

        AccountSteps.tap(main, R.id.setting_huawei_policy_2_new);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof TermsOfUseFragment);
        // The terms page is closed again, so the banner row is tapped on the settings panel.
        main.getTaskStack().back();
        AccountSteps.tap(main, R.id.setting_banner_ll_new);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof SplashBannerFragment);
        assertTrue(main.findViewById(R.id.iv_url).isShown());
        // The picture is the one the server's home settings named, as the splash screen kept it.
        assertTrue(SharedPreferenceUtils.getString(main, "pngUrl1", "").endsWith("/files/splash-banner.png"));
    }

    /**
     * Choosing Chinese switches the app's language: the screen is made again with the Chinese texts, and the bottom bar
     * shows the recommended modules the server gives for Chinese; choosing English again brings back the English ones.
     */
    @Test
    public void switchingToChineseShowsTheChineseTexts() {
        MainActivity main = driver.launchToMain();
        List<String> english = Arrays.asList("Home", "Products", "Solutions", "News", "Events", "Technical Support",
                "Server Configurator", "More", "Forum");
        // The bar is filled after launch, so the test waits for the nine English texts in order.
        StartDriver.idleUntil(() -> barTexts(main).equals(english));
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_switch_language_ll);
        AccountSteps.tap(main, R.id.setting_language_chinese_rl);
        // Choosing Chinese sets languageType to 0 at once, and string lookups through main already
        // return the Chinese texts.
        assertEquals(0, SCTApplication.languageType);
        assertEquals("积分商城", main.getString(R.string.score_mall));
        // The Chinese bar has ten texts against English's nine, since the server gives one more
        // module for Chinese.
        StartDriver.idleUntil(() -> barTexts(main).equals(Arrays.asList("首页", "产品", "解决方案", "新闻", "活动", "技术支持",
                "服务器配置器", "方案设计", "更多", "论坛")));

        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_switch_language_ll);
        AccountSteps.tap(main, R.id.setting_language_english_rl);
        // Switching back must restore exactly the nine English texts, without the Chinese-only
        // module.
        StartDriver.idleUntil(() -> barTexts(main).equals(english));
    }

    /** The texts shown in the bottom bar of the screen on top (the activity made again after a switch), left to right. */
    private static List<String> barTexts(MainActivity main) {
        List<String> texts = new ArrayList<>();
        // The walk starts from the bottom menu's content view of the activity on top.
        addShownTexts(AccountSteps.find(main, R.id.activity_bottom_menu_content), texts);
        return texts;
    }

    private static void addShownTexts(View view, List<String> texts) {
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // hidden labels are left out.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first and in index order, so the list reads left to right only where child order
        // matches the layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addShownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
