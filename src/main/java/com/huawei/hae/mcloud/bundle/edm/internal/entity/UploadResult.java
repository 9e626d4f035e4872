package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import com.google.gson.Gson;

/**
 * The service's answer to one uploaded block. status 1 is success; the first block of a file in
 * several blocks gets the cid that the later blocks send, and the last block gets the stored doc.
 */
public class UploadResult {

    public int status;

    public String cid;

    public int code;

    public String msg;

    public Doc doc;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * The stored document.
     */
    public static class Doc {

        public String docId;

        public String docVersion;

        public String md5;

        public String docName;

        public long docSize;

        public String serverName;

        public String restrictDoc;
    }
}
