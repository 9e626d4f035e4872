package com.huawei.hae.mcloud.bundle.edm;

import com.huawei.hae.mcloud.bundle.base.common.Progress;

import java.util.List;

/**
 * Results of a multi-file upload, on the main thread: each file's success or failure as it
 * finishes, the progress over all files, then onResult once for the whole task.
 */
public interface EDMResultsCallback extends Progress {

    void onSuccess(EDMResult result);

    void onFailure(FailedDetails failedDetails);

    /**
     * code is EDMConstants.CODE_SUCCESS when every file was uploaded, else the error code, with
     * the failed files and the uploaded ones.
     */
    void onResult(int code, String message, List<FailedDetails> failedDetails, List<EDMResult> results);
}
