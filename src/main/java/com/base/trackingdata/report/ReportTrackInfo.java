/*
 * Turns stored tracking rows into signed JSON uploads and marks them as reported once the server
 * accepts them. The batch paths, reportInitInfo and reportTimerInfo, pull rows from the database
 * filtered by the configured log level, split network-probe rows from the rest and send each group
 * to its own topic; reportQuickInfo sends a single bean at once. Each row is filtered by
 * isSampleTrack, flattened by formatReportData into a key/value map with device and SDK fields,
 * serialized by toReportModeJsonString and signed before TrackApi sends it. Shared state is one
 * context, the sampling interval and a one-shot flag, so the timer interval is set at most once
 * per instance.
 */
package com.base.trackingdata.report;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.constants.LogLevel;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.dispather.TrackTimer;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.model.ReportModel;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DataBaseManager;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.utils.SingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc real time report
 */
public class ReportTrackInfo implements ReportTrack, ReportStatus {


    /**
     * Lazily created singleton: the context passed on the first getInstance call is kept for its
     * lifetime, and contexts passed later are ignored.
     */
    private static ReportTrackInfo reportTrackInfor;
    /**
     * Interval handed to resetTimer, which multiplies it by 1000 for TrackTimer.setInterval;
     * starts at 1 and becomes INTERVAL once a timer round finds nothing to send.
     */
    private long sampleTime = 1;

    public ReportTrackInfo(Context context) {
        this.context = context;
    }

    public synchronized static ReportTrackInfo getInstance(Context context) {
        if (reportTrackInfor == null) {
            reportTrackInfor = new ReportTrackInfo(context);
        }
        return reportTrackInfor;
    }

    @Override
    public void reportInitInfo(TrackConfig trackConfig) {
        if ("false".equals(trackConfig.getLog_enable())) {
            return;
        }
        if (!Track.isOpenRemote) {
            return;
        }
        int countInt;
        // getBatchCount gives batch_count or 30, so a batch_count of "1000" bypasses the backlog
        // tiers.
        if (getBatchCount(trackConfig) == Integer.parseInt(TrackConstants.MAXREPORTCOUNT)) {
            countInt = Integer.parseInt(TrackConstants.MAXREPORTCOUNT);
        } else {
            // Otherwise the count scales with the backlog through ReportTrackHelper, which can
            // return 0 when a setting is missing.
            countInt = ReportTrackHelper.calculateSendCount(context, trackConfig);
        }
        List<BaseBean> baseBeans = getReportData(trackConfig, countInt);
        if (prepareRequest(trackConfig, baseBeans)) {
            dispatcherLog(baseBeans);
        }
    }

    /**
     * Splits rows by pageName: rows whose pageName equals PROBE_NETWORK_EVENT_ID go to the
     * network-probe topic and the rest to the normal topic. Each group becomes its own request,
     * and an empty group sends nothing.
     */
    private void  dispatcherLog(List<BaseBean> baseBeanList) {
        List<BaseBean> normal=new ArrayList<>();
        List<BaseBean> network=new ArrayList<>();
        for (BaseBean baseBean:baseBeanList) {
            if (TrackConstants.PROBE_NETWORK_EVENT_ID.equals(baseBean.pageName)){
                network.add(baseBean);
            }else {
                normal.add(baseBean);
            }
        }
        requestInfo(normal);
        requestProbeNetworkInfo(network);
    }

    @Override
    public void reportTimerInfo(TrackConfig trackConfig) {
        if ("false".equals(trackConfig.getLog_enable())) {
            return;
        }
        if (!Track.isOpenRemote) {
            return;
        }
        int count = getBatchCount(trackConfig);
        List<BaseBean> baseBeans = getReportData(trackConfig, count);

        if (baseBeans != null) {
            if (baseBeans.size() > 0) {
                dispatcherLog(baseBeans);
            } else {
                sampleTime = Integer.parseInt(TrackConstants.INTERVAL);
                resetTimer(sampleTime);
            }
        } else {
            sampleTime = Integer.parseInt(TrackConstants.INTERVAL);
            resetTimer(sampleTime);
        }
    }

    @Override
    public void reportQuickInfo(BaseBean baseBean) {
        // Crash events (eventId "java_crash") are sent even when remote reporting is closed; every
        // other event needs isOpenRemote.
        if (!Track.isOpenRemote && !"java_crash".equals(baseBean.eventId)) {
            return;
        }
        requestInfo(baseBean);
    }


    /**
     * True only for a non-null, non-empty list.
     */
    private boolean prepareRequest(TrackConfig trackConfig, List<BaseBean> baseBeans) {
        return baseBeans != null && !baseBeans.isEmpty();
    }

