/*
 * Draws a horizontal strip of text items, with the selected item in a larger paint, and lets the
 * user drag the strip and tap to select. drawItems lays the items out from offsetX and records
 * each item's x, which indexAt then uses to find the tapped item. getAllWidth must run once items
 * exist, because onMeasure takes its width from totalWidth. Selecting an item scrolls it into
 * view, either by changing offsetX directly or by handing a distance to the shared ProgressWorker,
 * whose listener calls autoScroll to animate offsetX step by step. While that runs, the scrolling
 * flag blocks new selections and nested animations.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ItemCallback;
import com.huawei.hwebgappstorepad.model.prefetch.Progress2;
import com.huawei.hwebgappstorepad.model.prefetch.ProgressWorker;

import java.util.ArrayList;
import java.util.List;

public class TextScrollView extends View {

	/**
	 * These sizes are in dp and are converted to pixels in init, onMeasure and drawItems.
	 */
	private int		textSize		= 17;
	private int		bigTextSize		= 21;
	/**
	 * -1 is the colour int with every bit set, which is opaque white.
	 */
	private int		textColor		= -1;
	private int		bigTextColor	= Color.RED;
	private int		itemMargin		= 72;
	private Context	context;
	private Paint	normalPaint;
	private Paint	bigPaint;
	private int		totalWidth;
	/**
	 * totalWidth is the visible strip width and contentWidth the width of all items; their
	 * difference is how far offsetX may go while dragging.
	 */
	private int		contentWidth;

	private List<TextItem>			items;
	private int						selectedIndex			= 0;

	private ItemCallback		onTextClickListener;
	/**
	 * In milliseconds; a touch shorter than this counts as a click.
	 */
	private long					clickTimeout			= 100;
	private long					downTime;
	private float					downX;
	/**
	 * The horizontal scroll in pixels; each item is drawn at its layout x minus this value.
	 */
	private float					offsetX;
	private boolean					scrolling				= false;
	private ProgressWorker	textModel;

	/**
	 * Forwards each value submitted to the worker on to autoScroll.
	 */
	private ProgressWorker.Listener	modelListener			= new ProgressWorker.Listener() {

													@Override
													public void onUpdate(
															Progress2 progress) {
														autoScroll(progress
																.getValue());
													}
												};
	/**
	 * The last x seen during a drag. A value of 0 means none yet, and handleTouchUp resets it to
	 * 0.
	 */
	private float					lastX;
	private int						lastSelectedIndex;
	private float					firstWidthDelta;
	private float					selectedWidthDelta;
	private float					maxTextWidth;

	public TextScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	public TextScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public TextScrollView(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public void setOnTextClick(ItemCallback listener) {
		onTextClickListener = listener;
	}

	public void init() {
		// The worker is one shared instance, so setting its listener here replaces any listener
		// another view had set.
		textModel = ProgressWorker.getInstance();
		textModel.setListener(modelListener);
		if (SCTApplication.deviceType == 0) {
			itemMargin = DensityUtil2.dip2px(context, 36.0F);
		} else {
			itemMargin = DensityUtil2.dip2px(context, 36.0F);
		}
		items = new ArrayList<TextScrollView.TextItem>(15);

		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setTextSize(DensityUtil2.dip2px(context, textSize));
		normalPaint.setColor(textColor);
		normalPaint.setTextAlign(Paint.Align.LEFT);

		bigPaint = new Paint();
		bigPaint.setAntiAlias(true);
		bigPaint.setTextSize(DensityUtil2.dip2px(context, bigTextSize));
		bigPaint.setColor(bigTextColor);
		bigPaint.setTextAlign(Paint.Align.LEFT);
	}

	public void setTextSize(int size) {
		// Changes the measured height and the baseline maths, but not the size already set on
		// normalPaint in init.
		textSize = size;
	}

	public void setBigTextSize(int size) {
		bigTextSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
		if (normalPaint != null) {
			normalPaint.setColor(color);
		}
	}

	public void setBigTextColor(int color) {
		bigTextColor = color;
		if (bigPaint != null) {
			bigPaint.setColor(color);
		}
	}

	/**
	 * Takes pixels, not dp.
	 */
	public void setMargin(int margin) {
		itemMargin = margin;
	}

	public void setClickTime(long time) {
		clickTimeout = time;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawItems(canvas);
	}

	/**
	 * The worker outlives the view, so it lets go of this view unless another one has taken it over.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (textModel.getListener() == modelListener) {
			textModel.setListener(null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs. Width is totalWidth from getAllWidth, and height is
		// bigTextSize + 40 dp (61 dp by default).
		setMeasuredDimension(totalWidth, DensityUtil2.dip2px(context, bigTextSize + 40));
	}

	/**
	 * Keeps a running maximum, so maxTextWidth only grows across calls.
	 */
	private void computeMaxWidth() {
		int size = items.size();
		float tempWidth;
		for (int i = 0; i < size; i++) {
			tempWidth = normalPaint.measureText(items.get(i).getText());
			if (tempWidth > maxTextWidth) {
				maxTextWidth = tempWidth;
			}
		}
	}

	/**
	 * Adds to the current totals rather than resetting them. Both widths start from itemMargin,
	 * less the size growth of item 0, less one pixel. Each item then adds its margin plus its text
	 * width, measured in bigPaint when it is selected. For example, a margin of 72 and a growth of
	 * 8.4 start both totals at 72 - 8 - 1 = 63.
	 */
	public void getAllWidth() {
		computeMaxWidth();
		int size = items.size();
		if (size > 0) {
			firstWidthDelta = bigPaint.measureText(items.get(0).getText())
					- normalPaint.measureText(items.get(0).getText());
			contentWidth = contentWidth + itemMargin
					- Math.round(firstWidthDelta) - 1;
			totalWidth = totalWidth + itemMargin
					- Math.round(firstWidthDelta) - 1;
			// Only the first five items count towards the visible width
			for (int i = 0; i < size; i++) {
				float width = 0;
				if (i == selectedIndex) {
					width = itemMargin
							+ bigPaint.measureText(items.get(i).getText());
					totalWidth += width;
				} else {

					if (i < 5) {
						width = itemMargin
								+ normalPaint.measureText(items.get(i)
										.getText());
						totalWidth += width;
					} else {
						width = itemMargin
								+ normalPaint.measureText(items.get(i)
										.getText());

					}
				}
				contentWidth += width;
				// These stored widths are what indexAt and scrollToSelected use as each item's
				// extent.
				items.get(i).setWidth(Math.round(width));
			}
		}
	}

	public void drawItems(Canvas canvas) {
		int size = items.size();

		if (size > 0) {
			int bigPx = DensityUtil2.dip2px(context, bigTextSize);
			int textPx = DensityUtil2.dip2px(context, textSize);
			// Layout starts one margin in. Each item moves x on by the margin plus its own text
			// width in the paint it is drawn with, so a selected item pushes the later items
			// further right.
			float x = 0 + itemMargin;
			for (int i = 0; i < size; i++) {
				// Recorded during drawing, so hit tests and scrollToSelected work from the
				// positions of the last drawn frame.
				items.get(i).setX(Math.round(x - offsetX));
				if (i == selectedIndex) {
					// Both baselines come out about equal: with a 61 dp height and sizes of 21
					// and 17 dp, each sits near 39 dp.
					canvas.drawText(
							items.get(i).getText(),
							x - offsetX,
							bigPx + (this.getHeight() - bigPx) / 2
									- (bigPx - textPx) / 2, bigPaint);
					x += (itemMargin + bigPaint.measureText(items.get(i)
							.getText()));

				} else {
					canvas.drawText(items.get(i).getText(), x - offsetX,
							textPx + (this.getHeight() - textPx) / 2,
							normalPaint);
					x += (itemMargin + normalPaint.measureText(items.get(i)
							.getText()));
				}
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			handleTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			handleTouchUp(event);
			break;
		}
		// Returns true for every action, so the view keeps receiving the rest of the gesture.
		return true;
	}

	private void handleTouchUp(MotionEvent event) {
		lastX = 0;
		// A short touch without an ongoing scroll counts as a click
		if (System.currentTimeMillis() - downTime < clickTimeout
				&& scrolling == false) {
			// A result of -1 (no item hit) and a tap on the item that is already selected are both
			// ignored.
			int index = indexAt(event.getX());
			if (index != selectedIndex) {
				if (index >= 0) {
					setSelectedIndex(index);
					if (onTextClickListener != null) {
						onTextClickListener.onItem(selectedIndex);
					}
				}
			}
		} else {
			// After a drag that leaves the first item 1 to 9 px from the left edge, offsetX is set
			// and then zeroed. invalidate only schedules the redraw, so that frame is drawn with
			// offsetX at 0.
			if (items.size() > 0 && items.get(0).getX() > 0 && items.get(0).getX() < 10) {
				offsetX = items.get(0).getX() - 10;
				invalidate();
				offsetX = 0;
			}
		}
	}

	private void handleTouchMove(MotionEvent event) {
		// A lastX near 0 marks the start of a drag, so the first move is measured from the down
		// point.
		if (lastX < 0.0000001) {
			lastX = downX;
		}
		float delta = event.getX() - lastX;

		offsetX = offsetX - delta;

		lastX = event.getX();

		// A move that would leave offsetX outside 0 to contentWidth - totalWidth is undone, with
		// no redraw. With content 1200 and visible 800, the range is 0 to 400.
		if (offsetX < 0 || offsetX > contentWidth - totalWidth) {

			offsetX = offsetX + delta;
			return;
		}
		invalidate();
	}

	public void setSelectedIndex(int index) {
		// Ignored while an animated scroll runs. -1 clears the selection without scrolling, and
		// other negative values do nothing. index must be below items.size(), since
		// scrollToSelected reads that item.
		if (index >= 0 && scrolling == false) {
			selectedIndex = index;
			invalidate();
			scrollToSelected();
			lastSelectedIndex = selectedIndex;
		} else if (index == -1) {
			selectedIndex = index;
			lastSelectedIndex = selectedIndex;
			invalidate();
		}
	}

	private void scrollToSelected() {
		int lastX;

		int difference = 0;
		// When the selection is among the last four items, for example indexes 6 to 9 of 10, the
		// end of the last item is aligned with totalWidth directly, without animation.
		if (items.size() - 1 - selectedIndex < 4) {
			lastX = items.get(items.size() - 1).getX()
					+ items.get(items.size() - 1).getWidth();
			// With totalWidth 800 and the last item ending at 760, difference is 40.
			difference = totalWidth - lastX;
			if (difference == 0) {
				return;
			}

			if (lastSelectedIndex < selectedIndex && lastSelectedIndex != -1) {
				offsetX -= difference;
			} else {

				selectedWidthDelta = bigPaint.measureText(items.get(
						selectedIndex).getText())
						- normalPaint.measureText(items.get(selectedIndex)
								.getText());
				// Otherwise the selected item's growth in the big paint is added as well.
				offsetX += -difference + selectedWidthDelta;

			}
			LogUtils2.logInfo("textScrollView-->s1:" + offsetX);
			invalidate();
			return;
		}
		if (selectedIndex == 0) {
			scrollToStart();
			return;
		}
		if (selectedIndex - 1 >= 0) {
			lastX = items.get(selectedIndex - 1).getX();
			// The item before the selection already sits at the left margin, so no scroll is
			// needed.
			if (lastX == itemMargin) {
				return;
			}
			selectedWidthDelta = bigPaint.measureText(items.get(selectedIndex)
					.getText())
					- normalPaint.measureText(items.get(selectedIndex)
							.getText());
			// The scroll distance is handed to the worker, which calls back into this view's
			// autoScroll
			textModel.setListener(modelListener);
			// Jumping forward by more than one item also subtracts the selected item's growth.
			// Without that, a previous item at x 250 with a margin of 72 gives a distance of 178.
			if (lastSelectedIndex < selectedIndex - 1 && lastSelectedIndex != -1) {
				Progress2 progress=new Progress2();
				progress.setValue(lastX - itemMargin - selectedWidthDelta);
				textModel.submit(progress);

			
			} else {
				Progress2 progress=new Progress2();
				progress.setValue(lastX - itemMargin);
				textModel.submit(progress);

			}
		}
	}

	private void scrollToStart() {
		// Uses the first item's last drawn x and shifts offsetX by its gap to the left margin. For
		// example, x -100 with a margin of 72 adds -172.
		int toppestX = items.get(0).getX();
		if (toppestX == itemMargin) {
			return;
		}

		offsetX = offsetX + (toppestX - itemMargin);

		LogUtils2.logInfo("textScrollView-->s2:" + offsetX);
		invalidate();

	}

	public int indexAt(float x) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			TextItem item = items.get(i);
			// The bounds are strict, so a point exactly on an item's edge matches nothing and
			// yields -1.
			if ((x > item.getX()) && (x < item.getX() + item.getWidth())) {
				return i;
			}
		}
		return -1;
	}

	// Moves offsetX by value in 50 steps, redrawing after each step
	private void autoScroll(float value) {
		// Only one animation runs at a time; a call made while scrolling is set returns at once.
		if (scrolling == false) {
			scrolling = true;
		} else {
			return;
		}
		int steps = 50;
		float unit;
		float moved = 0.0f;
		boolean isToGo = false;
		float beginValue = offsetX;
		if (Math.abs(moved) < Math.abs(value)) {
			isToGo = true;
		} else {
			isToGo = false;
		}

		try {
			while (isToGo) {

				// Each step adds value/50, and the 10 ms pauses make a run last about half a
				// second. postInvalidate is used because it can be called off the UI thread.
				moved += value / steps;
				// The last step sets offsetX to its start plus value exactly, so float rounding
				// over the 50 steps does not build up, and it clears scrolling. For example, a
				// value of 100 moves 2 px per step.
				if (Math.abs(moved) >= Math.abs(value)) {
					scrolling = false;
					offsetX = beginValue;
					offsetX += value;

				} else {
					offsetX += value / steps;
				}
				Thread.sleep(10);
				postInvalidate();
				if (Math.abs(moved) < Math.abs(value)) {
					isToGo = true;
				} else {
					isToGo = false;
				}
			}
		} catch (InterruptedException e) {
			LogUtils2.logError(e
					.getMessage());
		}
	}

	/**
	 * Holds one item's text, its width from getAllWidth and its x from the last draw.
	 */
	private static class TextItem {
		private String	text;
		private int		x;
		private int		width;

		public String getText() {
			return text;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

	}
}
