/*
 * Plain holder for one file that a multi-file upload gave up on: the task fills it through the
 * setters and hands it to EDMResultsCallback.onFailure and, in a list, to onResult.
 */
package com.huawei.hae.mcloud.bundle.edm;

/**
 * A file of a multi-file upload that was not uploaded, with the reason.
 */
public class FailedDetails {

    private String filePath;

    private String fileName;

    /**
     * Stays 0 until setErrorCode is called.
     */
    private int errorCode;

    private String errorMessage;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Unset fields print as null, so the text still reads in logs.
        return "FailedDetails{filePath=" + filePath + ", fileName=" + fileName + ", errorCode=" + errorCode
                + ", errorMessage=" + errorMessage + "}";
    }
}
