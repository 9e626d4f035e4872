package com.huawei.hwebgappstorepad.model.core.account;

import android.content.Context;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.io.File;

//对文件进行统计，并进行清理
public class CacheCleaner {

    private Context context;
    private final String tag = CacheCleaner.class.getSimpleName();
    private long totalSize;

    /**
     * 构造器
     *
     * @param cx
     */
    public CacheCleaner(Context cx) {
        context = cx;
    }

    /**
     * The running total is reset so that each call reports only its own walk. Mode 1 deletes
     * files, and mode 2 only measures them.
     */
    public long clean(String filePath, int mode) {
        totalSize = 0;
        return cleanFile(new File(filePath), mode);
    }

    /**
     * 遍历文件递归统计文件大小，若mode为1，则删除文件
     *
     * @param file 要处理的文件或目录
     * @param mode: 1表示删除所有文件； 2表示只统计文件
     * @return 清理文件大小
     */
    public long cleanFile(File file, int mode) {
        // A path containing any of these substrings anywhere is skipped along with everything
        // under it. For example, any path with "lib" in it is kept.
        if (file.getPath().indexOf("app_sct_db") >= 0|| file.getPath().indexOf("shared_prefs") >= 0
            || file.getPath().indexOf("lib") >= 0
            || file.getPath().indexOf("ResPack.rs") >= 0) {
            return totalSize;
        }

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An empty or unreadable directory adds nothing.
            if (null == children || children.length == 0) {
                return totalSize;
            }
            for (File childFile : children) {
                if (mode == 2) {
                    cleanFile(childFile, mode);
                    // The length is read after recursing. In mode 1 a file that was just deleted
                    // therefore adds 0, because File.length returns 0 for a missing file.
                    totalSize += childFile.length();
                } else if (mode == 1) {
                    cleanFile(childFile, mode);
                    totalSize += childFile.length();
                }

            }
        } else {
            // Any mode other than 1 leaves files untouched.
            if (mode == 1) {
                boolean flag = file.delete();
                if (!flag) {
                    LogUtils2.logInfo("删除文件失败");
                }
                LogUtils2.logInfo(
                    "removing file " + file.getPath());
            }
        }

        return totalSize;
    }
}
