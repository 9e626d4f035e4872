// Stand-in for the old Weibo SDK's token store, which the served Weibo SDK 11 lacks; it keeps the token in SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Saves the Weibo access token between runs and reads it back.
 */
public final class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "weibo_access_token";

    private static final String KEY_UID = "uid";

    private static final String KEY_SCREEN_NAME = "userName";

    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    private static final String KEY_EXPIRES_IN = "expires_in";

    private AccessTokenKeeper() {
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        preferences(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_SCREEN_NAME, token.getScreenName())
                .putString(KEY_ACCESS_TOKEN, token.getAccessToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .apply();
    }

    /**
     * The saved token, or an empty one when none was saved.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return new Oauth2AccessToken();
        }
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains(KEY_ACCESS_TOKEN)) {
            return new Oauth2AccessToken();
        }
        Bundle values = new Bundle();
        values.putString(KEY_UID, preferences.getString(KEY_UID, ""));
        values.putString(KEY_SCREEN_NAME, preferences.getString(KEY_SCREEN_NAME, ""));
        values.putString(KEY_ACCESS_TOKEN, preferences.getString(KEY_ACCESS_TOKEN, ""));
        values.putString(KEY_REFRESH_TOKEN, preferences.getString(KEY_REFRESH_TOKEN, ""));
        // The token parser reads the expiry in seconds.
        values.putString(KEY_EXPIRES_IN, String.valueOf(preferences.getLong(KEY_EXPIRES_IN, 0) / 1000));
        return Oauth2AccessToken.parseAccessToken(values);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
