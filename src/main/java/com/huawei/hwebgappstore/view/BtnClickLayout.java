package com.huawei.hwebgappstore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.util.R;

/**
 * Container that, once it takes taps (a click listener makes it clickable), answers a press with a ripple growing
 * from the touch point; until then a tap on it goes on to its parent.
 * Attributes: bottomColor fills the view behind the ripple while pressed, clickColor is the ripple
 * colour, isAllRipple lets the ripple grow until it covers the whole view (otherwise up to half of
 * the shorter side), isAllViewRipple draws it over the children instead of behind them.
 */
public class BtnClickLayout extends RelativeLayout {

    private static final int RIPPLE_DURATION = 300;

    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean allRipple;
    private boolean allViewRipple;

    private boolean pressedDown;
    private float touchX;
    private float touchY;
    private float radius;
    private ValueAnimator rippleAnimator;

    public BtnClickLayout(Context context) {
        this(context, null);
    }

    public BtnClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BtnClickLayout);
        bottomPaint.setColor(a.getColor(R.styleable.BtnClickLayout_bottomColor,
                context.getResources().getColor(R.color.reveal_bottom_color)));
        ripplePaint.setColor(a.getColor(R.styleable.BtnClickLayout_clickColor,
                context.getResources().getColor(R.color.reveal_click_color)));
        allRipple = a.getBoolean(R.styleable.BtnClickLayout_isAllRipple, true);
        allViewRipple = a.getBoolean(R.styleable.BtnClickLayout_isAllViewRipple, false);
        a.recycle();
        if (allViewRipple) {
            // Over the children the colours are made translucent so the children stay readable.
            bottomPaint.setAlpha(64);
            ripplePaint.setAlpha(64);
        }
        setWillNotDraw(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Presses on children show the ripple too; the events still reach them.
        trackPress(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPress(event);
        return super.onTouchEvent(event);
    }

    private void trackPress(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isEnabled() || !isClickable()) {
                    return;
                }
                pressedDown = true;
                touchX = event.getX();
                touchY = event.getY();
                startRipple();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedDown = false;
                invalidate();
                break;
            default:
                break;
        }
    }

    private void startRipple() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        rippleAnimator = ValueAnimator.ofFloat(0, maxRadius());
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    private float maxRadius() {
        if (!allRipple) {
            return Math.min(getWidth(), getHeight()) / 2f;
        }
        // Distance from the touch point to the farthest corner.
        float dx = Math.max(touchX, getWidth() - touchX);
        float dy = Math.max(touchY, getHeight() - touchY);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void drawRipple(Canvas canvas) {
        if (!pressedDown) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), bottomPaint);
        canvas.drawCircle(touchX, touchY, radius, ripplePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!allViewRipple) {
            drawRipple(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (allViewRipple) {
            drawRipple(canvas);
        }
    }
}
