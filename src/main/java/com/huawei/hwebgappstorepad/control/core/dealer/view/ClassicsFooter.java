/*
 * Pull-up footer for a SmartRefreshLayout list. It shows a tinted arrow and a spinning progress
 * image beside a hint text, and the layout calls back into it as the load-more gesture moves
 * through its states. onStateChanged switches which icon is visible and turns the arrow.
 * onStartAnimator starts the spinner, and onFinish stops it and shows a success or failure
 * message. The callbacks for drag progress, horizontal drag and colours do nothing.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.internal.pathview.PathsView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private TextView hintText;
    private PathsView arrowView;
    private ImageView progressImage;
    private ProgressDrawable progressDrawable;

    public ClassicsFooter(Context context) {
        super(context);
        initView(context);
    }

    public ClassicsFooter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView(context);
    }

    public ClassicsFooter(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        initView(context);
    }

    /**
     * Builds one centred row from left to right: progress image, arrow, a blank 20dp spacer, then
     * the hint text. dp2px turns each 20dp size into pixels for the current screen density.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        hintText = new TextView(context);
        progressDrawable = new ProgressDrawable();
        arrowView = new PathsView(context);
        // The arrow is drawn in the app's gray tint colour, and its shape comes from the vector
        // path data parsed just below.
        arrowView.parserColors(getContext().getResources().getColor(R.color.more_tint_gray));
        progressImage = new ImageView(context);
        progressImage.setImageDrawable(progressDrawable);
        arrowView.parserPaths("M20,12l-1.41,-1.41L13,16.17V4h-2v12.17l-5.58,-5.59L4,12l8,8 8,-8z");
        addView(progressImage, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(arrowView, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(new View(context), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(hintText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 60dp minimum height keeps the footer tall enough for the 20dp icons and the text even
        // when the text is empty.
        setMinimumHeight(DensityUtil.dp2px(60));
    }


    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the layout slide this footer in with the content instead of stretching
        // it.
        return SpinnerStyle.Translate;
    }


    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int maxDragHeight) {
        //手指拉动开始
    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int maxDragHeight) {
        //手指释放
    }

    /**
     * The spinner can run while it is still hidden; it only becomes visible once the state changes
     * to Loading.
     */
    @Override
    public void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight) {
        //显示加载动画
        progressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The drawable is stopped before the result text replaces the loading text, so it does not
        // keep animating after loading ends.
        progressDrawable.stop();
        if(success) {
            hintText.setText(getContext().getResources().getString(R.string.load_succeed));//加载成功
        } else {
            hintText.setText(getContext().getResources().getString(R.string.load_fail));//加载失败
        }
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public boolean setLoadmoreFinished(boolean success) {
        // The flag is ignored and false is returned whatever the input; nothing in this footer
        // changes.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullToUpLoad share the reset branch, so an idle footer looks the same as one
        // being pulled. ReleaseToLoad only turns the arrow and keeps the visibility left by the
        // earlier state. Any other state leaves every view as it was.
        switch (newState) {
            case None:
            case PullToUpLoad:
                hintText.setText(getContext().getResources().getString(R.string.pullup_to_load));//上拉加载
                arrowView.setVisibility(VISIBLE);
                progressImage.setVisibility(GONE);
                // Turning back to 0 undoes the 180-degree turn from ReleaseToLoad when the user
                // drags back below the threshold.
                arrowView.animate().rotation(0);
                break;
            case Loading:
                hintText.setText(getContext().getResources().getString(R.string.xlistview_header_hint_loading)); //加载中
                progressImage.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToLoad:
                hintText.setText(getContext().getResources().getString(R.string.release_to_load));//释放加载
                arrowView.animate().rotation(180);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        //设置全局的主题颜色
    }
}
