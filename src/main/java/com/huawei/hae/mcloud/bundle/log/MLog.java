/*
 * Static front end for the LogTools singleton. It passes logging calls, console and file switches,
 * debug level, write listener and parent path straight to that instance and adds only null checks.
 * MLog.init must run before anything is written to file.
 */
package com.huawei.hae.mcloud.bundle.log;

import android.content.Context;

import java.io.File;

public class MLog {

    /**
     * 有六个日志打印层级
     */
    public static enum DebugLevel {
        /**
         * Declaration order sets the filtering: ERROR has the lowest ordinal and VERBOSE the
         * highest, and a message passes when the current level's ordinal is at least the message
         * level's.
         */
        ERROR, PROCESS, WARNING, INFO, DEBUG, VERBOSE;

        private DebugLevel() {

        }

        /**
         * Alias of VERBOSE; setting it lets every level through.
         */
        public static final DebugLevel ALL = VERBOSE;

        public boolean isSameOrLessThan(DebugLevel pDebugLevel) {
            // For example, WARNING.isSameOrLessThan(INFO) compares ordinals 2 and 3, gives a
            // negative result, and returns false, so info messages are dropped at WARNING.
            return compareTo(pDebugLevel) >= 0;
        }
    }

    private final static LogTools sLogTools = LogTools.getInstance();

    private MLog() {

    }

    /**
     * 设置上下文
     *
     * @param context
     */
    public static void init(Context context) {
        sLogTools.init(context);

    }

    static Context getContext() {
        return sLogTools.getContext();
    }

    public static void v(String pLogTag, String pLogMessage) {
        sLogTools.v(pLogTag, pLogMessage);
    }

    public static void i(String pLogTag, String pLogMessage) {
        sLogTools.i(pLogTag, pLogMessage);
    }

    public static void d(String pLogTag, String pLogMessage) {
        sLogTools.d(pLogTag, pLogMessage);
    }

    public static void w(String pLogTag, String pLogMessage) {
        sLogTools.w(pLogTag, pLogMessage);

    }

    /**
     * Of the facade methods, only w and e offer a throwable overload; the others always pass null.
     */
    public static void w(String pLogTag, String pLogMessage, Throwable throwable) {
        sLogTools.w(pLogTag, pLogMessage, throwable);
    }

    public static void p(String pLogTag, String pLogMessage) {
        sLogTools.p(pLogTag, pLogMessage);
    }

    public static void e(String pLogTag, String pLogMessage) {
        sLogTools.e(pLogTag, pLogMessage);
    }

    public static void e(String pLogTag, String pLogMessage, Throwable pException) {
        sLogTools.e(pLogTag, pLogMessage, pException);
    }

    public static void togglePrintConsole(boolean printConsole) {
        if (printConsole) {
            sLogTools.printConsoleOn();
        } else {
            sLogTools.printConsoleOff();
        }
    }

    public static void togglePrintFile(boolean printFile) {
        if (printFile) {
            sLogTools.printFileOn();
        } else {
            sLogTools.printFileOff();
        }
    }

    public static void setLevel(DebugLevel pDebugLevel) {
        // A null level is ignored here; LogTools itself would throw.
        if (pDebugLevel != null) {
            sLogTools.setDebugLevel(pDebugLevel);
        }
    }

    public static void setWriteListener(IWriterLister pWriterLister) {
        if (pWriterLister != null) {
            sLogTools.setWriterLister(pWriterLister);
        }
    }

    public static DebugLevel getLevel() {
        return sLogTools.getDebugLevel();
    }

    public static File getLogDir() {
        // Returns what LogUtils gives for the stored context and parent path; before init the
        // context passed is null.
        return sLogTools.makeSystemLogDir();
    }

    public static void setParentPath(String pPath) {
        // Set this before init so the directory created at init and the files written later use
        // the same folder.
        sLogTools.setParentPath(pPath);
    }
}
