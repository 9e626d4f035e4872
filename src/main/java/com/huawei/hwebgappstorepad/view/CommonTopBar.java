/*
 * A top bar built from an inflated layout with left, center and right LinearLayout slots, plus a
 * divider line and a separate left button. The setters create TextViews and ImageViews in code and
 * append them to a slot. setCenterText instead clears its slot first, so repeated calls replace
 * the center title, while left and right setters accumulate. New views get a leading margin, and
 * resetFirstMargin sets it to zero when the slot is still empty, so the first view sits flush
 * against the slot edge. The fields declared at the end are all assigned in initView, which both
 * constructors call before any setter can be used.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstorepad.R;

/**
 * 
 * 公共头部 <dt><b>功能说明<b>:内置左、中、右的公共头部CLASS</b></dt>
 * <p>
 * <dd>功能描述：公共头部</dd>
 */
@SuppressLint("InflateParams")
public class CommonTopBar extends LinearLayout {

    /**
     * <dd>构造方法</dd>
     * @param context context
     */
    public CommonTopBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 
     * 构造方法
     * @param context context
     * @param attrs attrs
     */
    @SuppressWarnings("deprecation")
    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 
     * 左边布局
     * 
     */
    private LinearLayout leftButton;

    /**
     * 
     * 清空布局内组件，包括自定义的组件
     * 
     * <dd>清空布局内组件，包括自定义的组件</dd>
     * @param index int
     * @param parentLayout ViewGroup
     */
    public void removeChildAt(final int index, final ViewGroup parentLayout) {
        // Out-of-range indexes at or above the child count are skipped, so replace calls on a
        // shorter slot remove nothing.
        if (index < parentLayout.getChildCount()) {
            parentLayout.removeViewAt(index);
        }
    }

