/*
 * A GridView whose three constructors each call init, which is empty, so it behaves as a plain
 * GridView.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BUAppGridView extends GridView {

	public BUAppGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BUAppGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BUAppGridView(Context context) {
		super(context);
		init();
	}

	private void init() {

	}
}
