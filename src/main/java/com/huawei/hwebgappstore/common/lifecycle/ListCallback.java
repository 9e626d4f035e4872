/*
 * Callback receiving a loaded list whose element type is left unspecified.
 */
package com.huawei.hwebgappstore.common.lifecycle;

import java.util.List;

public interface ListCallback {
	void onLoaded(List<?> data);
}
