package com.huawei.hwebgappstore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置工具类
 *
 */
public class SharedPreferenceUtils {

    /**
     * 保存String对象到本地
     * @param context 上下文对象
     * @param Key 指定key值存储，关联偏好值
     * @param value 要存储的字符串
     * @return 成功返回true,失败返回false
     */
    public static boolean putString(Context context, String Key, String value) {
        // All methods here share "SampleAndroidCommon", separate from "sct_preferences", so keys
        // are not visible across the two classes.
        SharedPreferences p = context.getSharedPreferences("SampleAndroidCommon",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor pEdit = p.edit();
        pEdit.putString(Key, value);
        // commit writes synchronously on the calling thread and returns whether the write reached
        // disk.
        return pEdit.commit();
    }

    /**
     * 获取本地的String对象
     * @param context 上下文对象
     * @param Key 要存储字符串的key值
     * @return 如果成功就返回字符串对象，失败就返回null
     */
    public static String getString(Context context, String Key) {
        // A missing key returns null.
        return getString(context, Key, null);
    }

    /**
     * 获取本地的String对象
     * @param context 上下文对象
     * @param key 要存储字符串的key值
     * @param defaultValue key值对应的默认值
     * @return 如果成功就返回字符串对象，失败就返回defaultValue
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences p = context.getSharedPreferences("SampleAndroidCommon",
                Context.MODE_PRIVATE);
        // A key stored with another type throws ClassCastException instead of returning the
        // default.
        return p.getString(key, defaultValue);
    }

    /**
     * 保存int值到本地
     * @param context 上下文对象
     * @param Key 整型数据对应的key值
     * @param value 要存储的整型值
     * @return 成功返回true,失败返回false
     */
    public static boolean putInt(Context context, String Key, int value) {
        SharedPreferences p = context.getSharedPreferences("SampleAndroidCommon",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor pEdit = p.edit();
        pEdit.putInt(Key, value);
        return pEdit.commit();
    }

    /**
     * 获取本地的int值
     * @param context 上下文对象
     * @param Key 整型数据对应的key值
     * @return 成功返回int值，失败返回-1
     */
    public static int getInt(Context context, String Key) {
        // A stored -1 and a missing key look the same.
        return getInt(context, Key, -1);
    }

    /**
     * 获取本地的int值
     * @param context 上下文对象
     * @param Key 整型数据对应的key值
     * @param defaultValue key值对应的默认值
     * @return 如果成功就返回int值,失败就返回defaultValue
     */
    public static int getInt(Context context, String Key, int defaultValue) {
        SharedPreferences p = context.getSharedPreferences("SampleAndroidCommon",
                Context.MODE_PRIVATE);
        return p.getInt(Key, defaultValue);
    }

    /**
     * 保存long值到本地
     * @param context 上下文对象
     * @param Key 长整型数据对应的key值
     * @param value 长整型值
     * @return 如果保存成功返回true,保存失败返回false
     */
    public static boolean putLong(Context context, String Key, long value) {
        SharedPreferences p = context.getSharedPreferences("SampleAndroidCommon",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor pEdit = p.edit();
        pEdit.putLong(Key, value);
        return pEdit.commit();
    }

    /**
     * 获取本地的long值
     * @param context 上下文对象
     * @param key  长整型数据对应的key值
     * @return 成功就返回long值，失败就返回-1
     */
    public static long getLong(Context context, String key) {
        // A stored -1 and a missing key look the same.
        return getLong(context, key, -1L);
    }

    /**
     * 获取本地的long值
     * @param context 上下文对象
     * @param key long值对应的key值
     * @param defaultValue key值对应的默认值
     * @return 如果成功就返回long值,失败就返回defaultValue
     */
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences p = context.getSharedPreferences("SampleAndroidCommon",
                Context.MODE_PRIVATE);
        return p.getLong(key, defaultValue);
    }

    /**
     * 保存boolean值到本地
     * @param context 上下文对象
     * @param key 布尔型数据对应的key值
     * @param value 布尔。true false
     * @return 如果保存成功返回true,保存失败返回false
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences p = context.getSharedPreferences("SampleAndroidCommon",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor pEdit = p.edit();
        pEdit.putBoolean(key, value);
        return pEdit.commit();
    }

    /**
     * 获取本地的boolean值
     * @param context 上下文对象
     * @param key 布尔型数据对应的key值
     * @return 成功就返回boolean值，失败就返回false
     */
    public static boolean getBoolean(Context context, String key) {
        // A stored false and a missing key look the same.
        return getBoolean(context, key, false);
    }

    /**
     * 获取本地的boolean值
     * @param context 上下文对象
     * @param key 布尔型数据对应的key值
     * @param defaultValue key值对应的默认值
     * @return 如果成功就返回boolean值,失败就返回defaultValue
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences p = context.getSharedPreferences("SampleAndroidCommon",
                Context.MODE_PRIVATE);
        return p.getBoolean(key, defaultValue);
    }

    public static String getString4(Context context, String key) {
        return getString(context, key);
    }

    public static String getString3(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    /**
     * A counter: 0 while the key is missing.
     */
    public static int getInt3(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static long getLong2(Context context, String key) {
        return getLong(context, key);
    }

    public static long getLong3(Context context, String key, long defaultValue) {
        return getLong(context, key, defaultValue);
    }

    public static boolean getBoolean2(Context context, String key) {
        return getBoolean(context, key);
    }

    public static boolean getBoolean3(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }
}
