/*
 * Draws a pull-to-refresh indicator from two inputs. setPercent takes the pull as a fraction of
 * the refresh distance, and setOffset adds up changes to the height of the gap above the content.
 * draw uses them to size and place a translucent circle. start runs an endless one-second animator
 * whose value turns a quarter arc around the circle, and stop cancels it and resets the turn.
 */
package com.huawei.hwebgappstorepad.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.huawei.hwebgappstorepad.view.PullToRefreshView;

/**
 * A circle in the gap above the pulled content. It grows with the pull up to its full size at the
 * refresh distance; while refreshing an arc turns around it.
 */
public class CircleRefreshDrawable extends RefreshDrawable {

    private static final int COLOR = 0xFF4285F4;
    private static final long TURN_DURATION = 1000L;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float percent;
    private int offsetTop;
    private float turn;
    private ValueAnimator turnAnimator;

    public CircleRefreshDrawable(Context context, PullToRefreshView layout) {
        super(layout);
        circlePaint.setColor(COLOR);
        // setColor also sets an opaque alpha, so setAlpha must come after it; 96 of 255 leaves the
        // circle translucent, while the arc stays opaque.
        circlePaint.setAlpha(96);
        arcPaint.setColor(COLOR);
        arcPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp, converted to pixels by the screen density.
        arcPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 3);
    }

    @Override
    public void setPercent(float percent, boolean invalidate) {
        this.percent = percent;
        // With invalidate false the value is only stored, and it shows on the next redraw.
        if (invalidate) {
            invalidateSelf();
        }
    }

    @Override
    public void setOffset(int offset) {
        // Each offset is a change added to the running total, not a new position; e.g. +40 and
        // then -10 leave 30.
        offsetTop += offset;
        invalidateSelf();
    }

    @Override
    public void start() {
        // Returning here keeps a second start from running a second animator beside the first.
        if (isRunning()) {
            return;
        }
        turnAnimator = ValueAnimator.ofFloat(0f, 1f);
        turnAnimator.setDuration(TURN_DURATION);
        turnAnimator.setRepeatCount(ValueAnimator.INFINITE);
        turnAnimator.setInterpolator(new LinearInterpolator());
        turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from 0 to 1 each second, and draw reads it as a fraction of a
                // full turn.
                turn = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        turnAnimator.start();
    }

    @Override
    public void stop() {
        if (turnAnimator != null) {
            turnAnimator.cancel();
            turnAnimator = null;
        }
        // Resetting turn makes the next start begin its arc at angle 0.
        turn = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return turnAnimator != null && turnAnimator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the content has moved down.
        if (offsetTop <= 0) {
            return;
        }
        // The full radius is a quarter of the refresh distance, centred in the gap above the
        // content.
        float maxRadius = getRefreshLayout().getTotalDragDistance() / 4f;
        // E.g. with a refresh distance of 200 and a pull half way, maxRadius is 50 and radius is
        // 25; with offsetTop 100 the centre lies 50 below the top.
        float radius = maxRadius * Math.min(1f, percent);
        float centerX = getBounds().exactCenterX();
        float centerY = offsetTop / 2f;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        if (isRunning()) {
            arcBounds.set(centerX - maxRadius, centerY - maxRadius, centerX + maxRadius, centerY + maxRadius);
            // The arc starts at 360 times turn degrees and spans 90, so it goes round once per
            // animation cycle, at the circle's full radius.
            canvas.drawArc(arcBounds, 360 * turn, 90, false, arcPaint);
        }
    }
}
