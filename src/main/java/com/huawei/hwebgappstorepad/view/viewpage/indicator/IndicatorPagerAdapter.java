package com.huawei.hwebgappstorepad.view.viewpage.indicator;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Adapter for both the tabs of an {@link Indicator} and the pages of its pager. Page views taken
 * out of the pager are handed back to getPageView as convertView for reuse.
 */
public abstract class IndicatorPagerAdapter extends PagerAdapter {

    private final LinkedList<View> recycledPages = new LinkedList<View>();

    public abstract View getTabView(int position, View convertView, ViewGroup container);

    public abstract View getPageView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = getPageView(position, recycledPages.poll(), container);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        container.removeView(page);
        recycledPages.add(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
