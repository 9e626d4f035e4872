/*
 * Shared constants for the EDM bundle: the log tag, HTTP header names, the keys under which
 * document parameters and block sizes travel as Request headers, result codes, and String.format
 * templates for error messages. The error codes end up in BaseException and FailedDetails, so
 * callers see them as error codes.
 */
package com.huawei.hae.mcloud.bundle.edm;

public class EDMConstants {

    /**
     * 版本号
     */
    public static final String VERSION_NAME = "1.2.0";

    /**
     * Log tag passed to MLog by BlockCalculator and DiskFileBlockCache.
     */
    public static final String TAG = "EDM";

    /**
     * Holder of constants only, so it cannot be instantiated.
     */
    private EDMConstants() {
    }

    //HTTP
    public static final String HEADER_EDM_TOKEN = "EDM-Token";
    /**
     * Sent with the EDM token request built in EdmInfoManager.requestEdmToken, where
     * HEADER_VERSION carries "V1.1".
     */
    public static final String HEADER_IMEI = "Hw-Imei-Number";
    public static final String HEADER_VERSION = "version";

    //文档参数
    public static final String PARAM_DOC_LIB = "docLib";
    /**
     * These keys are read with request.header(...), for example by BlockCalculator.firstBlock, so
     * a document's parameters must be set as headers on the Request.
     */
    public static final String PARAM_DOC_VERSION = "docVersion";
    public static final String PARAM_SUB_TYPE = "subType";
    public static final String PARAM_DOC_TYPE = "docType";
    public static final String PARAM_FOLDER_PATH = "folderPath";
    public static final String PARAM_FILE_NAME = "fileName";
    public static final String PARAM_FULL_PATH = "fullPath";
    public static final String PARAM_THUMB_SIZE = "thumbSize";
    public static final String PARAM_DOC_ID = "docId";
    public static final String PARAM_TOKEN_URL = "tokenUrl";
    public static final String PARAM_IS_HTTPS = "isHttps";
    public static final String PARAM_FINAL_SITE = "finalSite";
    /**
     * 默认文件库
     */
    public static final String DEFAULT_DOC_LIB = "edm";
    /**
     * 上传分块大小参数
     */
    public static final String PARAM_3G_2G_BLOCK_SIZE = "blockSizeOther";
    /**
     * Read by BlockCalculator.blockSize as a byte count. 2G and 3G share PARAM_3G_2G_BLOCK_SIZE. A
     * missing or zero value falls back to the built-in default for that network.
     */
    public static final String PARAM_4G_BLOCK_SIZE = "blockSize4G";
    public static final String PARAM_WIFI_BLOCK_SIZE = "blockSizeWifi";

    //文档错误码
    public static final int CODE_SUCCESS = 200;
    /**
     * 14001 is raised by EdmInfoManager.getEdmHost and 14002 by EdmAESHelper.decrypt. MultiFile
     * uses 14004 for a batch with any failed, paused or canceled file.
     */
    public static final int CODE_PARAM_ERROR = 14001;
    public static final int CODE_DECRYPT_FAILED = 14002;
    public static final int CODE_RESUME_FAILED = 14003;
    public static final int CODE_MULTI_FAILED = 14004;
    //文档错误信息
    public static final String MESSAGE_PARAM_REQUIRED = "%s parameter is required.";
    /**
     * Each %s takes the parameter name. MESSAGE_VERSION_ERROR and MESSAGE_THUMB_SIZE_ERROR take a
     * second argument, the rejected value.
     */
    public static final String MESSAGE_PARAM_EMPTY = "%s parameter can't empty.";
    public static final String MESSAGE_FINAL_SITE_ERROR = "%s isn't finalSite.";
    public static final String MESSAGE_VERSION_ERROR = "%s parameter is %s, it must be start with V and end with number.";
    public static final String MESSAGE_THUMB_SIZE_ERROR = "%s parameter is %s, it must be like '100*100'";
    public static final String MESSAGE_PARAM_FILE_NOT_EXISTS = "%s isn't exists.";
    public static final String MESSAGE_PARAM_NOT_FILE = "%s isn't a file.";
    public static final String MESSAGE_PARAM_NOT_FOLDER = "%s isn't a folder.";
    public static final String MESSAGE_TASK_NOT_EXISTS = "%s task isn't exists.";
    public static final String MESSAGE_PARAM_NO_FILE = "No files.";
    public static final String MESSAGE_MULTI_FAILED = "Files upload failure!";
    public static final String MESSAGE_SUCCESS = "All files upload success!";
    /**
     * Used by MultiFile.onPauseOrCancel as the error message for files after the current one when
     * a batch is paused or canceled.
     */
    public static final String MESSAGE_PAUSED = "Paused";
    public static final String MESSAGE_CANCELED = "Canceled";

}