    /**
     * A null config or a missing batch_count falls back to BACHCOUNT; a non-numeric batch_count
     * throws NumberFormatException.
     */
    private int getBatchCount(TrackConfig trackConfig) {
        if (trackConfig == null) {
            return Integer.parseInt(TrackConstants.BACHCOUNT);
        }
        if (trackConfig.getBatch_count() != null) {
            return Integer.parseInt(trackConfig.getBatch_count());
        }
        return Integer.parseInt(TrackConstants.BACHCOUNT);
    }

    /**
     * Maps the config's log_level to a level filter: "2" is normal, "3" important and "4" full,
     * and any other value queries without a level filter. A null log_level returns null, which
     * both batch callers treat as nothing to send.
     */
    private List<BaseBean> getReportData(TrackConfig trackConfig, int count) {
        List<BaseBean> baseBeans;
        if (trackConfig.getLog_level() == null) {
            return null;
        }
        switch (trackConfig.getLog_level()) {
            case "2":
                baseBeans = DbDataHelper.getInstance().queryCountBean(context, LogLevel.normal.getLevel(), count);
                break;

            case "3":
                baseBeans = DbDataHelper.getInstance().queryCountBean(context, LogLevel.important.getLevel(), count);
                break;

            case "4":
                baseBeans = DbDataHelper.getInstance().queryCountBean(context, LogLevel.full.getLevel(), count);
                break;

            default:
                baseBeans = DbDataHelper.getInstance().queryCountBean(context, count);
                break;
        }
        return baseBeans;
    }


