/*
 * Acts on each event taken from the queue according to its numeric type. Type 1 writes the
 * message's bean to the database, type 2 reads stored records for reporting, and type 3 writes the
 * bean and then reports it at once. It uses the global context from GlobeContext and swallows any
 * exception, so a failing message returns normally to the looper thread.
 */
package com.base.trackingdata.mq;

import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.report.ReportTrackInfo;

public class EventMessageHandler {

    private static EventMessageHandler mInstance;

    static synchronized EventMessageHandler getInstance() {
        if (mInstance == null) {
            mInstance = new EventMessageHandler();
        }
        return mInstance;
    }

    /**
     * A null message, which EventMessageQueue.take returns when the deque is empty, is ignored;
     * types other than 1, 2 and 3 match no case and do nothing.
     */
    void handleMessage(EventMessage message) {
        if (message == null) {
            return;
        }
        try {
            switch (message.getType()) {
                case 1:
                    //写入数据库
                    TrackActions.getInstance().writeTrackInfo(message.getBaseBean(), GlobeContext.getGlobeContext());
                    break;
                case 2:
                    //读数据库中的数据，需要进行上报
                    TrackActions.getInstance().readTrackInfo(GlobeContext.getGlobeContext());
                    break;

                // The bean is written first and then sent; the quick report's success callback
                // updates that stored record.
                case 3:
                    //写入数据库
                    TrackActions.getInstance().writeTrackInfo(message.getBaseBean(), GlobeContext.getGlobeContext());
                    //实时上报
                    ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(message.getBaseBean());
                    break;

            }
        } catch (Exception e) {
        }
    }

}
