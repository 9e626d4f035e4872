/*
 * Callback pair receiving either a JSON result or an error, each tagged with an integer.
 */
package com.huawei.hwebgappstore.common.lifecycle;

import org.json.JSONObject;

public interface JsonCallback {
	void callBack(JSONObject json, int key);
	
	void callError(Throwable e, int errNum);
}
