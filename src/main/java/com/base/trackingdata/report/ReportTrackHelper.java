/*
 * Chooses how many stored, unreported logs to send in one batch by scaling the configured batch
 * count with the size of the backlog.
 */
package com.base.trackingdata.report;

import android.content.Context;

import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.storage.database.DbDataHelper;

public class ReportTrackHelper {
    /**
     * 计算上报消息批次
     */
    public static int calculateSendCount(Context context, TrackConfig trackConfig) {
        int logCount = DbDataHelper.getInstance().queryUnUploadCount(context);
        // A missing setting returns 0 here, without falling back to the default; a non-numeric
        // value throws NumberFormatException.
        if (trackConfig.getBatch_count() == null || trackConfig.getLocal_factor() == null) {
            return 0;
        }
        int sendCount = 0;
        // With batch_count 30 and local_factor 2: up to 100 pending logs gives 30, 101 to 300
        // gives 60, 301 to 500 gives 120, and more gives 180.
        if (logCount <= 100) {
            sendCount = Integer.parseInt(trackConfig.getBatch_count());
        } else if (logCount <= 300) {
            sendCount = Integer.parseInt(trackConfig.getBatch_count()) * Integer.parseInt(trackConfig.getLocal_factor());
        } else if (logCount <= 500) {
            sendCount = Integer.parseInt(trackConfig.getBatch_count()) * Integer.parseInt(trackConfig.getLocal_factor()) * 2;
        } else {
            sendCount = Integer.parseInt(trackConfig.getBatch_count()) * Integer.parseInt(trackConfig.getLocal_factor()) * 3;
        }
        // A product of 0, for example from a factor of "0", falls back to the default BACHCOUNT
        // constant.
        if (sendCount == 0) {
            sendCount = Integer.parseInt(TrackConstants.BACHCOUNT);
        }
        return sendCount;

    }
}
