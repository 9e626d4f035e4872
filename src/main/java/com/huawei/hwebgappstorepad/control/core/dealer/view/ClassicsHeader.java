/*
 * Pull-down header for a SmartRefreshLayout list, built the same way as the footer. It is a row
 * with a gray arrow, a progress image and a hint text. As the refresh gesture changes state,
 * onStateChanged swaps the icons and sets the text. onStartAnimator and onFinish start and stop
 * the spinner, and onFinish sets the result message. The other drag and colour callbacks are left
 * empty.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.internal.pathview.PathsView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private TextView hintText;
    private PathsView arrowView;
    private ImageView progressImage;
    private ProgressDrawable progressDrawable;

    public ClassicsHeader(Context context) {
        super(context);
        initView(context);
    }

    public ClassicsHeader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public ClassicsHeader(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    /**
     * The row order is progress image, arrow, a blank 20dp spacer, then the text. The progress
     * image and the arrow take the same spot in practice, because onStateChanged shows only one of
     * them at a time.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        hintText = new TextView(context);
        progressDrawable = new ProgressDrawable();
        arrowView = new PathsView(context);
        arrowView.parserColors(getContext().getResources().getColor(R.color.more_tint_gray));
        progressImage = new ImageView(context);
        progressImage.setImageDrawable(progressDrawable);
        // The same vector path as the footer's arrow, so both controls use one icon shape and
        // colour.
        arrowView.parserPaths("M20,12l-1.41,-1.41L13,16.17V4h-2v12.17l-5.58,-5.59L4,12l8,8 8,-8z");
        addView(progressImage, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(arrowView, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(new View(context), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(hintText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMinimumHeight(DensityUtil.dp2px(60));
    }


    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the header is moved along with the content while the user pulls, not
        // scaled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int maxDragHeight) {
        //手指拉动开始
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
        //手指释放
    }

    /**
     * The spinner starts here, but it is only shown after the Refreshing state has made the
     * progress image visible.
     */
    @Override
    public void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight) {
        //显示加载动画
        progressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The drawable stops first, then the text changes to the success or failure string; the
        // 500 returned is the delay before the header retracts.
        progressDrawable.stop();
        if(success) {
            hintText.setText(getContext().getResources().getString(R.string.load_succeed));//加载成功
        } else {
            hintText.setText(getContext().getResources().getString(R.string.load_fail));//加载失败
        }
        return 500;//延迟500毫秒之后再弹回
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
        // PullDownToRefresh and None reset to the arrow pointing at 0 degrees with the progress
        // hidden. Refreshing hides the arrow and shows the spinner. ReleaseToRefresh turns the
        // arrow to 180 degrees so it points the other way. Other states make no change.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                hintText.setText(getContext().getResources().getString(R.string.xlistview_header_hint_normal));//下拉刷新
                arrowView.setVisibility(VISIBLE);
                progressImage.setVisibility(GONE);
                // A pull that crossed the release point and then came back gets its arrow turned
                // back here.
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
                hintText.setText(getContext().getResources().getString(R.string.xlistview_header_hint_loading));//正在刷新
                progressImage.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                hintText.setText(getContext().getResources().getString(R.string.xlistview_header_hint_ready));//释放立即刷新
                arrowView.animate().rotation(180);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }
}
