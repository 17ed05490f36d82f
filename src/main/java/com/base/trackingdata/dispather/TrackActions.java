/*
 * Singleton that turns TrackModel events into BaseBean records and queues them on
 * EventMessageQueue. It also drives the upload timer with backoff. Construction loads the config,
 * starts TrackTimer, prunes stored records and reports startup info, and each timer tick queues a
 * type-2 message. writeTrackInfo and readTrackInfo are the TrackControlCenter entry points for
 * storing and uploading. resetReportState adjusts the timer after an upload result: success
 * restores the configured interval, and failure roughly doubles it up to the maximum. Two static
 * counters give each record a sequence number within its stream, real-time or cached.
 */
package com.base.trackingdata.dispather;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.config.TrackConfigHelper;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.utils.TrackId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class TrackActions implements TrackControlCenter {

    private static TrackActions trackActions;


    private TrackConfig trackConfig;

    /**
     * These start from the TrackConstants values, and the constructor overwrites them from config
     * when parsing succeeds.
     */
    private long maxInterval = Integer.parseInt(TrackConstants.MAXNTERVAL);

    private long initInterval = Integer.parseInt(TrackConstants.INTERVAL);

    private long currentInterval = Integer.parseInt(TrackConstants.INTERVAL);
    /**
     * Current backoff value in seconds. It grows on each failure and returns to initInterval on
     * success.
     */
    private long interval;//正常上传的频率


    /**
     * Process-wide counters, one for real-time records and one for cached records, incremented by
     * updateSN.
     */
    public static int SN_REAL_TIME = 0;

    public static int SN_FIXED_ITEM = 0;


    public static final String WRITE = "write";

    public static final int STATE_SUCCESS = 9351;

    public static final int STATE_FAILED = 4933;


    /**
     * Every step runs inside one try, so a parse failure silently skips all later steps. For
     * example, a non-numeric interval means the timer never starts and no pruning happens. An
     * interval of 0 still starts the timer, at the default 15 seconds.
     */
    private TrackActions() {
        try {
            trackConfig = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());
            interval = Long.parseLong(trackConfig.getInterval());
            maxInterval = Long.parseLong(trackConfig.getMaxinterval());
            if (interval != 0) {

                initInterval = interval;

                currentInterval = interval;

                // Converts seconds to milliseconds: an interval of 15 gives a tick every 15000 ms.
                // start() also posts a first tick immediately.
                TrackTimer.getInstance().setCallback(callback).setInterval(interval * 1000).start();
            } else {
                long defaultInterval = Long.parseLong(TrackConstants.INTERVAL);
                TrackTimer.getInstance().setCallback(callback).setInterval(1000 * defaultInterval).start();
            }
            if (trackConfig.getLocal_max_count() != null &&
                    Long.parseLong(trackConfig.getLocal_max_count()) != 0) {
                DbDataHelper.getInstance().deleteTrackInfo(GlobeContext.getGlobeContext(), trackConfig);
            }
            if (trackConfig.getLog_stale() != null) {
                long reserveTime = Long.parseLong(trackConfig.getLog_stale());
                if (reserveTime != -1) {
                    // Passes the cutoff timestamp now minus logStale. With the default 10000, the
                    // cutoff is 10 seconds before now.
                    DbDataHelper.getInstance().updateOverData(GlobeContext.getGlobeContext(), System.currentTimeMillis() - reserveTime);
                }
            }
            ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportInitInfo(trackConfig);
        } catch (Exception e) {

        }
    }

    /**
     * Creates the instance lazily under synchronization. The first call runs all the constructor's
     * side effects, including starting the timer.
     */
    public static synchronized TrackActions getInstance() {

        if (trackActions == null) {
            trackActions = new TrackActions();
        }

        return trackActions;
    }

    /**
     * Synchronized so that reading the sequence number and incrementing its counter happen
     * together. The focus flag from formatBaseBean can change twice here: sampling keeps only
     * PRODUCT records real-time, and whitelisted event ids are always real-time. Nothing is queued
     * when cacheThreshold is null.
     */
    public synchronized void acceptInfo(TrackModel model) {
        if (model == null)
            return;

        TrackConfig trackConfig = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());

        BaseBean bean = formatBaseBean(model);

        if(Track.isSample){
            bean.setIs_focus("PRODUCT".equals(bean.getLogType()));
        }
        if(Track.WHITE_EVENT_ID.contains(bean.eventId)){
            bean.setIs_focus(true);
        }
        // The sequence number comes from the counter of the final flag, the one updateSN counts.
        bean.setTrackSn(bean.isIs_focus() ? SN_REAL_TIME : SN_FIXED_ITEM);

         if (trackConfig.getCache_threshold() != null) {
            updateSN(bean.isIs_focus());

            // 3: real-time write, 1: cached write
            EventMessageQueue.getInstance().put(new EventMessage(bean.isIs_focus() ? 3 : 1, bean));

        }
    }


    /**
     * Example: three real-time events followed by one cached event leave SN_REAL_TIME at 3 and
     * SN_FIXED_ITEM at 1. Each bean read the counter before the increment, so the first real-time
     * bean carries 0.
     */
    private static void updateSN(boolean isForce) {
        if (isForce) {
            ++SN_REAL_TIME;
        } else {
            ++SN_FIXED_ITEM;
        }
    }

    /**
     * Builds a bean without changing the counters, and fills game_id with a fresh random UUID each
     * time. It mutates the model: pressValue is put into the extension map, which is created if
     * absent. The extension becomes a JSON string in trackDetail. Device info comes from the full
     * system map for SYSTEM events and from the common map otherwise, with empty values dropped. A
     * failure in either JSON step leaves that field unset.
     */
    public synchronized BaseBean formatBaseBean(TrackModel model) {

        BaseBean bean = new BaseBean();
        bean.setLogLevel(model.getLogLevel());
        bean.setPageName(model.getPage_name());
        bean.setEventId(model.getEvent_id());
        bean.setLogType(model.getTrackType());
        bean.setLogTime(model.getLogTime());
        bean.setGame_id(UUID.randomUUID().toString());
        bean.setIsWrite(WRITE);
        bean.setModel_name(model.getModel_name());
        bean.setTrace_id(TrackId.getTrackId());
        bean.setIs_focus(model.isForce());

        bean.user_id = TextUtils.isEmpty(Track.user_id) ? "" : Track.user_id;
        if(model.getExtension()!= null){
            model.getExtension().put("pressValue", TrackWindowCallBack.pressValue);
        }else{
            Map<String, String> map = new HashMap<>();
            map.put("pressValue", TrackWindowCallBack.pressValue);
            model.setExtension(map);
        }

        try {
            JSONObject jsonObject = new JSONObject();
            Map<String, String> map = model.getExtension();
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            bean.setTrackDetail(jsonObject.toString());
        } catch (Exception e) {

        }

        JSONObject systemJson = new JSONObject();
        try {
            Map<String, String> deviceMap;
            if (model.getTrackType().equals(TrackType.SYSTEM.getType())) {
                deviceMap = model.getAllSystemDeviceInfo();
            } else {
                deviceMap = model.getCommonDeviceInfo();
            }
            Iterator<Map.Entry<String, String>> iterator = deviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (!TextUtils.isEmpty(entry.getValue())) {
                    systemJson.put(entry.getKey(), entry.getValue());
                }
            }
            bean.setDeviceInfo(systemJson.toString());
        } catch (Exception e) {

        }

        // A provisional number based on the model's own force flag. acceptInfo overwrites it after
        // possibly changing the flag.
        if (model.isForce()) {

            bean.setTrackSn(SN_REAL_TIME);
        } else {

            bean.setTrackSn(SN_FIXED_ITEM);
        }
        return bean;
    }


    @Override
    public void writeTrackInfo(BaseBean bean, Context context) {

        DbDataHelper.getInstance().insert(context, bean);
    }

    @Override
    public void readTrackInfo(Context context) {

        // Reads the config again at each call, so uploads follow the current Track config.
        TrackConfig config = TrackConfigHelper.getLocalConfig(Track.getRemoteSDKConfig());

        ReportTrackInfo.getInstance(context).reportTimerInfo(config);

    }

    /**
     * Runs on the TrackTimer thread and only enqueues a message; the reading and uploading happen
     * wherever that queue is consumed.
     */
    private TrackTimer.TrackLooperCallback callback = new TrackTimer.TrackLooperCallback() {

        @Override
        public void onCallback() {
            // 2: read and report cached records
            EventMessageQueue.getInstance().put(new EventMessage(2));
        }
    };

    private void resetTimer(long previousInterval, long newInterval) {

        TrackTimer.getInstance().setInterval(newInterval * 1000);

    }


    /**
     * Any state other than the two constants is ignored.
     */
    public synchronized void resetReportState(int state) {
        if (state == STATE_SUCCESS ) {
            reportSuccess();
        } else if (state == STATE_FAILED) {
            reportFailure();
        }
    }

    /**
     * Acts only after a backoff has raised currentInterval above initInterval. It then returns the
     * timer and both fields to initInterval.
     */
    private void reportSuccess() {
        if (currentInterval > initInterval) {
            resetTimer(initInterval, initInterval);
            interval = initInterval;
            currentInterval = interval;
        }

    }

    /**
     * Stops growing once currentInterval reaches maxInterval. Otherwise the new interval is twice
     * the old one plus a random 0 to interval minus 1, and the timer is capped at maxInterval.
     * Example with 15 and a maximum of 300: the first failure gives 30 to 44, and the second gives
     * 60 to 131. Exceptions are swallowed.
     */
    private void reportFailure() {
        try{
            if(currentInterval >= maxInterval){
                return;
            }
            if (interval != 0 && maxInterval != 0) {
                interval = interval * 2 + new Random().nextInt((int) interval);
                currentInterval = interval;
                if (interval < maxInterval) {
                    resetTimer(interval, interval);
                } else {
                    resetTimer(maxInterval, maxInterval);
                }
            }
        }catch (Exception e){

        }
    }


}
