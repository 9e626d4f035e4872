/*
 * Reports the kind of the active connection as text by reading the system ConnectivityManager
 * through the context that AppUtils keeps; Wi-Fi is named directly, and a mobile link is graded by
 * its radio subtype into a generation.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Kind of the active connection.
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * "WIFI", "2G", "3G" or "4G" for the active connection, "" when there is none or its kind is
     * unknown.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        Context context = AppUtils.getContext();
        // AppUtils.init has not run yet, so there is no context to ask the system with.
        if (context == null) {
            return "";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is only connecting, or is disconnected, counts as none.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Other link types, such as Ethernet or Bluetooth, give "" rather than a guess.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Any subtype not listed, for example NETWORK_TYPE_NR or an unknown one, falls here
            // and gives "".
            default:
                return "";
        }
    }
}
