/*
 * A frame layout that inflates leading_layout into itself and hands out its ShimmerFrameLayout
 * child, stopping any running shimmer before returning it.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;

public class MyLoadingView extends FrameLayout {
    
    private Context context;
    private ShimmerFrameLayout shimmerFrameLayout;
    
    public MyLoadingView(Context context) {
        this(context, null);
    }
    
    public MyLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Both shorter constructors chain here, so initView runs whichever constructor is used.
     */
    public MyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
    
    private void initView() {
        // Passing this as root attaches the inflated layout as a child and returns this view, so
        // the lookup searches the new children.
        View view = View.inflate(context, R.layout.leading_layout, this);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_frame_layout);
    }
    
    public ShimmerFrameLayout getShimmerFrameLayout() {
        if (shimmerFrameLayout.isShimmerStarted()) {
            shimmerFrameLayout.stopShimmer();
        }
        return shimmerFrameLayout;
    }
}
