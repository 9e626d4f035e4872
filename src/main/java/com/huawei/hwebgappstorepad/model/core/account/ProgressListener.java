package com.huawei.hwebgappstorepad.model.core.account;

/**
 * Reports progress as a count out of a total file size.
 */
public interface ProgressListener
{
	void onProgress2(int count, int totalFileSize);
}
