/*
 * Dismisses a given PopupWindow on a rightward swipe: the touch-down position is stored and
 * compared with the lift position.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class SwipeDismissListener implements View.OnTouchListener {
	private float downX = 0;
	private float upX = 0;
	private float downY = 0;
	private float upY = 0;
	private PopupWindow popupWindow;

	public SwipeDismissListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			// 水平向右滑动超过100像素且垂直偏移小于100像素时关闭弹窗
			if (Math.abs(upY - downY) < 100 && upX - downX > 100) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
		// Returning false leaves every event unconsumed, so the touched view still handles its own
		// taps and scrolling.
		return false;
	}
}
