/*
 * Static file helpers: an MD5 hex digest, a CRC32 as a decimal string, UTF-8 text read and write
 * through Okio, file deletion, file creation inside a folder, and gzip compression. Each I/O
 * helper catches its own exceptions and logs them through MLog. Failure is shown by a null return,
 * or by nothing at all in `writeString`, and streams are always closed in a finally block through
 * `IOUtils.close`.
 */
package com.huawei.hae.mcloud.bundle.base.util;

import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 文件处理工具类
 *
 */
public class FileUtils {

    private final static String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }

    /**
     * 根据文件计算md5码
     */
    public static String getMd5ByFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            FileChannel channel = in.getChannel();
            // Maps the whole file read-only with its current length as the size; an empty file
            // maps zero bytes and yields the MD5 of empty input.
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            // Signum 1 makes the 16-byte digest a non-negative number even when its top bit is
            // set, so the hex output has no minus sign.
            BigInteger bigInt = new BigInteger(1, messageDigest.digest());
            // Leading zero digits are kept, so the result is always 32 characters. Returns null on
            // any failure.
            return String.format("%032x", bigInt);
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(in);
        }
        return null;
    }


    /**
     * 对文件进行crc32校验
     */
    public static String calculateCrc32(File file) {
        String crcText = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Holds the CRC32 as a decimal string despite the name. It is null if the file can't
            // be opened or read.
            long crc = crc32(inputStream);
            // `crc32` returns -1 on a read error, and real CRC32 values range from 0 to
            // 4294967295, so this test tells the two apart.
            if (crc >= 0) {
                crcText = String.valueOf(crc);
            }
        } catch (IOException e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(inputStream);
        }
        return crcText;
    }


    /**
     * Reads to end of stream in 4096-byte chunks. Closing the buffered wrapper also closes the
     * passed stream, so the caller's later close acts on an already closed stream.
     */
    private static long crc32(final InputStream input) {
        CRC32 crc32 = new CRC32();
        byte[] buffer = new byte[4096];
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(input);
            int bytesRead = 0;

            while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                crc32.update(buffer, 0, bytesRead);

            }
            return crc32.getValue();
        } catch (IOException e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(bufferedInputStream);
        }
        // never a valid CRC32 value
        return -1L;
    }

    public static String readString(File file) {
        String result = null;
        // A missing file returns null without opening anything; a read error also gives null after
        // logging.
        if (file.exists()) {
            BufferedSource bufferedSource = null;
            try {
                bufferedSource = Okio.buffer(Okio.source(file));
                result = bufferedSource.readUtf8();
            } catch (IOException e) {
                MLog.w(TAG, "", e);
            } finally {
                IOUtils.close(bufferedSource);
            }
        }
        return result;
    }

    public static void writeString(String s, File file) {
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(file));
            // Okio's file sink creates or truncates the file, and the flush pushes buffered bytes
            // out before the close. Write errors are logged and not reported to the caller.
            bufferedSink.writeUtf8(s).flush();
        } catch (IOException e) {
            MLog.w(TAG, "", e);
        } finally {
            IOUtils.close(bufferedSink);
        }
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, true when nothing exists at the path, and otherwise true only if
        // a regular file was deleted. A directory always gives false.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * Creates the folder and any missing parents; the returned File itself is not created on disk.
     */
    public static File newFile(String path, String name) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /**
     * Returns the target on success and null after any exception.
     */
    public static File GzipCompress(File sourceFile, File targetFile) {
        GZIPOutputStream gos = null;
        InputStream is = null;
        try {
            if (!targetFile.exists()) {
                String fileName = targetFile.getAbsolutePath();
                // creates the parent folder if it is missing
                FileUtils.newFile(targetFile.getParent(), fileName.split("/")[fileName.split("/").length - 1]);
            }
            is = new FileInputStream(sourceFile);
            // An existing target is truncated and overwritten by the compressed output.
            gos = new GZIPOutputStream(new FileOutputStream(targetFile));
            int count;
            byte[] data = new byte[2048];

            while ((count = is.read(data)) != -1) {
                gos.write(data, 0, count);
            }


        } catch (Exception e) {
            targetFile = null;
            MLog.w(TAG, "", e);
        } finally {
            // Closing the GZIPOutputStream writes the gzip trailer, so the target is a complete
            // archive only after this close.
            IOUtils.close(is, gos);
        }
        return targetFile;
    }
}
