package com.huawei.echannel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hae.mcloud.bundle.base.util.AppUtils;

import java.io.File;

/**
 * Settings of the shared app libraries (login state, device locale) and their files folder.
 */
public final class PreferenceUtil {

    private static final String PREFERENCES_NAME = "echannel_preferences";

    private PreferenceUtil() {
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /**
     * The app's external files folder, or its internal one when there is no external storage.
     */
    public static String getBaseDir() {
        Context context = AppUtils.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    private static SharedPreferences preferences() {
        return AppUtils.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
