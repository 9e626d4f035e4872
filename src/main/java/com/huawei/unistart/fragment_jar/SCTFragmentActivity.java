/*
 * Hosts a stack of SCTFragment pages inside one FrameLayout and forwards its own lifecycle,
 * activity results and permission results to whichever fragment is on top of the
 * FragmentController. onCreate builds the controller and a Handler, so getTaskStack and getHandler
 * return null before it runs. Back navigation comes from the back key in onKeyUp and from a
 * rightward swipe seen in dispatchTouchEvent; in both cases the TaskChangeListener gets the new
 * stack size only when the controller call returns true. Subclasses supply the container id
 * through getContainerId.
 */
package com.huawei.unistart.fragment_jar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SCTFragmentActivity extends Activity {

    /**
     * Cached by getContentContainer after the first lookup that finds it.
     */
    private FrameLayout contentContainer;
    private FragmentController taskStack;
    /**
     * Raw screen coordinates from ACTION_DOWN and the latest ACTION_MOVE.
     */
    private float downX;
    private float downY;
    private float currentX;
    private float currentY;
    private VelocityTracker velocityTracker;
    private TaskChangeListener taskChangeListener;
    /**
     * Limits swipe-back to one successful step per gesture: set on down, cleared when a swipe
     * triggers and on up.
     */
    private boolean touching = false;
    public Handler getHandler() {
        return handler;
    }

    private Handler handler;
    private boolean resumed;

    public void setTaskChangeListener(TaskChangeListener taskChangeListener) {
        this.taskChangeListener = taskChangeListener;
    }

    public FragmentController getTaskStack() {
        return taskStack;
    }

    public interface TaskChangeListener {

        void onTaskChanged(int stackSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentStorage.createDirs(this);
        // The controller receives this activity; the no-argument Handler binds to the looper of
        // the thread running onCreate.
        taskStack = new FragmentController(this);
        handler = new Handler();
    }

    public abstract int getContainerId();

    public FrameLayout getContentContainer() {
        // A null lookup result is not cached, so a later call retries findViewById.
        if (contentContainer == null) {
            contentContainer = (FrameLayout) findViewById(getContainerId());
        }
        return contentContainer;
    }

    public void addCurrentView(View currentView) {
        getContentContainer().addView(currentView);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is always consumed and never passed to super, even when back() returns
        // false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // back() runs whether or not a listener is set; the listener hears only about a true
            // result.
            if (taskStack.back() && taskChangeListener != null) {
                Log.e("csc ", " onKeyUp onFragmentTaskChange ");
                taskChangeListener.onTaskChanged(taskStack.getStackSize());
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (taskStack.getTopFragment() != null) {
            taskStack.getTopFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the top fragment receives restart, resume, pause and stop; fragments below it get
        // no callbacks.
        if (getTaskStack().getTopFragment() != null) {
            getTaskStack().getTopFragment().onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks whether the activity is between onResume and onPause.
        resumed = true;
        if (getTaskStack().getTopFragment() != null) {
            // The activity's onResume is forwarded to the top fragment.
            getTaskStack().getTopFragment().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (getTaskStack().getTopFragment() != null) {
            getTaskStack().getTopFragment().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getTaskStack().getTopFragment() != null) {
            getTaskStack().getTopFragment().onStop();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fragments are cleared both in finish and on destroy, so a finishing activity drops them
        // before the system destroys it.
        taskStack.clearFragments();
    }

    @Override
    public void finish() {
        super.finish();
        taskStack.clearFragments();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (taskStack.getTopFragment() != null) {
            taskStack.getTopFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 监听屏幕向右滑动的返回手势
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event is fed to the tracker first, so the velocity covers the whole gesture.
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getRawX();
                currentY = ev.getRawY();
                // Example: down at x=100, y=500 and a move to x=170, y=540 give distanceX 70 and
                // distanceY 40, which pass the test below if the vertical speed is, say, 300 px/s.
                int distanceX = (int) (currentX - downX);
                int distanceY = (int) (currentY - downY);
                int ySpeed = getYVelocity();
                // A swipe counts as back when it has moved more than 50 px right and less than 100
                // px up or down, and its vertical speed is strictly between 0 and 1000 px/s; a
                // move with zero vertical speed does not qualify.
                if (distanceX > 50 && distanceY < 100 && distanceY > -100 && ySpeed > 0 && ySpeed < 1000) {
                    Log.e("csc ", " distanceX ==== " + distanceX + " distanceY = " + distanceY + " ySpeed = " + ySpeed);
                    // After a true result touching is false, so the rest of the gesture skips
                    // handleBackPressed; a false result leaves later moves free to try again.
                    if (touching && taskStack.handleBackPressed()) {
                        touching = false;
                        if (taskChangeListener != null) {
                            Log.e("csc ", " onFragmentTaskChange ");
                            taskChangeListener.onTaskChanged(taskStack.getStackSize());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // The tracker is released on up and obtained again on the next event.
                resetVelocityTracker();
                break;
        }
        // The event always continues to normal dispatch, so a swipe does not keep child views from
        // receiving it.
        return super.dispatchTouchEvent(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private int getYVelocity() {
        // Units of 1000 give pixels per second; the absolute value makes upward and downward
        // motion count alike, truncated to int.
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getYVelocity());
    }
}
