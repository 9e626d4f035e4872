/*
 * Holds one row of a download list: the file's URL and name, whether it may be deleted, whether
 * the delete button is shown, a download status and a download count. The constructor sets
 * non-null defaults so a fresh row has empty text, both delete flags false, and status and count
 * 0. Setters overwrite the values without checks.
 */
package com.huawei.hwebgappstorepad.model.entity;

/**
 * 保存列表item的数据bean
 */
public class DownloadItemEntity {
    private String fileUrl;// 文件ID
    private String filename;// 文件名
    /**
     * Boxed Boolean: setIsDelete accepts null, and unboxing a null result of getIsDelete into a
     * boolean throws NullPointerException.
     */
    private Boolean isDelete;// 是否可以删除
    private boolean showDeleteView; // 是否显示删除按钮
    /**
     * Starts at 0; the status codes are defined by callers.
     */
    private int downloadStatus;// 下载状态
    /**
     * Starts at 0 and changes only through setDownloadNum; nothing here increments it.
     */
    private int downloadNum; // 下载次数

    public DownloadItemEntity() {
        fileUrl = "";
        filename = "";
        isDelete = false;
        showDeleteView = false;
        downloadStatus = 0;
        downloadNum = 0;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isShowDeleteView() {
        return showDeleteView;
    }

    public void setShowDeleteView(boolean showDeleteView) {
        this.showDeleteView = showDeleteView;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String mFilename) {
        filename = mFilename;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public String toString() {
        // Every value except downloadNum is wrapped in single quotes; fileUrl is not included.
        return "DownloadItemEntity{" + "filename='" + filename + '\'' + ", isDelete='" + isDelete + '\'' + ", isShowDeleteView='" + showDeleteView + '\'' + ", downloadStatus='" + downloadStatus + '\'' + ", downloadNum=" + downloadNum + '}';
    }
}
