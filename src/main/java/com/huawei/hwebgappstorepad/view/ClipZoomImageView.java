/*
 * An image view whose picture is placed, panned and zoomed through one Matrix, so the user can
 * position it under ClipImageBorderView's circle before a square is cut out. onGlobalLayout fits
 * and centres the drawable once and derives initScale, midScale and maxScale from that fit. Touch
 * events then feed the gesture detectors: pinches reach onScale, one or more fingers drag in
 * onTouch, and double taps start AutoScaleRunnable. Every change to scaleMatrix is followed by
 * checkBorder and then setImageMatrix, so the image is kept overlapping the crop column and row.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

/**
 * Name:ClipZoomImageView
 * Function:实现图片缩放，剪切 ,同时支持双击缩放和拖动
 * 
 */
public class ClipZoomImageView extends AppCompatImageView implements
		ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener
{

	private static final String TAG = ClipZoomImageView.class.getSimpleName();

	/**
	 * Static, so like midScale it is shared by every instance and overwritten by whichever
	 * instance fits its image last.
	 */
	public static float maxScale = 4.0f;
	private static float midScale = 2.0f;

	// 以及第一次初始化时候图片的初始化大小
	private float initScale = 1.0f;

	/**
	 * Cleared after the first successful fit in onGlobalLayout, so later layouts do not reset the
	 * user's zoom and position.
	 */
	private boolean isOnce = true;

	private final float[] matrixValues = new float[9];

	/**
	 * 缩放手势分析器
	 */
	private ScaleGestureDetector scaleDetector = null;
	/**
	 * Holds the whole transform (centring translation, scale and user pans); getScale reads the
	 * scale back from it instead of tracking it separately.
	 */
	private final Matrix scaleMatrix = new Matrix();

	/**
	 * 防止多指滑动出现剧烈并且错误
	 */
	private int lastPointerCount;
	private float lastX;
	private float lastY;
	/**
	 * 上下文对象
	 */
	private Context mContext;
	private int touchSlop;
	private boolean isCanDrag;

	/**
	 * True while an AutoScaleRunnable is stepping; a double tap that arrives meanwhile is ignored,
	 * so it cannot post a second runnable.
	 */
	private boolean isAutoScaling;
	private GestureDetector gestureDetector;

	/**
	 * View宽度
	 */
	private int viewWidth = 0;
	/**
	 * view高度
	 */
	private int viewHeight = 0;
	/**
	 * 左右间距
	 */
	private int horizontalPadding;
	/**
	 * 上下间距
	 */
	private int verticalPadding;

	public ClipZoomImageView(Context context)
	{
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onDoubleTap(MotionEvent e)
					{
						if (isAutoScaling)
						{
							return true;
						}

						float x = e.getX();
						float y = e.getY();

						// Below midScale the tap zooms in to midScale about the tap point;
						// otherwise it zooms back to initScale. The runnable is posted 16 ms
						// later, about one frame.
						if (getScale() < midScale)
						{
							Log.e(TAG, "双击了");
							postDelayed(new AutoScaleRunnable(midScale, x, y),
									16);
							isAutoScaling = true;

						} else
						{
							postDelayed(
									new AutoScaleRunnable(initScale, x, y), 16);
							isAutoScaling = true;
						}
						return true;
					}
				});
		scaleDetector = new ScaleGestureDetector(context, this);
		this.setOnTouchListener(this);
		
	}

	// 缩放的回调
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		// The gesture is still consumed with no drawable, so the detector keeps tracking but
		// nothing moves.
		if (getDrawable() == null)
			return true;
		/**
		 * 缩放的范围控制
		 */
		if ((scale < maxScale && scaleFactor > 1.0f)
				|| (scale > initScale / 4.0f && scaleFactor < 1.0f))
		{
			Log.e(TAG, "缩小了");
			/**
			 * 最大值最小值判断
			 */
			if (scaleFactor * scale < initScale / 2.0f)
			{
				// Zooming out is allowed while scale exceeds initScale/4, but the result is
				// clamped to initScale/2; e.g. initScale 1, scale 0.6 and factor 0.5 give 0.3, so
				// the factor becomes 0.5/0.6 ≈ 0.83 and the scale lands on 0.5.
				scaleFactor = (initScale / 2.0f) / scale;
			}
			if (scaleFactor * scale > maxScale)
			{
				// Same clamp at the top: the factor is cut so that scale times factor equals
				// maxScale exactly.
				scaleFactor = maxScale / scale;
			}
			Log.e(TAG, "scale =  " + scale + "scaleFactor=" + scaleFactor);
			/**
			 * 设置缩放比例
			 */
			scaleMatrix.postScale(scaleFactor, scaleFactor,
					detector.getFocusX(), detector.getFocusY());
			// Zooming about the focus point can push the image past its limits, so checkBorder
			// shifts it back before the matrix is applied.
			checkBorder();
			setImageMatrix(scaleMatrix);

		}
		return true;
	}

	/**
	 * 获得图片放大缩小以后的宽和高 以及 left ，top，right ， bottom
	 * @return
	 */
	private RectF getMatrixRectF()
	{
		// Maps the drawable's intrinsic bounds through the current matrix to get its on-screen
		// rectangle; with no drawable an empty rect at the origin is returned.
		Matrix matrix = scaleMatrix;
		RectF rectF = new RectF();

		Drawable drawable = getDrawable();
		if (drawable != null)
		{
			rectF.set(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			matrix.mapRect(rectF);
		}
		return rectF;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}

	/**
	 * 触发拖动的事件冲突
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		// A consumed double tap ends handling here, so neither the scale detector nor the drag
		// code sees that event.
		if(gestureDetector.onTouchEvent(event)) return true;
		scaleDetector.onTouchEvent(event);

		float x = 0, y = 0;
		// 拿到触摸点的个数
		final int pointerCount = event.getPointerCount();
		// 得到多个触摸点的x与y均值
		for (int i = 0; i < pointerCount; i++)
		{
			x += event.getX(i);
			y += event.getY(i);
		}
		// The centroid of all pointers is used, so two fingers moving together pan the image by
		// their common offset.
		x = x / pointerCount;
		y = y / pointerCount;

		/**
		 * 每当触摸点发生变化时，重置mLasX , mLasY
		 */
		if (pointerCount != lastPointerCount)
		{
			// Adding or lifting a finger makes the centroid jump; resetting the last position and
			// the drag flag stops that jump from being applied as a pan.
			isCanDrag = false;
			lastX = x;
			lastY = y;
		}
		lastPointerCount = pointerCount;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
		{
			float dx = x - lastX;
			float dy = y - lastY;

			if (!isCanDrag)
			{
				// A drag starts only once the centroid has moved at least touchSlop pixels from
				// the last position; after that every move is applied, small ones included.
				isCanDrag = isMovedBeyondSlop(dx, dy);
			}
			if (isCanDrag)
			{
				if (getDrawable() != null)
				{
					// 进行边界检查，以及设置
					scaleMatrix.postTranslate(dx, dy);
					checkBorder();
					setImageMatrix(scaleMatrix);
				}
			}
			lastX = x;
			lastY = y;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zeroing the count makes the next ACTION_DOWN look like a pointer change, so the last
			// position left from the previous gesture is discarded.
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 获得当前的缩放比例
	 * 
	 * @return
	 */
	public final float getScale()
	{
		scaleMatrix.getValues(matrixValues);
		// Only the X scale is read; every postScale in this class uses the same X and Y factor, so
		// it stands for both.
		return matrixValues[Matrix.MSCALE_X];
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registered while attached and removed on detach, so onGlobalLayout is called only while
		// the view is in a window.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout()
	{
		if (isOnce)
		{
			// 得到控件的宽和高
			Drawable d = getDrawable();
			// With no drawable yet, isOnce stays true and the fit is retried on the next global
			// layout.
			if (null == d)
			{
				return;
			}
			// 初始化设置高度，宽度
			verticalPadding = (getHeight() - (getWidth() - horizontalPadding * 2)) / 2;
			viewWidth = getWidth();
			viewHeight = getHeight();
			// 获得自标宽度
			int imageWidth = d.getIntrinsicWidth();
			int imageHeight = d.getIntrinsicHeight();
			float scale = 1.0f;

			// 根据图片与剪切区域的大小计算初始缩放比例
			if (imageWidth <= getWidth() - horizontalPadding * 2
					&& imageHeight > getHeight() - verticalPadding * 2)
			{
				// In that 640 region, a 400×900 image matches only this case and gets 640/400 =
				// 1.6, filling the width.
				scale = (getWidth() * 1.0f - horizontalPadding * 2) / imageWidth;// 针对竖图
			}
			if (imageHeight < getHeight() - verticalPadding * 2
					&& imageWidth > getWidth() - horizontalPadding * 2)
			{
				// A 1000×300 image matches only this case and gets 640/300 ≈ 2.13, filling the
				// height.
				scale = (getHeight() * 1.0f - verticalPadding * 2)
						/ imageHeight;// 针对宽图
			}
			if (imageWidth <= (getWidth() - horizontalPadding * 2)
					&& imageHeight < (getHeight() - verticalPadding * 2))
			{

				// An image smaller than the region in both directions takes the larger ratio so it
				// covers the whole square; one larger in both directions keeps scale 1.0.
				scale = Math.max(
						(getWidth() * 1.0f - horizontalPadding * 2) / imageWidth,
						(getHeight() * 1.0f - verticalPadding * 2) / imageHeight);

			}
			initScale = scale;
			midScale = initScale * 2;
			// Both limits are fixed multiples of the fitted scale, so a double tap doubles the fit
			// and pinching stops at four times it.
			maxScale = initScale * 4;

			// 将图片移动至中心位置
			scaleMatrix.postTranslate((viewWidth - imageWidth) / 2,
					(viewHeight - imageHeight) / 2);

			// The translation above puts the image centre on the view centre, so scaling about
			// that same point keeps the image centred.
			scaleMatrix
					.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
			// 图片移动至中心，然后缩放

			setImageMatrix(scaleMatrix);

			isOnce = false;
		}
	}

	/**
	 * 自动放大缩小 ：双击
	 * 
	 */
	private final class AutoScaleRunnable implements Runnable
	{
		private float targetScale;
		private float tmpScale;

		// 缩放的中心
		private float focusX, focusY;

		/**
		 * 传入目标缩放值，根据目标值与当前值，
		 * 
		 * @param targetScale
		 */
		private AutoScaleRunnable(float targetScale, float focusX, float focusY)
		{
			this.targetScale = targetScale;
			this.focusX = focusX;
			this.focusY = focusY;

			if (getScale() < targetScale)
			{
				// Each frame multiplies the scale by 1.07 when zooming in or 0.93 when zooming
				// out.
				tmpScale = 1.07f;
			} else
			{
				tmpScale = 0.93f;
			}
		}

		@Override
		public void run()
		{
			// 进行缩放
			scaleMatrix.postScale(tmpScale, tmpScale, focusX, focusY);
			checkBorder();
			setImageMatrix(scaleMatrix);

			final float currentScale = getScale();

			// Steps repeat every 16 ms until the target is passed; from 1.0 to 2.0, 1.07^10 ≈ 1.97
			// and 1.07^11 ≈ 2.10, so eleven steps run before the else branch.
			if ((tmpScale > 1f && currentScale < targetScale)
					|| (tmpScale < 1f && targetScale < currentScale))
			{
				Log.e(TAG, "mTargetScale =  " + targetScale + "tmpScale"
						+ tmpScale);
				postDelayed(this, 16);

			} else
			{
				// 设置为目标大小
				final float deltaScale = targetScale / currentScale;
				scaleMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
				checkBorder();
				setImageMatrix(scaleMatrix);

				isAutoScaling = false;
			}
		}
	}
	/**
	 * 获得裁切后的图片
	 * 
	 * @return
	 */
	public Bitmap getClippedBitmap()
	{
		// Renders only this view, without the border overlay, into an offscreen bitmap the size of
		// the view.
		Bitmap mBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(mBitmap);
		this.draw(canvas);
		// The arguments mirror ClipImageBorderView: 630 is twice its radius argument 315, and 690
		// is 630 plus the 60 that shifts its circle upward, so the square is aimed at the circle's
		// bounding box. viewWidth and viewHeight fall back to the live size before the first fit.
		int x = ((viewWidth == 0 ? this.getWidth() : viewWidth) - AppInstallChecker.dpToPx(mContext,630))/2;
		int y = ((viewHeight == 0 ? this.getHeight() : viewHeight) - AppInstallChecker.dpToPx(mContext,690))/2;
		if(y < 0)
		{
			// y is floored at 0 so a view shorter than the 690 value does not start the crop above
			// the bitmap.
			y = 0;
		}
		int width = AppInstallChecker.dpToPx(mContext,630);

		return Bitmap.createBitmap(mBitmap, x, y,width,width);
	}
	/**
	 * 边界检查
	 */
	private void checkBorder()
	{
		RectF rect = getMatrixRectF();
		// horizontalPadding + (width − 2·padding) reduces to width − padding, and the right-hand
		// test reduces to padding, so the X clamps keep rect.left ≤ width − padding and rect.right
		// ≥ padding; e.g. width 720 and padding 40 allow left up to 680 and right down to 40. The
		// Y clamps use verticalPadding the same way.
		float deltaX = 0;
		float deltaY = 0;
		int width = this.getWidth();
		int height = this.getHeight();
		// 判断左右移动
		if (rect.width() + 0.01 >= width - horizontalPadding * 2)
		{
			if (rect.left > horizontalPadding + (width - horizontalPadding * 2))
			{
				deltaX = -rect.left + horizontalPadding + (width - horizontalPadding * 2);
			}
			if (rect.right < width - horizontalPadding - (width - horizontalPadding * 2))
			{
				deltaX = width -horizontalPadding - rect.right - (width - horizontalPadding * 2);
			}
		}
		// 判断上下移动
		if (rect.height() + 0.01 >= height - verticalPadding * 2)
		{
			if (rect.top > verticalPadding + (height - verticalPadding * 2))
			{
				deltaY = -rect.top + verticalPadding + (height- verticalPadding * 2);
			}
			if (rect.bottom < height -verticalPadding - (height- verticalPadding * 2))
			{
				deltaY = height -verticalPadding- rect.bottom -(height - verticalPadding * 2);
			}
		}
		// 宽度小于剪切区域宽度时，同样检查X方向
		if (rect.width() + 0.01 < width - horizontalPadding * 2)
		{
			if (rect.left > horizontalPadding + (width - horizontalPadding * 2))
			{
				deltaX = -rect.left + horizontalPadding + (width - horizontalPadding * 2);
			}
			if (rect.right < width -horizontalPadding - (width - horizontalPadding * 2))
			{
				deltaX = width -horizontalPadding - rect.right - (width - horizontalPadding * 2);
			}
		}
		// 同理在Y方向
		if (rect.height() + 0.01 < height - verticalPadding * 2)
		{
			if (rect.top > verticalPadding + (height - verticalPadding * 2))
			{
				deltaY = -rect.top + verticalPadding + (height - verticalPadding * 2);
			}
			if (rect.bottom < height - verticalPadding - (height - verticalPadding * 2))
			{
				deltaY = height - verticalPadding - rect.bottom - (height - verticalPadding * 2);
			}
		}
		// One translation is posted for both axes; an axis that needs no correction keeps a delta
		// of 0.
		scaleMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 是否是推动行为
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isMovedBeyondSlop(float x, float y)
	{
		// Euclidean length of the move compared with the platform's scaled touch slop.
		return Math.sqrt((x * x) + (y * y)) >= touchSlop;
	}

	/**
	 * 设置相与view的边距
	 * 
	 * @param horizontalPadding
	 */
	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

}