    /**
     * Batch send to the normal topic. Rows failing isSampleTrack are left out of the body, but on
     * success the whole input list, sampled or not, is passed to updateList.
     */
    private synchronized void requestInfo(final List<BaseBean> baseBeanList) {

        if (baseBeanList == null || baseBeanList.size() <= 0) {
            return;
        }

        List<ReportModel> reportModelList = new ArrayList<>();
        String postInfo = "";
        try {
            for (int i = 0; i < baseBeanList.size(); i++) {
                if (isSampleTrack(baseBeanList.get(i))) {
                    reportModelList.add(formatReportData(baseBeanList.get(i)));
                }
            }
            // If every row was filtered out, nothing is sent and no row is updated.
            if (reportModelList.isEmpty()) {
                return;
            }
            postInfo = toReportModeJsonString(reportModelList);
        } catch (Exception e) {
        }
        // An empty body means a row could not be built or serialized. Nothing is sent, so the rows
        // stay unreported for a later round.
        if (TextUtils.isEmpty(postInfo)) {
            return;
        }

        // The signature is computed over the exact JSON body that is posted.
        String sign = SingUtils.signAlgorithm(postInfo);

        TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPICID, sign, postInfo, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // reportSuccess resets the dispatcher's report state before the rows are
                    // marked, so an exception from updateList is swallowed after that reset.
                    reportSuccess();
                    DataBaseManager.getInstance(context).updateList(baseBeanList);
                } catch (Exception ex) {
                }
            }

            // Errors are ignored and no rows are updated, so they keep their stored state.
            @Override
            public void onError(Exception exception) {
            }
        });
    }

    /**
     * Same flow as the list version of requestInfo, including the row filtering and marking on
     * success, but it posts to TOPIC_ID_PROBE_NETWORK.
     */
    private synchronized void requestProbeNetworkInfo(final List<BaseBean> baseBeanList) {
        if (baseBeanList == null || baseBeanList.size() <= 0) {
            return;
        }

        List<ReportModel> reportModelList = new ArrayList<>();
        String postInfo = "";
        try {
            for (int i = 0; i < baseBeanList.size(); i++) {
                if (isSampleTrack(baseBeanList.get(i))) {
                    reportModelList.add(formatReportData(baseBeanList.get(i)));
                }
            }
            if (reportModelList.isEmpty()) {
                return;
            }
            postInfo = toReportModeJsonString(reportModelList);
        } catch (Exception e) {
        }
        // An empty body means a row could not be built or serialized. Nothing is sent, so the rows
        // stay unreported for a later round.
        if (TextUtils.isEmpty(postInfo)) {
            return;
        }

        String sign = SingUtils.signAlgorithm(postInfo);
        TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPIC_ID_PROBE_NETWORK, sign, postInfo,new StringCallback(){
            @Override
            public void onSuccess(String response) {
                try {
                    reportSuccess();
                    DataBaseManager.getInstance(context).updateList(baseBeanList);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }


    /**
     * Decides whether a row may be sent. With the white-list flag on, every non-null row passes
     * and the timer interval is set, once, to sampleTime. Otherwise the row's level string "1" to
     * "4" maps to the matching Track level switch, and other levels and null rows are rejected.
     */
    private boolean isSampleTrack(BaseBean baseBean) {
        if (baseBean != null) {
            if (Track.logWhiteList) {
                resetTimer(sampleTime);
                return true;
            }

            switch (baseBean.getLogLevel()) {
                case "1":
                    return Track.logLevelDispensable;
                case "2":
                    return Track.logLevelNormal;
                case "3":
                    return Track.logLevelImportant;
                case "4":
                    return Track.logLevelFull;
            }
        }
        return false;
    }


    /**
     * Single-bean send used by reportQuickInfo. Unlike the batch path, it does not catch errors
     * while building the body and does not call reportSuccess; on success only this bean is
     * marked, through update.
     */
    private synchronized void requestInfo(final BaseBean baseBean) {
        if (!isSampleTrack(baseBean)) {
            return;
        }
        ReportModel reportModel = formatReportData(baseBean);
        List<ReportModel> reportModelList = new ArrayList<>();
        reportModelList.add(reportModel);
        String postInfo = toReportModeJsonString(reportModelList);
        String sign = SingUtils.signAlgorithm(postInfo);
        StringCallback callback=new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    DataBaseManager.getInstance(context).update(baseBean);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        };
        // Routes by substring: a body that contains PROBE_NETWORK_EVENT_ID anywhere, in any key or
        // value, goes to the probe topic.
        if (postInfo.contains(TrackConstants.PROBE_NETWORK_EVENT_ID)){//网络标识
            requestProbeNetworkInfo(postInfo,sign,callback);
        }else {
            TrackApi.reportInfo(TrackConstants.APPID,TrackConstants.TOPICID,sign,postInfo,callback);
        }

    }

    private void requestProbeNetworkInfo(String postInfo, String sign,  StringCallback stringCallback) {
        TrackApi.reportInfo(TrackConstants.APPID,TrackConstants.TOPIC_ID_PROBE_NETWORK,sign,postInfo,stringCallback);
    }

    /**
     * Builds {"logs":[{"level", "trace_id", "log_id", "ts", "kvs":{...}}, ...]} with one entry per
     * model. Any exception, including one from a null kvs map, yields an empty string, which the
     * batch senders treat as nothing to send.
     */
    private String toReportModeJsonString(List<ReportModel> reportModelList) {

        if (reportModelList == null) {
            return "";
        }

        try {
            JSONObject parentObject = new JSONObject();
            JSONArray parentArray = new JSONArray();
            parentObject.put("logs", parentArray);
            for (ReportModel reportModel : reportModelList
            ) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("level", reportModel.getLevel());
                jsonObject.put("trace_id", reportModel.getTrace_id());
                jsonObject.put("log_id", reportModel.getLog_id());
                jsonObject.put("ts", reportModel.getTs());
                JSONObject kvsJsonObject = new JSONObject();

                Map<String, String> map = reportModel.getKvs();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    kvsJsonObject.put(entry.getKey(), entry.getValue());
                }
                jsonObject.put("kvs", kvsJsonObject);
                parentArray.put(jsonObject);
            }
            return parentObject.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * log_id is taken from the bean's game_id and ts is the raw log time. The kvs map starts as
     * the flattened device-info JSON, and the fixed keys put below overwrite any entries with the
     * same name.
     */
    private synchronized ReportModel formatReportData(BaseBean baseBean) {
        String extension = baseBean.getTrackDetail();
        ReportModel reportModel = new ReportModel();
        reportModel.setLevel(baseBean.getLogLevel());
        reportModel.setLog_id(String.valueOf(baseBean.getGame_id()));
        reportModel.setTrace_id(baseBean.getTrace_id());
        reportModel.setTs(String.valueOf(baseBean.getLogTime()));
        Map<String, String> resultMap = new HashMap<>();
        try {
            // If the device info does not parse, the exception is swallowed and the record keeps
            // only the fields added below; flattening also stops at the first non-string value,
            // keeping the entries already added.
            JSONObject obj = new JSONObject(baseBean.getDeviceInfo());
            Stack<JSONObject> stObj = new Stack<>();
            stObj.push(obj);
            jsonToMap(stObj, resultMap);
        } catch (Exception e) {
        }
        resultMap.put("log_type", getLogType(baseBean.getLogType()));
        resultMap.put("log_time", formatTime(baseBean.getLogTime()));
        resultMap.put("event_id", baseBean.getEventId());
        resultMap.put("page_name", baseBean.getPageName());
        resultMap.put("game_open_id", Track.open_id);
            // With reportDeviceInfoOnlyInit, identifier and device fields are added only for
            // "init_start" events. Otherwise two separate flags control identifiers (buvid, bd_id)
            // and device fields (pf_ver, model, brand, net) on every event.
            if (Track.reportDeviceInfoOnlyInit) {
                if ("init_start".equals(baseBean.getEventId())) {

                    resultMap.put("buvid", Track.mDelegate.getBuvid());

                    resultMap.put("bd_id", Track.mDelegate.getBdid());
                    resultMap.put("pf_ver", Track.mDelegate.getOSVersion());
                    resultMap.put("model", Track.mDelegate.getModel());
                    resultMap.put("brand", Track.mDelegate.getBrand());
                    resultMap.put("net", Track.networkType);
                }
        } else {
            if (Track.reportCustomDeviceInfo) {

                resultMap.put("buvid", Track.mDelegate.getBuvid());

                resultMap.put("bd_id", Track.mDelegate.getBdid());
            }
            if (Track.reportDeviceInfo) {
                resultMap.put("pf_ver", Track.mDelegate.getOSVersion());
                resultMap.put("model", Track.mDelegate.getModel());
                resultMap.put("brand", Track.mDelegate.getBrand());
                resultMap.put("net", Track.networkType);
            }
        }
        resultMap.put("channel_id", Track.channelId);
        resultMap.put("udid", Track.mDelegate.getUdid());
        // adid is added only when non-empty; the other keys are put unconditionally, and a null
        // value later drops out because JSONObject.put with null removes the key.
        if (!TextUtils.isEmpty(Track.mDelegate.getAdid())) {
            resultMap.put("adid", Track.mDelegate.getAdid());
        }
        resultMap.put("extensions", extension);
        resultMap.put("sdk_type", Track.sdkType);
        resultMap.put("sn", String.valueOf(baseBean.getTrackSn()));
        resultMap.put("is_focus",""+baseBean.isIs_focus());
        resultMap.put("uid",""+ Track.mDelegate.getUid());
        resultMap.put("sdk_ver",""+Track.sdkVer);
        resultMap.put("game_id", Track.appId);
        resultMap.put("one_sdk_ver",Track.mDelegate.getOneSdkVersion());
        reportModel.setKvs(resultMap);
        return reportModel;
    }

    /**
     * Uses the default locale and time zone, so 0 becomes 1970-01-01 00:00:00 on a device set to
     * UTC.
     */
    private String formatTime(long time) {
        try {
            String formatType = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat logTimeFormat = new SimpleDateFormat(formatType);
            return logTimeFormat.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null or empty log type is reported as "default".
     */
    private String getLogType(String type) {
        if (TextUtils.isEmpty(type)) {
            return "default";
        }
        return type;
    }

    /**
     * Flattens nested objects depth-first into one flat map: {"a":"1","b":{"c":"2"}} gives a=1 and
     * c=2, and the parent key b is dropped. A nested key with the same name as an outer one
     * overwrites it in iteration order. Non-string leaf values, such as numbers or
     * JSONObject.NULL, throw ClassCastException to the caller.
     */
    private void jsonToMap(Stack<JSONObject> stObj, Map<String, String> resultMap) throws Exception {
        if (stObj == null || stObj.isEmpty() || stObj.peek() == null) {
            return;
        }
        JSONObject json = stObj.pop();//出栈
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                stObj.push((JSONObject) value);
                jsonToMap(stObj, resultMap);
            } else {
                resultMap.put(key, (String) value);
            }
        }
    }

    /**
     * Set at construction; when null, reportSuccess and reportFailure do nothing.
     */
    private Context context;

    @Override
    public void reportSuccess() {

        if (context != null) {
            TrackActions.getInstance().resetReportState(TrackActions.STATE_SUCCESS);
        }
    }

    @Override
    public void reportFailure() {

        if (context != null) {
            TrackActions.getInstance().resetReportState(TrackActions.STATE_FAILED);
        }
    }

    @Override
    public void reportQuickInfo(BaseBean baseBean, int retryNum, StringCallback callback) {
        ReportModel reportModel = formatReportData(baseBean);
        List<ReportModel> reportModelList = new ArrayList<>();
        reportModelList.add(reportModel);
        String postInfo = toReportModeJsonString(reportModelList);
        String sign = SingUtils.signAlgorithm(postInfo);
        TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPICID, sign, postInfo, retryNum, callback);
    }

    /**
     * Makes resetTimer one-shot: the first call after construction sets the interval, and later
     * calls do nothing.
     */
    private boolean timerNotReset = true;

    private void resetTimer(long timePeriod) {
        if (timerNotReset) {
            // sampleTime 1 gives setInterval(1000); INTERVAL is multiplied by 1000 the same way.
            TrackTimer.getInstance().setInterval(1000 * timePeriod);
            timerNotReset = false;
        }
    }


}
