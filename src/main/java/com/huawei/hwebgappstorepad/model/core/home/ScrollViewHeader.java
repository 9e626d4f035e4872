/*
 * Draws the pull-to-refresh header and tracks two things for its owner. The first is a hint state
 * (normal, ready, loading) that switches the text, the arrow with its flip animations, and the
 * progress bar. The second is a top margin kept both in a field and in the LinearLayout parameters
 * that position the header. RefreshScrollView moves the margin while pulling and sets the state
 * from it.
 */
package com.huawei.hwebgappstorepad.model.core.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;

/**
 * 下拉刷新的头部，显示提示文字、箭头和进度条。
 */
public class ScrollViewHeader extends RelativeLayout {
    public static final int STATE_NORMAL = 0;

    public static final int STATE_READY = 1;

    public static final int STATE_LOADING = 2;

    /**
     * Mirrors the LinearLayout topMargin so reads need no layout params. Only setTopMargin changes
     * both.
     */
    private int topMargin = 0;

    private int state = STATE_NORMAL;

    private TextView hintTextView = null;

    private ProgressBar progressBar = null;

    private ImageView arrowImageView = null;

    private Animation rotateUpAnimation = null;

    private Animation rotateDownAnimation = null;

    public ScrollViewHeader(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public ScrollViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public ScrollViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    /**
     * 创建箭头动画并加载头部布局。
     *
     * @param context Context
     */
    private void initView(Context context) {
        // rotateUp turns the arrow from 0 to -180 degrees and rotateDown from -180 back to 0, each
        // about its centre over 180 ms. fillAfter holds the end angle after each animation
        // finishes.
        rotateDownAnimation =
                new RotateAnimation(-180.0F, 0.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateDownAnimation.setDuration(180L);
        rotateDownAnimation.setFillAfter(true);
        rotateUpAnimation =
                new RotateAnimation(0.0F, -180.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateUpAnimation.setDuration(180L);
        rotateUpAnimation.setFillAfter(true);

        // These padding values are raw pixels, not scaled for screen density.
        int paddingH = (int) (10.0F);
        int paddingV = (int) (25.0F);
        setPadding(paddingH, paddingV, paddingH, paddingV);

        // With attachToRoot true, inflate returns this header, so the lookups below search inside
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, true);
        hintTextView = (TextView) view.findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) view.findViewById(R.id.xlistview_header_progressbar);
        arrowImageView = (ImageView) view.findViewById(R.id.xlistview_header_arrow);
    }

    /**
     * 设置状态
     *
     * @param stateValue int
     */
    public void setState(int stateValue) {
        // Repeating the current state does nothing, so move events that keep the same state do not
        // restart the arrow animation.
        if (state != stateValue) {
            switch (stateValue) {
                case STATE_NORMAL:
                    hintTextView.setText(R.string.xlistview_header_hint_normal);
                    arrowImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // The arrow turns back only when coming from ready. Coming from loading, its
                    // animation is cleared and it shows unrotated.
                    if (state == STATE_READY) {
                        arrowImageView.startAnimation(rotateDownAnimation);
                    } else if (state == STATE_LOADING) {
                        arrowImageView.clearAnimation();
                    }
                    break;
                case STATE_READY:
                    hintTextView.setText(R.string.xlistview_header_hint_ready);
                    arrowImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // From normal or loading, the arrow turns to -180 degrees.
                    arrowImageView.startAnimation(rotateUpAnimation);
                    break;
                case STATE_LOADING:
                    hintTextView.setText(R.string.xlistview_header_hint_loading);
                    progressBar.setVisibility(View.VISIBLE);
                    // Clearing the animation drops the held rotation, so the arrow is at 0 degrees
                    // when next shown.
                    arrowImageView.clearAnimation();
                    arrowImageView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            state = stateValue;
        }
    }

    /**
     * 设置top边界
     *
     * @param topMarginValue int
     */
    public void setTopMargin(int topMarginValue) {
        // The header must already sit inside a LinearLayout, such as RefreshScrollView's
        // container, or the cast or field access fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = topMarginValue;
        topMargin = topMarginValue;
        // setLayoutParams triggers a new layout so the margin change becomes visible.
        setLayoutParams(layoutParams);
    }

    /**
     * 返回top边界
     *
     * @return top边界
     */
    public int getTopMargin() {
        // Logs on every call, which includes each touch move during a pull.
        LogUtils2.logInfo("getTopMargin:" + topMargin);
        return topMargin;
    }
}
