package com.huawei.hae.mcloud.bundle.base.network;

public final class NetworkConstants {

    /** Cache-Control value that makes every request go to the server. */
    public static final String CACHE_CONTROL_FORCE_NETWORK = "no-cache";

    /** Code of a request that got no answer: no connection, refused, timed out. */
    public static final int CODE_NETWORK_ERROR = 10001;

    /** Code of a request stopped through Network.cancel. */
    public static final int CODE_CANCELED = -2;

    /** Header that asks for the stored cookies of the URL to be sent; it is not sent itself. */
    public static final String HEADER_NEED_COOKIE = "needCookie";

    /** Header whose value tags the call for Network.cancel; it is not sent itself. */
    public static final String HEADER_TAG = "tag";

    /** The setting that points every fixed host at another server, e.g. a local stand-in. */
    public static final String PROPERTY_SERVER_BASE = "sct.server.base";

    private NetworkConstants() {
    }
}
