package com.huawei.hwebgappstorepad.control.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CommonUseFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    private static List<String> texts(android.view.ViewGroup list, int textId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theHomePageShowsEventsInTheEventStripAndNewsInTheHotGridAndOpensThem() {
        MainActivity main = driver.launchToMain();
        final RecyclerView events = (RecyclerView) main.findViewById(R.id.event_recyclerView);
        final GridView hot = (GridView) main.findViewById(R.id.hot_gridview);
        StartDriver.idleUntil(() -> events.getChildCount() > 0 && hot.getChildCount() > 0);

        List<String> eventTitles = texts(events, R.id.fragment_main_item_txt);
        List<String> hotTitles = texts(hot, R.id.hot_events_title);
        assertEquals(eventTitles.toString(), 1, eventTitles.size());
        assertTrue(eventTitles.toString(), eventTitles.contains("Partner summit"));
        assertTrue(hotTitles.toString(), hotTitles.contains("Data center storage"));
        assertTrue(hotTitles.toString(), !hotTitles.contains("Partner summit"));

        events.getChildAt(0).performClick();
        assertTrue(main.getTaskStack().getTopFragment() instanceof CommonDetailFragment);
        assertEquals("{EVENT-EN-003}", main.getTaskStack().getTopFragment().getParams().getString("docName"));
    }
}
