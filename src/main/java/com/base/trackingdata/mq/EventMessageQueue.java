/*
 * Shared unbounded FIFO of event messages. put appends a message and pings the looper, whose
 * handler calls take to remove one entry per ping. A failed put, such as a null message, is caught
 * and printed, and no ping is sent.
 */
package com.base.trackingdata.mq;

import java.util.concurrent.LinkedBlockingDeque;

public class EventMessageQueue {

    private final LinkedBlockingDeque<EventMessage> deque = new LinkedBlockingDeque<>();

    private static EventMessageQueue mInstance;

    private EventMessageQueue() {
    }

    public static synchronized EventMessageQueue getInstance() {
        if (mInstance == null) {
            mInstance = new EventMessageQueue();
        }
        return mInstance;
    }

    public void put(EventMessage message) {

        try {
            deque.put(message);
            EventMessageLooper.getInstance().sendMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    EventMessage take() {
        try {
            // The empty check makes take return null instead of blocking the looper thread inside
            // deque.take.
            if (deque.isEmpty()) {
                return null;
            }
            return deque.take();
        } catch (Exception e) {
        }
        return null;
    }
}
