/*
 * Runs a process-wide repeating timer on its own HandlerThread. Each message runs the callback and
 * then schedules the next message after the current interval. setCallback and setInterval only
 * store values, and start() begins the ticking. A new interval applies from the next scheduled
 * tick without a restart, because each tick reads the field.
 */
package com.base.trackingdata.dispather;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class TrackTimer {

    private Handler mHandler;

    private HandlerThread mThread;

    /**
     * Milliseconds, read at every tick.
     */
    private long interval = 30 * 1000;

    private static TrackTimer instance;

    private TrackLooperCallback callback;


    private TrackTimer() {

    }

    public TrackTimer setCallback(TrackLooperCallback callback) {
        this.callback = callback;
        return this;
    }


    public interface TrackLooperCallback {
        void onCallback();
    }


    public static synchronized TrackTimer getInstance() {
        if (instance == null) {
            instance = new TrackTimer();
        }
        return instance;
    }

    /**
     * Each call quits the running thread and creates a new one with its own tick loop.
     */
    public void start() {
        try {
            quit();

            mThread = new HandlerThread("TrackLooper");
            mThread.start();
            mHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    if (callback != null) {
                        callback.onCallback();
                    }
                    // The next tick is scheduled after the callback returns, so each gap is the
                    // interval plus the time the callback took.
                    sendEmptyMessageDelayed(0, interval);
                }
            };
            // The first tick fires at once rather than after one interval.
            mHandler.sendEmptyMessage(0);
        }catch (Exception e){

        }

    }

    public TrackTimer setInterval(long interval) {
        this.interval = interval;
        return this;
    }


    /**
     * Quitting the looper discards its pending messages, which ends the tick loop. mHandler keeps
     * its reference until the next start() replaces it.
     */
    public void quit(){
        if(mThread != null){
            mThread.quit();
        }
    }


}
