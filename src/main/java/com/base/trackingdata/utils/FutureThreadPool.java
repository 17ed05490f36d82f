/*
 * Keeps one lazily built, shared executor and wraps each submitted Callable in a FutureTask, so
 * callers can wait for or cancel the result. getInstance must be called before executeTask,
 * because the static executor is only created inside getInstance.
 */
package com.base.trackingdata.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单例线程池
 *
 */
public class FutureThreadPool {

    private static FutureThreadPool futureThreadPool = null;
    private static ExecutorService executorService;

    private FutureThreadPool() {
    }

    /**
     * 获得一个单例的futureThreadPool对象
     *
     * @return com.base.trackingdata.utils.FutureThreadPool
     */
    public static synchronized FutureThreadPool getInstance() {
        if (futureThreadPool == null) {
            futureThreadPool = new FutureThreadPool();
            // Keeps three core threads, with no practical upper limit. The SynchronousQueue holds
            // no tasks, so each task either goes to an idle thread or starts a new one. Extra idle
            // threads exit after 60 seconds.
            executorService = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>());
        }

        return futureThreadPool;
    }

    /**
     * 执行一个任务
     *
     * @param callBack 回调接口
     * @return java.util.concurrent.FutureTask<T>
     */
    public <T> FutureTask<T> executeTask(Callable<T> callBack) {
        FutureTask<T> futureTask = new FutureTask<>(callBack);
        // A FutureTask is both a Runnable and a Future, so the same object runs on the pool and is
        // returned for get().
        executorService.execute(futureTask);
        return futureTask;
    }
}
