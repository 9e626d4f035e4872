/*
 * Opens the forum tab and waits for its category page to show the category names. It taps one and
 * checks that the fragment it opens loads a web address ending in "forum-11". firstWebView finds
 * that web view by searching the fragment's content depth-first.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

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

/**
 * The zh-rCN qualifier runs the app in Chinese, so the category labels are matched as Chinese
 * text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class ForumTypeFragmentTest {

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
    public void aForumCategoryOpensItsPage() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.ll_bottom_forum).performClick();
        // Fragments are tracked through the main activity's task stack, so each screen change is
        // awaited on its top fragment.
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ForumTypeFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        // The labels appear asynchronously, so the test waits for one before asserting that
        // another is already there.
        StartDriver.idleUntil(() -> HomeMenu.text(page, "交换机") != null);
        assertTrue(HomeMenu.text(page, "活动") != null);

        HomeMenu.text(page, "交换机").performClick();

        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommandQueryToolFragment2);
        WebView web = firstWebView(main.getTaskStack().getTopFragment().getContentView());
        // String.valueOf turns a URL that is not yet loaded into "null", so the wait keeps polling
        // instead of throwing.
        StartDriver.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("forum-11"));
    }

    /**
     * Depth-first in child order: returns the first WebView found, or null when the subtree has
     * none.
     */
    private static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView web = firstWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
