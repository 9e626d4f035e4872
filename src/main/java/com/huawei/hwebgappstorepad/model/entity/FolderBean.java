/*
 * Describes a folder: its name, a file count, a select-all checked flag, a folder-selected flag
 * and a list of EcatalogBean files. folderCount is stored as given and is not derived from the
 * size of fileList.
 */
package com.huawei.hwebgappstorepad.model.entity;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹 bean
 */
public class FolderBean {
    private String folderName;
    private int folderCount;
    private boolean isChecked;//全选checked
    /**
     * Folder selected, kept separately from isChecked; the two flags change independently through
     * their own setters.
     */
    private boolean selected;//文件夹选中
    /**
     * Returned by reference from getFileList, so callers add and remove files directly on this
     * list.
     */
    private List<EcatalogBean> fileList;

    public FolderBean() {
        folderName = "";
        folderCount = 0;
        isChecked = false;
        // Copies isChecked, which is false at this point, so both flags start false.
        selected = isChecked;
        // The initial capacity is 15, but the list starts empty (size 0).
        fileList = new ArrayList<EcatalogBean>(15);
    }

    /**
     * Keeps the caller's list reference, which may be null. selected is not assigned and stays
     * false.
     */
    public FolderBean(String folderName, int folderCount, boolean isChecked, List<EcatalogBean> fileList) {
        this.folderName = folderName;
        this.folderCount = folderCount;
        this.isChecked = isChecked;
        this.fileList = fileList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public List<EcatalogBean> getFileList() {
        return fileList;
    }

    @Override
    public String toString() {
        return "MFolderBean{" + "folderName='" + folderName + '\'' + ", folderCount=" + folderCount + ", isChecked=" + isChecked + ", fileList=" + fileList + '}';
    }
}
