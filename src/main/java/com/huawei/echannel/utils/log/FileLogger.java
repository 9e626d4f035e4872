/*
 * Thin logging front end. logError and logDebug forward to MLog only while the enabled flag is
 * set. writeLogLine and its stack-trace wrappers append formatted lines to a dated file in the
 * base directory's "logs" folder whatever the flag says. Loading the class also prunes that
 * folder.
 */
package com.huawei.echannel.utils.log;

import android.util.Log;

import com.huawei.echannel.utils.LogFileWriter;
import com.huawei.echannel.utils.PreferenceUtil;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class FileLogger {
    private static final String logDir = PreferenceUtil.getBaseDir() + "/logs";

    //日志行的时间格式
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    public static boolean enabled = true;
    //当天的日志文件名
    private static final String logFileName = new SimpleDateFormat("yyMMdd").format(new Date()) + "_log.txt";

    static {
        // 日志文件超过10个时，删除较早的文件
        File logDirFile = new File(logDir);
        final File[] fs = logDirFile.listFiles();
        if (fs != null && fs.length > 10) {
            // Files sort by path name, which for names with the yyMMdd prefix is oldest first; the
            // loop deletes all but the last ten, e.g. 13 files delete indexes 2, 1 and 0.
            Arrays.sort(fs);
            for (int i = fs.length - 1 - 10; i >= 0; i--) {
                boolean isDelete = fs[i].delete();
                // This runs during static initialization; enabled is already true because its
                // initializer comes earlier in the class.
                FileLogger.logError("LogUtils", "删除超数日志文件是否成功？" + isDelete);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            MLog.e(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            MLog.d(tag, msg);
        }
    }

    /**
     * 日志追加写入当天的日志文件
     *
     * @param tag
     * @param type
     * @param msg
     */
    public static void writeLogLine(String tag, String type, String msg) {
        // Each line is the time, a space, the type, "|", the tag, ":" and the message, ending in a
        // newline.
        final String line = timeFormat.format(new Date()) + " " + type + "|" + tag + ":" + msg + "\n";
        LogFileWriter.write(logDir, logFileName, line, true);
    }

    public static void logErrorWithStack(String tag, String msg, Throwable tr) {
        writeLogLine(tag, "E", msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void logException(String tag, Throwable t) {
        // The message is empty, so the line holds just "tag:" followed by the stack trace on the
        // next lines.
        logErrorWithStack(tag, "", t);
    }

}
