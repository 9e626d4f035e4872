package com.huawei.it.hwa.core;

import java.util.UUID;

/**
 * The analytics session: its id, made when the app process starts, and the signed-in user's id.
 */
public final class SessionInfo {

    private static final SessionInfo sInstance = new SessionInfo();

    private final String ssid = UUID.randomUUID().toString();

    private volatile String uid;

    private SessionInfo() {
    }

    public static SessionInfo getInstance() {
        return sInstance;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
