/*
 * Runs download tasks on one shared single-thread pool, so submitted downloads run one after
 * another in submission order. getInstance creates the singleton and the pool together; until it
 * is first called, getExecutor returns null. A pool that has been shut down is replaced on the
 * next submit.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 下载线程
 */
public class DownloadExecutor {
    // 线程池
    private static ExecutorService executor = null;
    private static DownloadExecutor instance = null;

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static synchronized DownloadExecutor getInstance() {
        // 单例
        if (instance == null) {
            instance = new DownloadExecutor();
            executor = Executors.newFixedThreadPool(1);
        }
        return instance;
    }

    /**
     * 提交线程方法
     *
     * @param task 下载任务
     */
    public Future submit(Runnable task) {
        if (executor != null) {
            if (executor.isShutdown()) { // 判断是否关闭
                // A shut-down pool rejects new tasks, so a fresh single-thread pool takes its
                // place, and getExecutor returns the new pool from then on.
                executor = Executors.newFixedThreadPool(1); // 从新创建一个线程池
            }
            return executor.submit(task); // 返回下载任务
        }
        return null;
    }
}
