/*
 * Describes one download: source URL, destination path and result Handler. It also carries a
 * volatile cancel flag so a cancel set on one thread is seen by DownloadThread.
 */
package com.huawei.hwebgappstore.model;

import android.os.Handler;

public class DownloadTask2 {
	private String path;
	private String url;
	private Handler handler;
	private volatile boolean cancelled;

	public String getPath() {
		return path;
	}
	
	public String getUrl() {
		return url;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	public Handler getHandler() {
		return handler;
	}
}
