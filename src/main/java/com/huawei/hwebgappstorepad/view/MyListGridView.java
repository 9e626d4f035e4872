package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link MyGridView} under the name the compare list uses: a grid that shows all its rows inside
 * a scrolling list.
 */
public class MyListGridView extends MyGridView {

    public MyListGridView(Context context) {
        super(context);
    }

    public MyListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
