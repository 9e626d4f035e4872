/*
 * Opens each web module from the menu by its numeric id and waits, through shownPage, for the
 * expected fragment to be on top and its WebView to have started loading. Each test then checks
 * the title bar and the last URL recorded by the Robolectric WebView shadow. Two tests run in the
 * Chinese locale through their own qualifiers, which changes the expected title and the lang
 * parameter. One test fills the shadow's history by hand to check how the back button treats the
 * error page. Another finds a home menu tile by the module id stored in its view tag.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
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

/**
 * The web modules of the More menu (social media 16, selected solutions 19, intelligent robot 24,
 * auditorium 27, solution design 46) open their pages, and the server's recommendation of one puts it in the home menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MenuWebModulesTest {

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
    public void socialMediaLoadsTheFirstNetworkAndTheTappedOne() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 16);
        WebView page = shownPage(main, SocietyMediaFragment.class, R.id.society_webview);
        // The title is read from the activity's title bar, not from the fragment's view.
        assertEquals("Social Media", main.getTitleText().getText().toString());
        assertEquals("https://social.vendor.example/facebook", shadowOf(page).getLastLoadedUrl());
        // The LinkedIn tab reloads the same WebView, so the last loaded URL changes on the page
        // already held.
        HomeMenu.tap(main.getTaskStack().getTopFragment().getContentView(), "LinkedIn");
        assertEquals("https://social.vendor.example/linkedin", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void selectedSolutionsLoadTheDesignersHome() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 19);
        // Entry 19 opens SolutionDesignFragment; entry 46 opens SolutionDesignFragment2, tested
        // below.
        WebView page = shownPage(main, SolutionDesignFragment.class, R.id.society_webview);
        assertEquals("Solution Design", main.getTitleText().getText().toString());
        assertEquals("http://app.example/unistar/edesigner/m/solutionAction!showHome.action",
                shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Method-level qualifiers take the place of the class-level ones for this test, so the locale
     * prefix is added to the same screen qualifiers.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
    public void theChineseMenuOpensTheIntelligentRobot() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 24);
        WebView page = shownPage(main, EirobotFragment.class, R.id.society_webview);
        assertEquals("智能机器人", main.getTitleText().getText().toString());
        assertEquals("http://help.vendor.example/eirobot/index5.html?from=app", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theAuditoriumLoadsTheWebinarSite() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 27);
        // The auditorium's WebView has a different id from the other modules' society_webview.
        WebView page = shownPage(main, AuditoriumFragment.class, R.id.initligent_tool_command_basewebview);
        assertEquals("Auditorium", main.getTitleText().getText().toString());
        assertEquals("http://webinar.example/cn", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void solutionDesignLoadsTheMarketplaceInTheAppsLanguage() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 46);
        WebView page = shownPage(main, SolutionDesignFragment2.class, R.id.society_webview);
        // The lang parameter follows the app's locale: en_US here, zh_CN in the Chinese test at
        // the end.
        assertEquals("http://marketplace.example/?lang=en_US", shadowOf(page).getLastLoadedUrl());
    }

    /** Back from a page loaded again after the network error page steps over that page. */
    @Test
    public void solutionDesignsBackStepsOverTheNetworkErrorPage() {
        MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 46);
        WebView page = shownPage(main, SolutionDesignFragment2.class, R.id.society_webview);
        String link = "http://marketplace.example/solutions?lang=en_US";
        // The history the WebView keeps: the home page, a link that failed, the error page shown
        // for it, and the link again after a touch on that page.
        for (String url : new String[] {shadowOf(page).getLastLoadedUrl(), link,
                "file:///android_asset/html/networkError_EN.html", link}) {
            shadowOf(page).pushEntryToHistory(url);
        }
        // One plain step back would land on the error page; the expected URL is the failed link
        // two steps back, so back must step over the error entry.
        HomeMenu.touchShown(main, R.id.common_back_layout);
        assertEquals(link, page.getUrl());
    }

    /** The stand-in recommends solution design (server code 58) to Chinese users: its tile joins the home menu. */
    @Test
    @Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
    public void aRecommendedModuleJoinsTheHomeMenuAndOpensFromIt() {
        MainActivity main = driver.launchToMain();
        RecyclerView homeMenu = (RecyclerView) main.findViewById(R.id.ll_bottom_left_custom_menu);
        // Polled rather than checked at launch, because the tile is added only once the
        // recommendation has come in and the menu has been redrawn.
        StartDriver.idleUntil(() -> tile(homeMenu, 46) != null);
        assertEquals("方案设计", ((TextView) tile(homeMenu, 46).findViewById(R.id.main_custom_menu_item_txt)).getText().toString());
        tile(homeMenu, 46).performClick();
        WebView page = shownPage(main, SolutionDesignFragment2.class, R.id.society_webview);
        assertEquals("http://marketplace.example/?lang=zh_CN", shadowOf(page).getLastLoadedUrl());
    }

    /** Waits for the screen to be on top and its page to start loading. */
    private static WebView shownPage(MainActivity main, Class<?> screen, int webViewId) {
        // isInstance also accepts subclasses of the expected fragment class.
        StartDriver.idleUntil(() -> screen.isInstance(main.getTaskStack().getTopFragment()));
        WebView page = (WebView) main.getTaskStack().getTopFragment().getContentView().findViewById(webViewId);
        // A null last URL means loading has not begun; callers' URL asserts need it set.
        StartDriver.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        return page;
    }

    /**
     * Returns the first child whose R.id.data tag is a CommonUseModle with that id, or null; only
     * children the RecyclerView has laid out are searched, so a tile outside the visible menu is
     * not found.
     */
    private static View tile(RecyclerView menu, int moduleId) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            Object modle = menu.getChildAt(i).getTag(R.id.data);
            if (modle instanceof CommonUseModle && ((CommonUseModle) modle).getId() == moduleId) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }
}
