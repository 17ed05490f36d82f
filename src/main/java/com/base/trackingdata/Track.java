/*
 * Tracks analytics events through one Track object that is created lazily by getInstance. Most
 * settings and state live in static fields: identity strings, switches, log-level flags, the
 * current TrackConfig and a list of events cached before setup. Callers first get the instance,
 * may call init(Application, String) to load the stored config early, and then call
 * init(Application, TrackBaseInfoDelegate) to finish setup. Before init finishes, each report*
 * method builds a TrackModel in formatData and stores it in cacheTrack; after init it hands the
 * model to TrackActions.acceptInfo. The cache is replayed in order during init, and the custom
 * event call that takes a callback goes straight to ReportTrackInfo.
 */
package com.base.trackingdata;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.config.TrackConfigHelper;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.constants.LogLevel;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.dispather.BaseAPI;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageLooper;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;
import com.base.trackingdata.storage.presistent.config.PersistentLoader;
import com.base.trackingdata.utils.NetworkUtils;
import com.base.trackingdata.utils.TrackId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 业务接入类
 **/
public class Track implements BaseAPI {

    /**
     * Report address; init stores an empty string in place of null or empty input.
     */
    public static String reportUrl ;
    public static String appId ;
    public static String serverId ;
    public static String channelId;
    public static String merchatId;
    /**
     * Login identity, written by trackLogin and sent by getTrackConfig; it stays "0" until a login
     * call.
     */
    public static String user_id = "0";
    public static String open_id = "0";
    public static String track_id = "";
    public static String sdkType ;
    public static String sdkVer ;
    public static String proid ;
    public static String trackConfigUrl ;
    public static TrackBaseInfoDelegate mDelegate;
    public static String networkType = "";
    /**
     * Set by the first constructor call only, because the zero check skips later calls; hot-update
     * and product events report elapsed time measured from this value.
     */
    public static long start_time = 0;
    /**
     * Set only by init(Application, String) and read by the full init, which then skips reloading
     * the persisted config, HTTP client, global context and device map.
     */
    private boolean contentProviderInitFlag;


    private Object object;

    private static Application mContext;
    private static Track track;
    private static TrackActions trackActions;
    private static Class<?> trackClazz;
    private static TrackConfig trackConfig;
    private static RemoteSDKConfig remoteSDKConfig = null;
    /**
     * Shared by reference with every TrackModel built by formatData; formatCommonDeviceInfo swaps
     * in a new empty map, and models built earlier keep the old one.
     */
    private static Map<String, String> commonSystemDevice;
    /**
     * Starts true, so events reported before init are cached; false makes toTrack drop them.
     */
    private static boolean isOpenLocal = true;
    public static boolean isOpenRemote = false;
    public static boolean isEncrypt = false;

    private static String appStartTime = "";
    /**
     * Set only at the end of a successful full init; until then events go to cacheTrack and later
     * full init calls are ignored.
     */
    private static boolean isInit = false;
    /**
     * Holds events reported before init, in arrival order; reportCacheTrack replays it, and init
     * clears it when reporting is off.
     */
    private static  List<TrackModel> cacheTrack = new ArrayList<>();

    /**
     * Log-level flags start true; the setLogLevel* methods can only switch them off.
     */
    public static boolean logLevelDispensable = true;
    public static boolean logLevelNormal = true;
    public static boolean logLevelImportant = true;
    public static boolean logLevelFull = true;
    public static boolean logWhiteList = false;
    public static boolean reportDeviceInfo = true;
    public static boolean reportCustomDeviceInfo = true;
    public static boolean reportDeviceInfoOnlyInit = true;

    public static boolean isSample = true;
    public static String WHITE_EVENT_ID = "";
    /**
     * Maps a page name to the millisecond time its latest "<page>.start" product event was
     * reported; reportProductEvent reads it to compute stage_time.
     */
    public static HashMap<String, Long> stage_times = new HashMap<>();

