package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows stick to the top: once a row the adapter marks as pinned has
 * scrolled above the top, a copy of it is drawn there, with a shadow below unless switched off.
 * The next pinned row pushes it up when it arrives. The adapter marks the rows through
 * {@link PinnedSectionCallback}.
 */
public class StickyListView extends ListView {

    private static final int SHADOW_HEIGHT_DP = 5;

    private boolean shadowVisible = true;
    private final GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {0x40000000, 0x00000000});
    private final int shadowHeight;

    private View pinnedView;
    private int pinnedType = -1;

    public StickyListView(Context context) {
        this(context, null);
    }

    public StickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowHeight = Math.round(SHADOW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        // The list adapter may wrap the one given when headers were added.
        Object source = adapter;
        if (adapter instanceof HeaderViewListAdapter) {
            source = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(source instanceof PinnedSectionCallback)) {
            return;
        }
        PinnedSectionCallback callback = (PinnedSectionCallback) source;
        ListAdapter rows = (ListAdapter) source;
        int firstRow = getFirstVisiblePosition() - getHeaderViewsCount();
        if (firstRow < 0) {
            return;
        }
        int section = -1;
        for (int i = Math.min(firstRow, rows.getCount() - 1); i >= 0; i--) {
            if (callback.isPinned(i)) {
                section = i;
                break;
            }
        }
        View firstChild = getChildAt(0);
        // A pinned row still fully at the top needs no copy.
        if (section < 0 || (section == firstRow && firstChild.getTop() >= getPaddingTop())) {
            return;
        }
        View view = obtainPinnedView(rows, section);
        int offset = 0;
        // The next pinned row on screen pushes the copy up once it reaches the copy's bottom.
        for (int i = 1; i < getChildCount(); i++) {
            int row = firstRow + i;
            if (row < rows.getCount() && callback.isPinned(row)) {
                int top = getChildAt(i).getTop();
                if (top < view.getHeight() + getPaddingTop()) {
                    offset = top - view.getHeight() - getPaddingTop();
                }
                break;
            }
        }
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        view.draw(canvas);
        if (shadowVisible) {
            shadowDrawable.setBounds(0, view.getHeight(), view.getWidth(), view.getHeight() + shadowHeight);
            shadowDrawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Binds the pinned row on every draw, so it shows the adapter's current data; the view is
     * reused while the row type stays the same.
     */
    private View obtainPinnedView(ListAdapter rows, int position) {
        int type = rows.getItemViewType(position);
        View convertView = pinnedView != null && pinnedType == type ? pinnedView : null;
        pinnedView = rows.getView(position, convertView, this);
        pinnedType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
        return pinnedView;
    }

    /**
     * Implemented by the adapter of a StickyListView to mark its section rows.
     */
    public interface PinnedSectionCallback {

        boolean isPinned(int position);
    }
}
