/*
 * Base for full-screen activities: onCreate removes the title bar and status bar, creates a
 * main-thread handler and registers the activity in the application's activityStack, which
 * onDestroy undoes. Calling setContentView then runs the subclass hooks initViews, initData and
 * initListeners in that order. Background results reach loader.onDataLoaded through a Message sent
 * to handler, as LoaderThread does.
 */
package com.huawei.hwebgappstore.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.lifecycle.DataLoader;
import com.huawei.hwebgappstore.common.interfaces.MidActivity;

/**
 * 公共父类
 */
public abstract class BaseActivity <T extends Activity> extends MidActivity<Activity> {
    DataLoader loader;
    ActivityHandler handler;
    /**
     * Created in onCreate, so it is bound to the main thread's looper; loader must be set before a
     * message arrives, since msg.obj goes straight to onDataLoaded.
     */
    @SuppressLint("HandlerLeak")
    class ActivityHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            loader.onDataLoaded(msg.obj);
        }
    }

    protected SCTParentApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes before any
        // setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// /去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 如果有状态栏，就去掉状态栏
        handler= new ActivityHandler();
        app = (SCTParentApplication) this.getApplication();
        app.activityStack.add(this);
    }


    @Override
    public void setContentView(int layoutResId)
    {
        super.setContentView(layoutResId);
        initViews();
        initData();
        initListeners();
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    @Override
    protected void onDestroy()
    {
        app.activityStack.remove(this);
        super.onDestroy();
    }
}
