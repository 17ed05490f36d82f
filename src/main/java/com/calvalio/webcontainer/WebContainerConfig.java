package com.calvalio.webcontainer;

import java.util.Map;

/**
 * Settings of one container opening; callers override the methods they change.
 */
public class WebContainerConfig {

    public boolean autoCarryExtraParams() {
        return false;
    }

    public boolean enableClose() {
        return false;
    }

    /**
     * 1 full screen, 2 320x300 dp, 3 490x310 dp, 4 containerWidth x containerHeight, 5 540x320 dp.
     */
    public int sizeModel() {
        return 3;
    }

    public int containerWidth() {
        return 490;
    }

    public int containerHeight() {
        return 310;
    }

    public boolean matchingWhiteUrlList() {
        return false;
    }

    public Object urlExtraParamsObject() {
        return null;
    }

    public Map extraParams() {
        return null;
    }

    public BusinessInfo businessInfo() {
        return null;
    }
}
