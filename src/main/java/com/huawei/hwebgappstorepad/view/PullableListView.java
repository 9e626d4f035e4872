/*
 * A ListView with a pull-down header and a pull-up footer, each hidden by a negative margin equal
 * to its height. onTouchEvent records the last raw Y on down. On each move, onTouchMove turns the
 * finger movement into a damped margin change through moveHeader or moveFooter. On up or cancel,
 * onTouchRelease either starts a refresh or load, or animates the view back out of sight.
 * moveHeader and moveFooter update headerState and footerState, and those transitions swap the
 * arrow, progress and text and call the listeners. While refreshing or loading is set, the
 * opposite view cannot be pulled until finishRefreshing or finishLoading clears the flag.
 */
package com.huawei.hwebgappstorepad.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.refresh.AnimationCallback;
import com.huawei.hwebgappstorepad.view.refresh.LoadStateListener;
import com.huawei.hwebgappstorepad.view.refresh.RefreshStateListener;

public class PullableListView extends ListView {

    /**
     * When cleared through setEnablePullFresh or setEnablePullLoad, the matching view no longer
     * follows the finger, and a release no longer starts a refresh or load.
     */
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;

    private ValueAnimator headerAnimator;
    private ValueAnimator footerAnimator;

    /**
     * refreshing is set by a refresh release and cleared by finishRefreshing; loading is set by a
     * load release and cleared when finishLoading's hide animation ends. While one is set, the
     * other view ignores moves, and moveHeader or moveFooter stop changing its own state.
     */
    private boolean refreshing = false;
    private boolean loading = false;

    /**
     * State codes read by setHeaderState and setFooterState: 2000 and 3000 show the pull prompt,
     * 2001 and 3001 show the release prompt, and 2002 and 3002 show the refresh or load in
     * progress.
     */
    private int headerState = 2000;
    private int footerState = 3000;



    // HeaderView
    private View headerView;
    private TextView headerText;
    private ImageView headerImage;
    private ProgressBar headerProgress;
    /**
     * A margin of minus this hides the view, 0 shows it fully, and anything above 0 means it is
     * pulled beyond its own height.
     */
    private int headerHeight;

    // Footer
    private View footerView;
    private TextView footerText;
    private ImageView footerImage;
    private ProgressBar footerProgress;
    private int footerHeight;

    // Animation
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;


    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Header Initialize
        LayoutInflater inflater = LayoutInflater.from(context);
        // The casts to LinearLayout.LayoutParams below need the container view's parent in this
        // layout to be a LinearLayout.
        View header = inflater.inflate(R.layout.pullable_listview_header, this, false);

