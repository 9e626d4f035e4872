/*
 * Sends log calls at six levels to the Android console and, on one background looper thread,
 * appends formatted lines to a log file. Each level method filters against the current debug
 * level, passes the message through LogUtils.dealNull, prints to logcat when the console switch is
 * on, adds the throwable's stack trace text, and then calls writeLogToFile. That method notifies
 * an optional listener, and executeWriteLogTask checks free external storage and that init has set
 * a context before it queues a LogTask on the shared handler. Call init first, because without a
 * context nothing reaches the file. The singleton, handler thread and StatFs are static and shared
 * by every caller.
 */
package com.huawei.hae.mcloud.bundle.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类
 *
 */
@SuppressLint("SimpleDateFormat")
class LogTools {


    private final static String TAG = "log";
    private static LogTools instance = new LogTools();

    /**
     * Boxed flags changed only through the synchronized on/off methods below; the level methods
     * read them without taking the lock.
     */
    protected Boolean writeToFileSwitch = true;

    protected Boolean printConsoleSwitch = true;

    /**
     * One thread named "LOG" runs every LogTask in the order posted, so file lines keep the order
     * in which they were queued.
     */
    private static HandlerThread sLogThread;
    private static Handler sLogHandler;

    static {
        // If creating the thread or handler throws, the exception is only logged as a warning and
        // class loading goes on.
        try {
            sLogThread = new HandlerThread("LOG");
            sLogThread.start();
            sLogHandler = new Handler(sLogThread.getLooper());
        } catch (Exception e) {
            android.util.Log.w(TAG, "", e);
        }
    }

    /**
     * Built once from the external storage path at class load; each free-space check re-reads it,
     * since a StatFs keeps the numbers of its last stat.
     */
    private static StatFs STAT_FS = new StatFs(Environment.getExternalStorageDirectory().getPath());

    private Context mContext;
    private String mParentPath;
    /**
     * Set once, inside init.
     */
    private volatile CrashHandler mCrashHandler;
    private volatile IWriterLister writerLister;
    /**
     * Defaults to VERBOSE, the highest ordinal, so every level passes until setDebugLevel lowers
     * it.
     */
    private MLog.DebugLevel mDebugLevel = MLog.DebugLevel.VERBOSE;
    private File mSystemFile;

    protected LogTools() {
    }

    public void setWriterLister(IWriterLister writerLister) {
        this.writerLister = writerLister;
    }

    public static LogTools getInstance() {
        return instance;
    }


