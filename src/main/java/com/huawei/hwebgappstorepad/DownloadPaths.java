/*
 * The directories are built from SCTApplication.storageRoot once, when this class is first loaded,
 * so later changes to storageRoot do not reach them.
 */
package com.huawei.hwebgappstorepad;

/**
 * 资料下载的本地目录，位于应用存储根目录下的EBG_PAD/download中，按账号再分子目录
 */
public final class DownloadPaths {

    /** 资料中心文件目录，其后接账号与文件ID */
    public static final String DATA_CENTER_PATH = SCTApplication.storageRoot + "/EBG_PAD/download/dataCenter/";

    /** 电子目录文件目录，其后接账号与文档ID */
    public static final String ECATALOG_PATH = SCTApplication.storageRoot + "/EBG_PAD/download/eCatalog/";

    private DownloadPaths() {
    }
}
