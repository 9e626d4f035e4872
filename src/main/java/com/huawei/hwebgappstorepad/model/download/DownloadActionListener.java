package com.huawei.hwebgappstorepad.model.download;

/**
 * 下载动作监听
 */
public interface DownloadActionListener {
	/**
	 * 下载启动时执行
	*/
	void onStart();
	/**
	 * 下载停止时执行
	 */
	void onStop();
}
