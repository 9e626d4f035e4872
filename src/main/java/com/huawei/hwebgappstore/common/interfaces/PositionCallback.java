package com.huawei.hwebgappstore.common.interfaces;

/**
 * Subclasses override only what they need; by default a selected position is ignored.
 */
public abstract class PositionCallback {

	public void onPositionSelected(int position) {
	}
}
