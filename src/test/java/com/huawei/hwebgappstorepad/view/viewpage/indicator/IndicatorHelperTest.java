/*
 * Builds the dealer partner layout's ViewPager and ScrollIndicatorView, then joins them with
 * IndicatorHelper and a three-tab adapter. It checks both directions of the link: turning the
 * pager selects and colours the matching tab, and tapping a tab turns the pager. The page-change
 * listener records each move as previous->current, so the order of changes is checked at the end.
 */
package com.huawei.hwebgappstorepad.view.viewpage.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.viewpage.indicator.colortext.TextColorChanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealer partner dialog's tabs and pages, joined as DealerSearchFragment joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorHelperTest {

    private static final String[] TITLES = {"Tier-1", "Tier-2", "Solution partner"};

    @Test
    public void tabsFollowThePagerAndATappedTabTurnsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.view_search_dealer_english_partner, null);
        activity.setContentView(root);
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.tab_viewPager);
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) root.findViewById(R.id.tab_indicator);
        // The colour range gives RED to the selected tab and BLACK to the others, as the
        // assertions below expect.
        indicatorView.setOnTransitionListener(new TextColorChanger().setColorRange(Color.RED, Color.BLACK));
        final List<String> changes = new ArrayList<String>();
        IndicatorHelper helper = new IndicatorHelper(indicatorView, viewPager);
        helper.setOnIndicatorPageChangeListener(new IndicatorHelper.OnIndicatorPageChangeListener() {
            @Override
            public void onPageChanged(int preItem, int currentItem) {
                changes.add(preItem + "->" + currentItem);
            }
        });
        // Each tab is a fresh TextView and each page a blank View; convertView is ignored.
        helper.setAdapter(new IndicatorPagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public View getTabView(int position, View convertView, ViewGroup container) {
                TextView tab = new TextView(container.getContext());
                tab.setText(TITLES[position]);
                return tab;
            }

            @Override
            public View getPageView(int position, View convertView, ViewGroup container) {
                return new View(container.getContext());
            }
        });
        // Drains the main looper so work queued while the adapter was set has run before the tabs
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Jumping to page 2 without animation records the change 0->2.
        viewPager.setCurrentItem(2, false);
        TextView selected = tab(indicatorView, 2);
        assertTrue(selected.isSelected());
        assertFalse(tab(indicatorView, 0).isSelected());
        assertEquals(Color.RED, selected.getCurrentTextColor());
        assertEquals(Color.BLACK, tab(indicatorView, 0).getCurrentTextColor());

        // The click needs another idle before the pager reports 1; it records 2->1.
        tab(indicatorView, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewPager.getCurrentItem());
        assertTrue(tab(indicatorView, 1).isSelected());
        assertEquals("[0->2, 2->1]", changes.toString());
    }

    /**
     * The tabs are the children of the indicator's first child, in adapter order, so index 2 holds
     * the third title.
     */
    private static TextView tab(ScrollIndicatorView indicatorView, int index) {
        return (TextView) ((ViewGroup) indicatorView.getChildAt(0)).getChildAt(index);
    }
}
