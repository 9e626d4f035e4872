/*
 * Callback through which pages hand their views to the controller to add or remove.
 */
package com.huawei.unistart.fragment_jar;

import android.view.View;

public interface FragmentViewCallback {
	public void addView(String tag, View childView,boolean isAddView);

	public void removeView2(String tag, View childView);
}
