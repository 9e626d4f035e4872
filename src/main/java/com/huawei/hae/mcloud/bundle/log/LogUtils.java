package com.huawei.hae.mcloud.bundle.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The log files: one folder per app, a file per day named "yyyyMMdd HHmmss.mlog" after the time
 * its first line was logged, one line per entry. The current file's name is kept in preferences.
 */
final class LogUtils {

    private static final String DEFAULT_FOLDER = "mlog";

    private static final String PREFERENCES_NAME = "mlog";

    private static final String KEY_FILE_NAME = "log_file_name";

    private LogUtils() {
    }

    static String dealNull(String message) {
        return message == null ? "null" : message;
    }

    /**
     * The log folder: parentPath (or "mlog") under the app's external files folder, else under
     * its internal one. Created if missing; null without a context.
     */
    static File makeSystemLogDir(Context context, String parentPath) {
        if (context == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, parentPath == null || parentPath.trim().length() == 0 ? DEFAULT_FOLDER : parentPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The name of the file the log was last written to, or null before the first one.
     */
    static String getLogFileName(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_FILE_NAME, null);
    }

    /**
     * True when the name starts with today's date as yyyyMMdd.
     */
    static boolean isTodayLog(String fileName) {
        if (fileName == null) {
            return false;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        return fileName.startsWith(today);
    }

    /**
     * The file in the log folder, created if missing; null when it can't be.
     */
    static File openOrCreateLogFile(Context context, String fileName, String parentPath) {
        File dir = makeSystemLogDir(context, parentPath);
        if (dir == null || fileName == null) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_FILE_NAME, fileName).apply();
        } catch (IOException e) {
            android.util.Log.w("log", "", e);
            return null;
        }
        return file;
    }

    /**
     * Appends the message as one line.
     */
    static void writeLog(File file, String message) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
        try {
            writer.write(message);
            writer.write("\n");
        } finally {
            writer.close();
        }
    }
}
