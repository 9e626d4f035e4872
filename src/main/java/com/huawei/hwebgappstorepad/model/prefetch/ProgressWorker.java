/*
 * A single background thread that delivers progress updates to one listener and keeps only the
 * newest. submit marks the update being delivered as cancelled, stores the new one as pending and
 * wakes the thread. run moves a non-cancelled pending update to current, calls the listener while
 * holding the lock, then waits again. getInstance creates and starts the thread on first use.
 */
package com.huawei.hwebgappstorepad.model.prefetch;

import com.huawei.hwebgappstore.util.LogUtils2;

/**
 * 进度处理线程
 */

public final class ProgressWorker extends Thread {

    private static ProgressWorker instance;

    public interface Listener {
        void onUpdate(final Progress2 progress);
    }

    private Listener listener;
    private Progress2 current;
    private Progress2 pending;

    /**
     * setListener
     *
     * @param listener
     */
    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    private ProgressWorker() {
    }

    /**
     * getInstance
     *
     * @return
     */
    public static ProgressWorker getInstance() {
        if (instance == null) {
            instance = new ProgressWorker();
            // The thread starts once, when the instance is created.
            instance.start();
        }
        return instance;
    }

    /**
     * run
     */
    @Override
    public void run() {
        for (; ; ) {
            synchronized (this) {
                // A pending update already marked cancelled is dropped here and never reaches the
                // listener.
                if (pending != null && !pending.isCancelled()) {
                    current = pending;
                    pending = null;
                }
                if (current != null) {
                    if (listener != null) {
                        // The listener runs on this thread while holding the lock, so the locked
                        // part of submit waits until it returns.
                        listener.onUpdate(current);
                    }
                    current = null;
                }

                try {
                    // Waits with no timeout, so only notifyAll from submit wakes the loop; an
                    // interrupt is logged and the loop continues.
                    wait();
                } catch (final InterruptedException e) {
                    LogUtils2.logInfo(e.getMessage());
                }
            }
        }
    }

    /**
     * submit
     *
     * @param update
     */
    public void submit(final Progress2 update) {
        if (current != null) {
            try {
                current.setCancelled(true);
            } catch (Exception e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }
        synchronized (this) {
            // Two submits before the thread wakes keep only the second update.
            pending = update;
            notifyAll();
        }
    }
}
