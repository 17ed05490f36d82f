package com.base.trackingdata.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a single background thread.
 */
public class ThreadMangaer {

    private static final String TAG = "ThreadMangaer";

    private static ThreadMangaer instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadMangaer() {
    }

    public static synchronized ThreadMangaer getInstance() {
        if (instance == null) {
            instance = new ThreadMangaer();
        }
        return instance;
    }

    /**
     * A failing task is logged and does not stop the ones after it.
     */
    public void addTask(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Log.e(TAG, "task failed", e);
                }
            }
        });
    }
}
