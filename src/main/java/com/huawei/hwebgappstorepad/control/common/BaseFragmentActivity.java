/*
 * Base activity for fragment screens: it sends users who are not logged in to the splash screen,
 * and registers other instances in the application's activity stack until they are destroyed.
 * Setting the layout runs initView, initData and initListener in that order. Data loads on a new
 * thread and its result returns to the loader through a Handler made in onCreate. Fragment
 * navigation can be rate-limited to one call per 300 ms, and on the exempt fragment the back key
 * needs two presses within 3 seconds to stop the service and exit.
 */
package com.huawei.hwebgappstorepad.control.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.hwebgappstore.common.ParentFragmentActivity;
import com.huawei.hwebgappstore.common.lifecycle.DataLoader;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.StepCallback;
import com.huawei.hwebgappstorepad.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstorepad.control.core.login.SplashActivity;
import com.huawei.hwebgappstorepad.control.service.SCTService;
import com.huawei.unistart.fragment_jar.SCTFragment;

public abstract class BaseFragmentActivity
        extends ParentFragmentActivity
        implements FragmentManager.OnBackStackChangedListener {
    public SCTApplication app;
    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private long lastBackPressTime;
    /**
     * Fragments on which the back key means exit rather than normal back handling.
     */
    private String[] exemptFragmentNames = {CommonUseFragment.class.getName()};
    /**
     * Set on back key-down so onKeyUp passes the key-up on only when this activity saw the
     * matching key-down.
     */
    private boolean backKeyPressed;
    /**
     * While false, the next back key-up is swallowed and this flag is reset to true.
     */
    private boolean backKeyUpEnabled = true;
    private StepCallback backPressHandler;
    private OperationLogManager modelManager;
    /**
     * Time of the last click isClickAllowed let through; 0 means none yet.
     */
    private long lastClickTime;
    /**
     * Keeps the most recent loader only; results are routed by the loader carried in each message
     * instead.
     */
    DataLoader messageDispatcher;
    MessageHandler messageHandler;

    @SuppressLint({"HandlerLeak"})
    private class MessageHandler
            extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Runs on the thread that created messageHandler in onCreate. The message carries the
            // loader that made its result, so each result goes back to its own loader.
            Object[] loaded = (Object[]) message.obj;
            ((DataLoader) loaded[0]).dispatch(loaded[1]);
        }
    }

    @Override
    public int getContainerId() {
        return R.id.layout_fragment;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views are set up before data and listeners so that both can use them.
        super.setContentView(layoutResID);
        initView();
        initData();
        initListener();
    }

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    public void updateNoDataView(View view, int position) {
    }

    public void onViewStateChanged(View view, int position, boolean isError) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is not passed on, so the superclass restores nothing from it.
        super.onCreate(null);
        // Made here on the thread running onCreate, so it must exist before loadInBackground posts
        // to it.
        messageHandler = new MessageHandler();
        modelManager = OperationLogManager.getInstance(getApplicationContext());
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before any content view is
        // set.
        requestWindowFeature(1);
        this.app = ((SCTApplication) getApplication());
        // A user who is not logged in is sent to the splash screen and this activity finishes
        // without joining the activity stack.
        if (!this.app.isLoggedIn()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            this.app.getActivityStack().add(this);
        }
    }

    public void onIndexSelected(int index) {
    }

    /**
     * Loads data off the UI thread through the given loader and hands the result to the
     * activity's handler. dispatch then runs on messageHandler's thread, not on the loading one.
     */
    public void loadInBackground(DataLoader loader) {
        messageDispatcher = loader;
        new Thread() {
            @Override
            public void run() {
                Message message = new Message();
                // loadData runs on this new thread; the result is paired with its loader so the
                // handler can dispatch it.
                message.obj = new Object[]{loader, loader.loadData()};
                messageHandler.sendMessage(message);
            }
        }.start();
    }

    public void showFragment(SCTFragment fragment, String tag) {
        getTaskStack().showFragment(fragment, tag);
    }

    public boolean showFragmentThrottled(SCTFragment fragment, String tag) {
        // Shows the fragment only if isClickAllowed lets this call through, and returns that
        // decision.
        boolean shouldShow = isClickAllowed();
        if (shouldShow) {
            getTaskStack().showFragment(fragment, tag);
        }
        return shouldShow;
    }

    public boolean popBackStackThrottled() {
        boolean shouldNav = isClickAllowed();
        if (shouldNav) {
            getTaskStack().back();
        }
        return shouldNav;
    }

    /**
     * Clicks at 0, 200 and 350 ms: the first is allowed and stored, 200 is refused because 200 <
     * 300, and 350 is allowed since 350 - 0 >= 300. Refused clicks do not move the stored time, so
     * the window counts from the last allowed click.
     */
    public boolean isClickAllowed() {
        boolean isAllowed = true;
        long now = System.currentTimeMillis();
        if (this.lastClickTime == 0L) {
            this.lastClickTime = now;
        } else if (now - this.lastClickTime < 300L) {
            isAllowed = false;
        } else {
            this.lastClickTime = now;
        }
        return isAllowed;
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the stack it joined in onCreate.
        this.app.getActivityStack().remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // Key code 4 is KEYCODE_BACK; the handler, if any, runs on every back press before
            // anything else.
            case 4:
                this.backKeyPressed = true;
                if (this.backPressHandler != null) {
                    this.backPressHandler.onStep();
                }
                // On an exempt fragment the press is consumed here, because handled stays true,
                // and the default back action never runs.
                if (isExemptFragmentShown()) {
                    handleBackPress(keyCode, event);
                } else {
                    handled = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A back key-up goes to the superclass only after a back key-down seen by onKeyDown.
        if (keyCode == 4) {
            if (!this.backKeyUpEnabled) {
                this.backKeyUpEnabled = true;
                this.backKeyPressed = false;
            } else if (this.backKeyPressed) {
                this.backKeyPressed = false;
                handled = super.onKeyUp(keyCode, event);
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    public boolean isExemptFragmentShown() {
        boolean shw = false;
        // With no resumed fragment the empty name matches no exempt fragment.
        String currentFmt = getResumedFragment() == null ? "" : getResumedFragment().getClass().getName();
        int len = exemptFragmentNames.length;
        for (int i = 0; i < len; i++) {
            if (currentFmt.equals(exemptFragmentNames[i])) {
                shw = true;
                break;
            }
        }
        return shw;
    }

    public boolean isExemptFragmentAt(int index) {
        String fmt;
        if (getResumedFragment() == null) {
            fmt = "";
        } else {
            fmt = getResumedFragment().getClass().getName();
        }
        // The index must be within exemptFragmentNames, which holds one entry.
        return fmt.equals(exemptFragmentNames[index]);
    }

    public void handleBackPress(int keyCode, KeyEvent event) {
        // With lastBackPressTime starting at 0, the first press always shows the toast. A press at
        // t + 2500 after one at t exits, while one at t + 3500 shows the toast again and restarts
        // the window.
        if (System.currentTimeMillis() - this.lastBackPressTime < 3000L) {
            LogUtils2.logError("退出服务---------------");
            try {
                stopService(new Intent(this, SCTService.class));
            } catch (SecurityException e) {
                // Exiting goes on even when the service cannot be stopped.
                LogUtils2.logWarning(e.getMessage());
            }
            finish();
            modelManager.saveAction("", "", -2000, 0, 0);
        } else {
            ToastUtils.showToast(this, R.string.back_qiute, true);
            this.lastBackPressTime = System.currentTimeMillis();
        }
    }
}
