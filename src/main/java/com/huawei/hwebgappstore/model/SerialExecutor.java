/*
 * Singleton over a one-thread pool, so submitted tasks run one after another in submission order.
 * getExecutor returns null until getInstance has run; submit recreates the pool after shutdown and
 * returns the task's Future, or null when no pool exists.
 */
package com.huawei.hwebgappstore.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SerialExecutor {
	
	private static SerialExecutor instance = null;
	
	private static ExecutorService executor = null;
	
	private SerialExecutor() {
	}
	
	public static ExecutorService getExecutor() {
		return executor;
	}
	
	public static synchronized SerialExecutor getInstance() {
		if (instance == null) {
			instance = new SerialExecutor();
			executor = Executors.newFixedThreadPool(1);
		}
		return instance;
	}

	public Future<?> submit(Runnable r) {
		Future<?> future = null;
		if (executor != null) {
			if (executor.isShutdown()) {
				executor = Executors.newFixedThreadPool(1);
			}
			future = executor.submit(r);
		}
		return future;
	}
}
