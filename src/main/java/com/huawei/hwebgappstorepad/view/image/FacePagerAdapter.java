/*
 * Serves a fixed list of prebuilt views to a ViewPager, using each view itself as the page key:
 * instantiateItem adds the view at a position and returns it, and destroyItem removes it again.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter{

	private List<View> views;

	public FacePagerAdapter(List<View> views) {
		this.views = views;
	}
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Keeps the PagerAdapter default, POSITION_UNCHANGED, so existing pages stay in place on
		// notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(views.get(position));
		return views.get(position);
	}
}
