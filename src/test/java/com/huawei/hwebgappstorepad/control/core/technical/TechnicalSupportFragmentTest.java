/*
 * Checks the technical support page opened from the home menu: its Robot entry loads the robot
 * page into the page's web view, and a keyword search opens the command query tool with the
 * keyword in its URL. Web views are checked through the last URL that Robolectric's shadow saw
 * them load, after waiting until one has been loaded.
 */
package com.huawei.hwebgappstorepad.control.core.technical;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment2;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TechnicalSupportFragmentTest {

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
    public void theMenuOpensTheRobotAndTheKnowledgeSearch() {
        final MainActivity main = driver.launchToMain();
        HomeMenu.open(main, 45);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof TechnicalSupportFragment);
        final View support = main.getTaskStack().getTopFragment().getContentView();
        HomeMenu.tap(support.findViewById(R.id.technical_recyclerview), "Robot");
        final WebView page = (WebView) support.findViewById(R.id.common_detail_basewbv);
        StartDriver.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Only the path is matched, so the host the page is loaded from does not matter.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/eirobot/index5.html"));

        ((EditText) support.findViewById(R.id.technical_search_layout_clearedittext)).setText("vlan");
        // The confirm button starts the search with the text typed just above.
        support.findViewById(R.id.tv_confirm_e_catalog_fragment).performClick();
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommandQueryToolFragment2);
        final WebView search = (WebView) main.getTaskStack().getTopFragment().getContentView()
                .findViewById(R.id.initligent_tool_command_basewebview);
        StartDriver.idleUntil(() -> shadowOf(search).getLastLoadedUrl() != null);
        // The keyword must appear as a query parameter in the tool page's URL.
        assertTrue(shadowOf(search).getLastLoadedUrl().contains("keyword=vlan"));
    }
}
