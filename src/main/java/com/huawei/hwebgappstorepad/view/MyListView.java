/*
 * ListView that measures its height as the total height of all its items rather than the height it
 * is given, so every item is laid out at once.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        // Shifting right by 2 keeps the size in the 30 size bits of a MeasureSpec, and AT_MOST
        // lets the list take the full height of its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
