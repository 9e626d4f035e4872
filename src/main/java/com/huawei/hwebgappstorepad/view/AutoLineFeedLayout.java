/*
 * Lays out children left to right in rows, starting a new row when the next child would pass the
 * right edge minus the right padding. onMeasure measures every child at its natural size, works
 * out each child's top-left corner and stores it in childXs and childYs. onLayout then places
 * children by index from those lists, so layout relies on a measure pass over the same children.
 * Paddings and spacings are this class's own fields read from styled attributes, not the View
 * padding.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstorepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的布局，如第一行无空间，则添加到下一行
 * 
 */
public class AutoLineFeedLayout extends ViewGroup {
	private static final String TAG = "AutoLineFeedLayout";
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	/**
	 * Gaps in pixels between neighbours in a row and between rows; the one-argument constructor
	 * skips readAttributes, so it keeps these defaults and zero paddings.
	 */
	private int horizontalSpacing = 10;
	private int verticalSpacing = 5;

	private List<Integer> childXs;
	private List<Integer> childYs;

	public AutoLineFeedLayout(Context context) {
		super(context);
		this.childXs = new ArrayList<Integer>(15);
		this.childYs = new ArrayList<Integer>(15);
	}

	public AutoLineFeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public AutoLineFeedLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();
		Log.i(TAG, "宽度 :" + this.getWidth());
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// Index i must exist in both lists, which onMeasure fills with exactly one entry per
			// child.
			int x = this.childXs.get(i);
			int y = this.childYs.get(i);
			child.layout(x, y, childWidth + x, childHeight + y);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = this.getChildCount();

		int measuredWidth = measureDimension(widthMeasureSpec);

		Log.i(TAG, "宽度 :" + measuredWidth);

		int x = this.paddingLeft;
		int y = 0 + this.paddingTop;
		int line = 1;
		int rowHeight = 0;

		this.childXs.clear();
		this.childYs.clear();

		for (int i = 0; i < count; i++) {
			Log.v(TAG, "----");
			View child = this.getChildAt(i);
			// 让child的大小确定
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			Log.v(TAG, "childWidth :" + childWidth + " childHeight :"
					+ childHeight);

			// A child wraps only if it overflows and the row already holds something (x beyond
			// paddingLeft), so a child wider than the whole row still gets a row of its own.
			// Example with width 300, no padding, spacing 10 and children 120 wide: children start
			// at x 0 and 130; the third would start at 260, and 260 + 120 = 380 > 300, so it moves
			// to x 0 on the next row.
			if (x + childWidth > measuredWidth - this.paddingRight
					&& x > this.paddingLeft) {
				x = this.paddingLeft;
				// The next row starts below the tallest child of the finished row plus
				// verticalSpacing.
				y += this.verticalSpacing + rowHeight;
				rowHeight = 0;
				line++;
			}

			Log.d(TAG, "measure child :" + x + ", " + y + ", "
					+ (x + childWidth) + ", " + (y + childHeight));

			this.childXs.add(x);
			this.childYs.add(y);

			x += childWidth + this.horizontalSpacing;
			// rowHeight tracks the tallest child of the current row; after the loop it is added to
			// the last row's y to give the measured height, which ignores the height spec.
			rowHeight = Math.max(rowHeight, childHeight);
		}

		// 最后一行Child的高度
		setMeasuredDimension(measureDimension(widthMeasureSpec), y
				+ rowHeight + this.paddingBottom);
	}

	/**
	 * Returns the spec size for EXACTLY or AT_MOST, so AT_MOST takes all the offered width, and
	 * 400 px when the width is UNSPECIFIED.
	 */
	private int measureDimension(int widthMeasureSpec) {
		int result = 400;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			// We were told how big to be
			result = widthSize;
		}
		return result;
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray arr = this.getContext().obtainStyledAttributes(attrs,
				R.styleable.AutoLineFeedLayout);
		int count = arr.getIndexCount();

		for (int i = 0; i < count; i++) {
			int attr = arr.getIndex(i);
			// Every attribute is read as a dimension, and the styleable index in the switch picks
			// which field it sets, rounded to whole pixels.
			float padding = arr.getDimension(attr, 0);

			switch (attr) {
			case 1:
				this.paddingLeft = Math.round(padding);
				break;
			case 2:
				this.paddingRight = Math.round(padding);
				break;
			case 3:
				this.paddingTop = Math.round(padding);
				break;
			case 4:
				this.paddingBottom = Math.round(padding);
				break;
			case 5:
				this.verticalSpacing = Math.round(padding);
				break;
			case 6:
				this.horizontalSpacing = Math.round(padding);
				break;
			default:
				break;
			}
		}
		// Recycled once all values are copied out, as TypedArray requires.
		arr.recycle();

		// The position lists are created here for the attribute constructors, since they do not
		// run the one-argument constructor.
		this.childXs = new ArrayList<Integer>(15);
		this.childYs = new ArrayList<Integer>(15);

	}

}