        headerView = header.findViewById(R.id.rl_container_header);
        headerText = (TextView) headerView.findViewById(R.id.tv_pullable_listview_header);
        headerImage = (ImageView) headerView.findViewById(R.id.iv_pullable_listview_header);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pb_pullable_listview_header);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        headerHeight = Math.round(getResources().getDimension(R.dimen.pullable_listview_header_height));
        // Starting at minus the height lifts the whole header above the list's top edge, so it
        // stays hidden until pulled.
        layoutParams.topMargin = -headerHeight;
        headerView.setLayoutParams(layoutParams);
        addHeaderView(header);

        // Footer
        LayoutInflater inflater2 = LayoutInflater.from(context);
        View footer = inflater2.inflate(R.layout.pullable_listview_footer, this, false);
        footerView = footer.findViewById(R.id.rl_container_footer);
        footerText = (TextView) footerView.findViewById(R.id.tv_pullable_listview_footer);
        footerImage = (ImageView) footerView.findViewById(R.id.iv_pullable_listview_footer);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_pullable_listview_footer);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        // The footer reuses the header height dimension, so both views hide at the same size and
        // trigger at the same overpull.
        footerHeight = Math.round(getResources().getDimension(R.dimen.pullable_listview_header_height));
        layoutParams2.bottomMargin = -footerHeight;
        footerView.setLayoutParams(layoutParams2);
        addFooterView(footer);

        // Animation
        rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);


    }

    private float lastTouchY;


    /**
     * Every event still goes on to ListView, so normal scrolling continues while the margins are
     * adjusted alongside it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is screen based, so shifting the list content through margins does not
                // move the reference point.
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event, headerLayoutParams, footerLayoutParams);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchRelease(headerLayoutParams, footerLayoutParams);
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * On release, a header past margin 0 starts a refresh and settles fully shown; otherwise it
     * slides back out of view. The footer is checked when the header is hidden or the first item
     * is not visible.
     */
    private void onTouchRelease(LinearLayout.LayoutParams headerLayoutParams, LinearLayout.LayoutParams footerLayoutParams) {
        if (getFirstVisiblePosition() == 0 && headerLayoutParams.topMargin > -headerHeight) {
            // With headerHeight 60, the margin starts at -60, so a damped pull of 61 px gives 1
            // and triggers. setRefreshing comes first so that the moveHeader calls made by the
            // settle animation stop resetting the header to 2000 or 2001.
            if (headerLayoutParams.topMargin > 0 && isPullRefreshEnabled()) {
                setRefreshing(true);
                setHeaderState(2002);
                animateHeaderTo(0, null);
            } else if (headerLayoutParams.topMargin <= 0 && isPullRefreshEnabled()) {
                animateHeaderTo(-headerHeight, null);
            }
        } else if (getLastVisiblePosition() == getCount() - 1) {
            if (footerLayoutParams.bottomMargin <= 0 && isPullLoadEnabled()) {
                animateFooterTo(-footerHeight, null);
            } else if (footerLayoutParams.bottomMargin > 0 && isPullLoadEnabled()) {
                setLoading(true);
                setFooterState(3002);
                animateFooterTo(0, null);
            }
        }
    }

    private void onTouchMove(MotionEvent event, LinearLayout.LayoutParams headerLayoutParams, LinearLayout.LayoutParams footerLayoutParams) {
        // diffY is measured from the previous event, not from the down point, so each move adds
        // only its own step.
        float diffY = event.getRawY() - lastTouchY;
        lastTouchY = event.getRawY();
        // Position 0 is the header row and getCount() - 1 is the footer row. The header follows
        // the finger while it is already partly shown or the finger moves down, so pushing back up
        // shrinks it again; the footer branch mirrors this. Dividing by 1.8 damps the pull: a 90
        // px finger move changes the margin by 50 px.
        if (getFirstVisiblePosition() == 0 && (headerLayoutParams.topMargin > -headerHeight || diffY > 0) && !isLoading() && isPullRefreshEnabled()) {
            moveHeader(Math.round(diffY / 1.8f));
        } else if (getLastVisiblePosition() == getCount() - 1 && (footerLayoutParams.bottomMargin > -footerHeight || diffY < 0) && !isRefreshing() && isPullLoadEnabled()) {
            moveFooter(Math.round(diffY / 1.8f));
        }
    }

    /**
     * Animates the header's top margin from its live value to destination over 200 ms. A running
     * animation is ended first, which jumps it to its end value and runs its callback's onEnd, so
     * two animators never drive the margin at once.
     */
    private void animateHeaderTo(int destination, final AnimationCallback callback) {
        if (headerAnimator != null && headerAnimator.isRunning()) {
            headerAnimator.end();
            headerAnimator = null;
        }
        headerAnimator = ValueAnimator.ofInt(getHeaderTopMargin(), destination);
        headerAnimator.setDuration(200); //动画效果设置为200ms
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                // Passing the difference from the current margin makes moveHeader land exactly on
                // the animated value, while it also updates the state and selection on each frame.
                moveHeader(animatedValue - getHeaderTopMargin());  //修改动画效果的同时，在这个方法中修改布局。

            }

        });
        headerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        headerAnimator.start();
    }


    /**
     * 按偏移量修改Header的topMargin，并更新Header的状态
     */
    private void moveHeader(float offset) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.topMargin = (int) (layoutParams.topMargin + offset);

        headerView.setLayoutParams(layoutParams);
        if (!isRefreshing() && isPullRefreshEnabled()) {
            if (layoutParams.topMargin > 0) {       //高度大于原始高度
                setHeaderState(2001);            //切换到松开刷新
            } else {
                setHeaderState(2000);
            }
        }

        // Keeps the list on the header row, so the margin change shows as the header growing
        // rather than the list scrolling away.
        setSelection(0);  //滚动到指定的位置

    }

    /**
     * Same scheme as animateHeaderTo, applied to the footer's bottom margin.
     */
    private void animateFooterTo(int destination, final AnimationCallback callback) {
        if (footerAnimator != null && footerAnimator.isRunning()) {
            footerAnimator.end();
            footerAnimator = null;
        }

        footerAnimator = ValueAnimator.ofInt(getFooterBottomMargin(), destination);
        footerAnimator.setDuration(200);
        footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                // moveFooter subtracts its offset, so passing current minus target sets the margin
                // to the animated value. For example, with the margin at -20 and a frame value of
                // -40, the offset is 20 and the margin becomes -40.
                moveFooter(getFooterBottomMargin() - animatedValue);

            }
        });

        footerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        footerAnimator.start();
    }


    /**
     * 按偏移量修改Footer的bottomMargin，并更新Footer的状态
     */

    private void moveFooter(float offset) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        // An upward finger move gives a negative diffY, so subtracting grows the margin: a raw
        // move of -36 is damped to -20 and raises bottomMargin by 20.
        layoutParams.bottomMargin = (int) (layoutParams.bottomMargin - offset);

        footerView.setLayoutParams(layoutParams);
        if (!isLoading() && isPullLoadEnabled()) {
            if (layoutParams.bottomMargin > 0) {       //高度大于原始高度
                setFooterState(3001);            //切换到松开加载
            } else {
                setFooterState(3000);
            }

            // Scrolling to the footer row is skipped once loading has started or pull load is off.
            setSelection(getCount() - 1);  //滚动到指定的位置
        }

    }

    /**
     * Redraws only on the allowed step from the previous state: 2000 from 2001 flips the arrow
     * down, 2001 from 2000 flips it up, and 2002 from 2001 shows progress and calls onRefresh.
     * Every call still records the new state, so repeated calls during a drag change nothing
     * visible, and onRefresh fires once per release.
     */
    private void setHeaderState(int state) {

        switch (state) {

            case 2000:
                if (headerState == 2001) {
                    headerImage.clearAnimation();
                    headerImage.startAnimation(rotateDownAnimation);      //反转
                    headerImage.setVisibility(View.VISIBLE);
                    headerProgress.setVisibility(View.GONE);
                    headerText.setText(R.string.pull_to_refresh);


                }
                break;

            case 2001:
                if (headerState == 2000) {
                    headerImage.clearAnimation();
                    headerImage.startAnimation(rotateUpAnimation);      //反转
                    headerImage.setVisibility(View.VISIBLE);
                    headerProgress.setVisibility(View.GONE);
                    headerText.setText(R.string.release_to_refresh);

                }
                break;

            case 2002:
                if (headerState == 2001) {
                    headerImage.clearAnimation();
                    headerImage.setVisibility(View.GONE);
                    headerProgress.setVisibility(View.VISIBLE);
                    headerText.setText(R.string.refreshing);

                    if (refreshStateListener != null) {
                        refreshStateListener.onRefresh();
                    }
                }
                break;
            default:
                break;
        }

        headerState = state;
    }

    /**
     * Mirrors setHeaderState with 3000, 3001 and 3002. The footer image is set GONE in every
     * branch, so only the text and progress visibly change, and onLoadMore fires only on the step
     * from 3001.
     */
    private void setFooterState(int state) {
        switch (state) {
            case 3000:
                if (footerState == 3001) {
                    footerImage.clearAnimation();
                    footerImage.startAnimation(rotateDownAnimation);      //反转
                    footerImage.setVisibility(View.GONE);
                    footerProgress.setVisibility(View.GONE);
                    footerText.setText(R.string.pullup_to_load);

                }
                break;

            case 3001:
                if (footerState == 3000) {
                    footerImage.clearAnimation();
                    footerImage.startAnimation(rotateUpAnimation);      //反转
                    footerImage.setVisibility(View.GONE);
                    footerProgress.setVisibility(View.GONE);
                    footerText.setText(R.string.release_to_load);

                }
                break;

            case 3002:
                if (footerState == 3001) {
                    footerImage.clearAnimation();
                    footerImage.setVisibility(View.GONE);
                    footerProgress.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.loading);

                    if (loadStateListener != null) {
                        loadStateListener.onLoadMore();
                    }
                }
                break;
            default:
                break;
        }

        footerState = state;

    }

    /**
     * Either listener may be null; every call to them is guarded.
     */
    private LoadStateListener loadStateListener;
    private RefreshStateListener refreshStateListener;


    /**
     * Resets the footer views, then slides the footer to hidden. loading is cleared only when that
     * slide ends, so the header cannot be pulled during it. onFinish is called at once, before the
     * slide finishes.
     */
    public void finishLoading() {
        footerImage.clearAnimation();
        footerImage.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.pullup_to_load);
        animateFooterTo(-footerHeight, new AnimationCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                setLoading(false);
            }
        });
        if (loadStateListener != null) {
            loadStateListener.onFinish();
        }
    }

    /**
     * Resets the header view, ends the refresh and slides the header out of view, so the next pull
     * on the header refreshes again and pulls on the footer work again.
     */
    public void finishRefreshing() {
        // The views are reset by hand because setHeaderState only redraws for 2000 when leaving
        // 2001. The moveHeader calls during the slide below just record 2000 once refreshing is
        // false.
        headerImage.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.pull_to_refresh);
        setRefreshing(false);
        animateHeaderTo(-headerHeight, null);
    }

    private boolean isPullRefreshEnabled() {

        return enablePullRefresh;
    }

    public void setEnablePullFresh(boolean enable) {
        this.enablePullRefresh = enable;
    }


    private boolean isPullLoadEnabled() {

        return enablePullLoad;
    }

    public void setEnablePullLoad(boolean enable) {

        this.enablePullLoad = enable;
    }

    private boolean isRefreshing() {
        return refreshing;
    }

    private void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Read live from the layout params, which hold the single source of the header's position for
     * both dragging and animation.
     */
    private int getHeaderTopMargin() {
        return ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) footerView.getLayoutParams()).bottomMargin;
    }

    public void setRefreshStateListener(RefreshStateListener listener) {
        refreshStateListener = listener;
    }

    public void setLoadStateListener(LoadStateListener listener) {
        loadStateListener = listener;
    }

}
