package com.huawei.hae.mcloud.bundle.log;

/**
 * Kind of a log file entry: SYSTEM lines get the time, level, thread and tag prefix; CRASH
 * reports are written as they are.
 */
enum LogType {
    SYSTEM, CRASH
}
