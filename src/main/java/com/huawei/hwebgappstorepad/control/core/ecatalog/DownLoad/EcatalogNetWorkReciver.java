/*
 * Listens for connectivity change broadcasts. When no usable network remains, it shows a download
 * failure toast, but only if the list it was given holds any items. When a network is present, it
 * only logs the network type name.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;

import java.util.List;

public class EcatalogNetWorkReciver extends BroadcastReceiver {
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private List<CommonData> commonDataList;

    /**
     * Keeps the caller's list itself rather than a copy, so items added or removed later decide
     * whether the toast appears.
     */
    public EcatalogNetWorkReciver(DownloadManager2 downloadManager, List<CommonData> commonData) {
        // 初始化列表
        commonDataList = commonData;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            LogUtils2.logInfo("cmc  onReceive");
            LogUtils2.logInfo("网络状态已经改变");
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and the check below
            // treats that the same as an unavailable network.
            networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                LogUtils2.logInfo("当前网络名称：" + networkInfo.getTypeName());
            } else {
                LogUtils2.logInfo("没有可用网络");
                LogUtils2.logInfo("CMC  没有可用网络 ");
                notifyDownloadFailure(context);
                LogUtils2.logInfo("网络中断，暂停下载");
            }
        }
    }

    private void notifyDownloadFailure(Context context) {
        // A null or empty list produces no toast, so a lost connection with no items listed stays
        // silent.
        if (commonDataList != null && commonDataList.size() > 0) {
            ToastUtils.showToast(context,
                    R.string.download_failture_toast, true);
        }
    }
}
