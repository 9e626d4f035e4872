/*
 * A FrameLayout row that slides its content left on a horizontal drag to reveal a delete button
 * pinned to its right edge. The constructors add that button as child 0, so the row's own content,
 * expected as child 1, is drawn over it. onLayout shifts child 1 by scrollOffset, which
 * dispatchTouchEvent accumulates on each move. On up or cancel it snaps the offset to either open
 * (minus the button width) or closed (0). A tap on the button is passed to the
 * OnDeleteButtonClickListener when one is set.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class ScrollFrameLayout extends FrameLayout {

    /**
     * Child 1, fetched again on each layout.
     */
    private View contentView;
    private LayoutParams contentViewLayoutParams;

    private int maxScrollOffset = 0;
    private int deleteButtonWidth = 0;

    private float downX;
    private float lastX;
    private float deltaX;
    /**
     * Horizontal shift of the content in pixels: 0 is closed and negative moves it left. The float
     * sum added on each move is truncated toward zero.
     */
    private int scrollOffset;

    private long downTime = 0;

    private OnDeleteButtonClickListener deleteListener;

    public interface OnDeleteButtonClickListener {
        void onDeleteClick(View view);
    }

    public void setOnDeleteButtonClick(OnDeleteButtonClickListener listener) {
        this.deleteListener = listener;
    }

    public ScrollFrameLayout(Context context) {
        super(context);
        initDeleteButton(context);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDeleteButton(context);
    }


    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDeleteButton(context);
    }

    /**
     * Runs in every constructor before inflated children are added, which keeps the button at
     * index 0 for onLayout.
     */
    private void initDeleteButton(Context context) {
        Button deleteButton = new Button(context);
        LayoutParams deleteButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        deleteButton.setBackgroundColor(Color.parseColor("#D81C24"));
        deleteButton.setText("删除");
        deleteButton.layout(5, 0, 0, 5);
        deleteButton.setTextColor(Color.parseColor("#FFFFFF"));
        deleteButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(v);
                }
            }
        });
        addView(deleteButton, deleteButtonLayoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measured widths are read after super.onLayout so the button's wrap_content width is
        // known. For example, a 120 px button in a 600 px row gives a maxScrollOffset of 480.
        deleteButtonWidth = this.getChildAt(0).getMeasuredWidth();
        maxScrollOffset = this.getWidth() - deleteButtonWidth;
        contentView = this.getChildAt(1);
        if (contentView != null) {
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            // Re-lays child 1 after FrameLayout has placed it. An offset of -120 puts it from -120
            // to width - 120, uncovering the button.
            contentView.layout(scrollOffset, 0, width + scrollOffset, height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always returns true, so this row keeps receiving the moves and the up event even when no
        // child takes the down.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downTime = System.currentTimeMillis();
                lastX = downX;
                super.dispatchTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                deltaX = 0;
                // Snaps open only when dragged past the full button width. With a 120 px button,
                // -150 snaps to -120 and -80 snaps back to 0. The lastX set here is replaced by
                // the next down.
                if (scrollOffset < -deleteButtonWidth) {
                    lastX = maxScrollOffset;
                    scrollOffset = -deleteButtonWidth;
                } else {
                    lastX = 0;
                    scrollOffset = 0;
                }
                requestLayout();
                // Only a touch shorter than 200 ms forwards the up event to children, so a longer
                // drag does not end as a click on them. Longer touches send them a cancel instead.
                if ((System.currentTimeMillis() - downTime) < 200) {
                    super.dispatchTouchEvent(ev);
                } else {
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                super.dispatchTouchEvent(ev);
                // Each move measures from lastX, which the down event sets to downX.
                deltaX = ev.getX() - lastX;
                lastX = ev.getX();

                scrollOffset += deltaX;
                // Setting the same layout params again requests a layout, which lets onLayout move
                // the content. This happens only while the offset is negative.
                if (scrollOffset < 0) {
                    if (contentView != null) {
                        contentViewLayoutParams = (LayoutParams) contentView.getLayoutParams();
                        if (contentViewLayoutParams != null) {
                            contentView.setLayoutParams(contentViewLayoutParams);
                        }
                    }
                }
                break;
            }
        }
        return true;
    }
}
