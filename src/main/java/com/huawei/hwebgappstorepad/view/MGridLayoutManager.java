/*
 * GridLayoutManager that catches an IndexOutOfBoundsException thrown by the normal layout pass and
 * logs its message instead of letting it propagate.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.huawei.hwebgappstore.util.LogUtils2;

public class MGridLayoutManager extends GridLayoutManager {

    public MGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the exception is caught, this method returns normally with whatever part of the
        // layout super completed before it threw.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils2.logError(e.getMessage());
        }
    }
}
