/*
 * Runs loader.loadData off the main thread and posts the result to the activity's handler, which
 * passes it to onDataLoaded.
 */
package com.huawei.hwebgappstore.common;

import android.os.Message;

class LoaderThread extends Thread {
    BaseActivity activity;

    @Override
    public void run() {
        Message msg = new Message();
        msg.obj = activity.loader.loadData();
        activity.handler.sendMessage(msg);
    }
}
