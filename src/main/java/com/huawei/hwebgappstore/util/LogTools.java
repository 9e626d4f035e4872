/*
 * Forwards debug messages to LogUtils2.logInfo, so they are written at info level.
 */
package com.huawei.hwebgappstore.util;

/**
 * 调试日志输出，交由LogUtils2处理
 */
public final class LogTools {

    private LogTools() {
    }

    /**
     * 调试信息日志输出
     * @param message 打印信息
     */
    public static void debug(String message) {
        LogUtils2.logInfo(message);
    }
}
