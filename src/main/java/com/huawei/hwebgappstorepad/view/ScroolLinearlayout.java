/*
 * Makes a LinearLayout scroll its own content vertically as the finger drags. Each touch first
 * goes to the children, and vertical moves then shift the content with scrollTo. scrollOffset
 * holds the content position as zero or a negative pixel count. The visible area is measured
 * against the height of the view given to setParentView, which must be set before drags move
 * anything.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.util.LogUtils2;

public class ScroolLinearlayout extends LinearLayout {
	private float	lastY;
	private View	parentView;
	private float	deltaY;
	private int		scrollOffset	= 0;

	public ScroolLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScroolLinearlayout(Context context) {
		super(context);
	}

	public ScroolLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This is asked on every event, so no ancestor takes over the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		super.dispatchTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastY = ev.getY();
			LogUtils2.logInfo("MotionEvent.ACTION_DOWN...downY-------------;"
					+ this.lastY);

			break;
		case MotionEvent.ACTION_UP:
			return super.dispatchTouchEvent(ev);

		case MotionEvent.ACTION_MOVE:

			// This is the finger movement since the last event; a positive value means dragging
			// down.
			deltaY = ev.getY() - lastY;
			lastY = ev.getY();

			if (parentView == null) {
				// With no parent view there is no bound to scroll against, so the move is consumed
				// and nothing scrolls.
				return true;
			}
			LogUtils2.logInfo("currentMoveY-------------;" + scrollOffset);
			LogUtils2.logInfo("moveY-------------"
					+ (parentView.getHeight() - scrollOffset - this.getHeight()));
			LogUtils2.logInfo("parentView.getHeight()-------------"
					+ parentView.getHeight());
			LogUtils2.logInfo("getHeight()------------;" + this.getHeight());

			// Already at the top and still pulling down: nothing to scroll
			if (scrollOffset >= 0 && deltaY > 0) {
				return true;
			}
			scrollOffset = (int) (scrollOffset + deltaY);

			int contentHeight = 0;
			int count = this.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) child
						.getLayoutParams();
				int height = child.getHeight();
				contentHeight += (pp.topMargin + height);

			}
			// This needs at least six children. Half of the sixth child's top margin plus height
			// is added as extra room at the bottom.
			LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) getChildAt(
					5).getLayoutParams();
			int childHeight = getChildAt(5).getHeight();
			int separateHeight = (pp.topMargin + childHeight) / 2;
			contentHeight = contentHeight + separateHeight;

			// Keeps the bottom of the content from rising above the parent's bottom edge. With
			// content 1500 and parent 1000, an offset of -600 becomes -500.
			if (-scrollOffset + parentView.getHeight() > contentHeight) {
				scrollOffset = -(contentHeight - parentView.getHeight());
			}
			LogUtils2.logInfo("XXXXXXXXXXX" + getChildCount());
			LogUtils2.logInfo("XXXXXXXXXXX" + contentHeight);
			// If the content is shorter than the parent, the step above yields a positive offset,
			// which is reset here to the top.
			if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			if (scrollOffset < -getHeight()) {
				scrollOffset = -getHeight();

			}
			scrollTo(0, -scrollOffset);

		// ACTION_MOVE falls through to here, so every action is consumed.
		default:
			return true;
		}
		return true;
	}

	public void setParentView(View view) {
		this.parentView = view;
	}
}
