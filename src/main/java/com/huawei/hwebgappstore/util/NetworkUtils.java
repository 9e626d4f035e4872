package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * The network help class.
 *
 */
public class NetworkUtils {
	/**
	 * 获取网络状态
	 * @param context 上下文对象
	 * @return 1 表示WiFi，2 表示移动网络，0 表示无网络
	 */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is tested first, so when Wi-Fi and mobile are both up the result is 1. A link that
        // is still CONNECTING already counts as present.
        NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null
                && (networkInfo.getState() == NetworkInfo.State.CONNECTED ||
                networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
            netType = 1;
        } else {
            // Only reached when Wi-Fi is absent or in another state. Network types other than
            // Wi-Fi and mobile are never checked and leave 0.
            networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && (networkInfo.getState() == NetworkInfo.State.CONNECTED ||
                    networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
                netType = 2;
            }
        }
        return netType;
    }

	/**
	 * 当前网络是否连接
	 * @param context 上下文对象
	 * @return true 网络正常连接，否则 returns false
	 */
    public static boolean isNetworkConnected(Context context) {  
        if (context != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            if (mConnectivityManager != null) {  
                // Unlike getNetworkType, only the CONNECTED state counts here, but every network
                // type is checked. A null context or a missing service returns false.
                NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo(); 
                if (mNetworkInfo != null) {  
                    for (int i = 0; i < mNetworkInfo.length; i++) {  
                        if (NetworkInfo.State.CONNECTED == mNetworkInfo[i].getState()) {  
                            return true;  
                        }  
                    }  
                }  
            }  
        } 
        return false;  
    }

    /**
     * 获得终端的WIFI IP
     *
     * @return IP地址，获取失败时为 "0.0.0.0"
     */
    public static String getIpAddress(Context context) {
    	String result = "0.0.0.0";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                result =  "0.0.0.0";
            } else {
            	result = formatIpAddress(wifiInfo.getIpAddress());
                if("0.0.0.0".equals(result)) {
                	result = getLocalIpAddress();
                }
            }
        } catch (Exception e) {
        	LogUtils2.logError( e.toString());
        }

        return result;
    }

    /**
     * 格式化Ip地址
     *
     * @param ipAddress 整型IP地址
     * @return 点分十进制IP地址
     */
    private static String formatIpAddress(int ipAddress) {
        StringBuffer sb = new StringBuffer();
        sb.append(ipAddress & 0xFF)
        	.append('.')
        	.append((ipAddress >> 8) & 0xFF)
        	.append('.')
        	.append((ipAddress >> 16) & 0xFF)
        	.append('.')
        	.append((ipAddress >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Get Local IpAddress
     * @return Ip
     */
    private static String getLocalIpAddress() {
        String ret = "0.0.0.0";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (Enumeration<NetworkInterface> en = interfaces; en
                        .hasMoreElements();) {
                    NetworkInterface nif = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr
                            .hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Returns the first address, in enumeration order, that is neither
                        // loopback nor link-local, so it may be IPv4 or IPv6.
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils2.logError( "WifiPreference IpAddress" + e.toString());
        }
        return ret;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * 是否已获得相机权限
     */
    public static boolean hasCameraPermission(Context context) {
        // Checks whether the CAMERA permission is granted to this app or its caller. It only
        // reports status and requests nothing.
        return context.checkCallingOrSelfPermission(android.Manifest.permission.CAMERA)
            == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
