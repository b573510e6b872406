/*
 * Eagerly created singleton holding a pool with three core threads; addTask queues runnables onto
 * it.
 */
package com.jallalin.legocn.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class STThreadPool {
    private static final STThreadPool instance = new STThreadPool();

    private ThreadPoolExecutor mPool;

    private STThreadPool() {
        // The cast holds because ScheduledThreadPoolExecutor extends ThreadPoolExecutor, and
        // execute runs each task with no delay.
        mPool = (ThreadPoolExecutor) Executors.newScheduledThreadPool(3);
    }

    public synchronized static STThreadPool getInstance() {
        return instance;
    }

    public synchronized void addTask(Runnable r) {
        mPool.execute(r);
    }

}
