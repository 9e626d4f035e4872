package com.huawei.hwebgappstorepad.control.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.huawei.hwebgappstorepad.control.core.download.collect.CloudDownloadView;

public class DownloadListViewNetReceiver extends BroadcastReceiver
{
    private CloudDownloadView listener;
    private ConnectivityManager connectivityManager;

    private NetworkInfo networkInfo;

    private boolean networkUnavailable = false;

    public DownloadListViewNetReceiver(CloudDownloadView listener) {
        this.listener = listener;
    }

    // 上一次收到广播的时间点
    private long lastReceiveTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts arriving less than 1000 ms after the last accepted one are dropped unless the
        // network went down or came back since this receiver last saw it. For example, one at
        // 5000 ms is accepted and one at 5600 ms that changes nothing is ignored. lastReceiveTime
        // starts at 0, so the first broadcast passes.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastReceiveTime;
        NetworkInfo activeInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (timeD >= 1000 || (activeInfo != null && activeInfo.isAvailable()) == networkUnavailable) {
            lastReceiveTime = System.currentTimeMillis();
        }else{
            return;
        }

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // Availability is reported only after this receiver itself saw the network go
                // down, so an initial connected broadcast does not trigger a refresh.
                if (!listener.getNetworkAvailable() && networkUnavailable) {
                    networkUnavailable = false;
                    Log.e("meiwang", "downloadRec: " + networkInfo.getTypeName());
                    listener.setNetworkAvailable(true);
                    listener.setRequestDatasEnable();
                }
            } else {
                // networkUnavailable makes the loss report happen once per outage. Repeated
                // disconnected broadcasts do nothing until the network returns.
                if (!networkUnavailable) {
                    Log.e("meiwang", "bad netRec");
                    listener.setNetworkAvailable(false);
                    networkUnavailable = true;
                }

            }
        }

    }
}