    /**
     * 初始化上下文、崩溃处理和日志目录
     *
     * @param context
     */
    public synchronized void init(Context context) {
        // Only the first call does any work; later calls, even with another context, are ignored.
        // Call setParentPath before this so the directory made here matches the one that later
        // writes use.
        if (mContext == null) {

            // Keeps the application context, so the long-lived singleton does not hold on to an
            // Activity.
            mContext = context.getApplicationContext();

            if (this.mCrashHandler == null) {
                this.mCrashHandler = CrashHandler.getInstance();
                this.mCrashHandler.init();
            }
            LogUtils.makeSystemLogDir(mContext, mParentPath);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The four toggles lock this instance, the same lock writeLogToFile holds, so a toggle waits
     * for any enqueue already in progress.
     */
    public synchronized void printFileOn() {
        if (!writeToFileSwitch) {
            writeToFileSwitch = true;
        }
    }

    public synchronized void printFileOff() {
        if (writeToFileSwitch) {
            writeToFileSwitch = false;
        }
    }

    public synchronized void printConsoleOn() {
        if (!printConsoleSwitch) {
            printConsoleSwitch = true;
        }
    }

    public synchronized void printConsoleOff() {
        if (printConsoleSwitch) {
            printConsoleSwitch = false;
        }
    }

    public MLog.DebugLevel getDebugLevel() {
        return mDebugLevel;
    }

    /**
     * MLog.setLevel drops null before it gets here; a direct null call throws.
     */
    public synchronized void setDebugLevel(MLog.DebugLevel pDebugLevel) {
        if (pDebugLevel == null) {
            throw new IllegalArgumentException("pDebugLevel must not be null!");
        }
        this.mDebugLevel = pDebugLevel;
    }


    public void v(String tag, String message) {
        v(tag, message, null);
    }

    public void v(String tag, String message, Throwable tr) {
        // The check is current.compareTo(requested) >= 0. With the level set to INFO (ordinal 3),
        // a v call asks for VERBOSE (ordinal 5), so 3 - 5 < 0 and the message is dropped.
        if (mDebugLevel.isSameOrLessThan(MLog.DebugLevel.VERBOSE)) {
            message = LogUtils.dealNull(message);
            if (printConsoleSwitch) {
                if (tr == null) {
                    android.util.Log.v(tag, message);
                } else {
                    android.util.Log.v(tag, message, tr);
                }
            }


            // Only the file copy gets the stack trace as text; the console call above already
            // received the throwable, so logcat does not print it twice.
            if (tr != null) {
                message = new StringBuilder(message).append(" ")
                        .append(android.util.Log.getStackTraceString(tr)).toString();
            }
            writeLogToFile(LogType.SYSTEM, "V", tag, message);
        }
    }

    public void d(String tag, String message) {
        d(tag, message, null);
    }

    public void d(String tag, String message, Throwable tr) {
        if (mDebugLevel.isSameOrLessThan(MLog.DebugLevel.DEBUG)) {
            message = LogUtils.dealNull(message);
            if (printConsoleSwitch) {
                if (tr == null) {
                    android.util.Log.d(tag, message);
                } else {
                    android.util.Log.d(tag, message, tr);
                }
            }

            if (tr != null) {
                message = new StringBuilder(message).append(" ")
                        .append(android.util.Log.getStackTraceString(tr)).toString();
            }

            writeLogToFile(LogType.SYSTEM, "D", tag, message);

        }
    }

    public void i(String tag, String message) {
        i(tag, message, null);
    }

    public void i(String tag, String message, Throwable tr) {
        if (mDebugLevel.isSameOrLessThan(MLog.DebugLevel.INFO)) {
            message = LogUtils.dealNull(message);
            if (printConsoleSwitch) {
                if (tr == null) {
                    android.util.Log.i(tag, message);
                } else {
                    android.util.Log.i(tag, message, tr);
                }
            }

            if (tr != null) {
                message = new StringBuilder(message).append(" ")
                        .append(android.util.Log.getStackTraceString(tr)).toString();
            }

            writeLogToFile(LogType.SYSTEM, "I", tag, message);

        }
    }

    public void w(String tag, String message) {
        w(tag, message, null);
    }

    public void w(String tag, String message, Throwable tr) {
        if (mDebugLevel.isSameOrLessThan(MLog.DebugLevel.WARNING)) {
            message = LogUtils.dealNull(message);
            if (printConsoleSwitch) {
                if (tr == null) {
                    android.util.Log.w(tag, message);
                } else {
                    android.util.Log.w(tag, message, tr);
                }
            }

            if (tr != null) {
                message = new StringBuilder(message).append(" ")
                        .append(android.util.Log.getStackTraceString(tr)).toString();
            }
            writeLogToFile(LogType.SYSTEM, "W", tag, message);

        }
    }

    public void p(String tag, String message) {
        p(tag, message, null);
    }

    /**
     * PROCESS has ordinal 1, so p passes at every level except ERROR. It prints at info priority
     * on the console but is tagged "P" in the file.
     */
    public void p(String tag, String message, Throwable tr) {
        if (mDebugLevel.isSameOrLessThan(MLog.DebugLevel.PROCESS)) {
            message = LogUtils.dealNull(message);
            if (printConsoleSwitch) {
                if (tr == null) {
                    android.util.Log.i(tag, message);
                } else {
                    android.util.Log.i(tag, message, tr);
                }
            }


            if (tr != null) {
                message = new StringBuilder(message).append(" ")
                        .append(android.util.Log.getStackTraceString(tr)).toString();
            }

            writeLogToFile(LogType.SYSTEM, "P", tag, message);

        }
    }

    public void e(String tag, String message) {
        e(tag, message, null);
    }

    /**
     * No level check: error messages go to the console and the file at any debug level, subject
     * only to the two switches.
     */
    public void e(String tag, String message, Throwable tr) {
        message = LogUtils.dealNull(message);
        if (printConsoleSwitch) {
            if (tr == null) {
                android.util.Log.e(tag, message);
            } else {
                android.util.Log.e(tag, message, tr);
            }
        }


        if (tr != null) {
            message = new StringBuilder(message).append(" ")
                    .append(android.util.Log.getStackTraceString(tr)).toString();
        }
        writeLogToFile(LogType.SYSTEM, "E", tag, message);
    }


    /**
     * The listener fires before every enqueue attempt, even one that executeWriteLogTask then
     * drops for low space or a missing context.
     */
    protected synchronized void writeLogToFile(LogType pLogType, String pLogLevel, String pLogTag,
                                               String pLogMessage) {
        if (writeToFileSwitch) {
            if (this.writerLister != null) {
                this.writerLister.onBeforeWrite();
            }
            executeWriteLogTask(pLogType, pLogLevel, pLogTag, pLogMessage);
        }
    }

    public static long getAvailableSize() {
        // Re-reads the filesystem so the numbers are current rather than those from class load.
        STAT_FS.restat(Environment.getExternalStorageDirectory().getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return STAT_FS.getBlockSizeLong() * STAT_FS.getAvailableBlocksLong();
        } else {
            // The int getters are cast to long before multiplying. For example, 4096-byte blocks ×
            // 1,000,000 free blocks = 4,096,000,000, which is larger than the int maximum of
            // 2,147,483,647.
            return (long) STAT_FS.getBlockSize() * STAT_FS.getAvailableBlocks();
        }
    }

    public static boolean isAvailableSpace(long minSize) {
        long available = getAvailableSize();
        boolean result;
        // Strictly greater: free space exactly equal to minSize counts as not enough.
        if (available > minSize) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void executeWriteLogTask(LogType logType, String logLevel, String logTag,
                                     String logMessage) {
        // 至少需要 50MB 可用空间才写日志
        if (isAvailableSpace(52428800L) && mContext != null) {
            // The file is resolved on the calling thread while the writeLogToFile lock is held, so
            // the target file is fixed at enqueue time. A null file drops the entry with no
            // warning.
            File logFile = getSystemLogFile();
            if (logFile != null) {
                LogTask logTask = new LogTask(logFile, logType, logLevel, logTag,
                        logMessage);
                sLogHandler.post(logTask);
            }
        } else {
            // Space is checked before the context, so storage is read even when init was never
            // called; this branch only picks which warning to print.
            if (null == mContext) {
                android.util.Log.w(TAG, "context is null.please first init");
            } else {
                android.util.Log.w(TAG, "sd space isn't available");
            }
        }
    }

    /**
     * 格式化日期
     *
     * @throws IllegalArgumentException
     * @throws NullPointerException
     */
    String getFormativeDateStr(Date pDate, String pDateTimeFormatStr)
            throws IllegalArgumentException, NullPointerException {

        // A new formatter is built on every call because the method runs on caller threads
        // (getFileName) and on the log thread (formatMessage). Locale.ENGLISH keeps the output the
        // same on any device locale.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(pDateTimeFormatStr, Locale.ENGLISH);
        return dateTimeFormat.format(pDate);
    }


    /**
     * 打开或创建日志文件
     */
    private synchronized File getSystemLogFile() {
        return LogUtils.openOrCreateLogFile(mContext, getFileName(), mParentPath);
    }

    private String getFileName() {
        String fileName = LogUtils.getLogFileName(mContext);
        // When LogUtils reports that the current file is not today's, a new name is built from the
        // pattern "yyyyMMdd HHmmss" plus ".mlog", a timestamp to the second with a space inside.
        if (!LogUtils.isTodayLog(fileName)) {
            fileName = getFormativeDateStr(new Date(), "yyyyMMdd HHmmss")
                    + ".mlog";
        }
        return fileName;
    }

    protected void setParentPath(String folderName) {
        this.mParentPath = folderName;
    }

    public File makeSystemLogDir() {
        return LogUtils.makeSystemLogDir(mContext, mParentPath);
    }

    /**
     * A single log entry; it is built on the logging thread and run on the "LOG" handler thread.
     */
    protected class LogTask implements Runnable {

        private LogType mLogType;
        private String mThreadId;
        private String mLogLevel;
        private String mLogTag;
        private String mLogMessage;
        private Date mNowTime;
        private File mLogFile;

        public LogTask(File logFile, LogType logType, String logLevel, String logTag,
                       String logMessage) {
            this.mLogType = logType;
            this.mLogLevel = logLevel;
            this.mLogTag = logTag;
            this.mLogMessage = logMessage;
            // The thread id and time are captured here, on the caller's thread, so the line shows
            // who logged and when, not when the background thread got to it.
            this.mThreadId = String.valueOf(Thread.currentThread().getId());
            this.mNowTime = new Date();
            this.mLogFile = logFile;
        }

        @Override
        public void run() {
            String message = formatMessage();
            try {
                // A failed write is only reported to logcat; that entry is lost.
                LogUtils.writeLog(mLogFile, message);
            } catch (Exception e) {
                android.util.Log.e(TAG, "", e);
            }
        }

        private String formatMessage() {
            String formativeDateStr = LogTools.this.getFormativeDateStr(mNowTime, "HHmmss.SSS");
            String message = mLogMessage;
            // Only SYSTEM entries get the prefix; any other type writes the message as given.
            if ((mLogType == LogType.SYSTEM)) {
                message = buildSystemMessage(formativeDateStr);
            }
            return message;
        }

        private String buildSystemMessage(String dateTime) {
            // Produces "time level tID tag message", for example "134501.250 W t12 Net timeout",
            // where 12 is the logging thread's id.
            StringBuffer fullMessage = new StringBuffer(dateTime).append(" ").append(mLogLevel)
                    .append(" ").append("t").append(mThreadId).append(" ").append(mLogTag)
                    .append(" ").append(mLogMessage);
            return fullMessage.toString();
        }

    }

}
