/*
 * Draws a voice-level indicator: two circles around a point 187dp above the view's bottom, sized
 * from the value given to setVolume.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstorepad.R;

public class XFSpeakingView extends View {

	private int volume;
	private Context context;
	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public XFSpeakingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	public XFSpeakingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public XFSpeakingView(Context context) {
		super(context);
		setContext(context);
	}

	private void setContext(Context context){
		this.context = context;
	}
	
	
	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		Paint paint = new Paint(Paint.DITHER_FLAG);  
		paint.setAntiAlias(true);								// 抗锯齿
		paint.setStyle(Paint.Style.STROKE);						// 设置为空心
		paint.setColor(Color.rgb(255, 0, 0));		// 画笔颜色
		int width = DensityUtil2.dip2px(context, 0.5f);						// 默认画笔的宽度
		//计算中心点 减外边框
		float leftip = (float) (getWidth()/2-0.5f); 	
		float topip = (float) (getHeight() - DensityUtil2.dip2px(context, 187)-0.5f);
		float radiusOne = DensityUtil2.dip2px(context, getVolume()*5);
		paint.setStrokeWidth(width);		
		// In dp, the red inner ring has radius volume × 5 and is drawn only above 37dp: volume 8
		// gives 40dp and is drawn, while volume 7 gives 35dp and is not.
		if(radiusOne>DensityUtil2.dip2px(context, 37)){	// 画内部红色大圆，0-37dp之间不显示
			canvas.drawCircle(leftip, topip, radiusOne, paint);
		}
		
		Paint paint2 = new Paint(Paint.DITHER_FLAG);		
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setColor(context.getResources().getColor(R.color.xfei_inpaint));
		// Integer division applies, so volume 5 gives 5/2 = 2 and a 39dp outer radius, with a
		// stroke of volume × 1.5 = 7.5dp.
		float volum = getVolume()/2+37f;
		paint2.setStrokeWidth(DensityUtil2.dip2px(context, getVolume()*1.5f));
		canvas.drawCircle(leftip, topip, DensityUtil2.dip2px(context, volum), paint2);	// 画外圈圆
	}
}
