/*
 * Ties the host's lifecycle calls to a heart-beat service and to the shared DataApi reporter.
 * dCInitV2 must come first: it keeps the application context, builds the report fields and hands
 * them, with the hosts and intervals, to DataApi before queuing the hot config and an init report.
 * The lifecycle methods start or stop the service class named by PreDefined, guarded by the
 * started and exitRequested flags. DataApi calls onServerAction from its own thread.
 */
package com.android.data.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.data.sdk.api.DataApi;
import com.android.data.sdk.domain.interfaces.ILifeCycle;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.domain.model.SchemaHostList;

import org.json.JSONObject;

/**
 * One session of the data SDK: builds the report fields at init, runs the heart-beat service
 * while the game is in the foreground, and opens the anti-indulgence screen when a beat's answer
 * asks for it.
 */
public class Main implements ILifeCycle {
    private static final String HOT_CONFIG_PATH = "/gamesdk/dataSdkHotConfig.json";

    private final PreDefined preDefined;
    private final SchemaHostList hosts;
    private final String cdnUrl;
    private Context appCtx;
    /**
     * Both flags are volatile because exitRequested is set on DataApi's report thread while the
     * lifecycle methods read them on the caller's thread.
     */
    private volatile boolean started;
    private volatile boolean exitRequested;

    /**
     * The system property "obratix.host" (a base URL), when set, is the one host of every list and
     * of the hot config; else the PreDefined lists and CDN URL are used.
     */
    public Main(PreDefined preDefined) {
        this.preDefined = preDefined;
        String host = System.getProperty("obratix.host");
        if (!TextUtils.isEmpty(host)) {
            String[] one = new String[]{host};
            // The same one-element array stands for the HTTP, HTTPS and both free lists, so heart
            // beats and reports all go to that host.
            hosts = new SchemaHostList(one, one, one, one);
            cdnUrl = host + HOT_CONFIG_PATH;
        } else {
            hosts = new SchemaHostList(preDefined.getDefaultHttpList(), preDefined.getDefaultHttpsList(),
                    preDefined.getDefaultFreeHttpList(), preDefined.getDefaultFreeHttpsList());
            cdnUrl = preDefined.getCDNUrl();
        }
    }

    public void dCInit(Activity activity, DataParamsModel dataParamsModel, String appKey) {
        dCInitV2(activity, dataParamsModel, appKey);
    }

    public void dCInitV2(Activity activity, DataParamsModel dataParamsModel, String appKey) {
        appCtx = activity.getApplicationContext();
        DataUpModel upModel = new DataUpModel();
        upModel.put("uid", dataParamsModel.getUid());
        upModel.put("server_id", dataParamsModel.getServer_id());
        upModel.put("app_id", dataParamsModel.getApp_id());
        upModel.put("merchant_id", dataParamsModel.getMerchant_id());
        upModel.put("age", dataParamsModel.getAge());
        upModel.put("sdk_version", preDefined.getSdkVersion());
        upModel.put("env", String.valueOf(preDefined.getEnv()));
        upModel.put("cur_buvid", preDefined.getCurBuvid());
        upModel.put("old_buvid", preDefined.getOldBuvid());
        upModel.put("app_key", appKey);
        readChannelId(activity, upModel);

        long min = preDefined.getMinimumIntervalTime();
        DataApi api = DataApi.getInstance();
        // The period is floored at the minimum, e.g. an interval of 5,000 and a minimum of 10,000
        // give 10,000; the minimum is passed on as well, so later server or hot-config intervals
        // keep the same floor.
        api.init(this, hosts, upModel, Math.max(preDefined.getIntervalTime(), min), min);
        api.loadHotConfig(cdnUrl);
        api.report("init");
    }

    protected void readChannelId(Activity activity, DataUpModel dataUpModel) {
    }

    public void startHeartBeat(Activity activity) {
        // Nothing in this class clears exitRequested once an action 2 has arrived, so the service
        // is not started again for this Main.
        if (exitRequested) {
            return;
        }
        started = true;
        appCtx.startService(serviceIntent());
    }

    @Override
    public void appOnline(Activity activity) {
        if (started && !exitRequested) {
            appCtx.startService(serviceIntent());
        }
    }

    @Override
    public void appOffline(Activity activity) {
        if (started) {
            appCtx.stopService(serviceIntent());
        }
    }

    @Override
    public void stop(Activity activity) {
        started = false;
        appCtx.stopService(serviceIntent());
        DataApi.getInstance().report("stop");
    }

    @Override
    public void appDestroy(Activity activity) {
        started = false;
        // The destroy report is queued before release, and release quits the thread safely, so
        // that report is still sent.
        appCtx.stopService(serviceIntent());
        DataApi.getInstance().report("destroy");
        DataApi.getInstance().release();
    }

    /**
     * Called on the report thread with a beat's data. Action 1 is a notice, action 2 ends the
     * beats and asks the player to leave.
     */
    public void onServerAction(JSONObject data) {
        int action = data.optInt("action");
        if (action == 0) {
            return;
        }
        if (action == 2) {
            // This runs inside a beat on the report thread; stopReport clears the running flag, so
            // that beat does not schedule another tick when it returns.
            exitRequested = true;
            DataApi.getInstance().stopReport();
        }
        final Intent intent = new Intent(appCtx, preDefined.getAntiIndulgenceActivityClass());
        intent.putExtra("action", action);
        intent.putExtra("view", data.optInt("view"));
        intent.putExtra("title", data.optString("title"));
        intent.putExtra("content", data.optString("content"));
        intent.putExtra("sub_content", data.optString("sub_content"));
        // NEW_TASK is needed to start an activity from the application context; SINGLE_TOP lets a
        // repeated action reach the screen already on top instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Context context = appCtx;
        // The start is posted to the main looper because this method is called from the report
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    private Intent serviceIntent() {
        return new Intent(appCtx, preDefined.getServiceClass());
    }
}
