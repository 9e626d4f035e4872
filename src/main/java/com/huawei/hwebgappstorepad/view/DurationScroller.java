/*
 * A Scroller whose startScroll durations are multiplied by an adjustable factor, so callers can
 * slow down or speed up scrolls.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

	private double durationScale = 1.0;

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDurationScale(double scale) {
		durationScale = scale;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The cast truncates: 250 ms at scale 1.5 gives 375, and 333 at 0.5 gives 166.
		super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
	}
}
