/*
 * Wraps the EDM download, pause and resume calls in static methods that catch any exception, log
 * its message and return normally. download yields the job id that pause and resume take, or an
 * empty string on failure. pause and resume skip a null or empty id, so passing that failed result
 * through is a no-op.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.edm.EDM;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.Map;

/**
 * 描述：EDM 后台下载管理
 */

public class EdmManager {
    /**
     * 开始下载
     * @param params 参考 EDM.download
     * @return 任务 id，失败时为空串
     */
    public static String download(Map<String, String> params, EDMCallback callback) {
        try {
            return EDM.download(params, callback);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return "";
    }

    /**
     * 暂停下载
     * @param jobId EDM.download接口执行成功的返回结果
     */
    public static void pause(String jobId) {
        try {
            if (!TextUtils.isEmpty(jobId)) {
                EDM.pause(jobId);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * 恢复下载
     */
    public static void resume(String jobId, EDMCallback callback) {
        try {
            if (!TextUtils.isEmpty(jobId)) {
                EDM.resume(jobId, callback);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }
}