    /**
     * Runs only through the synchronized getInstance methods, so its track id, message looper and
     * config setup happen once per process.
     */
    private Track() {
        if(start_time == 0){
            start_time = System.currentTimeMillis();
        }

        TrackId.buildTrackId();
        EventMessageLooper.getInstance().startLooper();
        trackConfig = new TrackConfig();
        trackActions = TrackActions.getInstance();
    }



    /**
     * Returns silently on a null delegate or application, since every other argument is read from
     * the delegate. The delegate is kept in the static mDelegate field that setWhiteList reads.
     * enableReport becomes the isOpenLocal switch, and the current static isEncrypt value is
     * passed through unchanged.
     */
    public void init(final Application application, final TrackBaseInfoDelegate mDelegate) {
        if(mDelegate == null || application == null) return;
        this.mContext = application;
        this.mDelegate = mDelegate;
        init(mDelegate.enableReport(),application,mDelegate.getConfigUrl(),mDelegate.getReportUrl(),mDelegate.getProductId(),
                mDelegate.getBuvid(),mDelegate.getGameId(),mDelegate.getUdid(),mDelegate.getServerId(),
                mDelegate.getChannelId(),mDelegate.getMerchantId(),mDelegate.getSdkType(),mDelegate.getSdkVer(),isEncrypt,mDelegate.getLogAppId(),mDelegate.getLogTopicId());
    }


    private void init(boolean isOpenLocal,final Application application, String trackConfigUrl, String reportUrl, String proId, String buvid, String appId,
                      String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer, boolean mIsEncrypt){
        // Reuses the current TrackConstants APPID and TOPICID values as the log app and topic ids.
        init(isOpenLocal,application,trackConfigUrl,reportUrl,proId,buvid,appId,udid,serverId,channelId,merchatId,sdkType,sdkVer,mIsEncrypt, TrackConstants.APPID, TrackConstants.TOPICID);
    }

    /**
     * 初始化
     * @param application
     * @param reportUrl
     */
    public void init(Application application, String reportUrl) {
        // Early setup: it loads the "TRACK_CONFIG" persistent entry and turns its string into the
        // active TrackConfig, then sets the global context, device map and HTTP client. It does
        // not set isInit, so events are still cached until the full init runs.
        this.mContext = application;
        PersistentLoader.initLoader(application);
        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
        setTrackConfig(TrackConfigHelper.toJsonConfig((String) remoteSDKConfig.get()));
        GlobeContext.setGlobeContext(application);
        formatCommonDeviceInfo();
        HttpClientUtils.getInstance().init();
        this.isOpenLocal = true;
        this.reportUrl = TextUtils.isEmpty(reportUrl) ? "" : reportUrl;
        // Lets the full init skip reloading everything done above.
        contentProviderInitFlag = true;

    }

