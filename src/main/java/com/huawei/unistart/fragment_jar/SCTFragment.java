/*
 * Lightweight page object whose content view lives inside the owning SCTFragmentActivity's
 * container instead of being a platform fragment. Callers set the activity, tag, listener and
 * animations, then drive onCreate2, onStart2, onResume, onPause, onStop, onRestart and onDestroy2,
 * each of which records a Life_status and attaches, hides, re-adds or detaches the view.
 * hasCreated and hasParent carry state across these calls, so the first resume after creation does
 * not re-add the view and only the first attach is reported to the listener as new.
 */
package com.huawei.unistart.fragment_jar;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

/**
 * 轻量碎片：内容视图由所属的 SCTFragmentActivity 管理，生命周期由其转发调用
 */
public abstract class SCTFragment {

    /**
     * When true, onDestroy2 skips the exit animation; onCreate2 resets it to false for each new
     * creation.
     */
    public boolean replaceToTop = false;
    private boolean canMoveBack = false;
    private String tag;
    private LayoutInflater layoutInflater;
    private View contentView;
    /**
     * Separates the first onResume, where onCreate2 has just attached the view, from later resumes
     * that must re-add a view removed by onStop.
     */
    private boolean hasCreated;
    /**
     * True once the listener has been told about the view; onDestroy2 resets it.
     */
    private boolean hasParent;
    private FragmentViewCallback loadListener;
    private Bundle params;
    private SCTFragmentActivity activity;
    private Animation inAnimation;
    private Animation outAnimation;

    public boolean isCanMoveBack() {
        return canMoveBack;
    }

    public int getBackCode() {
        return backCode;
    }

    public void setBackCode(int backCode) {
        this.backCode = backCode;
    }

    private int backCode;

    /**
     * Delegates to the activity, so setActivity must have been called first or this throws
     * NullPointerException.
     */
    public FragmentController getStackManager() {
        return activity.getTaskStack();
    }

    public enum Life_status {
        onCreate, onResume, onStart, onRestart, onPasue, onStop, onDisdroy
    }

    private Life_status status;
    private Bundle backBundle;

    public SCTFragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(SCTFragmentActivity activity) {
        this.activity = activity;
    }

    public Bundle getBackBundle() {
        return backBundle;
    }

    public void setBackBundle(Bundle backBundle) {
        this.backBundle = backBundle;
    }

    public void setStatus(Life_status status) {
        this.status = status;
    }

    public abstract View createContentView(LayoutInflater inflater);

    public void setLoadListener(FragmentViewCallback loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 通知监听器把内容视图加入视图树
     */
    public void dispatchAttach() {
        if (loadListener != null) {
            // The third argument is true only on the first attach since creation, because
            // hasParent is set right after and is cleared only in onDestroy2.
            loadListener.addView(getTag2(), contentView, !hasParent);
            hasParent = true;
        }
    }

    /**
     * 通知监听器把内容视图从视图树中删除
     */
    public void dispatchDetach() {
        if (loadListener != null) {
            loadListener.removeView2(getTag2(), contentView);
        }
    }

    /**
     * 获得上个界面传递过来的参数
     */
    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle bundle) {
        params = bundle;
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    public String getTag2() {
        return tag;
    }

    public void setTag2(String tag) {
        this.tag = tag;
    }

    public View getContentView() {
        return contentView;
    }

    public void onCreate2(Bundle params) {
        Log.e("Philia", "onCreate()");
        // hasCreated is set only by the first onResume and cleared by onDestroy2, so a
        // repeat call before that inflates the content view again.
        if (hasCreated) {
            return;
        }
        setStatus(Life_status.onCreate);
        replaceToTop = false;
        this.params = params;
        // The inflater comes from the activity, so setActivity must precede onCreate2; the
        // subclass builds the view in createContentView and it is handed straight to the listener.
        layoutInflater = LayoutInflater.from(getActivity());
        contentView = createContentView(layoutInflater);
        dispatchAttach();
    }

    public void onDestroy2() {
        Log.e("Philia", "onDestroy()");
        setStatus(Life_status.onDisdroy);
        if (outAnimation != null) {
            // There is no exit animation when replaceToTop is set, when there is no view or when
            // the tag is empty.
            if (!replaceToTop && contentView != null && !TextUtils.isEmpty(getTag2())) {
                // tag 含 CommonUseFragment 的碎片不执行退出动画
                if (!getTag2().contains("CommonUseFragment")) {
                    getContentView().startAnimation(outAnimation);
                }
            }
        }
        // Detach runs before tag is cleared because it passes getTag2() to the listener;
        // afterwards the fragment holds no view, params or tag, and a later onCreate2 starts from
        // scratch.
        dispatchDetach();
        hasParent = false;
        hasCreated = false;
        params = null;
        contentView = null;
        tag = null;
        layoutInflater = null;
    }

    public void onPause() {
        // Stops any running in or out animation while paused; the view itself stays where it is.
        if (contentView != null) {
            contentView.clearAnimation();
        }
        setStatus(Life_status.onPasue);

    }

    public void onRestart() {
        setStatus(Life_status.onRestart);
        // Re-adds the view if onStop took it out of the container.
        showContentView();
    }

    public void onResume() {
        Log.e("Philia", "onResume()");
        setStatus(Life_status.onResume);
        // CommonUseFragment 的视图在停止时只是隐藏，这里重新显示
        if (!TextUtils.isEmpty(getTag2()) && getTag2().contains("CommonUseFragment")) {
            contentView.setVisibility(View.VISIBLE);
        }

        // Example: onCreate2 attaches, the first onResume only marks creation, onStop removes the
        // view, and the next onResume re-adds it; since showContentView checks getParent, a
        // preceding onRestart and this call add it only once.
        if (!hasCreated) {
            Log.e("Philia", "onResume()&&!hasCreated");
            hasCreated = true;
        } else {
            Log.e("Philia", "onResume()&&hasCreated");
            showContentView();
        }
    }

    public void onStart2() {
        Log.e("Philia", "onStart()");
        setStatus(Life_status.onStart);
        // Needs a content view whenever an in animation is set, so it belongs after onCreate2.
        if (inAnimation != null) {
            getContentView().startAnimation(inAnimation);
        }
    }

    /**
     * requestCode and bundle are ignored here; subclasses can override this to read them.
     */
    public void onResumeWithResult(int requestCode, Bundle bundle) {
        onResume();
    }

    public void onStop() {
        setStatus(Life_status.onStop);
        // Requires a created view; views other than CommonUseFragment are taken out of the
        // activity container and come back through showContentView on restart or resume.
        if (contentView.getParent() != null) {
            if (!TextUtils.isEmpty(getTag2()) && getTag2().contains("CommonUseFragment")) {
                contentView.setVisibility(View.GONE);
            } else {
                getActivity().getContentContainer().removeView(contentView);
            }
        }
    }

    public Resources getResources2() {
        return getActivity().getResources();
    }

    public String getString2(int id) {
        return getActivity().getResources().getString(id);
    }

    /**
     * Empty hook; the activity forwards results only to the top fragment.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void showContentView() {
        try {
            // The parent check keeps the view from being added twice, which the framework rejects
            // for a view that already has a parent; any exception while adding is printed and
            // swallowed.
            if (contentView != null && contentView.getParent() == null) {
                contentView.setVisibility(View.VISIBLE);
                getActivity().addCurrentView(contentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Default only logs; subclasses override to handle permission results.
        Log.e("SCT", "requestCode");
    }
}
