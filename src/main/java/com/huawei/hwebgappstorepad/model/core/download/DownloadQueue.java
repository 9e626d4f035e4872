/*
 * Keeps download tasks in a list that also serves as their lock. A task is admitted only if no
 * queued task has the same URL and the subclass's preAddTask does not reject it. Each admitted
 * task is handed to ExecutorPool to run.
 */
package com.huawei.hwebgappstorepad.model.core.download;

import com.huawei.hwebgappstore.model.ExecutorPool;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadQueue<T extends DownloadTask2> {

    protected final List<T> tasks = new ArrayList(15);


    public void add(T downloadTask) throws Exception {

        LogUtils2.logWarning("task before preAddTask : " + downloadTask.getData());

        // Runs before the lock is taken; a true result keeps the task out.
        boolean rejected = preAddTask(downloadTask);

        LogUtils2.logWarning("task after preAddTask : " + downloadTask.getData());
        synchronized (tasks) {
            // 判断URL地址是否存在
            T task = findTask(downloadTask.getUrl());
            if (task == null && !rejected) {
                tasks.add(downloadTask);
                // 加入线程池等待运行
                ExecutorPool.getInstance().execute(downloadTask);
            }
        }
    }


    /**
     * 根据地址获取任务信息
     *
     * @param url 下载地址
     * @return 下载信息
     */
    private T findTask(String url) {
        synchronized (tasks) {
            boolean isExist = false;
            int size = 0;
            // A null URL never matches, so the result is null.
            if (null != url) {
                int length = tasks.size();
                for (int index = 0; index < length; index++) {
                    String taskUrl = tasks.get(index).getUrl();
                    if (null != taskUrl && taskUrl.equals(url)) {
                        size = index;
                        isExist = true;
                        break;
                    }
                }
            }
            T taskRecord = null;
            if (isExist) {
                taskRecord = tasks.get(size);
            }
            return taskRecord;
        }
    }

    /**
     * @param task 任务
     */
    public void startTask(DownloadTask2 task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                // Tasks that are not in the list are ignored.
                task.start();
            }
        }
    }

    /**
     * @param task 任务
     */
    public void removeTask(DownloadTask2 task) {
        synchronized (tasks) {
            if (tasks.contains(task)) {
                tasks.remove(task);
            }
        }
    }

    public DownloadQueue(int maxSize) {

    }

    public abstract boolean preAddTask(DownloadTask2 task) throws Exception;

    /**
     * Returns the live list; iterate it inside synchronized (tasks) so add and removeTask cannot
     * change it midway.
     */
    public final List<T> getTasks() {
        return tasks;
    }

}
