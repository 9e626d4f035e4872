/*
 * Callbacks through which a download task reports status changes, updates and stalls to its
 * listener.
 */
package com.huawei.hwebgappstorepad.model.core.download;

/**
 * 下载任务状态监听器
 *
 *
 * @param <T>
 *            DownloadTask2的子类型
 */
public interface DownloadListener2<T extends DownloadTask2> {
	void onStatusChanged(T task,int status);

	void onTaskUpdated(T task);

	void onTaskStalled(T task);
}
