/*
 * Single-method callback that delivers one int value to onResult.
 */
package com.huawei.hwebgappstorepad.model.core.account;

public interface IntResultListener
{
	void onResult(int result);
}
