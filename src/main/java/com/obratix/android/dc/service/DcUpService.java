package com.obratix.android.dc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.data.sdk.api.DataApi;

/**
 * Runs the heart beats while it is started.
 */
public class DcUpService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DataApi.getInstance().startReport();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        DataApi.getInstance().stopReport();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
