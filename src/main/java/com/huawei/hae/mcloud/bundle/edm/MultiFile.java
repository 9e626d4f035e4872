/*
 * Tracks a batch of files uploaded one after another, with a cursor position pointing at the
 * current FileStatus that the caller advances with next() until isComplete() is true. The
 * progress, success and failure callbacks record the outcome on the current file and forward it
 * through Utils. onComplete and onPauseOrCancel fold all per-file outcomes into one final result,
 * CODE_SUCCESS or CODE_MULTI_FAILED. Overall progress weights each file's percentage by its size
 * against the batch total. The callback methods are synchronized on the instance, while next(),
 * isCanUpload and the accessors are not.
 */
package com.huawei.hae.mcloud.bundle.edm;

import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文件上传封装类
 */
class MultiFile {

    /**
     * Caller's list, held by reference. In the aggregate results, an entry without an EDMResult
     * counts as failed.
     */
    private List<FileStatus> mFileStatuses;
    /**
     * Denominator of calculateProgress, in the same units as each FileStatus total.
     */
    private long mTotal;
    /**
     * Index of the current file. It starts at 0 and only next() moves it, so every per-file
     * callback acts on the file at this index.
     */
    private int position;

    MultiFile(List<FileStatus> fileStatuses, long totalLength) {
        mFileStatuses = fileStatuses;
        mTotal = totalLength;
    }

    /**
     * Returns null when the list is empty or the cursor has passed the end. request() behaves the
     * same way.
     */
    public String subTaskId() {
        return validate() ? mFileStatuses.get(position).getTaskId(): null;
    }

    public Request request() {
        return validate() ? mFileStatuses.get(position).getRequest() : null;
    }

    /**
     * percent (0 to 100) is stored in uploaded, and the recomputed batch percentage, not the
     * file's own, is reported.
     */
    public synchronized void onProgress(EDMResultsCallback callback, int percent) {
        if (validate()) {
            mFileStatuses.get(position).setUploaded(percent);
            Utils.progress(callback, calculateProgress());
        }
    }

    /**
     * Marks the file fully uploaded so later progress sums count all its bytes. No progress event
     * is sent here.
     */
    public synchronized void onSuccess(EDMResultsCallback callback, EDMResult edmResult) {
        if (validate()) {
            FileStatus status = mFileStatuses.get(position);
            status.setEdmResult(edmResult);
            status.setUploaded(100);
            Utils.success(callback, edmResult);
        }
    }

    /**
     * File name and path are copied in so the aggregated failure list identifies which file
     * failed.
     */
    public synchronized void onFailure(EDMResultsCallback callback, int errCode, String errMsg) {
        if (validate()) {
            FileStatus status = mFileStatuses.get(position);
            FailedDetails failedDetails = new FailedDetails();
            failedDetails.setErrorCode(errCode);
            failedDetails.setErrorMessage(errMsg);
            failedDetails.setFileName(status.getFileName());
            failedDetails.setFilePath(status.getPath());
            status.setFailedDetails(failedDetails);
            Utils.fail(callback, failedDetails);
        }
    }

    /**
     * Reports the failure stored earlier for the current file, passing whatever failedDetails
     * holds.
     */
    public synchronized void onFailure(EDMResultsCallback callback) {
        if (validate()) {
            FileStatus status = mFileStatuses.get(position);
            Utils.fail(callback, status.failedDetails);
        }
    }

