/*
 * Lazily created singleton holding a 10-thread fixed pool; execute replaces the pool with a new
 * one if it was shut down, then hands over the task.
 */
package com.huawei.hwebgappstore.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorPool {
	
	private static ExecutorPool instance = null;
	
	private static ExecutorService pool = null;
	
	private ExecutorPool() {
		
	} 
	
	public static synchronized ExecutorPool getInstance() {
		if (instance == null) {
			instance = new ExecutorPool();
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
