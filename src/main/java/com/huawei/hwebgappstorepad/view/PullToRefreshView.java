/*
 * Hosts one content child and an ImageView that draws a RefreshDrawable behind it, letting the
 * user pull the content down to trigger a refresh. onInterceptTouchEvent claims a downward drag
 * only when the content cannot scroll up; onTouchEvent then moves the content with damped
 * distances through offsetTarget, which keeps currentOffsetTop in sync for onLayout. Releasing
 * after pulling past totalDragDistance enters the refreshing state, animates the content to that
 * offset and calls the ConfirmCallback; a shorter pull animates back to the top. The refresh stays
 * active until setRefreshing(false) is called, which runs the return animation.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ConfirmCallback;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.refresh.RefreshDrawable;
import com.huawei.hwebgappstorepad.view.refresh.CircleRefreshDrawable;

import java.security.InvalidParameterException;

public class PullToRefreshView extends ViewGroup {
	/**
	 * Each frame moves the content back toward offset 0 through moveToStartOffset.
	 */
	private final Animation animateToStartAnimation = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			moveToStartOffset(interpolatedTime);
		}
	};
	/**
	 * Offsets are relative, so each frame subtracts the content's current top from the
	 * interpolated target. dragPercent eases from startDragPercent to 1; starting at 1.5, t=0.5
	 * gives 1.25.
	 */
	private final Animation animateToRefreshAnimation = new Animation() {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			final int targetTop = totalDragDistance;
			final int startTop = startOffsetTop;
			int distance = Math.round((targetTop - startOffsetTop) * interpolatedTime) + startTop - contentView.getTop();
			dragPercent = startDragPercent - ((startDragPercent-1.0f)*interpolatedTime);
			refreshDrawable.setPercent(dragPercent, false);
			offsetTarget(distance, false);
		}
	};
	private View contentView;
	private ImageView refreshView;
	private RefreshDrawable refreshDrawable;
	private Interpolator interpolator;
	private int currentOffsetTop;
	private float dragPercent;
	private float startDragPercent;
	private int touchSlop;
	private int totalDragDistance;
	private boolean refreshing;
	private boolean notifyListener;
	private int activePointerId;
	private boolean isBeingDragged;
	private float initialMotionY;
	private int startOffsetTop;
	private int originalPaddingBottom;
	private int originalPaddingLeft;
	private int originalPaddingRight;
	private int originalPaddingTop;
	private ConfirmCallback refreshListener;
	
	/**
	 * Attached only to the return animation; at its end the drawable stops and currentOffsetTop is
	 * resynced with the content's real position.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			refreshDrawable.stop();
			currentOffsetTop = contentView.getTop();
		}
	};

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	/**
	 * The refresh type comes from index 0 of the RefreshView styleable, defaulting to 0.
	 * totalDragDistance is 120dp converted to pixels.
	 */
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RefreshView);
		int type = a.getInteger(0, 0);
		a.recycle();

		interpolator = new DecelerateInterpolator(2f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		totalDragDistance = AppInstallChecker.dpToPx(context, 120);
		refreshView = new ImageView(context);
		setRefreshType(type);

		addView(refreshView);
		setWillNotDraw(false);
	}

	/**
	 * Only type 0 exists; any other value throws. The leading setRefreshing(false) does nothing
	 * when already idle, as it is during construction, before any drawable exists.
	 */
	public void setRefreshType(int type) {
		setRefreshing(false);
		switch (type) {
		case 0:
			refreshDrawable = new CircleRefreshDrawable(getContext(), this);
			refreshView.setImageDrawable(refreshDrawable);
			break;
		default:
			throw new InvalidParameterException("Type does not exist");
		}
	}

	public int getTotalDragDistance() {
		return totalDragDistance;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureTarget();
		if (contentView == null) {
			return;
		}
		// Content and refresh view are both measured to exactly the padded inner size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		contentView.measure(width, height);
		refreshView.measure(width, height);
	}

	/**
	 * Chooses the content child lazily and records its padding so animations can restore it. The
	 * loop does not stop at the first match, so with several candidates the last non-refresh child
	 * wins.
	 */
	private void ensureTarget() {
		if (contentView != null) {
			return;
		}
		int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child != refreshView) {
					contentView = child;
					originalPaddingBottom = contentView.getPaddingBottom();
					originalPaddingLeft = contentView.getPaddingLeft();
					originalPaddingRight = contentView.getPaddingRight();
					originalPaddingTop = contentView.getPaddingTop();
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Gestures pass through untouched while disabled, while the content can still scroll up,
		// or while a refresh is running.
		if (!isEnabled() || canChildScrollUp() || refreshing) {
			return false;
		}
		final int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A zero offset moves nothing but refreshes currentOffsetTop from the content's real
			// top.
			offsetTarget(0, true);
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			isBeingDragged = false;
			final float initialMotionY = getPointerY(ev, activePointerId);
			// getPointerY returns -1 when the pointer is not in the event, so a rounded -1 aborts.
			if (Math.round(initialMotionY) == -1) {
				return false;
			}
			this.initialMotionY = initialMotionY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activePointerId == -1) {
				return false;
			}
			final float y = getPointerY(ev, activePointerId);
			if (Math.round(y) == -1) {
				return false;
			}
			// Only downward movement beyond the touch slop starts a drag; returning true then
			// routes later events to onTouchEvent.
			if (y - this.initialMotionY > touchSlop && !isBeingDragged) {
				isBeingDragged = true;
			}
			break;
		case MotionEventCompat.ACTION_POINTER_UP:
			onPointerUp(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			activePointerId = -1;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled;
		if (!isBeingDragged) {
			handled = super.onTouchEvent(ev);
		} else {
			handled = true;
			int action = MotionEventCompat.getActionMasked(ev);
			switch (action) {
			case MotionEventCompat.ACTION_POINTER_UP:
				onPointerUp(ev);
				break;
			case MotionEventCompat.ACTION_POINTER_DOWN:
				int pointerIndex = MotionEventCompat.getActionIndex(ev);
				activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = handleDragMove(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (activePointerId == -1) {
					return false;
				}
				// Movement is halved, so a refresh needs the finger to travel more than twice
				// totalDragDistance; at 240px that is over 480px.
				final float overScrollTop = (MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, activePointerId)) - initialMotionY)
						* 0.5f;
				isBeingDragged = false;
				if (overScrollTop > totalDragDistance) {
					setRefreshingState(true, true);
				} else {
					refreshing = false;
					animateToStart();
				}
				activePointerId = -1;
				return false;
			default:
			    break;
			}
		}
		return handled;
	}

	/**
	 * Damps the pull: up to totalDragDistance the content follows half the finger travel, then
	 * rises more slowly toward a cap of 1.25 × totalDragDistance. With a distance of 240 and a
	 * 720px move: percent 1.5, extra 120, tension 0.5, extraMove 0.21875, target round(26.25 +
	 * 240) = 266.
	 */
	private boolean handleDragMove(MotionEvent ev) {
		int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
		if (pointerIndex < 0) {
			return false;
		}
		float y = MotionEventCompat.getY(ev, pointerIndex);
		float overScrollTop = (y - initialMotionY) * 0.5f;
		dragPercent = overScrollTop / (float) totalDragDistance;
		// An upward drag yields a negative percent and leaves the content where it is.
		if (dragPercent < 0) {
			return false;
		}
		float boundedDragPercent = Math.min(1f, Math.abs(dragPercent));
		float extraOS = Math.abs(overScrollTop) - totalDragDistance;
		float slingshotDist = (float) totalDragDistance;
		float tensionSlingshotPercent = Math.max(0f, Math.min(extraOS, slingshotDist * 2f) / slingshotDist);
		float extraMove = Double.valueOf((tensionSlingshotPercent / 4f - Math.pow(tensionSlingshotPercent / 4f, 2)) * 2).floatValue();
		int targetY = Math.round(extraMove * slingshotDist / 2f + boundedDragPercent * slingshotDist);
		refreshDrawable.setPercent(dragPercent, true);
		offsetTarget(targetY - currentOffsetTop, true);
		return true;
	}

	private void animateToStart() {
		startOffsetTop = currentOffsetTop;
		startDragPercent = dragPercent;
		// Duration scales with how far the pull got: 700ms for a full pull, 350ms at 0.5.
		long duration = Float.valueOf(Math.abs(700 * startDragPercent)).longValue();
		animateToStartAnimation.reset();
		animateToStartAnimation.setDuration(duration);
		animateToStartAnimation.setInterpolator(interpolator);
		animateToStartAnimation.setAnimationListener(animationListener);
		refreshView.clearAnimation();
		refreshView.startAnimation(animateToStartAnimation);
	}

	private void animateToRefresh() {
		startOffsetTop = currentOffsetTop;
		startDragPercent = dragPercent;
		animateToRefreshAnimation.reset();
		animateToRefreshAnimation.setDuration(700L);
		animateToRefreshAnimation.setInterpolator(interpolator);
		refreshView.clearAnimation();
		refreshView.startAnimation(animateToRefreshAnimation);
		// The callback runs only when the refresh came from a user drag, since setRefreshing
		// passes notify as false.
		if (refreshing) {
			refreshDrawable.start();
			if (notifyListener && refreshListener != null) {
				refreshListener.onConfirm();
			}
		} else {
			refreshDrawable.stop();
			animateToStart();
		}
		currentOffsetTop = contentView.getTop();
		// The bottom padding grows by totalDragDistance while the content is shifted down.
		contentView.setPadding(originalPaddingLeft, originalPaddingTop, originalPaddingRight, totalDragDistance);
	}

	private void moveToStartOffset(float interpolatedTime) {
		// The target top falls linearly from startOffsetTop to 0; from 240 at t=0.25 it is 180.
		// The bottom padding follows the same value above the original padding.
		int targetX = (int) (startOffsetTop - Math.round((startOffsetTop) * interpolatedTime));
		float drawPercent = startDragPercent * (1 - interpolatedTime);
		int offset = targetX - contentView.getTop();
		dragPercent = drawPercent;
		refreshDrawable.setPercent(dragPercent, true);
		contentView.setPadding(originalPaddingLeft, originalPaddingTop, originalPaddingRight, targetX + originalPaddingBottom);
		offsetTarget(offset, false);
	}

	/**
	 * Public entry point that only acts on a real state change and never notifies the listener.
	 */
	public void setRefreshing(boolean refreshing) {
		if (this.refreshing != refreshing) {
			setRefreshingState(refreshing, false);
		}
	}

	private void setRefreshingState(boolean refreshing, boolean notify) {
		if (this.refreshing != refreshing) {
			notifyListener = notify;
			ensureTarget();
			this.refreshing = refreshing;
			if (this.refreshing) {
				refreshDrawable.setPercent(1f, true);
				animateToRefresh();
			} else {
				animateToStart();
			}
		}
	}

	/**
	 * When the active pointer lifts, tracking moves to the other of the first two pointers.
	 */
	private void onPointerUp(MotionEvent ev) {
		int pointerIndex = MotionEventCompat.getActionIndex(ev);
		int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
		if (pointerId == activePointerId) {
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}

	private float getPointerY(MotionEvent ev, int activePointerId) {
		int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
		return pointerIndex < 0 ? -1f : MotionEventCompat.getY(ev, pointerIndex);
	}

	/**
	 * Shifts the content by a relative amount, moves the drawable with it and records the new top
	 * that onLayout reuses.
	 */
	private void offsetTarget(int offset, boolean requiresUpdate) {
		contentView.offsetTopAndBottom(offset);
		refreshDrawable.setOffset(offset);
		currentOffsetTop = contentView.getTop();
		if (requiresUpdate && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			invalidate();
		}
	}

	/**
	 * Before API 14 this checks an AbsListView's first visible position and first child top
	 * against its padding, or else scrollY; later versions ask ViewCompat whether the content can
	 * scroll upward.
	 */
	private boolean canChildScrollUp() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (contentView instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) contentView;
				return absListView.getChildCount() > 0
						&& (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
			} else {
				return contentView.getScrollY() > 0;
			}
		} else {
			return ViewCompat.canScrollVertically(contentView, -1);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		ensureTarget();
		if (contentView == null) {
			return;
		}
		final int childLeft = getPaddingLeft();
		final int childTop = getPaddingTop();
		final int childWidth = getMeasuredWidth() - getPaddingRight();
		final int childHeight = getMeasuredHeight() - getPaddingBottom();
		// The content keeps its pulled-down offset across relayouts, while the refresh view stays
		// fixed behind it.
		contentView.layout(childLeft, childTop + currentOffsetTop, childLeft + childWidth, childTop + childHeight + currentOffsetTop);
		refreshView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
	}
	
	/**
	 * 设置下拉刷新监听器
	 */
	public void setOnRefreshListener(ConfirmCallback listener) {
		// Called through onConfirm only when a drag starts a refresh.
		this.refreshListener = listener;
	}
}
