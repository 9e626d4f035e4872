/*
 * Lays out adapter-supplied child views as a two-part grid and lets the user long-press an item
 * and drag it to a new slot. The first six children are large cells in one row of six columns, and
 * every later child is a small cell in rows of eight below that row. Touch events pass from
 * onInterceptTouchEvent and onTouchEvent into the onAction handlers, which post delayed
 * PressFeedback and LongPressChecker runnables. A long click that its listener accepts sets
 * dragPosition; later moves then reposition the dragged child while animateGap slides the others
 * aside. On release, dropItem moves the child in the view list, inflating a fresh big or small
 * view when it crosses between the parts, and reports the move. setAdapter must be called before
 * measuring, and setModleList and setModleCount must be called before presses, drags and view
 * swaps can work.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.refresh.OnRearrangeListener;

import java.util.ArrayList;
import java.util.List;

public class DragableGridView extends ViewGroup {

	private Context context;
		// 首次触摸的id
		private int activePointerId = -1;
		/**
		 * Coordinates of the latest ACTION_DOWN; when horizontal slop is crossed, touchX is moved
		 * to one slop past downX.
		 */
		private float downX;
		private float downY;
		private int touchSlop;
		private LongPressChecker longPressChecker;
		// 存放的 view的位置
		private ArrayList<Integer> positions;

		/**
		 * Reference touch point that the delayed press and long-press runnables hit-test against,
		 * so it stays at the down point unless a pointer change or slop crossing moves it.
		 */
		private float touchX;
		private float touchY;
		/**
		 * Padding is copied in init before super.setPadding clears the view's own padding, so all
		 * grid math adds it by hand; bottom padding is not kept.
		 */
		private int paddingLeft;
		private int paddingTop;
		private int paddingRight;
		// 水平之间的间隔
		private int horizontalGap = 8;
		// 垂直之间的间隔
		private int verticalGap;
		// 小格子之间的间隔
		private int smallGridGap = 8;
		
		/**
		 * Cell sizes are recomputed by computeSize and onLayout from the current width;
		 * hit-testing and getItemRect read whatever values the last pass left.
		 */
		private int bigGridWidth;
		private int bigGridHeight;
		private int smallGridWidth;
		private int smallGridHeight;
		// 第一部分几列
		private int columns = 6;
		// 第1个部分几行
		private int bigRows = 1;
		// 第2个部分几列
		private int smallColumns = 8;
		// 第2个部分几行
		private int smallRows = 2;
		private AdapterView.OnItemClickListener itemClickListener;
		private Adapter adapter;
		// 拖拽的目标位置
		private int targetPosition = -1;
		// 拖动 某个item
		private int dragPosition;
		private OnRearrangeListener rearrangeListener;

		/**
		 * Edge detect
		 */
		private int edgeSize;
		/**
		 * Milliseconds a dragging finger must stay in the same edge zone before handleDragMove
		 * gives haptic feedback.
		 */
		private static final long EDGE_DETECT_DELAY = 1200;
		private static final int EDGE_LEFT = 0;
		private static final int EDGE_RIGHT = 1;
		private static final int EDGE_NONE = -1;
		/**
		 * edgeState is the zone last entered during a drag, and edgeStartTime is when it was
		 * entered.
		 */
		private int edgeState = EDGE_NONE;
		private long edgeStartTime = Long.MAX_VALUE;
		private boolean dragging;
		private boolean scrolling;
		// 是否在移动中
		private boolean rearranging = false;
		private AdapterView.OnItemLongClickListener itemLongClickListener;
		/**
		 * Both runnables are created lazily and then reused, so a single removeCallbacks call
		 * cancels the pending instance.
		 */
		private PressFeedback pressFeedback;
		// 按下item位置
		private int pressPosition = -1;
		/**
		 * Upper bound for presses and clicks; the last two positions below it can neither start a
		 * drag nor be a drop target.
		 */
		private int modelCount;
		/**
		 * Source of the image and title when a view is rebuilt after crossing between the big and
		 * small parts, indexed by child position.
		 */
		private List<CommonUseModle> modelList;

		public DragableGridView(Context context) {
			super(context);
			this.context = context;
			init();
		}

		public DragableGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
			init();
		}

		public DragableGridView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			this.context = context;
			init();
		}

		/**
		 * Padding must be read before it is zeroed. horizontalGap becomes 20dp in pixels and
		 * smallGridGap becomes 1, replacing the field defaults, and the paging touch slop is the
		 * drag threshold.
		 */
		private void init() {
			positions = new ArrayList<Integer>(15);
			setWillNotDraw(false);
			setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
			setFocusable(true);
			// Required so that getChildDrawingOrder is consulted, which draws the dragged child
			// above its siblings.
			setChildrenDrawingOrderEnabled(true);
			Context context = getContext();
			ViewConfiguration configuration = ViewConfiguration.get(context);
			paddingLeft = this.getPaddingLeft();
			paddingTop = this.getPaddingTop();
			paddingRight = this.getPaddingRight();
			super.setPadding(0, 0, 0, 0);
			horizontalGap = DensityUtil2.dip2px(context, 20f);
			smallGridGap = 1;
			touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int[] sizes = computeSize(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(sizes[0], sizes[1]);
		}

		/**
		 * Width is taken from the spec as given, and height is derived from the cell sizes and the
		 * number of small rows the adapter's items need.
		 */
		private int[] computeSize(int widthMeasureSpec, int heightMeasureSpec) {

			int[] sizes = new int[2];
			sizes[0] = MeasureSpec.getSize(widthMeasureSpec);
			bigGridWidth = (sizes[0] - paddingLeft - paddingRight - (columns - 1) * horizontalGap) / columns;
			bigGridHeight = Math.round(bigGridWidth * 1.2f);
			smallGridWidth = (sizes[0] - paddingLeft - paddingRight - (smallColumns - 1) * smallGridGap) / smallColumns;
			smallGridHeight = Math.round(smallGridWidth * 0.8f);

			// adapter is dereferenced here, so setAdapter must run before the first measure pass.
			int count = adapter.getCount();
			int line = 0;
			if (count > 6) {
				// Six children fill the big row and the rest fill rows of eight, rounded up: 7
				// children give (7-1-6)/8+1 = 1 row, 14 give 1 row, 15 give 2 rows, and 6 or fewer
				// give 0.
				line = (count - 1-columns) / smallColumns +1 ;
			}
			smallRows = line;
			int heightHelter = (bigRows * bigGridHeight + smallGridHeight * line + bigRows * horizontalGap);
			// Example: with a 1200px width, zero padding and a 20px gap, the big cells are 183x220
			// and the small cells 149x119, so 8 children measure 220+20+119+1 = 360 plus
			// paddingTop.
			sizes[1] = heightHelter + line * smallGridGap + paddingTop;
			return sizes;

		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {

			// While a view swap is animating, relayout is skipped so the swapped-in view and
			// shifted siblings keep the base positions their fill-after animations assume;
			// rearranging is cleared on up, cancel and pointer-up.
			if (rearranging) {
				return;
			}
			int childCount = getChildCount();
			bigGridWidth = (getWidth() - paddingLeft - paddingRight - (columns - 1) * horizontalGap) / columns;
			bigGridHeight = Math.round(bigGridWidth * 1.2f);
			smallGridWidth = (getWidth() - paddingLeft - paddingRight - (smallColumns - 1) * smallGridGap) / smallColumns;
			smallGridHeight = Math.round(smallGridWidth * 0.8f);
			// Every entry is reset to -1, meaning each child again sits in the slot matching its
			// own index.
			positions.clear();
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				Rect rect = getItemRect(i);
				// Each child is measured exactly to its slot, so a child moved across the boundary
				// takes on the other cell size.
				view.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						rect.height(), MeasureSpec.EXACTLY));
				view.layout(rect.left, rect.top, rect.right, rect.bottom);
				positions.add(-1);
			}

		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}

		/**
		 * Positions 0 to 5 map to the big row and later positions to the small grid, which starts
		 * one big row and one horizontalGap lower.
		 */
		private Rect getItemRect(int position) {

			Rect rect;
			if (position <= 5) {
				int row = (int) (position / columns);
				int column = position % columns;
				int left = paddingLeft + (column) * (bigGridWidth + horizontalGap);
				int top = paddingTop + row * (bigGridHeight + horizontalGap);
				rect = new Rect(left, top, left + bigGridWidth, top + bigGridHeight);
			} else {
				// Example with 150px small pitch and a 240px big band: position 9 is small index
				// 3, so row 0 and column 3, giving left paddingLeft+450 and top paddingTop+240.
				int row = (int) (position - 6) / smallColumns;
				int column = (position - 6) % smallColumns;
				int left = paddingLeft + column * (smallGridWidth + smallGridGap);
				int top = paddingTop + row * (smallGridHeight + smallGridGap) + bigRows * (bigGridHeight + horizontalGap);
				rect = new Rect(left, top, left + smallGridWidth, top + smallGridHeight);
			}
			return rect;
		}

		/**
		 * fudge widens the accepted area on every side: with fudge 16 and width 800, x from -16 up
		 * to but not including 816 counts as inside.
		 */
		public boolean isOutsideBounds(float x, float y, float fudge) {
			return x < (0 - fudge) || x >= (getWidth() + fudge) || y < (0 - fudge) || y >= (getHeight() + fudge);
		}

		/**
		 * Maps a drag point to the child index under it, or -1 for gaps, points outside the grid
		 * and indexes past the child count.
		 */
		private int getTargetPosition(int x, int y) {

			int target = getPositionByXY(x, y);
			LogUtils2.logInfo("getTargetByXY---->" + target);
			if (target < 0) {
				target = -1;
			} else {
				Rect rect = getItemRect(target);
				rect.inset(rect.width() / 8, rect.height() / 8);
				rect.offset(0, 0);
				LogUtils2.logInfo("getTargetByXY---->return:" + target);
			}
			return target;
		}

		/**
		 * Walks every non-dragged child and computes the slot it should occupy if the dragged item
		 * sat at target, then animates only the children whose slot changes. Example: dragging 2
		 * to 4 moves children 3 and 4 into slots 2 and 3, while dragging 4 to 2 moves children 2
		 * and 3 into slots 3 and 4.
		 */
		private void animateGap(int target) {

			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				if (i == dragPosition) {
					continue;
				}
				int newPos = i;
				if (dragPosition < target) {
					if (i >= dragPosition + 1 && i <= target) {
						newPos = i - 1;
					}
				} else if (target < dragPosition) {
					if (i >= target && i < dragPosition) {
						newPos = i + 1;
					}
				}
				// 之前的位置
				int oldPos = i;
				// A value other than -1 is the slot an earlier animateGap in this drag already
				// moved the child to.
				if (positions.get(i) != -1) {
					oldPos = positions.get(i);
				}
				// A child already in its computed slot keeps its running fill-after animation
				// instead of restarting it.
				if (oldPos == newPos) {
					continue;
				}

				// 移动到新的位置
				Rect start = getItemRect(oldPos);
				Rect end = getItemRect(newPos);
				Rect oldRect = getItemRect(oldPos);
				/*** 如果在大小区域之间移动 */
				if (oldPos < 6 && newPos >= 6) {
					LogUtils2.logInfo("animateGap:oldPos:" + oldPos + " newPos:" + newPos);

					// Moving between a big slot and a small one needs the other layout, so the
					// child is replaced by a newly inflated view rather than only translated.
					swapItemView(view, i, newPos, oldRect, end, false);

				} else if (oldPos >= 6 && newPos < 6) {
					LogUtils2.logInfo("animateGap:oldPos:" + oldPos + " newPos:" + newPos);
					swapItemView(view, i, newPos, oldRect, end, true);
				} else {

					// Both rects come from fresh getItemRect calls because animateViewMove shifts
					// them in place.
					animateViewMove(view, start, end);
					positions.set(i, newPos);
				}
			}

		}
		
			/*** 交换view */
			private void swapItemView(final View view, int i, int newPos, Rect oldRect, Rect end, boolean isBigOrLarge) {
				// Setting the flag first makes the onLayout requested by removeView and addView
				// return early, so the new view stays at oldRect and animates toward end.
				rearranging = true;
				removeView(view);
				// The replacement is bound from modelList at child index i and inserted at the
				// same index, so child order is unchanged and only positions records the new slot.
				View creatView = createItemView(i, oldRect, isBigOrLarge);
				addView(creatView, i);
				animateViewMove(creatView, oldRect, end);
				positions.set(i, newPos);

			}

		/*** 创建view */
		private View createItemView(int index, Rect rect, boolean isBigOrLarge) {
			// Inflates the big or small layout, binds image and title from modelList at index,
			// then measures and lays the view out itself at rect's top-left, since onLayout may be
			// skipped while rearranging.
			View view;
			if (isBigOrLarge) {
				// 6个
				view = LayoutInflater.from(context).inflate(R.layout.commonuse_gridview_big_item, null);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.commonuse_gridview_small_item, null);
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.common_item_image);
			TextView textView = (TextView) view.findViewById(R.id.common_item_text);
			if (isBigOrLarge) {
				imageView.setImageResource(modelList.get(index).getCommonBigDrawableId());
				textView.setText(modelList.get(index).getTitle());
				view.measure(MeasureSpec.makeMeasureSpec(bigGridWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bigGridHeight, MeasureSpec.EXACTLY));
				view.layout(rect.left, rect.top, rect.left + bigGridWidth, rect.top + bigGridHeight);
			} else {
				imageView.setImageResource(modelList.get(index).getCommonSmallDrawableId());
				textView.setText(modelList.get(index).getTitle());
				view.measure(MeasureSpec.makeMeasureSpec(smallGridWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(smallGridHeight, MeasureSpec.EXACTLY));
				view.layout(rect.left, rect.top, rect.left + smallGridWidth, rect.top + smallGridHeight);
			}
			return view;
		}

		private void animateViewMove(View view, Rect start, Rect end) {
			// TranslateAnimation deltas are relative to the view's laid-out position, so both
			// rects are moved into that frame: a view laid out at left 450 going from slot 450 to
			// slot 300 animates from 0 to -150.
			start.offset(-view.getLeft(), -view.getTop());
			end.offset(-view.getLeft(), -view.getTop());
			TranslateAnimation animation = new TranslateAnimation(start.left, end.left, start.top, end.top);
			animation.setDuration(150);
			animation.setFillEnabled(true);
			// Fill-after keeps the view drawn at the end slot after the 150 ms animation until
			// clearAnimation runs; the view's real layout position does not change.
			animation.setFillAfter(true);
			view.clearAnimation();
			view.startAnimation(animation);
		}

		/**
		 * Bounds presses, clicks and drag positions; it is kept separate from the adapter's count.
		 */
		public void setModleCount(int modleCount) {
			this.modelCount = modleCount;
		}

		/**
		 * Replacing an adapter removes the old children and resets scroll. Each item view is
		 * created once with no convertView, so later data changes need another setAdapter call.
		 */
		public void setAdapter(Adapter adapter) {
			if (this.adapter != null) {
				removeAllViews();
				scrollTo(0, 0);
			}
			this.adapter = adapter;
			if (this.adapter != null) {
				int count = this.adapter.getCount();
				for (int i = 0; i < count; i++) {
					addView(this.adapter.getView(i, null, this));
				}
			}
		}

		@Override
		protected int getChildDrawingOrder(int childCount, int i) {
			// Draws the dragged child last so it appears on top. Example with 5 children and
			// dragPosition 1: drawing order 0,2,3,4,1.
			if (dragPosition != -1) {
				if (i == childCount - 1) {
					i = dragPosition;
				} else if (i >= dragPosition) {
					i += 1;
				}
			}
			return i;
		}

		private void requestParentDisallowIntercept(boolean disallowIntercept) {
			ViewParent parent = this.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(disallowIntercept);
			}
		}

		/**
		 * Only when the lifting pointer is the active one does the other of the first two pointers
		 * take over, with touchX moved to it.
		 */
		private void updateActivePointer(MotionEvent event) {
			int pointerIndex = MotionEventCompat.getActionIndex(event);
			int intPointerId = MotionEventCompat.getPointerId(event, pointerIndex);
			if (intPointerId == activePointerId) {
				int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
				touchX = MotionEventCompat.getX(event, newPointerIndex);
				activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
			}
		}

		/**
		 * Hit-tests the big row first; otherwise y is shifted up by the big row plus its gap so
		 * the small grid starts at paddingTop, and six is added to its index.
		 */
		private int getPositionByXY(int x, int y) {

			int position = -1;

			if(isInBigArea(x, y)){
				position = getIndexInGrid(x, y, bigGridWidth, bigGridHeight, columns, bigRows, horizontalGap);
			}else{
				
				position = getIndexInGrid(x, y - bigRows * (bigGridHeight + horizontalGap), smallGridWidth, smallGridHeight,
						smallColumns, smallRows, smallGridGap);
				if(position >= 0){
					position += columns * bigRows;
				}
			}
			return position;
		}

		/**
		 * Accepts points inside a cell but not in the gap after it. With a 149px cell and 1px gap,
		 * x 448 gives column 2, x 449 falls in the gap and returns -1, and x 450 gives column 3.
		 */
		private int getIndexInGrid(int x, int y, int gridWidth, int gridHeight, int columns, int rows,
				int gridGap) {
			int position = -1;
			int c = (x - paddingLeft) / (gridWidth + gridGap);
			int r = (y - paddingTop) / (gridHeight + gridGap);
			if (x >= paddingLeft && x < paddingLeft + (gridWidth + gridGap) * c + gridWidth && y >= paddingTop
					&& y < paddingTop + (gridHeight + gridGap) * r + gridHeight && c >= 0 && c < columns
					&& r >= 0 && r < rows) {
				position = c + r * columns;
				// A cell with no child behind it, such as an empty slot in the last small row,
				// also yields -1.
				if (position >= 0 && position < getChildCount()) {

				} else {
					position = -1;
				}
			}
			return position;
		}
		
		
		/**
		 * Any y at or above the bottom of the big rows counts as big area, including points above
		 * the grid.
		 */
		private boolean isInBigArea(int x , int y ){
			
			if(y <= paddingTop + bigRows * (bigGridHeight + verticalGap)){
				return true;
			}
			return false;
		}

		/**
		 * Left zone is x below edgeSize and right zone is x at or beyond width minus edgeSize.
		 * edgeSize is a private field this class never assigns, so it stays 0 and only points off
		 * either side count.
		 */
		private int getEdgeState(int x, int y) {
			return x < edgeSize ? EDGE_LEFT : x >= getWidth() - edgeSize ? EDGE_RIGHT : EDGE_NONE;
		}

		/**
		 * Grays the dragged child, centers it on the touch point, then shrinks and slightly fades
		 * it over 150 ms, keeping the end state until dropItem clears it.
		 */
		private void scaleDraggedItem(float x, float y) {
			if (dragPosition >= 0) {
				View view = getChildAt(dragPosition);
				view.setBackgroundResource(R.drawable.fillet_poast_grey);
				// Scroll offsets are added because child layout coordinates are in scrolled
				// content space while touch coordinates are not.
				int left = getScrollX() + Math.round(x) - view.getWidth() / 2;
				int top = getScrollY() + Math.round(y) - view.getHeight() / 2;
				view.layout(left, top, left + view.getWidth(), top + view.getHeight());
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation scaleAnimation = null;
				// Small items shrink to about 90 percent and big items to 70 percent, both about
				// their own centers.
				if(dragPosition >5)
				{
					scaleAnimation = new ScaleAnimation(1.0f, 0.9019f, 1.0f, 0.9019f, view.getWidth() / 2, view.getHeight() / 2);
					
				}else{
					
					scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, view.getWidth() / 2, view.getHeight() / 2);
				}
				scaleAnimation.setDuration(150);
				/*** 透明动画 */
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.9f);
				alphaAnimation.setDuration(150);
				animationSet.addAnimation(scaleAnimation);
				animationSet.addAnimation(alphaAnimation);
				animationSet.setFillEnabled(true);
				animationSet.setFillAfter(true);
				view.clearAnimation();
				view.startAnimation(animationSet);
			}

		}

		/**
		 * Clears every child's animation and background first, because the drag's shifted siblings
		 * were only drawn in place and never laid out there.
		 */
		private void dropItem() {

			if (dragPosition >= 0) {
				int childCount = getChildCount();
				for (int i = 0; i < childCount; i++) {
					getChildAt(i).clearAnimation();
					getChildAt(i).setBackgroundResource(R.drawable.fillet_poast);
				}
				if (targetPosition >= 0 && dragPosition != targetPosition) {
					View view = getChildAt(dragPosition);
					Rect rect = getItemRect(dragPosition);
					// When the item crosses parts, the removed child is rebuilt from modelList at
					// dragPosition with the other layout, then inserted at targetPosition.
					if (dragPosition < 6 && targetPosition >= 6) {
						removeViewAt(dragPosition);
						View creatView = createItemView(dragPosition, rect, false);
						addView(creatView, targetPosition);
					}else if(dragPosition >= 6 && targetPosition < 6){
						removeViewAt(dragPosition);
						View creatView = createItemView(dragPosition, rect, true);
						addView(creatView, targetPosition);
					}else{
						// Within the same part the existing view object is moved in the child
						// list; addView's layout request then places every child at its index
						// slot.
						removeViewAt(dragPosition);
						addView(view, targetPosition);
					}

					if (rearrangeListener != null) {
						rearrangeListener.onRearrange(dragPosition, targetPosition);
					}
					
				} else {
					// With no valid target, or when dropped on its own slot, a relayout snaps the
					// dragged child back to its slot.
					requestLayout();
					invalidate();
				}
				// Both indexes are reset so drawing order and later move events stop treating any
				// child as dragged.
				dragPosition = -1;
				targetPosition = -1;
			}

		}

		private void postPressFeedback() {
			if (pressFeedback == null) {
				pressFeedback = new PressFeedback();
			}
			// After 10 ms the pressed item is grayed, provided the finger is still over it.
			postDelayed(pressFeedback, 10);
		}

		private void postLongPressCheck() {
			if (longPressChecker == null) {
				longPressChecker = new LongPressChecker();
			}
			// After 350 ms a press that is still over the same item becomes a long-press check.
			postDelayed(longPressChecker, 350);
		}

		private class PressFeedback implements Runnable {

			@Override
			public void run() {
				// touchX and touchY are compared against the item pressed on down; any mismatch
				// forgets the press so up will not click.
				if (getPositionByXY(Math.round(touchX), Math.round(touchY)) == pressPosition) {
					if (pressPosition >= 0 && pressPosition < modelCount) {
						getChildAt(pressPosition).setBackgroundResource(R.drawable.fillet_poast_grey);
					}
				} else {
					pressPosition = -1;
				}
			}

		}

		private class LongPressChecker implements Runnable {

			@Override
			public void run() {
				int position = getPositionByXY(Math.round(touchX), Math.round(touchY));
				if (position == pressPosition) {
					// Positions from modelCount-2 upward cannot be long-pressed into a drag.
					if (position >= 0 && position < modelCount - 2) {
						// The drag starts only if a long-click listener is set and returns true.
						if (performItemLongClick(position)) {
							LogUtils2.logInfo("ACTION_MOVE--onItemLongClick!!!");
							performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
							dragPosition = pressPosition;
							// The parent is blocked from intercepting so later moves keep reaching
							// this view during the drag.
							requestParentDisallowIntercept(true);
							targetPosition = -1;
							scaleDraggedItem(touchX, touchY);
							pressPosition = -1;
						}
					}
				} else {
					pressPosition = -1;
				}
			}

		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Up and cancel end every mode and are never intercepted, so children still get their
			// own release.
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			LogUtils2.logInfo("onInterceptTouchEvent+" + action);
			// Always handle the case of the touch gesture being complete.
			if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
				// Release the drag.
				rearranging = false;
				dragging = false;
				scrolling = false;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				return false;
			}

			// Once a horizontal drag or item drag is active every later event is taken, while a
			// vertical scroll leaves the gesture to the children.
			if (action != MotionEvent.ACTION_DOWN) {
				if (dragging || dragPosition >= 0) {
					return true;
				}
				if (scrolling) {
					return false;
				}
			}

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				touchX = ev.getX();
				downX = ev.getX();
				touchY = ev.getY();
				downY = ev.getY();
				activePointerId = MotionEventCompat.getPointerId(ev, 0);
				scrolling = false;
				dragging = false;
				dragPosition = -1;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				final int activePointerId = this.activePointerId;
				if (activePointerId == -1) {
					break;
				}
				int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				final float xDiff = Math.abs(x - touchX);

				final float y = MotionEventCompat.getY(ev, pointerIndex);
				// yDiff is measured from downY and xDiff from touchX. With touchSlop 16, xDiff 20
				// and yDiff 9 intercept as a horizontal drag since 10 > 9, while xDiff 20 and
				// yDiff 17 mark scrolling.
				final float yDiff = Math.abs(y - downY);

				// The only time we want to intercept motion events is if we are in the
				// drag mode.
				if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
					LogUtils2.logInfo("ACTION_MOVE -- >xDiff > mTouchSlop && xDiff * 0.5f > yDiff");
					dragging = true;
					// dispallow parent intercept event
					requestParentDisallowIntercept(true);
					// touchX is moved to one slop past the down point in the direction of travel.
					touchX = x - touchX > 0 ? downX + touchSlop : downX - touchSlop;
					touchY = y;
					break;
				}
				if (yDiff > touchSlop) {

					LogUtils2.logInfo("ACTION_MOVE -- >yDiff > mTouchSlop");
					scrolling = true;
					return false;
				}

				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				rearranging = false;
				updateActivePointer(ev);
				break;
			}
			}

			/*
			 * The only time we want to intercept motion events is if we are in the
			 * drag mode.
			 */
			return dragging;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Returning false on an edge-flagged down declines the whole gesture, so no later
			// events arrive here.
			if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
				return false;
			}
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				onActionDown(ev);
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				onPointerDown(ev);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				onActionMove(ev);
				break;
			}
			case MotionEvent.ACTION_UP: {
				onActionUp(ev);
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				onCancel();
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				onPointerUp(ev);
				break;
			}
			}
			// Every other event is consumed so the gesture stays with this view.
			return true;
		}

		/**
		 * The newly pressed pointer becomes the active one, and touchX follows it.
		 */
		private void onPointerDown(MotionEvent ev) {
			LogUtils2.logInfo("ACTION_POINTER_DOWN");
			int pointerIndex = MotionEventCompat.getActionIndex(ev);
			touchX = MotionEventCompat.getX(ev, pointerIndex);
			activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
		}

		/**
		 * Cancels pending press and long-press checks and restores the pressed item's background
		 * before handing the active pointer to the remaining finger.
		 */
		private void onPointerUp(MotionEvent ev) {
			LogUtils2.logInfo("ACTION_POINTER_UP");
			rearranging = false;
			if (longPressChecker != null) {
				removeCallbacks(longPressChecker);
			}
			if (pressFeedback != null) {
				removeCallbacks(pressFeedback);
			}
			if (pressPosition >= 0 && pressPosition < modelCount) {
				getChildAt(pressPosition).setBackgroundResource(R.drawable.fillet_poast);
			}
			updateActivePointer(ev);
			// activePointerId may have just changed, so its index is looked up again before
			// reading x.
			int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			touchX = MotionEventCompat.getX(ev, pointerIndex);
		}

		/**
		 * Like pointer-up, cancels pending checks and restores the pressed background; an item
		 * drag in progress is dropped at the last target.
		 */
		private void onCancel() {
			LogUtils2.logInfo("ACTION_CANCEL");
			rearranging = false;
			if (longPressChecker != null) {
				removeCallbacks(longPressChecker);
			}
			if (pressFeedback != null) {
				removeCallbacks(pressFeedback);
			}
			if (pressPosition >= 0 && pressPosition < modelCount) {
				getChildAt(pressPosition).setBackgroundResource(R.drawable.fillet_poast);
			}
			if (dragPosition >= 0) {
				dropItem();
			} else if (dragging) {
				activePointerId = -1;
			}
		}

		private void onActionUp(MotionEvent ev) {
			LogUtils2.logInfo("ACTION_UP:" + pressPosition);
			rearranging = false;
			// The release point of the active pointer is used for the tap test below.
			int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			float x = MotionEventCompat.getX(ev, pointerIndex);
			float y = MotionEventCompat.getY(ev, pointerIndex);
			if (longPressChecker != null) {
				removeCallbacks(longPressChecker);
			}
			if (pressFeedback != null) {
				removeCallbacks(pressFeedback);
			}
			if (pressPosition >= 0 && pressPosition < modelCount) {
				getChildAt(pressPosition).setBackgroundResource(R.drawable.fillet_poast);
			}
			// An item drag is dropped, a horizontal drag just drops its pointer, and only a plain
			// press released over the same item it started on clicks.
			if (dragPosition >= 0) {

				resetItemBackgrounds();

			} else if (dragging) {
				activePointerId = -1;
			} else if (pressPosition >= 0) {
				int position = getPositionByXY(Math.round(x), Math.round(y));
				if (position == pressPosition) {
					performItemClick(position);
				}
			}
		}

		/**
		 * Drops the dragged item, then clears animations and restores backgrounds on every child,
		 * including any views the drop has just inserted.
		 */
		private void resetItemBackgrounds() {

			dropItem();
			int childCount = getChildCount();
			
			if(childCount <=6){
				for (int i = 0; i < childCount; i++) {
					getChildAt(i).clearAnimation();
					getChildAt(i).setBackgroundResource(R.drawable.fillet_poast);
				}
			}else{
				for (int i = 0; i < childCount; i++) {
					getChildAt(i).clearAnimation();
					getChildAt(i).setBackgroundResource(R.drawable.fillet_poast);
				}
				for (int i =6; i < childCount; i++) {
					getChildAt(i).clearAnimation();
					getChildAt(i).setBackgroundResource(R.drawable.fillet_poast);
				}
			}
		}

		/**
		 * Records the down point, posts both delayed checks, and remembers the pressed item unless
		 * a horizontal drag is already flagged.
		 */
		private void onActionDown(MotionEvent ev) {
			LogUtils2.logInfo("ACTION_DOWN");
			touchX = ev.getX();
			downX = ev.getX();
			touchY = ev.getY();
			downY = ev.getY();
			postPressFeedback();
			postLongPressCheck();
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			if (!dragging) {
				pressPosition = getPositionByXY(Math.round(touchX), Math.round(touchY));
			} else {
				pressPosition = -1;
			}
			dragPosition = -1;
		}

		/**
		 * Finger positions come from the active pointer; xDiff and yDiff are measured from the
		 * reference point, not the down point.
		 */
		private void onActionMove(MotionEvent ev) {
			LogUtils2.logInfo("ACTION_MOVE");
			int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
			float x = MotionEventCompat.getX(ev, pointerIndex);
			float y = MotionEventCompat.getY(ev, pointerIndex);
			float xDiff = Math.abs(x - touchX);
			float yDiff = Math.abs(y - touchY);
			LogUtils2.logInfo("ACTION_MOVE--->xDiff:" + xDiff + "--yDiff:" + yDiff);
			// Leaving the view by more than the touch slop cancels pending press feedback and
			// long-press checks.
			if (isOutsideBounds(x, y, touchSlop)) {
				if (longPressChecker != null) {
					removeCallbacks(longPressChecker);
				}
				if (pressFeedback != null) {
					removeCallbacks(pressFeedback);
				}
			}
			if (dragPosition >= 0) {
				View view = getChildAt(dragPosition);
				// The dragged child follows the finger centered under it, using the same
				// scroll-adjusted math as scaleDraggedItem.
				int left = getScrollX() + Math.round(x) - view.getWidth() / 2;
				int top = getScrollY() + Math.round(y) - view.getHeight() / 2;
				view.layout(left, top, left + view.getWidth(), top + view.getHeight());
				handleDragMove(x, y);
			}
			// The test here is xDiff > yDiff, looser than the 0.5 ratio used when intercepting.
			if (!dragging && xDiff > touchSlop && xDiff > yDiff) {
				dragging = true;
				requestParentDisallowIntercept(true);
				touchX = x - downX > 0 ? downX + touchSlop : downX - touchSlop;
				touchY = y;
			}
		}

		/**
		 * Updates the drop target and shifts siblings only when the finger enters a new valid
		 * slot, then tracks how long it stays in an edge zone.
		 */
		private void handleDragMove(float x, float y) {
			int target = getTargetPosition(Math.round(x), Math.round(y));
			if (target != -1 && targetPosition != target) {
				// Slots from modelCount-2 upward are not accepted as drop targets.
				if(target < modelCount -2){
					animateGap(target);
					targetPosition = target;
				}
			}
			int edgeFlag = getEdgeState(Math.round(x), Math.round(y));
			// Entering a zone starts the timer, leaving it resets the state, and staying 1200 ms
			// or more gives one haptic pulse and re-arms detection.
			if (edgeState == EDGE_NONE) {
				if (edgeFlag != edgeState) {
					edgeState = edgeFlag;
					edgeStartTime = System.currentTimeMillis();
				}
			} else {
				if (edgeFlag != edgeState) {
					edgeState = EDGE_NONE;
				} else {
					if (System.currentTimeMillis() - edgeStartTime >= EDGE_DETECT_DELAY) {
						// edge state lasts for specific time, then perform haptic
						// feedback
						performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						edgeState = EDGE_NONE;
					}
				}
			}
		}

		/**
		 * The listener gets a null parent and the row number as id: position 13 gives id 2.
		 */
		private boolean performItemLongClick(int position) {
			boolean handled = false;
			if (itemLongClickListener != null) {
				handled = itemLongClickListener.onItemLongClick(null, getChildAt(position), position,
						position / columns);
			}
			return handled;
		}

		public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
			itemClickListener = l;
		}

		public void setOnRearrangeListener(final OnRearrangeListener rearrangeListener) {
			this.rearrangeListener = rearrangeListener;
		}

		public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
			this.itemLongClickListener = itemLongClickListener;
		}

		/**
		 * Clicks outside 0 to modelCount-1 are ignored; the id passed is the row number, as for
		 * long clicks.
		 */
		private void performItemClick(int position) {
			AdapterView.OnItemClickListener listener;
			if (itemClickListener != null && position >= 0 && position < modelCount) {
				listener = this.itemClickListener;
				listener.onItemClick(null, getChildAt(position), position, position / columns);
			}
		}

		public int getBigGridHeight() {
			return bigGridHeight;
		}

		/**
		 * Values set here are overwritten by the next measure or layout pass.
		 */
		public void setBigGridHeight(int bigGridHeight) {
			this.bigGridHeight = bigGridHeight;
		}

		public int getSmallGridHeight() {
			return smallGridHeight;
		}

		public void setSmallGridHeight(int smallGridHeight) {
			this.smallGridHeight = smallGridHeight;
		}

		/**
		 * Must index items in the same order as the children, since rebuilt views read their image
		 * and title by child position.
		 */
		public void setModleList(List<CommonUseModle> modleList) {
			this.modelList = modleList;
		}

	}
