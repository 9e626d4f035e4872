/*
 * Robolectric tests of the BUAppFragment reached through home-menu entry 12. One test taps an
 * app's image and checks the view intent it starts. The other makes the app list fail on the first
 * visit and expects it on the next. Each test gets its own StartDriver, whose server starts before
 * the test and stops after it. The second test reads the driver's private server field by
 * reflection to reroute the app-list path before the fragment opens.
 */
package com.huawei.hwebgappstorepad.control.core.buapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BUAppFragmentTest {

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
    public void anAppNotInstalledOpensItsStorePage() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 12);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof BUAppFragment);
        View apps = main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.buapp_gv);
        // After one title shows, the item holding the "Partner Assistant" text is reached through
        // the text view's parent, and that item's image is tapped rather than its text.
        StartDriver.idleUntil(() -> HomeMenu.text(apps, "Enterprise Service") != null);
        ((View) HomeMenu.text(apps, "Partner Assistant").getParent()).findViewById(R.id.buapp_image_iv).performClick();
        // Robolectric records the activities the app starts, and getNextStartedActivity returns
        // the one this tap started. Its data string serves both as the checked value and as the
        // assertion's message.
        Intent store = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("doc.html"));
    }

    /** The app list fails to load once; on the next visit it is asked for again, though its update date is the same. */
    @Test
    public void aListThatFailedToLoadIsLoadedOnTheNextVisit() throws Exception {
        final MainActivity main = driver.launchToMain();
        // StartDriver keeps its server in a private field, so ReflectionHelpers reads it. The
        // route must be set before the menu opens, so that the first request hits it.
        StandInServer server = ReflectionHelpers.getField(driver, "server");
        // The route answers with status 503 and, since the length is -1, no body.
        server.route("/mcloud/umag/FreeProxyForText/ebgapp_service_common/buAppInfo/findAppList", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        HomeMenu.open(main, 12);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof BUAppFragment);
        View empty = main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.buapp_nodata);
        // The empty-list view becoming visible is taken as the sign that the failed load has been
        // handled.
        StartDriver.idleUntil(() -> empty.getVisibility() == View.VISIBLE);

        // The driver's dropLine is called between the visits, and back then leaves the fragment,
        // so reopening entry 12 starts a new visit.
        driver.dropLine();
        main.getTaskStack().back();
        HomeMenu.open(main, 12);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof BUAppFragment);
        View apps = main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.buapp_gv);
        // This passes only if the list is requested and filled again on the second visit rather
        // than left empty from the first.
        StartDriver.idleUntil(() -> HomeMenu.text(apps, "Enterprise Service") != null);
    }
}
