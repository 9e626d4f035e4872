/*
 * Resolves and caches one device identifier, computing it in the constructor and again on the
 * first `getDeviceId` call that finds it still empty. The hardware serial is preferred. If the
 * serial is empty or "unknown", the telephony device id is tried, and it is kept only when it is
 * all digits. Failing that, the Android ID is used, or a random UUID when the Android ID is empty
 * too. Exceptions during resolution are logged, and the cached value stays empty until a later
 * call succeeds.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.util.UUID;

/**
 * Resolves the device id.
 */
class DeviceUtils {

    private String mDeviceId;

    public DeviceUtils() {
        try {
            //初始化设备id
            setDeviceAttributes();
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        }
    }


    /**
     * Recomputes only while the cached id is empty, so a failed attempt in the constructor is
     * retried here; synchronization stops two callers resolving it at the same time.
     */
    public synchronized String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)){
            try {
                //初始化设备id
                setDeviceAttributes();
            } catch (Exception e) {
                MLog.w(TAG, "", e);
            }
        }
        return mDeviceId;
    }

    private void setDeviceAttributes() {
        String deviceId = Build.SERIAL;
        final String androidId = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        mDeviceId = getDeviceId(androidId, deviceId);
    }


    private String getDeviceId(String androidId, String deviceId) {

        // The serial is returned as is when it is non-empty and not "unknown"; otherwise the
        // fallback chain below runs.
        if (TextUtils.isEmpty(deviceId) || UNKNOWN.equals(deviceId)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
                // A UUID substituted here contains hyphens and letters, so it fails the digit
                // check below and the Android ID path is taken instead.
                if (EMULATOR_DEVICE_ID_15.equals(deviceId) || "0".equals(deviceId) || EMULATOR_DEVICE_ID_14.equals(deviceId)) {
                    /**
                     * 设备id有时候会获取到重复的14个0或者15个0，判断为重复默认值时，这时候这个设备id不能用、则随机生成一个
                     */
                    deviceId = getUUID();
                    MLog.p(TAG, "It is a emulator, set the DeviceId to : " + deviceId);
                }
                // For example "354812345678901" is returned, while a null or non-numeric id falls
                // through to the Android ID.
                if (!TextUtils.isEmpty(deviceId) && deviceId.matches("^[0-9]+$")) {
                    //返回delviceid
                    return deviceId;
                }

            } catch (Exception e) {
                // Any exception from the telephony lookup is logged and treated like an unusable
                // id.
                MLog.w(TAG, "", e);
            }

            if (TextUtils.isEmpty(androidId)) {
                //android id为空，就返回单独生成的id
                androidId = getUUID();
            }
            return androidId;
        }


        return deviceId;
    }

    private String getUUID() {
        return UUID.randomUUID().toString();
    }


    private static final String TAG = "DeviceHelp";
    private static final String EMULATOR_DEVICE_ID_14 = "00000000000000";//14个0
    private static final String EMULATOR_DEVICE_ID_15 = "000000000000000";//15个0
    private static final String UNKNOWN = "unknown";
}
