/*
 * Holds one ReentrantLock and moves a DownloadTask2 between status values. markRunning turns
 * status 0 into 1. For a task in status 1, waitWhileRunning notifies and then waits on the task's
 * own condition, but only when the calling thread holds this lock.
 */
package com.huawei.hwebgappstorepad.model.core.download;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskStateGuard {
	 private ReentrantLock lock = new ReentrantLock();


	    public Lock getLock() {
	        return lock;
	    }

	    /**
	     * A null task is ignored, and only status 0 is changed.
	     */
	    public void markRunning(DownloadTask2 task) {
	        if (null != task
	                && task.getStatus() == 0) {
	            task.setStatus(1);
	        }
	    }

	    public void waitWhileRunning(DownloadTask2 task)
	  throws Exception {

	       
	       
	    	// Status 1 without the lock held returns at once. Any other status only logs a
	    	// warning.
	    	if (task.getStatus() == 1) {
	            if (lock.isHeldByCurrentThread()) {
	            	task.notifyWaiting(task);
	                task.getCondition().await();
	            }
	        } else {
	            LogUtils2.logWarning("cmc else TaskHelper checkStatus task tag  : "
	                            + task.getUrl() + "  task status : "
	                            + task.getStatus());
	        }
	    }
}
