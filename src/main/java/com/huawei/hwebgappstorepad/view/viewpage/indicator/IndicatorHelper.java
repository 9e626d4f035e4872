/*
 * Keeps a tab row and a ViewPager in step in both directions. The pager's scroll callbacks are
 * forwarded to the indicator so the tabs follow a drag, a settled page is marked as the selected
 * tab, and a tapped tab turns the pager. Both listeners are attached in the constructor, so they
 * are live before setAdapter gives both sides their pages.
 */
package com.huawei.hwebgappstorepad.view.viewpage.indicator;

import android.support.v4.view.ViewPager;

/**
 * Joins an {@link Indicator} and a ViewPager: the tabs follow the pager's scrolling and page, and
 * a tapped tab turns the pager to its page.
 */
public class IndicatorHelper {

    private final Indicator indicator;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener pageChangeListener;
    /**
     * Page selected before the current one, handed to the page-change listener as preItem;
     * setAdapter resets it to the pager's current page, so the first change is reported from the
     * right page.
     */
    private int lastItem;

    public IndicatorHelper(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int select) {
                // Only the pager is turned here; the tab itself is marked once the pager reports
                // the new page through onPageSelected.
                IndicatorHelper.this.viewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorHelper.this.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorHelper.this.indicator.setCurrentItem(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(lastItem, position);
                }
                lastItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicator.setAdapter(adapter);
        lastItem = viewPager.getCurrentItem();
        indicator.setCurrentItem(lastItem);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Told when the pager has turned from page preItem to page currentItem.
     */
    public interface OnIndicatorPageChangeListener {

        void onPageChanged(int preItem, int currentItem);
    }
}
