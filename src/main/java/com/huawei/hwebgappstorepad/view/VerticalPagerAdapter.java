package com.huawei.hwebgappstorepad.view;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter of a {@link VerticalViewPager}; pages are supplied as for any ViewPager.
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