    /**
     * 初始化
     * @param isOpenLocal  //数据上传开关
     * @param application  //上下文
     * @param trackConfigUrl  // 数据埋点策略配置
     * @param reportUrl   // 数据记录上传地址
     * @param proId   // 项目名称
     * @param appId   // 游戏ID
     * @param serverId   // 区服ID
     * @param channelId   // 渠道ID
     * @param merchatId   // 商户ID
     * @param sdkType   // sdk来源
     * @param sdkVer   // sdk版本
     */
    private void init(boolean isOpenLocal,final Application application, String trackConfigUrl, String reportUrl, String proId, String buvid,
                      String appId, String udid, String serverId, String channelId, String merchatId, String sdkType, String sdkVer,
                      boolean mIsEncrypt, String logAppId, String logTopicId){
        // A second call after a successful init returns here, so identity fields cannot be changed
        // through init once it has run.
        if(application == null) return ;
        if(isInit) return;
        mContext = application;
        this.appId = TextUtils.isEmpty(appId) ? "" : appId;
        this.serverId = TextUtils.isEmpty(serverId) ? "" : serverId;
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.merchatId = TextUtils.isEmpty(merchatId) ? "" : merchatId;
        this.sdkType = TextUtils.isEmpty(sdkType) ? "" : sdkType;
        this.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;
        this.proid = TextUtils.isEmpty(proId) ? "" : proId;
        this.trackConfigUrl = TextUtils.isEmpty(trackConfigUrl) ? "" : trackConfigUrl;
        this.reportUrl = TextUtils.isEmpty(reportUrl) ? "" : reportUrl;
        TrackConstants.APPID = logAppId;
        // Example: logTopicId "t1" with proId "p" gives topic "t1-p"; an empty proId leaves "t1".
        TrackConstants.TOPICID = logTopicId+(TextUtils.isEmpty(proId)?"":("-"+proId));
        this.isEncrypt = mIsEncrypt;
        this.isOpenLocal = isOpenLocal;
        // With reporting switched off the events cached so far are dropped too.
        if(!isOpenLocal) {
            cacheTrack.clear();
            // Returns before isInit is set, so a later init call with reporting on still runs the
            // full setup.
            return;
        }
        if(!contentProviderInitFlag){
            HttpClientUtils.getInstance().init();
            PersistentLoader.initLoader(application);
            remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
            setTrackConfig(TrackConfigHelper.toJsonConfig((String) remoteSDKConfig.get()));
            GlobeContext.setGlobeContext(application);
            formatCommonDeviceInfo();
        }

        // Replays the cached events before isInit becomes true. Events reported on other threads
        // during this window are still added to the cache.
        reportCacheTrack();

        // Network type is read once here and not refreshed by this class.
        networkType = NetworkUtils.getNetworkType(mContext);
        isInit = true;
    }

    /**
     *
     * @param isOpenLocal
     * @param isOpenRemote
     * @param isEncrypt
     */
    public static void  resetSwitchState(boolean isOpenLocal,boolean isOpenRemote,boolean isEncrypt){
        // Sets the three static switches directly, without checking isInit.
        Track.isOpenLocal = isOpenLocal;
        Track.isOpenRemote = isOpenRemote;
        Track.isEncrypt = isEncrypt;
        if(isOpenRemote){
            try{
                // Enabling remote reporting posts an EventMessage of type 2 to the shared queue;
                // any exception from the queue is ignored.
                EventMessageQueue.getInstance().put(new EventMessage(2));
            }catch (Exception e){}
        }
    }
    /**
     * Only stores the three device-report flags; this class does not read them.
     */
    public static void  resetDeviceState(boolean reportDeviceInfo,boolean reportCustomDeviceInfo,boolean reportDeviceInfoOnlyInit){
        Track.reportDeviceInfo = reportDeviceInfo;
        Track.reportCustomDeviceInfo = reportCustomDeviceInfo;
        Track.reportDeviceInfoOnlyInit = reportDeviceInfoOnlyInit;
    }


    /**
     * 更新
     */
    public void update() {
        // Replaces the shared device map with a new empty one, and only while local reporting is
        // on.
        if(!isOpenLocal) return ;
        formatCommonDeviceInfo();
    }

    private static void formatCommonDeviceInfo() {
        commonSystemDevice = new HashMap();
    }

    /**
     * Synchronized lazy singleton: the first caller constructs the instance, and later callers get
     * the same object.
     */
    public static synchronized Track getInstance() {
        if (track == null) {
            track = new Track();
        }
        return track;
    }
    public static synchronized Track getInstance(final Application application) {
        if (track == null) {
            // The global context is set before the constructor runs. If the instance already
            // exists, the application argument is ignored.
            GlobeContext.setGlobeContext(application);
            track = new Track();
            mContext = application;
        }
        return track;
    }


