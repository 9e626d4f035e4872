/*
 * Keeps one shared fixed-size thread pool. The first getInstance call fixes the size, and later
 * sizes are ignored.
 */
package com.huawei.hwebgappstorepad.view.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolManager
{
    private static ThreadPoolManager instance = null;
    private static ExecutorService executor = null;
    private static int poolSize = 1;

    private ThreadPoolManager()
    {
    }
    
    private ThreadPoolManager(int size)
    {
    	// poolSize is static, so a pool rebuilt after shutdown keeps the first size.
    	poolSize = size;
    }

    public static synchronized ThreadPoolManager getInstance(int size)
    {
        if (instance == null)
        {
            instance = new ThreadPoolManager(size);
            executor = Executors.newFixedThreadPool(size);
        }
        
        return instance;
    }

    public void execute(Runnable runnable)
    {
    	if (null == executor) {
    		return;
    	}
    	
    	if (executor.isShutdown())
    	{
    		// A shut-down pool is replaced with a new one of the same size instead of rejecting
    		// the task.
    		executor = Executors.newFixedThreadPool(poolSize);
    	}
    	
        executor.execute(runnable);
    }
}
