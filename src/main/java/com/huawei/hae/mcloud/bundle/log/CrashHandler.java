package com.huawei.hae.mcloud.bundle.log;

/**
 * Writes an uncaught exception's stack trace into the log file, then hands it on to the handler
 * that was there before.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler sInstance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * Becomes the default handler; a second call changes nothing.
     */
    synchronized void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LogTools.getInstance().writeLogToFile(LogType.CRASH, "E", "crash",
                    "Crash in thread " + thread.getName() + ": " + android.util.Log.getStackTraceString(throwable));
        } catch (Exception e) {
            android.util.Log.e("crash", "", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
