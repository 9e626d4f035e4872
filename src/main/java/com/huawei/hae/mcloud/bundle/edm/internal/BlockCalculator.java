/*
 * Works out the next chunk of a file to upload. The first chunk is built from Request headers
 * (path, name, docId, token URL, final site) plus the file's CRC32 and size. Each later chunk
 * starts where the previous block ended. Chunk size follows the current network type and can be
 * overridden per request by header, and each block's type says whether it reaches the end of the
 * file.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.util.NetUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMConstants;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;
import com.huawei.hae.mcloud.bundle.log.MLog;

/**
 * 分块计算
 */
class BlockCalculator {

    /**
     * Default chunk sizes in bytes: 256 KB, 512 KB, 1 MB and 4 MB.
     */
    private static final long BLOCK_SIZE_2G = 256 * 1024;
    private static final long BLOCK_SIZE_3G = 512 * 1024;
    private static final long BLOCK_SIZE_4G = 1024 * 1024;
    private static final long BLOCK_SIZE_WIFI = 4 * 1024 * 1024;

    private static final int M = 1024 * 1024;

    /**
     * BlockManager.isLast compares against TYPE_FINISHED to detect the final chunk.
     */
    static final int TYPE_FINISHED = 20;
    static final int TYPE_TRANSFERRING = 10;

    /**
     * A null currBlock means the upload of this file is starting.
     */
    public FileBlock nextBlock(Request request, FileBlock currBlock) {
        return currBlock == null ? firstBlock(request) : next(request, currBlock);
    }

    /**第一次请求*/
    private FileBlock firstBlock(Request request) {
        String docId = request.header(EDMConstants.PARAM_DOC_ID);
        String tokenUrl = request.header(EDMConstants.PARAM_TOKEN_URL);
        String fullPath = request.header(EDMConstants.PARAM_FULL_PATH);
        String fileName = request.header(EDMConstants.PARAM_FILE_NAME);
        String finalSite = request.header(EDMConstants.PARAM_FINAL_SITE);

        long crc32 = Utils.crc32(fullPath);
        long fileSize = Utils.fileSize(fullPath);
        long blockSize = blockSize(request);

        boolean needBlock = isNeedBlock(blockSize, fileSize);
        // A file small enough to skip chunking is sent as one block covering the whole file,
        // already marked finished.
        int type = needBlock ? TYPE_TRANSFERRING: TYPE_FINISHED;
        MLog.p(EDMConstants.TAG, "firstBlock:" + blockSize + "----" + fileSize + "----" + type);
        return new FileBlock(fullPath, fileName, crc32, docId, finalSite,
                0,
                needBlock ? blockSize : fileSize,
                fileSize,
                tokenUrl,
                type);
    }

    private FileBlock next(Request request, FileBlock block) {
        // The size is recomputed for every chunk, so a network change mid-upload changes the size
        // of later chunks.
        long blockSize = blockSize(request);
        // Example: fileSize 10 MB with 4 MB chunks gives offsets 0, 4 and 8 MB. The third length
        // is min(4, 2) = 2 MB, and 8 + 2 ≥ 10 marks it finished.
        long offset = block.offset + block.length;
        long length = Math.min(blockSize, block.fileSize - offset);

        int type = offset + length >= block.fileSize ? TYPE_FINISHED : TYPE_TRANSFERRING;
        MLog.p(EDMConstants.TAG, "next block: offset:" + offset + "----length" + length);
        // Unlike the first block, this carries the previous block's cid forward.
        return new FileBlock(block.cid, block.fullPath, block.fileName, block.crc32, block.docId, block.finalSite,
                offset,
                length,
                block.fileSize,
                block.tokenUrl,
                type
        );
    }

    /**文件是否需要分块上传*/
    private boolean isNeedBlock(long blockSize, long fileSize) {
        // Chunking starts only above one and a half chunks. With 4 MB chunks a 6 MB file goes in
        // one request, while a 7 MB file is split.
        return fileSize > blockSize * 1.5;
    }

    private long blockSize(Request request) {
        // Any type other than 2G, 3G or 4G, including Wi-Fi or an unknown type, uses the Wi-Fi
        // size.
        String type = NetUtils.getNetworkType();
        long size;
        if ("2G".equalsIgnoreCase(type)) {
            // A result of 0, whether from the header or from str2Long's default of 0, selects the
            // built-in size.
            size = Utils.str2Long(request.header(EDMConstants.PARAM_3G_2G_BLOCK_SIZE), 0);
            if (size == 0) {
                size = BLOCK_SIZE_2G;
            }
        } else if ("3G".equalsIgnoreCase(type)) {
            size = Utils.str2Long(request.header(EDMConstants.PARAM_3G_2G_BLOCK_SIZE), 0);
            if (size == 0) {
                size = BLOCK_SIZE_3G;
            }
        } else if ("4G".equalsIgnoreCase(type)) {
            size = Utils.str2Long(request.header(EDMConstants.PARAM_4G_BLOCK_SIZE), 0);
            if (size == 0) {
                size = BLOCK_SIZE_4G;
            }
        } else {
            size = Utils.str2Long(request.header(EDMConstants.PARAM_WIFI_BLOCK_SIZE), 0);
            if (size == 0) {
                size = BLOCK_SIZE_WIFI;
            }
        }
        return size;
    }

}