    /**
     * Files up to and including the cursor are classified by what they recorded; later files get a
     * CODE_MULTI_FAILED entry saying Paused or Canceled. Example: three files, position 1, file 0
     * succeeded and pause is requested: file 0 goes to the results, file 1 to the failures with
     * its stored details, file 2 as "Paused", and the outcome is CODE_MULTI_FAILED.
     */
    public synchronized void onPauseOrCancel(EDMResultsCallback callback, boolean isPause) {
        if (validate()) {
            int size = mFileStatuses.size();
            List<FailedDetails> failedDetailsList = new ArrayList<>(size);
            List<EDMResult> edmResults = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                MultiFile.FileStatus s = mFileStatuses.get(i);
                if (i <= position) {
                    if (s.getEdmResult() != null) {
                        edmResults.add(s.getEdmResult());
                    } else {
                        failedDetailsList.add(s.getFailedDetails());
                    }
                } else {
                    FailedDetails failedDetails = new FailedDetails();
                    failedDetails.setErrorCode(EDMConstants.CODE_MULTI_FAILED);
                    failedDetails.setErrorMessage(isPause ? EDMConstants.MESSAGE_PAUSED : EDMConstants.MESSAGE_CANCELED);
                    failedDetails.setFileName(s.getFileName());
                    failedDetails.setFilePath(s.getPath());
                    failedDetailsList.add(failedDetails);
                }
            }
            // Success is reported only when no file up to the cursor lacks a result and no file
            // remains after it.
            if (!failedDetailsList.isEmpty()) {
                Utils.result(callback, EDMConstants.CODE_MULTI_FAILED, EDMConstants.MESSAGE_MULTI_FAILED, failedDetailsList, edmResults);
            } else {
                Utils.result(callback, EDMConstants.CODE_SUCCESS, EDMConstants.MESSAGE_SUCCESS, null, edmResults);
            }
        }
    }

    /**
     * Has no validate() guard, so it also works after the cursor has passed the last file.
     */
    public synchronized void onComplete(EDMResultsCallback callback) {
        List<FailedDetails> failedDetailsList = new ArrayList<>();
        List<EDMResult> edmResults = new ArrayList<>();

        for (FileStatus s : mFileStatuses) {
            if (s.getEdmResult() != null) {
                edmResults.add(s.getEdmResult());
            } else {
                failedDetailsList.add(s.getFailedDetails());
            }
        }

        if (!failedDetailsList.isEmpty()) {
            Utils.result(callback, EDMConstants.CODE_MULTI_FAILED, EDMConstants.MESSAGE_MULTI_FAILED, failedDetailsList, edmResults);
        } else {
            Utils.result(callback, EDMConstants.CODE_SUCCESS, EDMConstants.MESSAGE_SUCCESS, null, edmResults);
        }

    }

    /**
     * A null list counts as complete.
     */
    public boolean isComplete() {
        return mFileStatuses == null || position >= mFileStatuses.size();
    }

    public void next() {
        position++;
    }

    /**
     * A file is uploadable when it has no result and either no recorded failure or a failure with
     * code -2; any other failure makes it skipped.
     */
    public boolean isCanUpload() {
        if (validate()) {
            FileStatus s = mFileStatuses.get(position);
            return s.edmResult == null && (s.failedDetails == null || s.failedDetails.getErrorCode() == -2);
        }
        return false;
    }

    /**
     * Example: files of 100 and 300 with mTotal 400, position 1, file 0 at 100% and file 1 at 50%:
     * p = 100 + 150 = 250, and 250 / 400 × 100 = 62.5 floors to 62. Files after the cursor add
     * nothing.
     */
    private int calculateProgress() {
        float p = 0f;
        if (validate()) {
            for (int i = 0; i <= position; i++) {
                FileStatus f = mFileStatuses.get(i);
                p += f.getUploaded() * f.getTotal() / 100f;
            }
        }
        return (int) Math.floor(p / mTotal * 100f);
    }

    /**
     * Guards every mFileStatuses.get(position) in this class.
     */
    private boolean validate() {
        return mFileStatuses != null && !mFileStatuses.isEmpty() && position < mFileStatuses.size();
    }

    /**
     * Per-file state: total is the file's weight in calculateProgress, uploaded its percentage,
     * and at most one of edmResult or failedDetails normally marks the outcome.
     */
    static class FileStatus{
        private long total;
        private long uploaded;
        private String fileName;
        private String path;
        private Request request;
        private EDMResult edmResult;
        private FailedDetails failedDetails;
        private String taskId;

        public FailedDetails getFailedDetails() {
            return failedDetails;
        }

        public void setFailedDetails(FailedDetails failedDetails) {
            this.failedDetails = failedDetails;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public Request getRequest() {
            return request;
        }

        public EDMResult getEdmResult() {
            return edmResult;
        }

        public void setEdmResult(EDMResult edmResult) {
            this.edmResult = edmResult;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public long getUploaded() {
            return uploaded;
        }

        public void setUploaded(long uploaded) {
            this.uploaded = uploaded;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskId() {
            return taskId;
        }
    }
}
