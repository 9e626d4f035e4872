package com.huawei.it.hwa.util;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers only. The private constructor throws, so even reflective instantiation fails.
 */
public final class ZipUtils {
    private static final int BUFFER_SIZE = 1024;

    private ZipUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 压缩文件
     *
     * @param srcPath  源文件路径
     * @param destPath 压缩文件路径
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     * @throws IOException IO错误时抛出
     */
    public static boolean zipFile(String srcPath, String destPath) throws IOException {
        // Both paths go through PathUtils.getFile. If either resolves to null, the File overload
        // returns false and creates nothing.
        return zipFile(PathUtils.getFile(srcPath), PathUtils.getFile(destPath));
    }

    /**
     * 压缩文件
     *
     * @param srcFile  源文件
     * @param destFile 压缩文件
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     * @throws IOException IO错误时抛出
     */
    public static boolean zipFile(final File srcFile, final File destFile) throws IOException {
        // Stays false when either file is null; otherwise it takes the result of addToZip.
        boolean flag = false;
        if (srcFile != null && destFile != null) {
            ZipOutputStream zos = null;
            try {
                // Opening this stream creates or truncates destFile before any entry is written.
                zos = new ZipOutputStream(new FileOutputStream(destFile));
                flag = addToZip(srcFile, "", zos);
                // Closing writes the end of the archive; a failure here leaves the method.
                zos.close();
                zos = null;
            } finally {
                if (zos != null) {
                    // Only reached when an earlier step threw. A failure here is only printed, so
                    // that earlier exception is the one that leaves the method.
                    closeQuietly(zos);
                }
            }
        }
        return flag;
    }

    /**
     * Accepts a null array and null elements. Each close failure is printed and the remaining
     * closeables are still closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean addToZip(File srcFile, String parentPath, ZipOutputStream zos) throws IOException {
        // Entry names start with the source's own name, e.g. zipping dir "a" that holds "b.txt"
        // gives "a" + File.separator + "b.txt".
        String filePath = parentPath + (PathUtils.isEmpty(parentPath) ? "" : File.separator) + srcFile.getName();
        if (srcFile.isDirectory()) {
            File[] files = srcFile.listFiles();
            // listFiles gives null for an unreadable directory. Both that and an empty directory
            // are stored as one entry ending in "/", so the directory is kept.
            if (files == null || files.length <= 0) {
                zos.putNextEntry(new ZipEntry(filePath + "/"));
                zos.closeEntry();
            } else {
                for (File file : files) {
                    if (!addToZip(file, filePath, zos)) {
                        return false;
                    }
                }
            }
        } else {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(srcFile));
                zos.putNextEntry(new ZipEntry(filePath));
                byte buffer[] = new byte[BUFFER_SIZE];
                int len = -1;
                // read may fill less than the 1024-byte buffer, so only len bytes are written each
                // round.
                while ((len = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            } finally {
                // Runs even if putNextEntry or write throws. The exception then leaves zipFile
                // after zos is closed.
                closeQuietly(is);
            }
        }
        return true;
    }
}
