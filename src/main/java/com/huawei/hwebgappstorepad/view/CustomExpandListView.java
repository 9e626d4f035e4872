/*
 * Makes an expandable list measure itself tall enough for all its rows, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class CustomExpandListView extends ExpandableListView {
	public CustomExpandListView(Context context) {
		super(context);
	}

	public CustomExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits carry the mode. AT_MOST with that size lets the list grow to fit every child.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
