/*
 * Runs one background HandlerThread that drains the event queue. startLooper starts the thread and
 * attaches a Handler to its looper, once. Each sendMessage posts a message with what 2, and each
 * such message takes one entry from EventMessageQueue and passes it to EventMessageHandler.
 * Signals sent before startLooper are lost because mHandler is still null, though the queued
 * entries stay in the deque.
 */
package com.base.trackingdata.mq;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class EventMessageLooper extends HandlerThread {

    private static final int WHAT = 2;

    private static final String NAME = "EventMessageLooper";


    private static EventMessageLooper mInstance;

    private Handler mHandler;


    private EventMessageLooper() {
        super(NAME);
    }

    public static synchronized EventMessageLooper getInstance() {
        if (mInstance == null) {
            mInstance = new EventMessageLooper();
        }
        return mInstance;
    }

    public void startLooper() {

        try {

            // Guards a second call: starting the same thread twice would throw
            // IllegalThreadStateException.
            if (mHandler != null) {
                return;
            }

            mInstance.start();

            // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
            // handler is bound to that thread.
            mHandler = new Handler(mInstance.getLooper()) {


                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.what == EventMessageLooper.WHAT) {
                        EventMessageHandler.getInstance().handleMessage(EventMessageQueue.getInstance().take());
                    }
                }
            };

        } catch (Exception e) {
        }

    }

    void sendMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(EventMessageLooper.WHAT);
        }
    }

}
