/*
 * Single-method callback through which a presenter hands an untyped result upward.
 */
package com.huawei.hwebgappstore.common.interfaces;

public interface ObjectCallback {

	void onResult(Object data);
}
