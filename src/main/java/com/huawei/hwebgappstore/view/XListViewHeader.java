package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.R;

/**
 * Pull-down header of the list views. Its visible height grows with the pull; the content keeps
 * its own height and stays at the bottom of the visible part. States: 0 "pull down to refresh",
 * 1 "release to refresh", 2 refreshing.
 */
public class XListViewHeader extends LinearLayout {

    private static final int ROTATE_DURATION = 180;

    private LinearLayout container;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    private TextView timeText;
    private int state = 0;

    private Animation rotateUpAnim;
    private Animation rotateDownAnim;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The header starts with a visible height of 0, so the list shows no gap until pulled.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, params);
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        timeText = (TextView) findViewById(R.id.xlistview_header_text);

        rotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setDuration(ROTATE_DURATION);
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setDuration(ROTATE_DURATION);
        rotateDownAnim.setFillAfter(true);
    }

    /**
     * Moves the header to a state. Setting the current state again changes nothing.
     *
     * @param state 0 normal, 1 ready to refresh, 2 refreshing
     */
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        if (state == 2) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case 0:
                // The arrow turns back only when coming from "ready"; after a refresh it is
                // already pointing down.
                if (this.state == 1) {
                    arrowImage.startAnimation(rotateDownAnim);
                }
                if (this.state == 2) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case 1:
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnim);
                hintText.setText(R.string.xlistview_header_hint_ready);
                break;
            case 2:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }
        this.state = state;
    }

    /**
     * Shows the time of the last refresh under the hint.
     */
    public void setRefreshTime(String time) {
        timeText.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
        timeText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the visible height; values below 0 count as 0. Takes a float so a drag step can be added
     * to the current height directly.
     */
    public void setVisiableHeight(float height) {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = Math.max(0, (int) height);
        container.setLayoutParams(params);
    }

    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }

    /**
     * Height of the header content, which is the pull distance that makes the header "ready".
     * It is 0 until the header has been laid out once.
     */
    public int getContentHeight() {
        return findViewById(R.id.xlistview_header_content).getHeight();
    }
}
