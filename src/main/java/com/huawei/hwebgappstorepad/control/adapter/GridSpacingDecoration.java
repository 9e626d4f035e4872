/*
 * Adds spacing around grid cells of a RecyclerView whose adapter is a CooperativePartnerAdapter:
 * type 2 cells get a right gap and sometimes a bottom gap, and cells of any other type in that
 * adapter get no gap. getItemOffsets finds the cell's layout position and view type, then hands
 * type 2 cells to applyOffsets. applyOffsets looks up to three positions ahead for the next type 1
 * item and asks the grid's span lookup which column the cell is in.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.hwebgappstore.util.DensityUtil2;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, converted from the dp value given to the constructor; used only for right and
     * bottom offsets.
     */
    private int spacing = 0;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;

    public GridSpacingDecoration(Context context, int spacing, GridLayoutManager gridLayoutManager) {
        this.spacing = DensityUtil2.dip2px(context, spacing);
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildViewHolder(view).getLayoutPosition();
        // Stored on every call so applyOffsets can query the view types of the following
        // positions.
        adapter = parent.getAdapter();
        if(adapter instanceof CooperativePartnerAdapter){
            int viewType = adapter.getItemViewType(itemPosition);
            if(viewType == 2){
                applyOffsets(itemPosition, outRect);
            }else{
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    // Chooses offsets from how far the next type-1 item is and the span index in a 3-span grid
    private void applyOffsets(int itemPosition, Rect outRect) {
        int spanSize = 3;
        // Next item is type 1, so the cell gets a right gap but no bottom gap.
        if(adapter.getItemViewType(itemPosition + 1) == 1){
            outRect.set(0, 0, spacing, 0);
        }else if(adapter.getItemViewType(itemPosition + 2) == 1){
            // Example: the cell is at span index 2 and type 1 is two positions later, so it gets
            // right and bottom gaps; at span index 0 or 1 it gets only a right gap.
            if(gridLayoutManager.getSpanSizeLookup().getSpanIndex(itemPosition, spanSize) == 2){
                outRect.set(0, 0, spacing, spacing);
            }else{
                outRect.set(0, 0, spacing, 0);
            }
        }else if(adapter.getItemViewType(itemPosition + 3) == 1){
            if(gridLayoutManager.getSpanSizeLookup().getSpanIndex(itemPosition, spanSize) == 1){
                outRect.set(0, 0, spacing, spacing);
            }else{
                outRect.set(0, 0, spacing, 0);
            }
        }else{
            // No type 1 item within three positions, so the cell gets both right and bottom gaps.
            if(gridLayoutManager.getSpanSizeLookup().getSpanIndex(itemPosition, spanSize) == 2){
                outRect.set(0, 0, spacing, spacing);
            }else{
                outRect.set(0, 0, spacing, spacing);
            }
        }
    }
}
