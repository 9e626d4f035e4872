/*
 * Pages a ViewPager automatically: startAutoScroll posts a delayed message 0 to ScrollHandler,
 * which advances one page and re-posts itself, giving a loop that stopAutoScroll breaks by
 * clearing the queue. At construction ViewPager's private scroller is swapped for a
 * DurationScroller through reflection, so automatic and touch-driven page changes can use separate
 * duration scales. When stopScrollWhenTouch is set, a touch pauses the loop on ACTION_DOWN and
 * restarts it on ACTION_UP.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.lang.reflect.Field;

/**
 * ViewPager 自动 滚动
 * 
 */
public class AutoScrollViewPager extends ViewPager {
	/**
	 * 自动轮播消息处理机制
	 *
	 */
	@SuppressLint("HandlerLeak")
	private class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The auto factor is in force only for moveToNextItem; the next tick waits the
				// interval plus the scroller's duration, so a new tick is not queued to fire while
				// the page is still moving.
				scroller.setDurationScale(autoScrollDurationFactor);
				moveToNextItem();
				// Restore swipeScrollDurationFactor after moveToNextItem
				scroller.setDurationScale(swipeScrollDurationFactor);
				scheduleNext(interval + scroller.getDuration());
				break;
			default:
				break;
			}
		}
	}

	private Handler scrollHandler;

	/**
	 * Pause in milliseconds between automatic page changes; setInterval affects the next scheduled
	 * tick, not one already queued.
	 */
	private long interval = 1500;

	/**
	 * 0 moves backward; any other value moves forward, which getDirection reports as 1.
	 */
	private int direction = 1;

	private boolean cycle = true;
	private boolean stopScrollWhenTouch = true;
	private int slideBorderMode = 0;

	private boolean borderAnimation = true;

	private double autoScrollDurationFactor = 1.0;

	private double swipeScrollDurationFactor = 1.0;

	/**
	 * autoScrollStarted tells a touch whether there is a loop to pause; resumeOnTouchUp remembers
	 * that the pause came from a touch, so only that touch's ACTION_UP restarts the loop.
	 */
	private boolean autoScrollStarted = false;
	private boolean resumeOnTouchUp = false;

	private DurationScroller scroller = null;

	public AutoScrollViewPager(Context context) {
		super(context);
		initScroller();
	}

	public AutoScrollViewPager(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/**
	 * 初始化Handler
	 */
	private void initScroller() {
		this.scrollHandler = new ScrollHandler();
		replaceScroller();
	}

	/**
	 * 开始自动滚动
	 */
	public void startAutoScroll() {
		this.autoScrollStarted = true;
		// Precedence makes this interval + (duration / autoFactor * swipeFactor); with interval
		// 1500, a duration of 600 and both factors 1.0, the first page change comes after 2100 ms.
		scheduleNext((long) (this.interval + this.scroller.getDuration()
				/ this.autoScrollDurationFactor * this.swipeScrollDurationFactor));
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		this.autoScrollStarted = false;
		// removeCallbacksAndMessages(null) also drops any other posts on this handler, so no tick
		// survives a stop.
		this.scrollHandler.removeMessages(0);
		this.scrollHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * touch切换视图的时候,滑动时间因子
	 * 
	 * @param factor
	 */
	public void setSwipeScrollDurationFactor(double factor) {
		// The value reaches the scroller only when the handler restores it after an automatic
		// move.
		this.swipeScrollDurationFactor = factor;
	}

	/**
	 * 自动滚动时的滑动时间因子
	 * 
	 * @param factor
	 */
	public void setAutoScrollDurationFactor(double factor) {
		this.autoScrollDurationFactor = factor;
	}

	/**
	 * 向Handler添加当前消息
	 * 
	 * @param delayMillis
	 */
	private void scheduleNext(long delayMillis) {
		// Removing the pending message first keeps at most one tick queued, so repeated starts do
		// not speed up paging.
		this.scrollHandler.removeMessages(0);
		this.scrollHandler.sendEmptyMessageDelayed(0, delayMillis);
	}

	/**
	 * 通过反射替换ViewPager的Scroller
	 */
	private void replaceScroller() {
		try {
			// Reads ViewPager's private mScroller and static sInterpolator fields; if either
			// lookup fails, the exception message is logged and scroller stays null.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class
					.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			this.scroller = new DurationScroller(getContext(),
					(Interpolator) interpolatorField.get(null));
			scrollerField.set(this, this.scroller);
		} catch (Exception e) {
			LogUtils2.logInfo(e.getMessage());
		}
	}

	/**
	 * 滑动到下一个
	 */
	public void moveToNextItem() {
		PagerAdapter adapter = getAdapter();
		int current = getCurrentItem();
		int count = adapter.getCount();
		// With zero or one page there is nowhere to move.
		if (count <= 1) {
			return;
		}
		int next = 1;
		if (this.direction == 0) {
			next = current - 1;
		} else {
			// Forward from the last page jumps without animation to page 1, leaving next at 1, and
			// the increment below then animates to page 2: with 5 pages at page 4 the pager lands
			// on 2, while from page 2 it goes to 3.
			if (current == count - 1) {
				setCurrentItem(1, false);
			} else {
				next = current;
			}
			next++;
		}
		setCurrentItem(next, this.borderAnimation);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		if (this.stopScrollWhenTouch) {
			if ((action == MotionEvent.ACTION_DOWN) && (this.autoScrollStarted)) {
				this.resumeOnTouchUp = true;
				stopAutoScroll();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (this.resumeOnTouchUp) {
					this.resumeOnTouchUp = false;
					startAutoScroll();
				}
			}
		}
		// Every touch asks the ancestors not to intercept, so a scrolling parent does not take
		// over horizontal swipes.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 获取自动滚动时间间隔
	 * 
	 * @return
	 */
	public long getInterval() {
		return this.interval;
	}

	/**
	 * 设置自动滚动时间
	 * 
	 * @param interval
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 获取滚动方向
	 * 
	 * @return
	 */
	public int getDirection() {
		return direction == 0 ? 0 : 1;
	}

	/**
	 * 设置滚动方向
	 * 
	 * @param direction
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * 设置是否循环滚动
	 * 
	 * @param cycle
	 */
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	/**
	 * 设置当有TouchEvent时是否停止循环滚动
	 * 
	 * @param stopScrollWhenTouch
	 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/**
	 * 获取向前/向后滑动边界模式
	 * 
	 * @return
	 */
	public int getSlideBorderMode() {
		return this.slideBorderMode;
	}

	/**
	 * 设置向前/向后滑动边界模式
	 * 
	 * @param mode
	 */
	public void setSlideBorderMode(int mode) {
		this.slideBorderMode = mode;
	}

	/**
	 * 设置切换边界时视图动画是否启用(默认启用)
	 * 
	 * @param boolean1
	 */
	public void setBorderAnimation(boolean boolean1) {
		// Passed as the smoothScroll flag of the final setCurrentItem in moveToNextItem.
		this.borderAnimation = boolean1;

	}

}
