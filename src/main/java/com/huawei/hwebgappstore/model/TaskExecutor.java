/*
 * Singleton 10-thread fixed pool that PresenterLauncher uses to run presenters in the background;
 * a shut-down pool is replaced on the next execute.
 */
package com.huawei.hwebgappstore.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
	
	private static TaskExecutor instance = null;
	
	private static ExecutorService pool = null;
	
	private TaskExecutor() {
		
	} 
	
	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
			pool = Executors.newFixedThreadPool(10);
		}
		return instance;
	}
	
	public void execute(Runnable t) {
		if (pool != null) {
			if (pool.isShutdown()) {
				pool = Executors.newFixedThreadPool(10);
			}
			pool.execute(t);
		}
	}

}
