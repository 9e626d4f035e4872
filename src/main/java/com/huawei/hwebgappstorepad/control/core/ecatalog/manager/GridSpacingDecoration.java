/*
 * Item decoration for a RecyclerView driven by a GridLayoutManager. It adds a gap below each cell,
 * and to the right when the span count matches, and paints a coloured rectangle behind each child.
 * Any other layout manager makes the cast in getItemOffsets throw.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.manager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;

    private boolean includeEdge = false;

    private Paint dividerPaint;

    public GridSpacingDecoration(int spanCount, int spacing, int spacingColor, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(spacingColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        GridLayoutManager tmpLayoutManger = (GridLayoutManager)parent.getLayoutManager();
        // The right gap is added only when the manager's span count equals the configured one, so
        // a decoration built for 4 spans on a 3-span grid adds none. includeEdge also adds a top
        // gap.
        if (tmpLayoutManger.getSpanCount() == spanCount) {
            outRect.set(0,  includeEdge ? spacing : 0,
                    spacing, spacing);
        } else {
            outRect.set(0,  includeEdge ? spacing : 0,
                    0, spacing);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);
            // The rectangle spans from the child's left and top + spacing to its right + spacing
            // and bottom + spacing. onDraw paints before the items, so the child covers the rest
            // and the colour shows only in the right and bottom gaps.
            c.drawRect((float)child.getLeft(),  (float)(child.getTop() + spacing),(float) (child.getRight() + spacing)
                    ,(float)(child.getBottom() + spacing),dividerPaint);
        }

    }
}
