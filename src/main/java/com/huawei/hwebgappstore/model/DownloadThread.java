/*
 * Single background thread that downloads one DownloadTask2 at a time from its URL into its path
 * and reports through the task's Handler. Each pass of the loop holds the thread's own monitor: it
 * promotes an uncancelled pendingTask to currentTask, streams the body to disk, then waits.
 * Success sends what 9527 with the path in obj, any exception sends 9528, and a cancel during
 * transfer deletes the partial file and sends nothing. cancel drops the pending task and flags the
 * running one.
 */
package com.huawei.hwebgappstore.model;

import android.os.Message;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 文件下载线程
 * 
 *
 */
public final class DownloadThread extends Thread{
	
	private static DownloadThread instance = null;
	
	private DownloadThread() {
	}
	
	public static synchronized DownloadThread getInstance() {
		if (instance == null) {
			instance = new DownloadThread();
			// Started once, on first access, so every caller shares one running thread.
			instance.start();
		}
		return instance;
	}
	
	private DownloadTask2 pendingTask;
	private DownloadTask2 currentTask;
	
	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				if (pendingTask != null && !pendingTask.isCancelled()) {
					currentTask = pendingTask;
					pendingTask = null;
				}
				if (currentTask != null) {
					File file = new File(currentTask.getPath());
					InputStream is = null;
					FileOutputStream os = null;
					try {
						// createNewFile returns false when the file already exists; the download
						// still goes on and the stream below overwrites it.
						boolean created = file.createNewFile();
						if (!created) {
							LogUtils2.logInfo("创建文件失败");
						}
						// The URL is percent-encoded, then spaces, colons, slashes, query
						// delimiters and existing percent signs are restored, e.g. "a b/c" becomes "a%20b/c".
						URL url = new URL(URLEncoder.encode(currentTask.getUrl(), "utf-8")
						.replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/")
						.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&")
						.replaceAll("%25", "%"));
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(3000);
						is = conn.getInputStream();
						os = new FileOutputStream(file);
						// Reads in chunks of up to 1 MiB (1,048,576 bytes).
						byte[] buffer = new byte[1024 * 1024];
						int len = -1;
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
							// Checked after each write, so a cancel takes effect once the chunk in
							// progress has been written.
							if (currentTask.isCancelled()) {
								break;
							}
						}
						is.close();
						os.close();
						
						if (currentTask.isCancelled()) {
							boolean deleted = file.delete();
							if (!deleted) {
								LogUtils2.logInfo("删除文件失败");
							}
						} else {
							Message msg = new Message();
							msg.obj = currentTask.getPath();
							msg.what = 9527;
							if (currentTask != null && currentTask.getHandler() != null) {
								currentTask.getHandler().sendMessage(msg);
							}
						}
					} catch (Exception e) {
						LogUtils2.logInfo(e.getMessage());
						Message msg = new Message();
						msg.what = 9528;
						if (currentTask != null && currentTask.getHandler() != null) {
							currentTask.getHandler().sendMessage(msg);
						}
					}finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								LogUtils2.logInfo(e.getMessage());
							}
						}
						if (os != null) {
							try {
								os.close();
							} catch (IOException e) {
								LogUtils2.logInfo(e.getMessage());
							}
						}
					}
					currentTask = null;
				}
				
				try {
					wait();
				} catch (InterruptedException e) {
					LogUtils2.logInfo(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Not synchronized, so it can run while the loop holds the monitor; the volatile flag carries
	 * the cancel to the download thread.
	 */
	public void cancel() {
		pendingTask = null;
		if (currentTask != null) {
			try {
				currentTask.setCancelled(true);
			} catch (Exception e) {
				LogUtils2.logInfo(e.getMessage());
			}
		}
	}
}
