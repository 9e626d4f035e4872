/*
 * Extracts a downloaded e-catalog archive into a target folder under caps on entry count and total
 * bytes, and writes a video thumbnail as a PNG cover. unzip passes each entry name through
 * resolveEntryPath, which rejects names resolving outside the directory. It then either creates a
 * folder through createDirectory or copies the bytes, placing files under an images folder by
 * splitting the name at that word. The return code is 0 on success, 1 on a failure, and 2 on a
 * failure after an entry of too large or unknown size was seen. The archive file is deleted after
 * a run that extracts at least one entry.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad;

import android.graphics.Bitmap;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.view.image.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 电子目录解压缩
 */
public class ZipUtil {

    /**
     * filePath is the archive and zipPath the output folder. Every exception in the body is logged
     * and turned into code 1 or 2, so nothing thrown inside reaches the caller.
     */
    public static int unzip(String filePath, String zipPath) throws Exception {
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        int result = 0;
        // Set when any entry declares more than 100 MiB (104857600 bytes) or an unknown size (-1).
        // It only changes the failure code; it never stops extraction by itself.
        boolean isOutSizeLimit = false;
        try {
            fis = new FileInputStream(filePath);
            zis = new ZipInputStream(fis);
            ZipEntry nextEntry;

            boolean isDir;
            boolean isWriteSuccess = false;
            int numOfFile = 0;
            // A running byte count across all entries, not per entry, so many small files together
            // can hit the cap.
            int totalSizeOfFile = 0;
            while ((nextEntry = zis.getNextEntry()) != null) {
                String name = resolveEntryPath(nextEntry.getName(), ".");
                if ((nextEntry.getSize() > 100 * 1024 * 1024)
                        || (nextEntry.getSize() == -1)) {
                    isOutSizeLimit = true;
                }
                isDir = nextEntry.isDirectory();
                if (isDir) {
                    createDirectory(zipPath, name);
                } else {
                    File file;
                    if (name.contains("images")) {
                        // For a name ending in images/p.png, ss stops right after images and that
                        // folder is made under zipPath. The +1 below skips the separator, so the
                        // file written is p.png.
                        String ss = name.substring(0, name.indexOf("images") + "images".length());
                        String sss = zipPath + File.separator + ss;
                        // mkdirs also returns false when the folder already exists, so this log
                        // appears for every image after the first in the same folder.
                        boolean ms = new File(sss).mkdirs();
                        if (!ms) {
                            LogUtils2.logError("mkdirs failed");
                        }
                        String imgPath = sss + File.separator
                                + name.substring(name.indexOf("images") + "images".length() + 1, name.length());
                        file = new File(imgPath);
                        // createNewFile returns false when the file already exists; the stream
                        // opened below then overwrites it anyway.
                        boolean con = file.createNewFile();
                        if (!con) {
                            LogUtils2.logError("createNewFile2 failed");
                        }
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int temp = zis.read(buffer);
                        // Copying stops once the running total passes 100 MiB, which then aborts
                        // the extraction below.
                        while (totalSizeOfFile <= 100 * 1024 * 1024) {
                            if (temp == -1) {
                                break;
                            }
                            fos.write(buffer, 0, temp);
                            fos.flush();
                            totalSizeOfFile = totalSizeOfFile + temp;
                            temp = zis.read(buffer);
                        }
                        fos.close();
                    } else {
                        String entryPath = zipPath + File.separator + name;
                        file = new File(entryPath);
                        // Missing parent folders are created so a nested entry can be written even
                        // when its directory entry comes later or is absent.
                        file.getParentFile().mkdirs();
                        boolean con = file.createNewFile();
                        if (!con) {
                            LogUtils2.logError("createNewFile3 failed");
                        }
                        fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int temp = zis.read(buffer);
                        while (totalSizeOfFile <= 100 * 1024 * 1024) {
                            if (temp == -1) {
                                break;
                            }
                            fos.write(buffer, 0, temp);
                            fos.flush();
                            totalSizeOfFile = totalSizeOfFile + temp;
                            temp = zis.read(buffer);
                        }
                        fos.close();
                    }
                }
                numOfFile++;
                // Directories count as well as files, and the check runs after writing, so the
                // 1025th entry is written before this throws.
                if (numOfFile > 1024) {
                    throw new IllegalStateException("Too many files to unzip.");
                }
                // Example: at 104857000 bytes, a further 1024-byte read brings the total to
                // 104858024. The copy loop exits, this throws, and the catch returns code 1 or 2.
                if (totalSizeOfFile > 100 * 1024 * 1024) {
                    throw new IllegalStateException("File being unzipped is too big.");
                }
                isWriteSuccess = true;
            }
            // the archive is removed once at least one entry has been extracted
            if (isWriteSuccess) {
                boolean del = new File(filePath).delete();
                // The result stays 0 whether or not the delete succeeds.
                if (!del) {
                    return result;
                }
            }
            return result;
        } catch (Exception e) {
            // Code 2 is chosen whenever a flagged entry was seen before the failure, even if the
            // exception had another cause, such as the entry count cap or the path check.
            if (isOutSizeLimit) {
                result = 2;
            } else {
                result = 1;
            }
            LogUtils2.logError(e.toString());
        } finally {
            // Holds only the last opened output stream; earlier ones were already closed inside
            // the loop.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception io) {
                    LogUtils2.logError(io.toString());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    LogUtils2.logError(e.toString());
                }
            }
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception e) {
                    LogUtils2.logError(e.toString());
                }
            }
        }
        return result;
    }

    private static void createDirectory(String outputPath, String name) {
        // canonical paths carry no trailing separator, so only strip one if present
        String dirName = name.endsWith(File.separator) ? name.substring(0, name.length() - 1) : name;
        boolean md = new File(outputPath + File.separator + dirName).mkdirs();
        // mkdirs returns false for a folder that already exists too, so this log alone does not
        // mean the folder is missing.
        if (!md) {
            LogUtils2.logError("mkdirs failed");
        }
    }

    /**
     * Writes the thumbnail that ImageUtils.getVideoThumbnail gives for url as ecatalogId.png in
     * cdContentPath and returns its absolute path, or null when no thumbnail is produced. An
     * existing cover is deleted first, and the file is opened fresh whether or not the delete
     * worked.
     */
    public static String saveBitmap(String url, String cdContentPath, String ecatalogId) throws IOException {
        Bitmap bitmap = ImageUtils.getVideoThumbnail(url);
        if (bitmap == null) {
            return null;
        }
        File coverFile = new File(cdContentPath, ecatalogId + ".png");
        FileOutputStream out;
        if (coverFile.exists()) {
            boolean del = coverFile.delete();
            if (del) {
                out = new FileOutputStream(coverFile);
            } else {
                out = new FileOutputStream(coverFile);
            }
        } else {
            out = new FileOutputStream(coverFile);
        }

        // PNG is lossless, so compress ignores the quality value 60. The path below is returned
        // even when compress reports false.
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 60, out)) {
            out.flush();
            out.close();
        }
        return coverFile.getAbsolutePath();
    }

    /**
     * Joins the entry name to fileName and compares canonical paths, so .. segments and symbolic
     * links are resolved before the prefix test. For example, ../x under . resolves outside the
     * working folder and throws.
     */
    private static String resolveEntryPath(String entryName, String fileName) throws IOException {
        File file = new File(fileName, entryName);
        String filePath = file.getCanonicalPath();
        if (filePath.startsWith(new File(fileName).getCanonicalPath())) {
            return filePath;
        }
        throw new IllegalStateException("File is outside extraction target directory.");
    }
}