    // 更新本地配置文件
    private static void getTrackConfig(String sdk_type_id,String sdk_ver ,String game_id ,String game_ver ,String buvid,
                                       String udid, final RemoteSDKConfig remoteSDKConfig) {
        // Sends the current time and the static user_id together with the given ids when it
        // requests the remote strategy.
        String now = System.currentTimeMillis() + "";
        TrackApi.getConfig(sdk_type_id, sdk_ver, game_id, game_ver, user_id, udid, buvid,now, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject returnData = new JSONObject(response);

                        TrackConfig trackConfig = new TrackConfig();
                        // A response without "data" yields an empty string that JSONObject
                        // rejects. The exception is caught, and the active and stored configs stay
                        // unchanged.
                        JSONObject data = new JSONObject(returnData.optString("data"));
                        trackConfig.setBatch_count(data.optString("batchCount"));
                        trackConfig.setCache_threshold(data.optString("cacheThreshold"));
                        trackConfig.setInterval(data.optString("interval"));
                        trackConfig.setLocal_factor(data.optString("localFactor"));
                        trackConfig.setLog_enable(data.optString("logEnable"));
                        trackConfig.setLog_stale(data.optString("logStale"));
                        trackConfig.setLocal_max_count(data.optString("localMaxCount"));
                        trackConfig.setWifi_only(data.optString("wifiOnly"));
                        trackConfig.setCache_threshold(data.optString("cacheThreshold"));
                        trackConfig.setLog_level(data.optString("logLevel"));
                        trackConfig.setMaxinterval(data.optString("maxinterval"));


                        // The converted config is first written to persistent storage and then
                        // made active, so both hold the same values after a successful response.
                        TrackConfigHelper.updateLocalConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig),remoteSDKConfig);
                        setTrackConfig( TrackConfigHelper.getRemoteTrackConfig(trackConfig));
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public  void setLogLevelDispensable(String logLevelDispensable) {
        // Only the value "0" changes the flag, turning it off; any other value, or null, leaves it
        // as it is, so it is never turned back on here.
        if(logLevelDispensable != null && logLevelDispensable.equals("0")) {
            this.logLevelDispensable = false;
        }
    }

    public  void setLogLevelNormal(String logLevelNormal) {
        if(logLevelNormal != null && logLevelNormal.equals("0")) {
            this.logLevelNormal = false;
        }
    }

    public  void setLogLevelImportant(String logLevelImportant) {
        if(logLevelImportant != null && logLevelImportant.equals("0")) {
            this.logLevelImportant = false;
        }
    }

    public  void setLogLevelFull(String logLevelFull) {
        if(logLevelFull != null && logLevelFull.equals("0")) {
            this.logLevelFull = false;
        }
    }

    public void setWhiteList(String whiteListString) {
        // Needs mDelegate from the delegate init, or the call fails on a null reference. The match
        // is a substring test: udid "ab" matches list "xabc". Once set, logWhiteList stays true.
        if(mDelegate.getUdid() != null && !TextUtils.isEmpty(mDelegate.getUdid()) && whiteListString != null && whiteListString.contains(mDelegate.getUdid())){
            logWhiteList = true;
        }
    }

    @Override
    @Deprecated
    public void reportEvent(final String event_id, final Map<String, String> extendMap) {
        // Builds the BaseBean by hand and sends it at once. It skips formatData, the isOpenLocal
        // switch and the pre-init cache. Any JSON or reporting error is ignored.
        BaseBean baseBean = new BaseBean();
        baseBean.setEventId(event_id);
        try {
            if (extendMap != null) {
                JSONObject extension = new JSONObject();
                for (Map.Entry<String, String> entry : extendMap.entrySet()) {
                    extension.put(entry.getKey(), entry.getValue());
                }
                baseBean.setTrackDetail(extension.toString());
            }
            ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(baseBean);
        } catch (Exception e) {

        }
    }

    @Override
    public void reportCustomEvent(String pageName, String modelName, String eventId, Map<String,String> extension, StringCallback callback) {
        // Same as the retrying form with a retry count of 0.
        reportCustomEvent(pageName, modelName, eventId, extension, 0, callback);
    }

