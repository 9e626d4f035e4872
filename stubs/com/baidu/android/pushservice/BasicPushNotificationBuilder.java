// Stand-in for the Baidu push SDK's notification style (not served by any registry).
package com.baidu.android.pushservice;

/**
 * How pushed notifications look.
 */
public class BasicPushNotificationBuilder {

    private int statusbarIcon;

    public void setStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }

    int getStatusbarIcon() {
        return statusbarIcon;
    }
}
