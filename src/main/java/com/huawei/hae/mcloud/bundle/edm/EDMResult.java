package com.huawei.hae.mcloud.bundle.edm;

import com.google.gson.Gson;

/**
 * A document stored in or fetched from EDM. filePath is the local folder of the file named
 * fileName.
 */
public class EDMResult {

    public String docId;

    public String docVersion;

    public String filePath;

    public String fileName;

    public String md5;

    public String docName;

    public long docSize;

    public String serverName;

    public String restrictDoc;

    /**
     * A download's result.
     */
    public EDMResult(String docId, String docVersion, String filePath, String fileName) {
        this.docId = docId;
        this.docVersion = docVersion;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * An upload's result, with what the service stored.
     */
    public EDMResult(String docId, String docVersion, String filePath, String fileName, String md5, String docName,
                     long docSize, String serverName, String restrictDoc) {
        this(docId, docVersion, filePath, fileName);
        this.md5 = md5;
        this.docName = docName;
        this.docSize = docSize;
        this.serverName = serverName;
        this.restrictDoc = restrictDoc;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
