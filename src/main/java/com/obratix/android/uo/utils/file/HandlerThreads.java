/*
 * Runs a task on a single worker thread kept for each index and blocks until the task finishes. A
 * call made on that index's own worker runs the task inline instead.
 */
package com.obratix.android.uo.utils.file;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** One single-thread worker per index; runOnBlocking runs a task there and waits for it. */
public class HandlerThreads {
    private static final ConcurrentHashMap<Integer, ExecutorService> EXECUTORS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, Thread> THREADS = new ConcurrentHashMap<>();

    public static void runOnBlocking(final int which, Runnable r) {
        // Running inline avoids submitting to its own queue and waiting, which would deadlock the
        // single worker.
        if (Thread.currentThread() == THREADS.get(which)) {
            r.run();
            return;
        }
        // computeIfAbsent creates each index's executor once, even when calls run at the same
        // time. Its threads are daemons, so they do not keep the process alive.
        ExecutorService executor = EXECUTORS.computeIfAbsent(which, k -> Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread t = new Thread(task, "uo-handler-" + which);
                t.setDaemon(true);
                // The thread is recorded when the executor creates it, so the inline check above
                // can find it.
                THREADS.put(which, t);
                return t;
            }
        }));
        try {
            // get() waits for the task. An exception from the task arrives wrapped in
            // ExecutionException, and it is rethrown inside a RuntimeException, as is an interrupt
            // while waiting.
            executor.submit(r).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
