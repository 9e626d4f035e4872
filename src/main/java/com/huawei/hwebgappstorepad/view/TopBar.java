/*
 * Builds a title bar by inflating one layout that holds left, centre and right slots, then shows
 * one kind of widget per side. Callers choose a side's kind with setLeftViewType or
 * setRightViewType, which show one wrapper layout and hide its siblings. The listener and
 * background setters then act on the widget that matches the kind stored by that call. So the type
 * setters must run first, or those setters do nothing. The centre text stays hidden until
 * setCenterText is called.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstorepad.R;

@SuppressLint("InflateParams")
public class TopBar extends LinearLayout
{

	/**
	 * Kinds of content a side slot can show; eSpinner and eNoShow are handled only by
	 * setRightViewType, and every left-side method leaves things unchanged for them.
	 */
	public static enum ViewType
	{
		eTextView, eImageView, eButton, eSpinner, eNoShow
	}

	private Context context = null;

	private View topBarView = null;

	private LayoutInflater inflater = null;

	private Button leftButton = null;

	private Button rightButton = null;

	private TextView centerTextView = null;

	private TextView leftTextView = null;

	private TextView rightTextView = null;

	private ImageView leftImageView = null;

	// 左侧的布局

	private LinearLayout leftButtonLayout = null;

	private LinearLayout leftImageLayout = null;

	private LinearLayout leftTextLayout = null;

	// 右侧的布局

	private LinearLayout rightButtonLayout = null;

	private LinearLayout rightImageLayout = null;

	private LinearLayout rightTextLayout = null;

	private LinearLayout rightSpinnerLayout = null;

	/**
	 * Stays null until setLeftViewType runs; while null, the left listener and background setters
	 * skip all work.
	 */
	private ViewType leftViewType = null;

	/**
	 * Same rule for the right side: null until setRightViewType, and setRightOnClickListener does
	 * nothing meanwhile.
	 */
	private ViewType rightViewType = null;

	public TopBar(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	public TopBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		// Fills this bar in both directions so the inflated layout stretches to the view's size.
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		inflater = LayoutInflater.from(context);
		// Inflated with no parent, so its sizing comes from the layout params passed to addView
		// below.
		topBarView = inflater.inflate(R.layout.topbarlayout, null);
		// 获取左侧的view

		leftButton = (Button) topBarView.findViewById(R.id.topbar_leftbt_bt);
		leftTextView = (TextView) topBarView.findViewById(R.id.topbar_lefttv_tv);
		leftImageView = (ImageView) topBarView.findViewById(R.id.topbar_leftiv_iv);

		// 获取右侧的view

		rightButton = (Button) topBarView.findViewById(R.id.topbar_rightbt_bt);
		rightTextView = (TextView) topBarView
				.findViewById(R.id.topbar_righttv_tv);

		// 获取 中间的文本的view

		centerTextView = (TextView) topBarView
				.findViewById(R.id.topbar_centertv_tv);

		// 左侧布局

		leftButtonLayout = (LinearLayout) topBarView
				.findViewById(R.id.topbar_leftbt_bt_Ll);
		leftImageLayout = (LinearLayout) topBarView
				.findViewById(R.id.topbar_leftiv_iv_Ll);
		leftTextLayout = (LinearLayout) topBarView
				.findViewById(R.id.topbar_lefttv_tv_Ll);

		// 右侧布局

		rightButtonLayout = (LinearLayout) topBarView
				.findViewById(R.id.topbar_rightbt_bt_Ll);
		rightImageLayout = (LinearLayout) topBarView
				.findViewById(R.id.topbar_rightiv_iv_Ll);
		rightTextLayout = (LinearLayout) topBarView
				.findViewById(R.id.topbar_righttv_tv_Ll);
		rightSpinnerLayout = (LinearLayout) topBarView
				.findViewById(R.id.topbar_rightsp_sp_Ll);
		// The centre title starts hidden; setCenterText makes it visible.
		centerTextView.setVisibility(View.GONE);

		this.addView(topBarView, layoutParams);

	}

	/**
	 * @param listener 设置左侧自定义View 的事件处理
	 */

	public void setleftOnClickListener(View.OnClickListener listener)
	{
		// The listener goes on the wrapper layout rather than the inner widget, so the whole
		// wrapper area takes taps. Only the kind stored at call time gets it, and changing the
		// type later does not move an earlier listener.
		if (null != leftViewType)
		{
			switch (leftViewType)
			{
			case eButton:
				leftButtonLayout.setOnClickListener(listener);
				break;
			case eImageView:
				leftImageLayout.setOnClickListener(listener);
				break;
			case eTextView:
				leftTextLayout.setOnClickListener(listener);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @param listener 设置右侧自定义View 的事件处理
	 */

	public void setRightOnClickListener(View.OnClickListener listener)
	{
		if (null != rightViewType)
		{
			switch (rightViewType)
			{
			case eButton:
				// For the button kind the right side attaches the listener to the Button itself,
				// while the image and text kinds use their wrapper layouts.
				rightButton.setOnClickListener(listener);
				break;
			case eImageView:
				rightImageLayout.setOnClickListener(listener);
				break;
			case eTextView:
				rightTextLayout.setOnClickListener(listener);
				break;
			default:
				break;
			}
		}
	}

	public void setLeftViewType(ViewType leftViewType)
	{
		this.leftViewType = leftViewType;
		// Exactly one of the three left wrappers becomes visible and the other two gone; eSpinner
		// and eNoShow fall to default and keep the current visibility.
		switch (this.leftViewType)
		{
		case eButton:
			leftButtonLayout.setVisibility(View.VISIBLE);
			leftImageLayout.setVisibility(View.GONE);
			leftTextLayout.setVisibility(View.GONE);
			break;
		case eImageView:
			leftImageLayout.setVisibility(View.VISIBLE);
			leftButtonLayout.setVisibility(View.GONE);
			leftTextLayout.setVisibility(View.GONE);
			break;
		case eTextView:
			leftTextLayout.setVisibility(View.VISIBLE);
			leftImageLayout.setVisibility(View.GONE);
			leftButtonLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void setRightViewType(ViewType rightViewType)
	{
		this.rightViewType = rightViewType;
		// The right side has four wrappers and each case shows at most one; eNoShow hides all
		// four, leaving the right slot empty.
		switch (this.rightViewType)
		{
		case eButton:
			rightButtonLayout.setVisibility(View.VISIBLE);
			rightImageLayout.setVisibility(View.GONE);
			rightTextLayout.setVisibility(View.GONE);
			rightSpinnerLayout.setVisibility(View.GONE);
			break;
		case eImageView:
			rightImageLayout.setVisibility(View.VISIBLE);
			rightButtonLayout.setVisibility(View.GONE);
			rightTextLayout.setVisibility(View.GONE);
			rightSpinnerLayout.setVisibility(View.GONE);
			break;
		case eTextView:
			rightTextLayout.setVisibility(View.VISIBLE);
			rightImageLayout.setVisibility(View.GONE);
			rightButtonLayout.setVisibility(View.GONE);
			rightSpinnerLayout.setVisibility(View.GONE);
			break;
		case eSpinner:
			rightSpinnerLayout.setVisibility(View.VISIBLE);
			rightImageLayout.setVisibility(View.GONE);
			rightButtonLayout.setVisibility(View.GONE);
			rightTextLayout.setVisibility(View.GONE);
			break;
		case eNoShow:
			rightSpinnerLayout.setVisibility(View.GONE);
			rightImageLayout.setVisibility(View.GONE);
			rightButtonLayout.setVisibility(View.GONE);
			rightTextLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * @param centerText
	 *            中间的文本
	 * @param textColor
	 *            中间的文本颜色
	 * @param textSize
	 *            中间的文本大小
	 */
	public void setCenterText(String centerText, int textColor, int textSize)
	{
		// textColor and textSize are resource ids, not raw values. The dimension is read in pixels
		// and turned back to sp through DensityUtil2.px2sp, because TextView.setTextSize(float)
		// takes sp.
		if (null != centerTextView)
		{
			centerTextView.setVisibility(View.VISIBLE);
			centerTextView.setText(centerText);
			centerTextView.setTextColor(getResources().getColor(textColor));
			/** 像素转sp **/
			float fontSize = getResources().getDimension(textSize);
			float formatSize = DensityUtil2.px2sp(this.context, fontSize);
			centerTextView.setTextSize(formatSize);
		}
	}

	/**
	 * @param drawable 设置左侧view的背景
	 */

	public void setLeftViewBackground(int drawable)
	{
		// The background goes on the inner widget of the chosen kind, not on its wrapper; drawable
		// is a resource id.
		if (null != leftViewType)
		{
			switch (leftViewType)
			{
			case eButton:
				leftButton.setBackgroundDrawable(getResources().getDrawable(
						drawable));
				break;
			case eImageView:
				leftImageView.setBackgroundDrawable(getResources().getDrawable(
						drawable));
				break;
			case eTextView:
				leftTextView.setBackgroundDrawable(getResources().getDrawable(
						drawable));
				break;
			default:
				break;
			}
		}
	}

}
