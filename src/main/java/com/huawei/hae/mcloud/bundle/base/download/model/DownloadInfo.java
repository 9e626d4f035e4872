package com.huawei.hae.mcloud.bundle.base.download.model;

/**
 * A finished download: the folder it was saved in and the file's name there.
 */
public class DownloadInfo {

    private final String url;

    private final String savePath;

    private final String fileName;

    public DownloadInfo(String url, String savePath, String fileName) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "DownloadInfo{url=" + url + ", savePath=" + savePath + ", fileName=" + fileName + "}";
    }
}
