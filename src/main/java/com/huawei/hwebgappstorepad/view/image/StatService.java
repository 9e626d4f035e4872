/*
 * Wraps the HwaService analytics calls in static methods. Each method catches any Exception from
 * HwaService and only logs its message, so a failing analytics call never reaches the caller.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.it.hwa.android.mobstat.HwaService;

import java.util.Map;

/**
 * mobstat log
 * 
 */
public class StatService {
    /**
     * 初始化HwaService
     * 
     */
    public static void init(Context context) {
        try {
            // If init fails, only the message is logged. Later calls still go to HwaService and
            // are caught the same way if they fail.
            HwaService.init(context);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * 启动打点上报
     * 
     * @param encryptedAppKey
     *            AppKey
     * @param signature
     *            签名
     * @param appVersion
     *            APP版本号
     * @param clientId
     *            客户端ID
     */
    public static void start(String encryptedAppKey, String signature,
            String appVersion, String clientId) {
        try {
            // The four values are passed straight through to HwaService.startWithAppKey.
            HwaService.startWithAppKey(encryptedAppKey, signature, appVersion,
                    clientId);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * 设置环境包
     * 
     * @param isProduct
     *            是否为生产环境
     */
    public static void setEnvironment(Boolean isProduct) {
        try {
            // A Boolean is passed to a call that may unbox it. A null value would throw there, and
            // the catch below logs it.
            HwaService.setEnvironment(isProduct);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * 设置是否开启调试
     * 
     * @param debug
     *            是否开启
     */
    public static void setDebugOn(boolean debug) {
        try {
            HwaService.setDebugOn(debug);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * 更新用户ID
     * 
     * @param userId
     *            用户id
     */
    public static void updateUserId(String userId) {
        try {
            // The user ID is forwarded as is, through HwaService.updateUserID.
            HwaService.updateUserID(userId);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * 自定义时长事件
     * 
     * @param context
     *            context
     * @param EventID
     *            事件ID
     * @param duration
     *            时长
     * @param param
     *            参数Map
     */
    public static void onEventDuration(Context context, String EventID,
            long duration, Map<String, String> param) {
        try {
            // The duration and parameter map are forwarded unchanged. Their units and keys are set
            // by HwaService.
            HwaService.onEventDuration(context, EventID, duration, param);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }
}
