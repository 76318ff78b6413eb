/*
 * Process-wide pool of four worker threads for network requests; submit queues a task and returns
 * its Future.
 */
package com.symetor.mobile.platform.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 网络请求线程池
 */
public class Platform_ThreadPools {

    private static final int POOL_SIZE = 4;

    private static Platform_ThreadPools instance;

    /**
     * A fixed pool creates threads on demand up to four, and further tasks wait in an unbounded
     * queue.
     */
    private final ExecutorService mPool = Executors.newFixedThreadPool(POOL_SIZE);

    private Platform_ThreadPools() {
    }

    /**
     * Synchronized so that concurrent first calls share one pool instead of each creating its own
     * threads.
     */
    public static synchronized Platform_ThreadPools getInstance() {
        if (instance == null) {
            instance = new Platform_ThreadPools();
        }
        return instance;
    }

    public Future<?> submit(Runnable runnable) {
        return mPool.submit(runnable);
    }
}
