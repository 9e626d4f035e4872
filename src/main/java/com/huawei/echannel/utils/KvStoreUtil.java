/*
 * Both getters read one private SharedPreferences file through the application context that
 * AppUtils holds, which Lark.init sets.
 */
package com.huawei.echannel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;

/**
 * Key-value store of per-account choices, such as each account's app language.
 */
public final class KvStoreUtil {

    private static final String STORE_NAME = "echannel_kvstore";

    private KvStoreUtil() {
    }

    public static String getString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    /**
     * Fetched on every call; the platform returns the same cached instance for a given name.
     */
    private static SharedPreferences store() {
        return AppUtils.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }
}
