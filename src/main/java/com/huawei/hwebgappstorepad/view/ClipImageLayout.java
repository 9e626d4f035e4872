/*
 * Stacks a ClipZoomImageView and a ClipImageBorderView, both filling the layout, so the user pans
 * and zooms the picture under the circular overlay; cropping is handed to the zoom view.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * Name:ClipImageLayout
 * Function:封装图片剪切边框和图片
 * 
 */
public class ClipImageLayout extends RelativeLayout
{
	/**
	 * 剪切区域
	 */
	private ClipZoomImageView zoomImageView;
	/**
	 *图片剪切框
	 */
	private ClipImageBorderView borderView;

	/**
	 * 水平方向与View的边距
	 */
	private int horizontalPadding = 20;
	/**
	 * 保存的路径
	 */
	private static String savePath = "/sdcard/myHead/";

	/**
	 * The zoom view is added first so the border view draws over it; the 20 dp horizontal padding
	 * is converted to pixels and passed to the zoom view, which uses it to size its square crop
	 * region.
	 */
	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);

		android.widget.RelativeLayout.LayoutParams lp = new  RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(zoomImageView, lp);
		addView(borderView, lp);
		// 将边距由dp转换为px
        horizontalPadding = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources().getDisplayMetrics()));
        zoomImageView.setHorizontalPadding(horizontalPadding);
	}

	/**
	 * 设置
	 * 
	 * @param padding
	 */
	public void setHorizontalPadding(int padding)
	{
		this.horizontalPadding = padding;
	}
	
	/**
	 * 裁切图片
	 * @return
	 */
	public Bitmap getClippedBitmap()
	{
		// Call only after layout: the zoom view builds the result from its current width and
		// height, and Bitmap.createBitmap rejects a zero size.
		return zoomImageView.getClippedBitmap();
	}

	public ClipZoomImageView getmZoomImageView() {
		return zoomImageView;
	}
	
}
