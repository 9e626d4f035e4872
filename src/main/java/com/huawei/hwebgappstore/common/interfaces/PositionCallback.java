/*
 * Position callback whose two methods default to no-ops, with item clicks routed to
 * onPositionSelected.
 */
package com.huawei.hwebgappstore.common.interfaces;

public interface PositionCallback {

	default void onPositionSelected(int position) {
	}

	default void onItemClick(int position) {
		onPositionSelected(position);
	}
}
