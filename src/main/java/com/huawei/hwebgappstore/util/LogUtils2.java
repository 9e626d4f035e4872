package com.huawei.hwebgappstore.util;

/**
 * 日志打印工具类，各方法均为空实现
 *
 */
public class LogUtils2 {

    /**
     * 带标签的日志输出
     * 
     * @param tag 日志标签
     * @param message 日志信息
     */
    public static void logWithTag(String tag, String message) {
    }

    /**
     * 对象日志输出
     * @param message 打印信息
     */
    public static void logObject(Object message) {
    }
  
    /**
     * 自定义信息日志输出
     * @param message 打印信息
     */
    public static void logInfo(String message) {
    }
    
    /**
     * 自定义警告日志输出
     * @param message 打印信息
     */
    public static void logWarning(String message) {
    }

    /**
     * 自定义错误日志输出
     * @param message 打印信息
     */
    public static void logError(String message) {
    }

    public static void logInfo(String tag, String message) {
        logWithTag(tag, message);
    }

    public static void info(String message) {
        logInfo(message);
    }

    public static void error(String message) {
        logError(message);
    }
}
