package com.huawei.hwebgappstorepad.control.core.detail;

/**
 * 返回按钮监听接口。
 */
public interface BackListener {
	/**
	 * 返回键监听
	 */
	public void onBack();
}
