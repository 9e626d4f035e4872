package com.huawei.hae.mcloud.bundle.edm.internal;

import com.google.gson.Gson;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.IOUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMConstants;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Persists one FileBlock per key as a file in the app's external files directory named after
 * DEFAULT_DOC_LIB. It writes block.toString() and parses it back with Gson, so that string must be
 * JSON that Gson can map onto FileBlock. Reading consumes the entry, and each read first sweeps
 * out files past the expiry. I/O errors are logged and swallowed, so a failed save is silent and a
 * failed read returns null.
 */
class DiskFileBlockCache {

    private File blockDir;
    private int expired;

    public DiskFileBlockCache(int expiredAfterDay) {
        // Expiry in milliseconds held in an int: 20 days is 1,728,000,000 ms, while 25 days or
        // more overflows.
        expired = expiredAfterDay * 24 * 60 * 60 * 1000;
        blockDir = AppUtils.getContext().getExternalFilesDir(EDMConstants.DEFAULT_DOC_LIB);
    }

    public void save(String key, FileBlock block) {
        if (key == null || block == null) {
            return;
        }
        File blockFile = new File(blockDir, key);
        BufferedSink bufferedSink = null;
        try {
            // Creates the directory when it is absent, including subdirectories if the key
            // contains path separators.
            if (!blockFile.getParentFile().exists()) {
                blockFile.getParentFile().mkdirs();
            }
            if (!blockFile.exists()) {
                blockFile.createNewFile();
            }
            // Opening the sink replaces any earlier content for the same key.
            bufferedSink = Okio.buffer(Okio.sink(blockFile));
            bufferedSink.writeUtf8(block.toString());
            bufferedSink.flush();
        } catch (Exception e) {
            MLog.w(EDMConstants.TAG, "", e);
        } finally {
            IOUtils.closeSilently(bufferedSink);
        }
    }

    public FileBlock get(String key) {
        // The expiry sweep runs only on reads, never on save.
        clearExpired();
        if (key == null) {
            return null;
        }
        File blockFile = new File(blockDir, key);
        BufferedSource bufferedSource = null;
        try {
            if (blockFile.exists()) {
                bufferedSource = Okio.buffer(Okio.source(blockFile));
                String blockContent = bufferedSource.readUtf8();
                return new Gson().fromJson(blockContent, FileBlock.class);
            }
        } catch (Exception e) {
            MLog.w(EDMConstants.TAG, "", e);
        }finally {
            IOUtils.closeSilently(bufferedSource);
            // Deleted in finally, so the entry is gone even when parsing fails, and an unreadable
            // file is not read again.
            blockFile.delete();
        }
        return null;
    }

    public void delete(String key) {
        File blockFile = new File(blockDir, key);
        blockFile.delete();
    }

    private void clearExpired() {
        if (blockDir != null && blockDir.exists()) {
            File[] files = blockDir.listFiles();
            long now = Utils.getCurrentTime();
            if (files.length > 0) {
                for (File f : files) {
                    // Age is measured from lastModified, so each save restarts a block's expiry.
                    if (now - f.lastModified() >= expired) {
                        f.delete();
                    }
                }
            }
        }
    }

}