    @Override
    public void reportCustomEvent(String pageName, String modelName, String eventId, Map<String, String> extension, int retryNum, StringCallback callback) {
        // Always forced, at important level and CUSTOM type. The event is sent immediately through
        // ReportTrackInfo with the caller's retry count and callback, whether or not init has run
        // or isOpenLocal is set.
        TrackModel trackModel = formatData(true, pageName, modelName, eventId, LogLevel.important.getLevel(), extension, TrackType.CUSTOM.getType());
        BaseBean baseBean = TrackActions.getInstance().formatBaseBean(trackModel);
        ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(baseBean, retryNum, callback);
    }

    @Override
    public void reportClickEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        // The public methods take page, event, model, while toTrack takes page, model, event; each
        // call here reorders them to match.
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.CLICK.getType());
    }

    @Override
    public void reportPageViewEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.PV.getType());
    }


    @Override
    public void reportExposureEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String,String> extension,long start,long end) {
        // Passes start and end on to be stored as strings in the extension map.
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.EXPOSURE.getType(),start,end);
    }

    @Override
    public void reportSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String,String> extension) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.SYSTEM.getType());
    }



    @Override
    public void reportClickH5Event(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.H5CLICK.getType());
    }

    @Override
    public void reportPageViewH5Event(boolean isForce, String page_name, String event_id, String model_name, String logLevel, String title , String url, Map<String,String> extension) {
        // Title and url are stored both in the extension map and as fields on the model.
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.H5PV.getType(),title,url);
    }

    @Override
    public void reportCustomEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String,String> extension) {
        // Copies the caller's map, so the "time" entry added below does not change it.
        Map<String,String> params = new HashMap<>();
        if(extension != null && extension.size()>0) params.putAll(extension);
        if("hot_update".equals(page_name) || "hot_upgrade".equals(page_name)){
            params.put("time","" + (System.currentTimeMillis() - start_time));
            // Example: page "hot_update" with event "check" becomes "hot_update.check.api" and is
            // sent as a PRODUCT event; an id that already contains a dot is kept as is.
            if(!event_id.contains(".")) event_id = page_name + "." + event_id + ".api";
            toTrack(isForce, page_name, model_name, event_id, logLevel, params, trackActions, TrackType.PRODUCT.getType());
        }else {
            toTrack(isForce, page_name, model_name, event_id, logLevel, params, trackActions, TrackType.CUSTOM.getType());
        }
    }

    @Override
    public void reportProductEvent( String pageName, String eventId, Map<String,String> extension ) {
        // Unlike the custom event path, this adds "time" straight into the caller's map when one
        // is given.
        if(extension == null) extension = new HashMap<>();
        extension.put("time","" + (System.currentTimeMillis() - start_time));
        try{
            // Example: page "login" with event "login.start" at t=1000 records 1000. A later
            // "login.done" at t=1600 then carries stage_time "600". The start event itself carries
            // a stage_time of about 0.
            if(eventId.startsWith(pageName+".start")){
                stage_times.put(pageName, System.currentTimeMillis());
            }
            if(stage_times != null && stage_times.containsKey(pageName)){
                extension.put("stage_time",""+ (System.currentTimeMillis() - stage_times.get(pageName)) );
            }
        }catch (Exception e){

        }
        // Product events are always forced, at important level, with an empty model name.
        toTrack(true, pageName, "", eventId, LogLevel.important.getLevel(), extension, trackActions, TrackType.PRODUCT.getType());
    }

    @Override
    public void reportExposureH5Event( boolean isForce, String page_name, String event_id, String model_name, String logLevel, String title , String url, Map<String,String> extension,long start,long end) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.H5EXPOSURE.getType(),start,end,title,url);
    }


    /**
     *Flutter打点入口方法
     */
    @Override
    public void reportFlutterClickEvent(boolean isForce , String page_name, String event_id, String model_name, String logLevel, Map<String,String> extension) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_CLICK.getType());
    }

    @Override
    public void reportFlutterPvEvent(boolean isForce , String page_name, String event_id, String model_name, String logLevel, Map<String,String> extension) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_PV.getType());
    }

    @Override
    public void reportFlutterExposureEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String,String> extension,long start,long end) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_EXPOSURE.getType(),start,end);
    }

    @Override
    public void reportFlutterCustomEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String,String> extension) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_CUSTOM.getType());
    }

    @Override
    public void reportFlutterSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String,String> extension) {
        toTrack(isForce, page_name, model_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
    }
    /**
     * No-op; events are only recorded through the explicit report methods.
     */
    @Override
    public void autoTrack(String type, JSONObject properties
                         ) {
        // 空方法，不做任何处理
    }

    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    @Override
    public void trackLogin(String userId) {
        // Changes only user_id and leaves open_id as it was.
        this.user_id = userId;
    }

    @Override
    public void trackLogin(String userId,String openId) {
        this.open_id = openId;
        this.user_id = userId;
    }

    /**
     * 埋点数据分发，未初始化时先缓存
     */
    private void toTrack(boolean isForce, String pageName, String modelName, String eventId, String logLevel, Map<String,String> extension, TrackActions trackActions, String trackType) {
        TrackModel data = formatData(isForce, pageName, modelName, eventId, logLevel, extension, trackType);
        // Before init events are cached, and after it they are handed on; either way they are
        // dropped while isOpenLocal is false. Cached events are replayed by reportCacheTrack.
        if (!isInit || trackActions == null) {
            if (isOpenLocal) {
                cacheTrack.add(data);
            }
        } else {
            if (isOpenLocal) {
                trackActions.acceptInfo(data);
            }
        }
    }
    /**
     * Copies the caller's map, then adds start and end as decimal strings, which replace any
     * caller entries with those keys.
     */
    private void toTrack(boolean isForce, String pageName, String modelName, String eventId, String logLevel, Map<String,String> extension, TrackActions trackActions, String trackType,long start,long end) {
        Map<String,String> extensions = new HashMap<>();
        if(extension != null) extensions.putAll(extension);
        extensions.put("start",""+start);
        extensions.put("end",""+end);
        TrackModel data = formatData(isForce, pageName, modelName, eventId, logLevel, extensions, trackType);
        if (!isInit || trackActions == null) {
            if (isOpenLocal) {
                cacheTrack.add(data);
            }
        } else {
            if (isOpenLocal) {
                trackActions.acceptInfo(data);
            }
        }
    }

    /**
     * Url and title are put after the caller's entries, so they replace caller keys with the same
     * names; HashMap also accepts null values here.
     */
    private void toTrack(boolean isForce, String pageName, String modelName, String eventId, String logLevel, Map<String,String> extension, TrackActions trackActions, String trackType,String title,String url) {
        Map<String,String> extensions = new HashMap<>();
        if(extension != null) extensions.putAll(extension);
        extensions.put("url",url);
        extensions.put("title",title);
        TrackModel data = formatData(isForce, pageName, modelName, eventId, logLevel, extensions, trackType);
        data.setTitle(title);
        data.setUrl(url);
        if (!isInit || trackActions == null) {
            if (isOpenLocal) {
                cacheTrack.add(data);
            }
        } else {
            if (isOpenLocal) {
                trackActions.acceptInfo(data);
            }
        }
    }

    /**
     * Combines both variants above: start, end, url and title all replace caller entries with the
     * same keys.
     */
    private void toTrack(boolean isForce, String pageName, String modelName, String eventId, String logLevel, Map<String,String> extension, TrackActions trackActions, String trackType,long start,long end,String title,String url) {
        Map<String,String> extensions = new HashMap<>();
        if(extension != null) extensions.putAll(extension);
        extensions.put("start",""+start);
        extensions.put("end",""+end);
        extensions.put("url",url);
        extensions.put("title",title);
        TrackModel data = formatData(isForce, pageName, modelName, eventId, logLevel, extensions, trackType);
        data.setTitle(title);
        data.setUrl(url);
        if (!isInit || trackActions == null) {
            if (isOpenLocal) {
                cacheTrack.add(data);
            }
        } else {
            if (isOpenLocal) {
                trackActions.acceptInfo(data);
            }

        }
    }

    /**
     * 上报缓存数据
     */
    private void reportCacheTrack() {
        // Replays cached events in the order they were reported. The list is cleared even when
        // trackActions is null, so nothing stays cached for a later call.
        if(cacheTrack != null&&cacheTrack.size()>0) {
            for (int i = 0; i < cacheTrack.size(); i++) {
                if(trackActions != null) {
                    trackActions.acceptInfo(cacheTrack.get(i));
                }
            }
            cacheTrack.clear();
        }
    }



    /**
     * 负责格式化data
     */
    private static synchronized TrackModel formatData(boolean isForce, final String pageName, final String modelName, final String eventId, final String logLevel, final Map<String,String> extension, final String trackType) {
        TrackModel trackModel = new TrackModel();

        trackModel.setForce(isForce);
        trackModel.setEvent_id(eventId);
        trackModel.setExtension(extension == null ? new HashMap<String,String>() : extension);
        trackModel.setPage_name(pageName);
        trackModel.setModel_name(modelName);
        trackModel.setTrackType(trackType);
        trackModel.setLogLevel(logLevel);
        trackModel.setCommonDeviceInfo(commonSystemDevice);
        // The log time is when the model is built, so cached events keep the time they were
        // reported, not the time they are replayed.
        trackModel.setLogTime(System.currentTimeMillis());
        return trackModel;
    }



    /**
     * Empty implementation; network errors passed here are not recorded.
     */
    @Override
    public void reportNetwork(Request request, String errorMsg, String errorCode){
    }

    /**
     * Looks up the newest stored BaseBean for the event id and copies its fields into a JSON
     * string. Returns null when no row matches or when the lookup or JSON step throws.
     */
    public String queryLatestBean(Context context, final String eventId){

        try{
            BaseBean baseBean = DbDataHelper.getInstance().queryLatestBean(context,eventId);
            if(baseBean == null){
                return null;
            }

            JSONObject json = new JSONObject();
            json.put("logid", baseBean.logid);
            json.put("trackDetail", baseBean.trackDetail);
            json.put("eventId", baseBean.eventId);
            json.put("pageName", baseBean.pageName);
            json.put("logType", baseBean.logType);
            json.put("user_id", baseBean.user_id);
            json.put("deviceInfo", baseBean.deviceInfo);
            json.put("logLevel", baseBean.logLevel);
            json.put("trace_id", baseBean.trace_id);
            json.put("server_id", baseBean.server_id);
            json.put("game_id", baseBean.game_id);
            json.put("sdk_ver", baseBean.sdk_ver);
            json.put("app_id", baseBean.app_id);
            json.put("model_name", baseBean.model_name);
            json.put("is_focus", baseBean.is_focus);
            json.put("trackSn", baseBean.trackSn);
            json.put("Uploaded", baseBean.Uploaded);
            json.put("isWrite", baseBean.isWrite);
            return json.toString();

        }catch (Exception e){

        }
        return null;
    }

    /**
     * 获取当前的本地配置信息
     *
     * @return
     */
    public static RemoteSDKConfig getRemoteSDKConfig() {
        // Null until one of the init paths has loaded the "TRACK_CONFIG" entry.
        return remoteSDKConfig;
    }

    /**
     * 获取上报配置
     * @return
     */
    public static TrackConfig getTrackConfig() {
        // Starts as a default TrackConfig from the constructor. Init replaces it with the
        // persisted config, and getTrackConfig replaces it after a successful remote fetch.
        return trackConfig;
    }


    /**
     * 设置上报配置
     * @param trackConfig
     */
    private static void setTrackConfig(TrackConfig trackConfig) {
        Track.trackConfig = trackConfig;
    }

    public static String getAppStartTime() {
        // Empty until a caller sets it; this class stores the value as given and does not parse
        // it.
        return appStartTime;
    }

    public static void setAppStartTime(String appStartTime) {
        Track.appStartTime = appStartTime;
    }

}
