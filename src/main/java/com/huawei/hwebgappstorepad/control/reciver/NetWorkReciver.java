/*
 * Watches connectivity-change broadcasts. When no usable network is left, it shows a
 * download-failure toast and pauses downloads through the DownloadManager3 passed to the
 * constructor, but only if some task is downloading or waiting. Broadcasts with any other action
 * are ignored, and a network coming back triggers nothing here.
 */
package com.huawei.hwebgappstorepad.control.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;

import java.util.List;

public class NetWorkReciver extends BroadcastReceiver {
    private DownloadManager3 downloadManager;
    private List<CommonData> commonDataList;

    public NetWorkReciver(DownloadManager3 downloadManager, List<CommonData> commonDataList) {
        this.downloadManager = downloadManager;
        this.commonDataList = commonDataList;
    }

    private NetworkInfo networkInfo;
    private ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            LogUtils2.logInfo("cmc  onReceive");
            LogUtils2.logInfo("网络状态已经改变");
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network (no network at all) and a network that exists but reports
            // itself unavailable are handled the same way.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                // 网线断开

                ToastUtils.showToast(context, R.string.download_failture_toast, true);

                pauseDownloads(context);
            }
        }
    }

    /**
     * 有正在下载或等待中的任务时全部暂停
     */
    private void pauseDownloads(Context context) {
        // Both lists are read through DownloadManager3's static accessors, not through the held
        // instance. pauseAll runs when either list has entries, so a drop with nothing queued only
        // shows the toast.
        if (ListUtils.isEmpty(DownloadManager3.getDownloadingList())
                && ListUtils.isEmpty(DownloadManager3.getWaitingList())) {
            return;
        }
        downloadManager.pauseAll();
    }

}
