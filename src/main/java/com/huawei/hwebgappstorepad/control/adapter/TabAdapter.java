/*
 * Builds each tab cell in code, with no layout file and no view reuse. Each cell is a FrameLayout
 * 32dp tall holding a horizontally centered, white-backed label 30dp tall, and a 27×2dp underline
 * placed 30dp from the top. The highlight depends only on position: tab 0 is always red with its
 * underline visible, and every other tab is black with its underline hidden. The label list must
 * be non-null.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstorepad.R;

import java.util.List;

/**
 * 
 * Tab标签页面的导航栏标签项适配器
 * 
 */
public class TabAdapter extends BaseAdapter {

	private List<String> labels;

	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param labelNames
	 *            子标签名集
	 */
	public TabAdapter(Context context, List<String> labelNames) {
		this.context = context;
		labels = labelNames;
	}

	@Override
	public int getCount() {
		// Unlike SingleTextAdapter, there is no null check, so a null label list throws here.
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return getLabel(position);
	}

	/*
	 * @param nPosition 名称索引 @return 对应位置的子标签名
	 */
	public String getLabel(int nPosition) {
		return labels.get(nPosition);
	}

	@Override
	public long getItemId(int nPosition) {
		return nPosition;
	}

	/**
	 * 标签页面显示子标签的颜色布局，第一个标签显示为选中状态
	 * 
	 * @param nPosition
	 * @param contentView
	 * @param parent parent
	 * 
	 */
	@Override
	public View getView(int nPosition, View contentView, ViewGroup parent) {
		/**
		 * 背景FrameLayout的布局
		 */
		FrameLayout frameLayout = new FrameLayout(context);
		// 32dp tall: the 30dp label plus the 2dp underline stacked below it.
		FrameLayout.LayoutParams lytLP = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil2.dip2px(context, 32.0F));
		frameLayout.setLayoutParams(lytLP);
		
		/**
		 * 中央显示的子标签名称布局
		 */
		TextView lableName = new TextView(context);
		FrameLayout.LayoutParams nameRLP = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				DensityUtil2.dip2px(context, 30.0F));
		// 水平居中
		nameRLP.gravity = Gravity.CENTER_HORIZONTAL;
		lableName.setLayoutParams(nameRLP);
		lableName.setText(labels.get(nPosition));// 设置名称
		lableName.setTextSize(14.0F);// 标题字体
		lableName.setBackgroundResource(R.color.white);// 背景为白色
		frameLayout.addView(lableName);
		
		/**
		 * 标签底部的引导线布局
		 */
		View lableBottom = new View(context); // 标签底部的引导线
		FrameLayout.LayoutParams lineRLP = new FrameLayout.LayoutParams(DensityUtil2.dip2px(context, 27.0F),
				DensityUtil2.dip2px(context, 2.0F));
		// 居于控件底部中央
		lineRLP.gravity = Gravity.CENTER_HORIZONTAL;
		// The 30dp top margin starts the underline exactly where the 30dp label ends, filling the
		// 32dp frame.
		lineRLP.topMargin = DensityUtil2.dip2px(context, 30.0F);// 上边距
		lableBottom.setLayoutParams(lineRLP);
		lableBottom.setBackgroundResource(R.drawable.gallery_line_red_bg);// 背景样式
		frameLayout.addView(lableBottom);
		
		// 设置左右填充距
		lableName.setPadding(DensityUtil2.dip2px(context, 12.0F), 0,
				DensityUtil2.dip2px(context, 12.0F), 0);
		
		// 默认第一个标签点击，文字颜色为红色，下面短线显示为红色，其他为黑色
		if (nPosition == 0) {
			// The highlight depends only on the position, so every refresh redraws tab 0 as
			// selected.
			lableName.setTextColor(context.getResources().getColor(
					R.color.gallery_red));
			lableBottom.setVisibility(View.VISIBLE);
		} else {
			lableName.setTextColor(context.getResources().getColor(
					R.color.black));
			lableBottom.setVisibility(View.INVISIBLE);
		}
		// New views are built on every call and contentView is never reused.
		return frameLayout;
	}
}
