package com.huawei.hwebgappstorepad.control.core.forum;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class MyRecordsFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v.getVisibility() != View.VISIBLE ? " [hidden]" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void myOrdersListEveryOrderAndOpenTheFirstOnesDetail() {
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_setting).performClick();
        StartDriver.idleUntil(() -> HomeMenu.shown(main, R.id.setting_order_rl) != null);
        HomeMenu.shown(main, R.id.setting_order_rl).performClick();
        HomeMenu.signIn(main);
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof MyRecordsFragment);
        View page = main.getTaskStack().getTopFragment().getContentView();
        ListView list = (ListView) page.findViewById(R.id.common_forum_list);
        StartDriver.idleUntil(() -> HomeMenu.withText(page, "4500012345") != null);
        StartDriver.idleUntil(() -> HomeMenu.withText(page, "Q-12345") != null);
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View pr = page.findViewById(R.id.common_forum_list_l);
        System.out.println("DBG list h=" + list.getHeight() + " w=" + list.getWidth() + " kids=" + list.getChildCount() + " first=" + (list.getChildCount() > 0 ? list.getChildAt(0).getHeight() : -1) + " parent h=" + pr.getHeight() + " lp=" + pr.getLayoutParams().height + " page h=" + page.getHeight());
        for (android.view.ViewParent p = list.getParent(); p instanceof View; p = p.getParent()) System.out.println("DBG  up " + p.getClass().getSimpleName() + " h=" + ((View) p).getHeight());
        StartDriver.idleUntil(() -> HomeMenu.withText(page, "4500012399") != null);
    }
}
