/*
 * An abstract adapter for a paging view: subclasses supply the page count and the view-to-object
 * check, and create and remove pages. Each ViewGroup overload casts its container to View and
 * forwards to the View overload, so a subclass may override either form.
 */
package com.huawei.hwebgappstorepad.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
	private DataSetObservable observable = new DataSetObservable();

	public abstract int getCount();

	public void startUpdate(ViewGroup group) {
		this.startUpdate((View) group);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		return this.instantiateItem((View) container, position);
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		this.destroyItem((View) container, position, object);
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		this.setPrimaryItem((View) container, position, object);
	}

	public void finishUpdate(ViewGroup container) {
		this.finishUpdate((View) container);
	}

	public abstract boolean isViewFromObject(View view, Object object);

	public void startUpdate(View view) {
	}

	/**
	 * instantiateItem and destroyItem throw unless a subclass overrides one of their forms; the
	 * other hooks default to doing nothing.
	 */
	public Object instantiateItem(View container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(View container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public void setPrimaryItem(View container, int position, Object object) {
	}

	public void finishUpdate(View container) {
	}

	/**
	 * Returns null by default, meaning no saved state.
	 */
	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returns POSITION_UNCHANGED, -1, for every object unless overridden.
	 */
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	/**
	 * Package-private, so only classes in this package can register observers on the observable.
	 */
	void registerDataSetObserver(DataSetObserver observer) {
		this.observable.registerObserver(observer);
	}

	void unregisterDataSetObserver(DataSetObserver observer) {
		this.observable.unregisterObserver(observer);
	}

	public static final int POSITION_UNCHANGED = -1;

	/**
	 * Returns 1.f for every position unless a subclass overrides it.
	 */
	public float getPageWidth(int position) {
		return 1.f;
	}
}