    /**
     * 
     * 重置最初的留白，一般不要调用 <dd>重置最初的留白，一般不要调用</dd>
     * @param layout viewGroup
     * @param view view
     */
    public void resetFirstMargin(final ViewGroup layout, final View view) {
        // Has to run before the view is added; once the slot has a child, the margin is kept. The
        // cast needs the view to already carry LinearLayout params, which every factory method
        // here sets.
        if (layout.getChildCount() == 0) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
            param.leftMargin = 0;
            view.setLayoutParams(param);
        }
    }

    /**
     * 
     * 左边组件1
     * @param resId int
     */
    public void setLeftTextView(final int resId) {
        // createResTextView with 0, 0 gives black 20sp text.
        TextView titleTextView = createResTextView(resId, 0, 0);

        resetFirstMargin(mLeftLayout, titleTextView);
        mLeftLayout.addView(titleTextView);
    }

    public void setCenterText(String text, int colorRId, int textSizeRid) {
        TextView btn = createTextView(text, colorRId, textSizeRid);
        // Clearing first makes the slot empty, so resetFirstMargin always removes this title's
        // margin.
        centerLayout.removeAllViews();
        resetFirstMargin(centerLayout, btn);
        centerLayout.addView(btn);
    }

    /**
     * 
     * 左边组件1
     * @param text String
     */
    public void setLeftTextView(final String text) {
        TextView leftTextView = createTextView(text, 0, 0);

        resetFirstMargin(mLeftLayout, leftTextView);
        mLeftLayout.addView(leftTextView);
    }

    /**
     * 
     * 替换左边组件，需保证之前已有组件
     * @param index int
     * @param text String
     * @param colorRId int
     * @param textSizeRid int
     */
    public void replaceLeftText(final int index, final String text, final int colorRId, final int textSizeRid) {
        // Index must not exceed the child count after removal, or ViewGroup.addView throws
        // IndexOutOfBoundsException.
        removeChildAt(index, mLeftLayout);

        TextView deleteTV = createTextView(text, colorRId, textSizeRid);
        // Inserting at the same index keeps the new view in the replaced view's position.
        mLeftLayout.addView(deleteTV, index);
    }

    /**
     * 
     * 设置左边图片
     * @param resId int
     */
    public void setLeftImageView(final int resId) {
        // Called with 0, 0, so the image is the default 24dp square with an 8dp leading margin.
        ImageView imageView = createImageView(resId, 0, 0);
        resetFirstMargin(mLeftLayout, imageView);
        mLeftLayout.addView(imageView);
    }

    /**
     * 
     * 设置一个文字TextView在右边
     * 
     * <dd>设置一个文字TextView在右边</dd>
     * @param resId int
     */
    public void setRightTextView(final int resId) {
        TextView rightTextView = createResTextView(resId, 0, 0);

        resetFirstMargin(rightLayout, rightTextView);
        rightLayout.addView(rightTextView);
    }

    /**
     * 
     * 替换右边组件，需保证之前已有组件
     * 
     * <dd>替换右边组件，需保证之前已有组件</dd>
     * @param index int
     * @param resId int
     * @param colorRid int
     * @param textSizeRid int
     */
    public void replaceRightTextRes(final int index, final int resId, final int colorRid, final int textSizeRid) {
        // Same index rule as replaceLeftText, but the text comes from a string resource id.
        removeChildAt(index, rightLayout);

        TextView deleteTV = createResTextView(resId, colorRid, textSizeRid);
        rightLayout.addView(deleteTV, index);
    }

    /**
     * 
     * 替换右边组件，需保证之前已有组件
     * 
     * <dd>替换右边组件，需保证之前已有组件</dd>
     * @param index int
     * @param text String
     * @param colorRid int
     * @param textSizeRid int
     */
    public void replaceRightText(final int index, final String text, final int colorRid, final int textSizeRid) {
        removeChildAt(index, rightLayout);

        TextView deleteTV = createTextView(text, colorRid, textSizeRid);
        rightLayout.addView(deleteTV, index);
    }

    /**
     * 
     * 设置右边的ImageView，没有设置点击时间
     * 
     * <dd>设置右边的ImageView，没有设置点击时间</dd>
     * @param resId int
     */
    public void setRightImageView(final int resId) {
        ImageView imageView = createImageView(resId, 0, 0);

        resetFirstMargin(rightLayout, imageView);
        rightLayout.addView(imageView);
    }

    /**
     * 创建围绕文字展开的TextView
     * @param resId 文字内容的资源id
     */
    private TextView createResTextView(final int resId, final int colorRid, final int textSizeRid) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 16dp leading margin, removed by resetFirstMargin when this is the first view in its
        // slot.
        textParams.leftMargin = DensityUtil2.dp2px(context, 16);
        textParams.gravity = Gravity.CENTER_VERTICAL;

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        String text = getResources().getString(resId);
        textView.setText(text);
        // A zero colorRid means no resource was given and falls back to black.
        textView.setTextColor(colorRid == 0 ? Color.BLACK : getResources().getColor(colorRid));
        // Sizes are in pixels because getDimension already returns pixels; the 20sp fallback is
        // converted to pixels the same way so both cases share one unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRid == 0 ? DensityUtil2.sp2px(context, 20)
                : getResources().getDimension(textSizeRid));
        textView.setLayoutParams(textParams);
        return textView;
    }

    /***
     * 创建围绕参数为文字展开的TextView
     * @param text 文字内容
     */
    private TextView createTextView(final String text, final int colorRid, final int textSizeRid) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.leftMargin = DensityUtil2.dp2px(context, 16);
        textParams.gravity = Gravity.CENTER_VERTICAL;

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRid == 0 ? DensityUtil2.sp2px(context, 20)
                : getResources().getDimension(textSizeRid));
        textView.setTextColor(colorRid == 0 ? Color.BLACK : getResources().getColor(colorRid));
        textView.setLayoutParams(textParams);
        return textView;
    }

    /**
     * 创建Image为main的ImageView
     * @param resId 设置background时所需的图片资源
     */
    private ImageView createImageView(final int resId, final int width, final int height) {
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageParams.leftMargin = DensityUtil2.dp2px(context, 8);
        imageParams.gravity = Gravity.CENTER_VERTICAL;

        // A zero in either dimension makes the whole view 24dp by 24dp; the size is given in
        // pixels only when both are non-zero.
        if (width == 0 || height == 0) {
            imageParams.width = DensityUtil2.dp2px(context, 24);
            imageParams.height = DensityUtil2.dp2px(context, 24);
        } else {
            imageParams.width = width;
            imageParams.height = height;
        }

        ImageView imageView = new ImageView(context);

        // The resource is set as the background, so it is stretched to the view bounds.
        imageView.setBackgroundResource(resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);
        return imageView;
    }

    /**
     * 
     * 设置topbar的线是否可见
     * @param isVisible isVisible
     */
    public void setTopBarLineVisible(boolean isVisible) {
        if (isVisible) {
            line.setVisibility(View.VISIBLE);
        }
        else {
            line.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * initView 初始化view <dd>设置布局以及左边，中间，右边的布局</dd>
     */
    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 先把layout填充
        inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added with MATCH_PARENT params, so the layout's own
        // root params are replaced by these.
        rootView = inflater.inflate(R.layout.common_topbar_layout, null);
        // ================= 插入左侧结构 ======================
        leftButton = (LinearLayout) rootView.findViewById(R.id.btnleft);
        mLeftLayout = (LinearLayout) rootView.findViewById(R.id.topbar_leftlayout_ll);
        rightLayout = (LinearLayout) rootView.findViewById(R.id.topbar_rightlayout_ll);
        centerLayout = (LinearLayout) rootView.findViewById(R.id.topbar_centerlayout_ll);
        line = (View) rootView.findViewById(R.id.common_topbar_line);
        addView(rootView, params);

        mRightTextView = (TextView) rootView.findViewById(R.id.topbar_right_tv);
        mLeftTextView = (TextView) rootView.findViewById(R.id.topbar_left_tv);
        mCenterTextView = (TextView) rootView.findViewById(R.id.topbar_centertv_tv);
    }

    /**
     * 
     * 右边的布局
     * 
     * <dd>右边的布局</dd>
     * @return LinearLayout
     */
    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    /**
     * 
     * 左边的布局
     * 
     * <dd>左边的布局</dd>
     * @return LinearLayout
     */
    public LinearLayout getLeftLayout() {
        return mLeftLayout;
    }

    /**
     * 
     * 中间的布局
     * 
     * <dd>中间的布局</dd>
     * @return LinearLayout
     */
    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    /**
     * 
     * 左边按钮的点击监听
     * 
     * @param onClickListener onClickListener
     */
    public void setleftOnClickListener(OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
    }

    /**
     * 
     * 中间布局的点击监听
     * @param centerTextClickListener centerTextClickListener
     */
    public void setCenterTextClickListener(OnClickListener centerTextClickListener) {
        // The listener is attached to the whole center slot, so a tap anywhere in it fires the
        // listener, not just on the text.
        centerLayout.setOnClickListener(centerTextClickListener);
    }

    /**
     * 
     * 右边的布局
     * 
     * <dd>右边的布局</dd>
     * @param onClickListener onClickListener
     */
    public void setRightOnClickListener(OnClickListener onClickListener) {
        // Like the center slot, the whole right slot receives the click, not only the views added
        // to it.
        rightLayout.setOnClickListener(onClickListener);
    }

    // 左边的布局
    private LinearLayout mLeftLayout;

    // 中间的布局
    private LinearLayout centerLayout;

    // 右边的布局
    private LinearLayout rightLayout;

    // topbar下面的一条线
    private View line;

    private LayoutInflater inflater;

    private View rootView;

    private TextView mRightTextView;

    private TextView mLeftTextView;

    private TextView mCenterTextView;

    private Context context;
}
