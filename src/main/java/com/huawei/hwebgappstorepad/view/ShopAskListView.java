/*
 * A ListView whose onTouchEvent always returns false, so it never consumes touches itself and
 * unhandled touches go back up to its parent.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ShopAskListView extends ListView {

	public ShopAskListView(Context context) {
		super(context);
	}

	public ShopAskListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
