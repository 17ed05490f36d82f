/*
 * Wraps a single data-collection SDK `Main` instance and forwards the app's lifecycle events to
 * it, catching and logging every failure instead of throwing. Either `dCInit` or `dCInitV2` must
 * run first, because only `initSdk` assigns `sdkMain`; before that, `start`, `stop` and the
 * app-state calls hit a null `sdkMain`, and the resulting exception is only logged. During init,
 * stored buvid keys are cleared and re-initialized, and then `Main` is built from a `PreDefined`
 * whose values come from `DcConstants` and `BuvidProvider`. `appDestroy` drops the singleton, so
 * the next `getInstance` returns a new, uninitialized object.
 */
package com.obratix.android.dc;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.data.sdk.Main;
import com.android.data.sdk.PreDefined;
import com.android.data.sdk.api.DataApi;
import com.android.data.sdk.domain.interfaces.ILifeCycle;
import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.utils.CommonTools;
import com.android.data.sdk.utils.LogUtils;
import com.obratix.android.dc.buvid.BuvidInitializer;
import com.obratix.android.dc.buvid.BuvidProvider;
import com.obratix.android.dc.buvid.file.BuvidFileStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataCollect implements ILifeCycle {
    /**
     * Holds the params from the most recent init call, whichever variant was used.
     */
    public DataParamsModel dataParamsModel;
    private Main sdkMain;
    public ExitCallbackListener mExitListener;
    /**
     * Reset to null by `clearInstance` when the app is destroyed.
     */
    private static DataCollect instance;


    /**
     * Creates the instance lazily; after `appDestroy` it is null again, so this call builds a
     * fresh object whose `sdkMain` is unset until an init method runs.
     */
    public static DataCollect getInstance() {
        if (instance == null) {
            synchronized (DataCollect.class) {
                if (instance == null) {
                    instance = new DataCollect();
                }
            }
        }
        return instance;
    }

    /**
     * Differs from `dCInitV2` only in the flag passed to `initSdk`, which picks `Main.dCInit` here
     * and `Main.dCInitV2` there.
     */
    public void dCInit(Activity activity, DataParamsModel dataParamsModel, String appKey, ExitCallbackListener exitListener) {

        this.mExitListener = exitListener;
        this.dataParamsModel = dataParamsModel;
        this.initSdk(activity, dataParamsModel, appKey, true);
    }

    public void dCInitV2(Activity activity, DataParamsModel dataParamsModel, String appKey, ExitCallbackListener exitListener) {

        this.mExitListener = exitListener;
        this.dataParamsModel = dataParamsModel;
        initSdk(activity, dataParamsModel, appKey, false);

    }

    /**
     * Buvid state is cleared and re-initialized before `PreDefined` and `Main` are built, so the
     * buvid getters read the fresh state. If anything after `new Main` throws, `sdkMain` stays
     * assigned but uninitialized. If anything before it throws, `sdkMain` keeps its previous
     * value, which is null on first use.
     */
    private void initSdk(final Activity activity, DataParamsModel dataParamsModel, String appKey, boolean useDCInit) {
        try {
            // Removal failures are swallowed so that a bad store cannot stop the rest of the init.
            BuvidProvider.remove(activity, "onExit");
            BuvidProvider.remove(activity, "u3dTag");
            BuvidProvider.remove(activity, "dc_view");
            BuvidProvider.remove(activity, "dc_action");
            BuvidProvider.remove(activity, "dc_type");
        } catch (Throwable t) {

        }
        try {
            BuvidInitializer.init(activity);
            BuvidFileStore.getInstance().flush();

            PreDefined preDefined = buildPreDefined(activity);
            this.sdkMain = new Main(preDefined) {
                @Override
                protected void readChannelId(Activity activity, DataUpModel dataUpModel) {
                    try {
                        Object channelId = CommonTools.getInstance().readApplicationMeta(activity, DcConstants.CHANNEL_ID_META_KEY);
                        if (channelId != null) {
                            dataUpModel.setChannel_id(String.valueOf(channelId));
                            dataUpModel.setSdk_log_type(2);
                        }
                    } catch (Throwable t) {
                        if (TextUtils.isEmpty(dataUpModel.getChannel_id())) {
                            super.readChannelId(activity, dataUpModel);
                        }
                        // Returns here so the fallback check below does not run a second time
                        // after the catch has already handled it.
                        return;
                    }

                    if (TextUtils.isEmpty(dataUpModel.getChannel_id())) {
                        super.readChannelId(activity, dataUpModel);
                    }
                }
            };
            if (useDCInit)
                sdkMain.dCInit(activity, dataParamsModel, appKey);
            else
                sdkMain.dCInitV2(activity, dataParamsModel, appKey);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    private synchronized void clearInstance() {
        instance = null;
    }

    public String getSdkVersion() {
        return DcConstants.SDK_VERSION;
    }

    /*************************应用**************************/

    public void start(final Activity activity) {
        try {
            sdkMain.startHeartBeat(activity);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void stop(final Activity activity) {
        try {
            // Reporting is stopped before `Main` itself is stopped.
            DataApi.getInstance().stopReport();
            sdkMain.stop(activity);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void appOnline(final Activity activity) {
        try {
            sdkMain.appOnline(activity);
            // Passes `DataApi`'s own current state back into its online handler.
            DataApi.getInstance().onOnline(DataApi.getInstance().getState());
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void appOffline(final Activity activity) {
        try {
            sdkMain.appOffline(activity);
            DataApi.getInstance().onOffline(DataApi.getInstance().getState());
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void appDestroy(final Activity activity) {
        try {
            // `clearInstance` is reached only if both calls above succeed; if either throws, the
            // old singleton survives.
            DataApi.getInstance().stopReport();
            sdkMain.appDestroy(activity);
            this.clearInstance();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Captures `activity` so the buvid getters can look up stored ids each time they are called.
     */
    private PreDefined buildPreDefined(final Activity activity) {
        return new PreDefined() {
            @Override
            public long getMinimumIntervalTime() {
                return DcConstants.MINIMUM_INTERVAL_TIME;
            }

            // Leaves `mnormal` unchanged, so no permission-gated device info is added.
            @Override
            public void getDeviceInfoWithPermission(TelephonyManager tmgr, JSONObject mnormal) {

            }

            @Override
            public String[] getDefaultHttpList() {
                return DcConstants.HTTP_HOSTS;
            }

            @Override
            public String[] getDefaultHttpsList() {
                return DcConstants.HTTPS_HOSTS;
            }

            @Override
            public int getEnv() {
                return DcConstants.ENV;
            }

            @Override
            public String getCDNUrl() {
                return DcConstants.CDN_URL;
            }

            @Override
            public Class<?> getAntiIndulgenceActivityClass() {
                return DcConstants.ANTI_INDULGENCE_ACTIVITY_CLASS;
            }

            @Override
            public String[] getDefaultFreeHttpList() {
                return DcConstants.FREE_HTTP_HOSTS;
            }

            @Override
            public String[] getDefaultFreeHttpsList() {
                return DcConstants.FREE_HTTPS_HOSTS;
            }

            @Override
            public long getIntervalTime() {
                return DcConstants.INTERVAL_TIME;
            }

            @Override
            public String getSdkVersion() {
                return DcConstants.SDK_VERSION;
            }

            @Override
            public Class<?> getServiceClass() {
                return DcConstants.SERVICE_CLASS;
            }

            @Override
            public Map<String, Object> getStaticData() {
                // Builds a new map on every call, holding exactly three keys.
                Map<String, Object> map = new HashMap<>();
                map.put("DEFAULT_RELATIVE_APPS", DcConstants.DEFAULT_RELATIVE_APPS);
                map.put("GAME_INFO_URL", DcConstants.GAME_INFO_URL);
                map.put("GAME_INFO_URL_NET", DcConstants.GAME_INFO_URL_NET);
                return map;
            }

            @Override
            public String getOldBuvid() {
                // Any `Throwable`, including a null info object, yields an empty string. A
                // non-null info with a null `oldBuvid` still returns null.
                try {
                    return BuvidProvider.getInfo(activity).oldBuvid;
                } catch (Throwable t) {

                }
                return "";
            }

            @Override
            public String getCurBuvid() {
                // Same fallback as `getOldBuvid`: any failure gives an empty string.
                try {
                    return BuvidProvider.getInfo(activity).curBuvid;
                } catch (Throwable t) {

                }
                return "";
            }
        };

    }
}
