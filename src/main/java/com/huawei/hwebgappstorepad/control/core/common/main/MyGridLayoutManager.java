/*
 * Extends GridLayoutManager so that it can measure itself from its items and have scrolling
 * switched off. onMeasure measures each item through measureItem and sums their sizes, one item
 * per span line along the scroll axis, so the RecyclerView can size to its content; an EXACTLY
 * spec replaces the summed value for that dimension. measureItem borrows a view from the recycler,
 * measures it with its margins into the shared measuredDimension array and hands it back.
 * setScrollEnabled gates both scroll directions on top of the parent's orientation check.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;

public class MyGridLayoutManager extends GridLayoutManager {

	// 是否开启横竖向滑动
	private boolean scrollEnabled = true;
	private boolean layoutEnabled = true;

	private int itemWidth = 0;
	private int columnCount = 4;

	/**
	 * Reused output buffer: index 0 holds width plus horizontal margins, index 1 height plus
	 * vertical margins, of the last item measured.
	 */
	private int[] measuredDimension = new int[2];

	public MyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		itemWidth = DensityUtil2.dpToPx(context, 176);
	}

	public void setLayoutEnabled(boolean layoutEnabled) {
		this.layoutEnabled = layoutEnabled;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
			int widthSpec, int heightSpec) {

		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);

		int width = 0;
		int height = 0;

		final int itemCount = getItemCount();
		final int spanCount = getSpanCount();
		// Only the first item of each span line adds to the scrolling axis. With spanCount 4 and 9
		// items, items 0, 4 and 8 are summed, giving three lines. The horizontal cross-axis size
		// comes from item 0 alone; the vertical width sums the items of the first line.
		for (int i = 0; i < itemCount; i++) {
			measureItem(recycler,
					i,
					View.MeasureSpec.makeMeasureSpec(i,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(i,
							View.MeasureSpec.UNSPECIFIED), measuredDimension);
			if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
				if (i % spanCount == 0) {
					width = width + measuredDimension[0];
				}
				if (i == 0) {
					height = measuredDimension[1];
				}
			} else {
				if (i % spanCount == 0) {
					height = height + measuredDimension[1];
				}
				if (i < spanCount) {
					width = width + measuredDimension[0];
				}
			}
		}

		// Only an EXACTLY spec replaces the computed size; AT_MOST and UNSPECIFIED keep the summed
		// value as it is.
		switch (widthMode) {
		case View.MeasureSpec.EXACTLY:
			width = widthSize;

		case View.MeasureSpec.AT_MOST:
		case View.MeasureSpec.UNSPECIFIED:
		}

		switch (heightMode) {
		case View.MeasureSpec.EXACTLY:
			height = heightSize;

		case View.MeasureSpec.AT_MOST:
		case View.MeasureSpec.UNSPECIFIED:
		}

		// With no items both sums stay 0 unless a spec is EXACTLY.
		setMeasuredDimension(width, height);
	}

	/**
	 * 测量指定位置的子项，宽高（含外边距）写入 measuredDimension
	 */
	private void measureItem(RecyclerView.Recycler recycler, int i,
			int widthSpec, int heightSpec, int[] measuredDimension) {

		// A position past the item count leaves the buffer as it was.
		if (i >= getItemCount())
			return;

		try {
			View view = recycler.getViewForPosition(i);

			if (view != null) {
				final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view
						.getLayoutParams();

				// Padding is taken from the available size, and the item's own layout width and
				// height are applied through getChildMeasureSpec.
				final int childWidthSpec = ViewGroup.getChildMeasureSpec(
						widthSpec, getPaddingLeft() + getPaddingRight(),
						p.width);
				final int childHeightSpec = ViewGroup.getChildMeasureSpec(
						heightSpec, getPaddingTop() + getPaddingBottom(),
						p.height);

				view.measure(childWidthSpec, childHeightSpec);
				measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin
						+ p.rightMargin;
				measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin
						+ p.topMargin;
				// Each view goes back to the recycler after measuring so that layout can reuse it.
				recycler.recycleView(view);
			}
		} catch (Exception e) {
			LogUtils2.logError(e.toString());
		}
	}

	/**
	 * 设置横向、竖向滚动使能
	 *
	 * @param enable
	 */
	public void setScrollEnabled(boolean enable) {
		this.scrollEnabled = enable;
	}

	@Override
	public boolean canScrollHorizontally() {
		// Returning false blocks scrolling even when the orientation would allow it.
		return scrollEnabled && super.canScrollHorizontally();
	}

	@Override
	public boolean canScrollVertically() {
		return scrollEnabled && super.canScrollVertically();
	}

}
