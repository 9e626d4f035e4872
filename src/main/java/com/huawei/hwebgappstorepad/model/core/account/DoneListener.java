/*
 * Single-method callback that signals completion through onDone and carries no value.
 */
package com.huawei.hwebgappstorepad.model.core.account;

public interface DoneListener
{
	void onDone();
}
