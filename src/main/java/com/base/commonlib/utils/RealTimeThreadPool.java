/*
 * Lazily created singleton, made by double-checked locking on a volatile field, around one
 * executor that callers reach through execute.
 */
package com.base.commonlib.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pool for work that must start at once: no queue, a new thread whenever none is idle.
 */
public class RealTimeThreadPool {

    private static volatile RealTimeThreadPool instance;

    private final ThreadPoolExecutor executor;

    private RealTimeThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // Zero core threads and a 60-second keep-alive let idle threads end; the SynchronousQueue
        // hands each task straight to a thread, and with all 64 busy the default policy throws
        // RejectedExecutionException.
        executor = new ThreadPoolExecutor(0, 64, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "RealTimeThreadPool-" + count.incrementAndGet());
                        // Daemon threads do not keep the JVM from exiting.
                        t.setDaemon(true);
                        return t;
                    }
                });
    }

    public static RealTimeThreadPool getInstance() {
        if (instance == null) {
            synchronized (RealTimeThreadPool.class) {
                if (instance == null) {
                    instance = new RealTimeThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
