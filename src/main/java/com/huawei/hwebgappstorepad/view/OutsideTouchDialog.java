package com.huawei.hwebgappstorepad.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

public class OutsideTouchDialog extends Dialog {

    private Context context;

    public OutsideTouchDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This only hides the keyboard. Any dismissal is left to super.onTouchEvent.
        if (isShowing() && shouldDismiss(context, event)) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    /**
     * determine whether current dialog should be dismissed, mainly whether touch event occurs outside dialog
     *
     * @param context in which to get ViewConfiguration
     * @param event   objects describing movement
     * @return whether current dialog should be dismissed
     */
    public boolean shouldDismiss(Context context, MotionEvent event) {
        // Only the initial press counts. A null decor view means the window has not been built, so
        // nothing is dismissed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideWindow(context, event)) {
            View decorView = getWindow().peekDecorView();
            if (decorView != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * determine whether touch event occurs outside dialog
     *
     * @param context in which to get ViewConfiguration
     * @param event   objects describing movement
     * @return whether touch event occurs outside dialog
     */
    private boolean isOutsideWindow(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Touches within slop pixels of an edge still count as inside. For example, with width 600
        // and slop 8, x = 605 is inside and x = 609 is outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard with no special conditions.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
