/*
 * Extracts a zip archive with the zip4j library. For offline packets it also copies an HTML file
 * into an html subfolder of the target. The outcome is mapped to 0 for success or 1 for failure.
 */
package com.huawei.hwebgappstore.util;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Zip文件解压工具类
 *
 */
public class ZipUtils {

    /**
     * 解压压缩文件
     * 
     * @param flieName 要解压的压缩包路径
     * @param path 解压后文件目标路径
     * @param isOfflinePacket 是否需要把html文件复制到html文件夹下
     * @return 解压成功返回0，失败返回1
     */
    public static int unzipFile(String flieName, String path, boolean isOfflinePacket) {

        int result = 0;
        try {
            ZipFile zipFile = new ZipFile(flieName);

            zipFile.extractAll(path);
        } catch (ZipException e) {
            result = 1;
        }
        // The HTML copy runs only after a successful extraction, and a failed copy turns the
        // overall result into 1.
        if (result == 0 && isOfflinePacket) {
            result = copyHtmlFile(path) ? 0 : 1;
        }
        return result;
    }

    /**
     * copy html文件到html文件夹下
     * 
     * @return 复制成功返回true
     */
    private static boolean copyHtmlFile(String destDir) {
        boolean res = false;
        String htmlDir = destDir + File.separator + "html";
        File file = new File(htmlDir);
        // Copying happens only when the html folder did not exist and was just created; an
        // existing folder leaves res false. Only the first listed entry whose path contains
        // ".html" is copied.
        if (!file.exists() && file.mkdirs()) {
            LogUtils2.logError( "mkdirs success");
            File[] contents = new File(destDir).listFiles();

            for (File contenFile : contents) {
                if (contenFile.getAbsolutePath().contains(".html")) {
                    String dstFileName = htmlDir + File.separator + contenFile.getName();
                    res = FileUtils.copyFile(contenFile.getAbsolutePath(), dstFileName);
                    break;
                }
            }
        }
        return res;
    }
}
