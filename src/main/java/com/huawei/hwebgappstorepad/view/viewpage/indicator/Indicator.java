package com.huawei.hwebgappstorepad.view.viewpage.indicator;

import android.view.View;

/**
 * Row of tabs that marks the page a pager shows. {@link IndicatorHelper} keeps both in step.
 */
public interface Indicator {

    /**
     * Builds one tab per page of the adapter.
     */
    void setAdapter(IndicatorPagerAdapter adapter);

    void setCurrentItem(int item);

    /**
     * Follows a pager scroll between page position and the next one.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    /**
     * Told when the user taps a tab.
     */
    interface OnItemSelectedListener {

        void onItemSelected(int select);
    }

    /**
     * Colours a tab's text: percent is 1 for the selected tab, 0 for the others, and in between
     * while the pager moves from one tab to the next.
     */
    interface OnScrollColorListener {

        void onTextScroll(View textView, int index, float percent);
    }
}
