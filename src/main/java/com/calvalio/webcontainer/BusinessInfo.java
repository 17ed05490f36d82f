/*
 * Holds three strings set once in the constructor and returns them unchanged; no value is checked.
 */
package com.calvalio.webcontainer;

/**
 * Business strings that the page reads through getDeviceInfo, getGameInfo and getUserInfo.
 */
public class BusinessInfo {
    /**
     * Values pass through as given, so a null here reaches the page's answer as null.
     */
    private final String deviceInfo;
    private final String gameInfo;
    private final String userInfo;

    public BusinessInfo(String deviceInfo, String gameInfo, String userInfo) {
        this.deviceInfo = deviceInfo;
        this.gameInfo = gameInfo;
        this.userInfo = userInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
