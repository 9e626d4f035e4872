package com.huawei.hwebgappstorepad.control.common;

import android.os.Message;

// Loads data off the UI thread and hands the result to the activity's handler.
class BaseFragmentActivity$1 extends Thread {
    BaseFragmentActivity activity;

    @Override
    public void run() {
        Message message = new Message();
        message.obj = activity.messageDispatcher.loadData();
        // activity must be set before start. dispatch then runs on handler2's thread, not on this
        // one.
        activity.handler2.sendMessage(message);
    }
}
