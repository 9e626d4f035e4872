/*
 * Drives a page stack of SCTFragment objects for one SCTFragmentActivity. The show, replace,
 * switch and add calls make this controller the page's load listener and set its activity, then
 * delegate to FragmentStack. Most of them notify the state listener through onReset. As the
 * FragmentViewCallback, it receives page views and hands them to the activity. Back handling
 * checks the top page and an ignore-once flag before popping.
 */
package com.huawei.unistart.fragment_jar;

import android.graphics.Color;
import android.view.View;

import com.huawei.unistart.fragment_jar.listener.FragmentVisibilityListener;

public class FragmentController implements FragmentViewCallback {
    private FragmentStack stack;
    /**
     * When set, the next back() call only clears the flag and pops nothing.
     */
    private boolean ignoreBack = false;
    private SCTFragmentActivity activity;
    private FragmentVisibilityListener stateListener;
    private View currentView; //当前列表的view.

    public void setIgnoreBack(boolean ignore) {
        this.ignoreBack = ignore;
    }

    public FragmentController(SCTFragmentActivity activity) {
        this.activity = activity;
        stack = new FragmentStack();
    }

    public void setStateListener(FragmentVisibilityListener listener) {
        this.stateListener = listener;
    }

    /**
     * On the main thread the push happens now. Otherwise it is posted to the activity handler,
     * and notifyListener fires after the posted push runs.
     */
    public void showFragment(SCTFragment fragment, String tag) {
        long currentThreadId = Thread.currentThread().getId();
        long mainThreadId = activity.getMainLooper().getThread().getId();
        System.out.println("-------------------------------" + currentThreadId + ":" + mainThreadId);
        // TODO look thiss code if ui thread is sameese
        if (currentThreadId == mainThreadId) {
            fragment.setLoadListener(this);
            fragment.setActivity(activity);
            stack.pushAndShow(fragment, tag);// 替换到底部
            notifyListener();

        } else {
            ShowFragmentTask task = new ShowFragmentTask(fragment, tag, activity, this);
            activity.getHandler().post(task);
        }
    }

    /**
     * Does nothing unless the stack holds more than the base page. For a new tag, the page is
     * pushed and the page under it is destroyed, so the stack size stays the same.
     */
    public void replaceTopFragment(SCTFragment fragment, String tag) {
        if (stack.getFragmentCount() > 1) {
            fragment.setLoadListener(this);
            fragment.setActivity(activity);
            stack.pushAndReplace(fragment, tag);
            notifyListener();
        }
    }

    public SCTFragment getTopFragment() {
        // Exactly one page gives the base page; otherwise the tag-stack top, also when there is no
        // base page (an activity whose first page is pushed), or null when nothing is shown.
        return stack.getFragmentCount() == 1 ? stack.getBaseFragment() : stack.getTopFragment();
    }

    public int getStackSize() {
        return stack.getFragmentCount();
    }

    /**
     * A null fragment skips navigation but still notifies the listener.
     */
    public void switchFragment(SCTFragment fragment, String tag) {
        if (fragment != null) {
            fragment.setLoadListener(this);
            fragment.setTag2(tag);
            fragment.setActivity(activity);
            stack.navigateTo(fragment, tag);
        }

        notifyListener();
    }

    /**
     * The first page added becomes the base page; it is created but is never in the tag stack and
     * raises no onReset. Later pages are pushed and shown.
     */
    public void addFragment(SCTFragment fragment, String tag) {
        fragment.setLoadListener(this);
        fragment.setActivity(activity);
        if (stack.getFragmentCount() == 0) {
            fragment.setTag2(tag);
            stack.setBaseFragment(fragment);

        } else {
            // 添加新的fragment
            stack.pushAndShow(fragment, tag);
            notifyListener();
        }
    }

    /**
     * Drops every page, including the base page, without lifecycle callbacks, so getStackSize
     * returns 0 afterwards.
     */
    public void clearFragments() {
        stack.clear();
        stack.setBaseFragment(null);
    }


    /**
     * Returns true without popping when there is no top page or it refuses back. Otherwise it
     * returns back()'s result, where false means nothing was popped.
     */
    public boolean handleBackPressed() {
        boolean finish = true;
        if (getTopFragment() != null && getTopFragment().isCanMoveBack()) {
            finish = back();
        }

        return finish;
    }

    /**
     * Returns to the base page. clearStack does nothing when the tag stack is empty or there is no
     * base page, yet onReset still fires.
     */
    public void popToRoot() {
        stack.clearStack();
        notifyListener();
    }

    private void notifyListener() {
        if (stateListener != null) {
            stateListener.onReset();
        }
    }

    // return false if fragment without children. finish activity
    public boolean back() {
        // isBack stays false when the flag was set, so one back press after setIgnoreBack(true) is
        // swallowed.
        boolean isBack = false;
        if (ignoreBack) {
            ignoreBack = false;
        } else {
            isBack = stack.popBack();
            if (isBack && stateListener != null) {
                stateListener.onVisibilityChanged(isBack);
            }
        }

        return isBack;
    }

    @Override
    public void addView(String tag, View childView, boolean isAddView) {
        // Only views with no background are painted white; an existing background is kept.
        if (childView.getBackground() == null) {
            childView.setBackgroundColor(Color.WHITE);
        }

        this.currentView = childView;
        // When isAddView is false, the view is only remembered as currentView.
        if (isAddView) {
            activity.addCurrentView(currentView);
        }
    }

    @Override
    public void removeView2(String tag, View childView) {
        // No view is removed while the tag stack is empty, that is while at most the base page
        // exists.
        if (stack.getTagStack().size() != 0) {
            activity.getContentContainer().removeView(childView);
        }
    }

    /**
     * Posted when showFragment is called off the main thread, so the push and onReset run on the
     * activity handler's thread.
     */
    private class ShowFragmentTask implements Runnable {
        private SCTFragment fragment;
        private String tag;
        private SCTFragmentActivity activity;
        private FragmentViewCallback controller;

        public ShowFragmentTask(SCTFragment fragment, String tag, SCTFragmentActivity activity,
                                FragmentViewCallback controller) {
            this.fragment = fragment;
            this.tag = tag;
            this.activity = activity;
            this.controller = controller;
        }

        @Override
        public void run() {
            fragment.setLoadListener(controller);
            fragment.setActivity(activity);

            stack.pushAndShow(fragment, tag);// 替换到底部
            notifyListener();
        }

    }

}
