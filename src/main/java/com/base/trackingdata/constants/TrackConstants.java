/*
 * Shared string constants for the tracking SDK: the report path and header identities, storage
 * keys, the SDK version, and the default settings that TrackConfigHelper.defaultConfig copies into
 * a TrackConfig. The defaults are strings because TrackConfig stores every setting as a string.
 */
package com.base.trackingdata.constants;

public class TrackConstants {


    public static final String REPORT_PATH = "/collector/api/report";


    /**
     * This value and a few others below are not final, so other code can reassign them at runtime.
     */
    public static String APPID = "L-EVENT-TRACING-SDK";

    public static String TOPICID = "EVENT-LOG-TOPIC";

    public static String TOPIC_ID_PROBE_NETWORK = "EVENT-LOG-TOPIC-NETWORK";

    public static final String LOGINID = "LOGINID";

    public static final String TRACKID = "TRACKID";

    public static String PROBE_NETWORK_EVENT_ID = "probe_network";

    public static final String TRACK_VERSION = "2.2.23";


    public static final String LOGENABLE = "true";//是否打印日志

    public static final String WIFIONLY = "false";//日志只在wifi下上传

    public static final String INTERVAL = "15";//正常上传频率

    public static final String MAXNTERVAL  = "300";//最大上传频率

    public static final String TRACK_CONFIG = "TRACK_CONFIG";//数据库存储的配置信息

    public static final String BACHCOUNT = "30"; //单次批量上传日志条数

    public static final String LOGSTALE = "10000";//数据保留

    public static final String LOGLEVEL ="1";//日志等级

    public static final String CACHTHRESHOLD ="20";//日志缓存上限,超过时自动发送到服务器

    public static final String LOCALFACTOR ="2";//服务器不能连接本地存储数据乘积因子

    public static final String LOGCOUNT ="300000";

    public static final String MAXREPORTCOUNT ="1000";




}
