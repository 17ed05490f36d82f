package com.obratix.android.uo.imp;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.base.commonlib.device.BatterReceiver;
import com.base.router.launcher.Router;
import com.base.trackingdata.Track;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.utils.CloudStorageUtil;

/**
 * The SDK's application class: loads the game's settings from the manifest and starts the base
 * libraries (tracking, router, battery state) before any screen runs.
 */
public class BSGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BSGameInfo.loadFromManifest(this);
        String host = System.getProperty("obratix.host");
        if (host != null && !host.isEmpty()) {
            Constants.setHttpList(host);
            Constants.BILIBILI_STATIC_GAMESDK_URL = host;
            CloudStorageUtil.cloudStorageHost = host + "/cloud-storage";
        }
        Track.getInstance(this).init(this, new UOTrackDelegate());
        Track.resetSwitchState(true, true, false);
        Router.init(this);
        registerReceiver(new BatterReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
