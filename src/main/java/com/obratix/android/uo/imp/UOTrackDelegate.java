/*
 * Supplies the tracking library with the SDK's identity and device facts. Reporting is always on,
 * and the report URL is built from a host plus the library's report path. Game, channel and
 * merchant ids come from the BSGameInfo singleton, and device fields come from android.os.Build.
 * Fields the SDK has no value for return empty strings.
 */
package com.obratix.android.uo.imp;

import android.os.Build;
import android.text.TextUtils;

import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.base.trackingdata.constants.TrackConstants;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;

/**
 * The SDK's host information for the tracking library. Reports go to the collector path on the
 * "obratix.host" setting when it is set, else on the first SDK host.
 */
public class UOTrackDelegate implements TrackBaseInfoDelegate {

    @Override
    public boolean enableReport() {
        return true;
    }

    @Override
    public String getConfigUrl() {
        return "";
    }

    @Override
    public String getReportUrl() {
        // The property is read on every call, so setting it after startup changes where later
        // reports go.
        String host = System.getProperty("obratix.host");
        if (TextUtils.isEmpty(host)) {
            host = Constants.httpList.getFirst();
        }
        return host + TrackConstants.REPORT_PATH;
    }

    @Override
    public String getProductId() {
        return "";
    }

    @Override
    public String getBuvid() {
        return "";
    }

    @Override
    public String getGameId() {
        // Each getter reads the singleton when it is called, so it reflects whatever BSGameInfo
        // holds at that moment.
        return BSGameInfo.getInstance().appId;
    }

    @Override
    public String getUdid() {
        return BSGameInfo.getInstance().udid;
    }

    @Override
    public String getServerId() {
        return BSGameInfo.getInstance().serverId;
    }

    @Override
    public String getChannelId() {
        return BSGameInfo.getInstance().channelId;
    }

    @Override
    public String getMerchantId() {
        return BSGameInfo.getInstance().cpId;
    }

    @Override
    public String getSdkType() {
        return Constants.CHANNEL_SDK_TYPE;
    }

    @Override
    public String getSdkVer() {
        return Constants.SDK_VER;
    }

    @Override
    public String getLogAppId() {
        return TrackConstants.APPID;
    }

    @Override
    public String getLogTopicId() {
        return TrackConstants.TOPICID;
    }

    @Override
    public String getBdid() {
        return "";
    }

    @Override
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getAdid() {
        return "";
    }

    @Override
    public String getUid() {
        // This is a fixed "0", not the id of the logged-in user.
        return "0";
    }

    @Override
    public String getOneSdkVersion() {
        // Returns the same value as getSdkVer.
        return Constants.SDK_VER;
    }
}
