/*
 * Single-method callback that passes one boolean, named canToggle, to onToggle.
 */
package com.huawei.hwebgappstorepad.model.core.account;

public interface BoolResultListener
{
	void onToggle(boolean canToggle);
}
