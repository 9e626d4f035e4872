package com.huawei.hwebgappstorepad.control.core.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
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
public class SettingCollectViewTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    private MainActivity openCollections() {
        MainActivity main = driver.launchToMain();
        AccountSteps.signIn(main);
        return main;
    }

    /** A document collected on its page shows in My collections. */
    @Test
    public void aCollectedDocumentShowsInMyCollections() {
        MainActivity main = openCollections();
        DataInfo news = new DataInfo();
        news.setType(8);
        news.setDocName("{NEWS-EN-105}");
        news.setDocPath("http://docs.example/unistar/mmc/res/mmc/doc/NEWS-EN-105");
        main.toDetail(news, null);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CommonDetailFragment);
        WebView page = (WebView) AccountSteps.find(main, R.id.common_detail_basewbv);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        AccountSteps.tap(main, R.id.common_detail_view_bottom_collect_layout);
        main.getTaskStack().back();

        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_collect_ll);
        AccountSteps.tap(main, R.id.setting_collect_info_rl);
        ListView infos = (ListView) AccountSteps.waitFor(main, R.id.setting_collect_info_my_listview);
        StartDriver.idleUntil(() -> infos.getChildCount() == 1);
        TextView title = (TextView) infos.getChildAt(0).findViewById(R.id.baseTypeDoc_list_title_tv);
        assertTrue(title.getText().toString(), title.getText().length() > 0);
    }

    /** The orders section, opened by a finger, lists every order of the account, and a tap opens its detail, which a finger scrolls to its Finance tab and opens it; a short batch's mark lists what it owes, and a tapped row opens to its details. */
    @Test
    public void theOrdersSectionListsEveryOrder() {
        MainActivity main = openCollections();
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_collect_ll);
        HomeMenu.touchShown(main, R.id.setting_colect_order_tyle_rl);
        ListView orders = (ListView) AccountSteps.waitFor(main, R.id.setting_collect_order_my_listview);
        StartDriver.idleUntil(() -> orders.getChildCount() == 3);
        orders.getChildAt(1).performClick();
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof OrderDetailFragment2);
        AccountSteps.waitFor(main, R.id.batch_ll);
        HomeMenu.dragUpUntilInWindow(HomeMenu.shown(main, R.id.finance_status_rl)); // a finger drags the loaded detail up
        HomeMenu.touchShown(main, R.id.finance_status_rl); // the Finance tab, touched, shows what was paid and billed
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.payment_status_state_tv) != null);
        main.getTaskStack().back();
        orders.getChildAt(0).performClick(); // the first order has a short batch
        HomeMenu.dragUpUntilInWindow(AccountSteps.waitFor(main, R.id.shortflag_tv));
        HomeMenu.touchShown(main, R.id.shortflag_tv);
        ListView owed = (ListView) AccountSteps.waitFor(main, R.id.order_short_xlv);
        HomeMenu.tapRow(owed, "Power module");
        StartDriver.idleUntil(() -> HomeMenu.text(owed, "PSU 600W") != null);
    }

    /** Forum favourites load the forum's list of my favourites; a topic opens in the forum page. */
    @Test
    public void forumFavouritesOpenATopic() {
        MainActivity main = openCollections();
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_collect_ll);
        AccountSteps.tap(main, R.id.setting_collect_forum_rl);
        WebView forum = (WebView) AccountSteps.find(main, R.id.setting_forum_collect_web);
        assertTrue(shadowOf(forum).getLastLoadedUrl().contains("type=myFav"));
        String topic = "http://support.vendor.example/connect/enterprise/m/Topic.html?id=7";
        long start = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - start > 1000);
        shadowOf(forum).getWebViewClient().shouldOverrideUrlLoading(forum, topic);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof ForumDetailFragment);
    }
    /** My orders (the records page) show the orders as rows beside the first one's detail, not only the first. */
    @Test
    public void myOrdersShowEveryOrder() {
        MainActivity main = openCollections();
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_order_rl);
        ListView orders = (ListView) AccountSteps.waitFor(main, R.id.common_forum_list);
        StartDriver.idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 3);
        int rows = 0;
        for (int i = orders.getHeaderViewsCount(); i < orders.getChildCount(); i++) {
            View row = orders.getChildAt(i);
            if (row.getHeight() > 0 && row.getTop() < orders.getHeight()) {
                rows++;
            }
        }
        assertTrue(rows > 1);
    }
}
