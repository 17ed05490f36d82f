package com.base.trackingdata.common;

/**
 * Host information that the caller hands to Track.init. The first group is read once by init, the
 * second when each log is formatted for sending.
 */
public interface TrackBaseInfoDelegate {

    boolean enableReport();

    String getConfigUrl();

    String getReportUrl();

    String getProductId();

    String getBuvid();

    String getGameId();

    String getUdid();

    String getServerId();

    String getChannelId();

    String getMerchantId();

    String getSdkType();

    String getSdkVer();

    String getLogAppId();

    String getLogTopicId();

    String getBdid();

    String getOSVersion();

    String getModel();

    String getBrand();

    String getAdid();

    String getUid();

    String getOneSdkVersion();
}
