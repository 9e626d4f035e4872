/*
 * A horizontal LinearLayout built from the slide_view_merge layout, whose view_content container
 * receives views through setContentView. computeScroll plays back any animation running on the
 * Scroller by scrolling to its current position on each frame.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.huawei.hwebgappstorepad.R;

public class SlideView extends LinearLayout {

    private Context         context;

    private LinearLayout    contentLayout;

    private int             scrollDistance = 50;

    private Scroller        scroller;

    public SlideView(Context context) {
        super(context);
        init();
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        context = getContext();

        scroller = new Scroller(context);

        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.slide_view_merge, this);

        contentLayout = (LinearLayout) findViewById(R.id.view_content);

        // Converts the 50 dp default to pixels; at a density of 2 it becomes 100.
        scrollDistance = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollDistance, getResources().getDisplayMetrics()));
    }
       public void setContentView(View view) {
        contentLayout.addView(view);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Requests another frame, so computeScroll keeps being called until the Scroller
            // reports it has finished.
            postInvalidate();
        }
    }

}
