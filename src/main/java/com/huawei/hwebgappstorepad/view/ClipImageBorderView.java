/*
 * Draws the crop overlay for ClipImageLayout: a translucent dark fill over the whole view except a
 * circle, and a white ring on that circle's edge. The circle is centred horizontally and sits half
 * of the 60-argument dpToPx offset above the vertical centre. ClipZoomImageView.getClippedBitmap
 * places its square using values built from the same 315, 630 and 60 arguments.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

/**
 * Name:ClipImageBorderView
 * Function:自定义图片剪切处理空间（圆形剪切界面）绘制
 * 
 */
public class ClipImageBorderView extends View
{
	private Context mContext;
	// 边框的颜色，默认为白色
	private int borderColor = Color.parseColor("#FFFFFF");
	// 边框的宽度 单位dp
	private int borderWidth = 1;
	//画笔
	private Paint paint;
	private float radius ;

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		// The default of 1 is treated as dp and replaced by its pixel size, so the ring width
		// follows screen density.
		borderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
						.getDisplayMetrics()));
		paint = new Paint();
		paint.setAntiAlias(true);
		radius = AppInstallChecker.dpToPx(context, 315);
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		/**
		 * 设置画笔遮罩颜色
		 */
		Path path = new Path();
		canvas.save();
		float centerX = getWidth() / 2;
		float centerY = (getHeight() - AppInstallChecker.dpToPx(mContext,60)) / 2;
		path.addCircle(centerX, centerY,
				radius, Path.Direction.CW);
		// DIFFERENCE removes the circle from the clip, so the rectangle drawn next darkens only
		// what lies outside the crop circle.
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		paint.setColor(Color.parseColor("#aa000000"));
		paint.setStyle(Paint.Style.FILL);
		//画阴影颜色
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		// Restoring before the ring is drawn lifts the clip; otherwise the stroke, which straddles
		// the circle's edge, would lose its inner half.
		canvas.restore();
		//圆环
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		//画圆环
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
	
}
