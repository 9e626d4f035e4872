/*
 * Static entry point for chunk handling. nextBlock prefers a block saved on disk under the key,
 * provided its CRC32 matches the file now at the request's full path, and otherwise asks
 * BlockCalculator. The class also saves and deletes saved blocks and classifies a block as first,
 * last or the only one.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.edm.EDMConstants;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;

/**
 * 分块管理类
 */
public class BlockManager {

    /**
     * Saved blocks older than this many days are purged by DiskFileBlockCache.
     */
    private static final int BLOCK_FILE_EXPIRED_DAY = 20;

    private static DiskFileBlockCache sDiskFileBlockCache = new DiskFileBlockCache(BLOCK_FILE_EXPIRED_DAY);
    private static BlockCalculator sBlockCalculator = new BlockCalculator();

    private BlockManager() {}

    public static FileBlock nextBlock(String key, Request request, FileBlock currBlock) {
        FileBlock block = sDiskFileBlockCache.get(key);
        // A CRC32 mismatch means the file at that path changed, so the saved block is ignored.
        // DiskFileBlockCache.get deletes the file as it reads, so a saved block is handed back at
        // most once.
        if (block != null && block.crc32 == Utils.crc32(request.header(EDMConstants.PARAM_FULL_PATH))) {
            return block;
        }
        return sBlockCalculator.nextBlock(request, currBlock);
    }

    public static void saveBlock(String key, FileBlock block) {
        sDiskFileBlockCache.save(key, block);
    }

    public static void deleteBlock(String key) {
        sDiskFileBlockCache.delete(key);
    }

    public static boolean isLast(FileBlock block) {
        return block.type == BlockCalculator.TYPE_FINISHED;
    }

    public static boolean isFirst(FileBlock block) {
        // First means offset 0 and no cid assigned yet.
        return block.offset == 0 && TextUtils.isEmpty(block.cid);
    }

    /**
     * True when the whole file fits in a single block.
     */
    public static boolean only(FileBlock block) {
        return isLast(block) && block.offset == 0;
    }
}
