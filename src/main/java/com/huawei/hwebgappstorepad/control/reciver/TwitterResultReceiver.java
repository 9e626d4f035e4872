/*
 * Handles the Twitter tweet-composer result broadcast. The upload-success action shows a success
 * toast only when SCTApplication.getCurrentUser() is null, and it always calls
 * ScoreDispatcher.dispatch with 60, because the braceless if guards only the toast. Any other
 * action shows the share-failure toast.
 */
package com.huawei.hwebgappstorepad.control.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;

/**
 * Twitter广播接收者
 */
public class TwitterResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            if (SCTApplication.getCurrentUser() == null)
                ToastUtils.showToast(context, R.string.share_success, true);

            ScoreDispatcher.dispatch(context, null, 60);
        } else {
          ToastUtils.showToast(context, context.getResources().getString(R.string.share_fail), false);
        }
    }
}
