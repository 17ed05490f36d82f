/*
 * Converts a TrackConfig to and from the JSON string held in RemoteSDKConfig, and picks which
 * configuration the SDK uses. getLocalConfig prefers the in-memory Track.getTrackConfig() and
 * parses the stored string only when that is null. updateLocalConfig writes the reverse mapping
 * with the same ten keys. Empty or unparseable input falls back to the TrackConstants defaults.
 */
package com.base.trackingdata.config;

import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

import org.json.JSONObject;

public class TrackConfigHelper {


    /**
     * Uses optString, so a key missing from otherwise valid JSON becomes an empty string, not its
     * default. Only empty or unparseable input gives defaultConfig(). Example: {"interval":"20"}
     * yields interval "20" and "" for the other nine fields. The result is never null.
     */
    public static TrackConfig toJsonConfig(String configStr) {
        TrackConfig config = null;
        if(!TextUtils.isEmpty(configStr)) {
            try {
                JSONObject jsonObject = new JSONObject(configStr);
                config = new TrackConfig();
                config.setBatch_count(jsonObject.optString("batchCount"));
                config.setCache_threshold(jsonObject.optString("cacheThreshold"));
                config.setInterval(jsonObject.optString("interval"));
                config.setLocal_factor(jsonObject.optString("localFactor"));
                config.setLog_enable(jsonObject.optString("logEnable"));
                config.setLog_stale(jsonObject.optString("logStale"));
                config.setLocal_max_count(jsonObject.optString("localMaxCount"));
                config.setWifi_only(jsonObject.optString("wifiOnly"));
                config.setLog_level(jsonObject.optString("logLevel"));
                config.setMaxinterval(jsonObject.optString("maxinterval"));
            } catch (Exception e) {
                config = defaultConfig();
            }
        }else{
            config = defaultConfig();
        }

        return config;
    }

    /**
     * Never returns null. A null argument is replaced by the defaults, and any other argument is
     * returned as the same instance.
     */
    public static TrackConfig getRemoteTrackConfig(TrackConfig config){
        TrackConfig config2;
        if(config == null) {
            config2 = defaultConfig();
        }else{
            config2 = config;
        }

        return config2;
    }

    /**
     * The stored string is read only when Track has no config. If that read throws, for instance
     * on a null argument, the result is whatever Track.getTrackConfig() then returns, which can be
     * null.
     */
    public static TrackConfig getLocalConfig(RemoteSDKConfig config){
        TrackConfig config2;
        try{
            if(Track.getTrackConfig() == null){
                config2 = toJsonConfig(config.get());
            }else{
                config2 = Track.getTrackConfig();
            }

            return config2;
        }catch (Exception e){
            return Track.getTrackConfig();
        }

    }

    /**
     * Does nothing when either argument is null. The stored string is replaced whole through
     * commit, and a JSON error is swallowed so that nothing is written.
     */
    public static void updateLocalConfig(TrackConfig config, RemoteSDKConfig localConfig){
        if(localConfig == null)
            return;

        try{
            if(config != null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("logEnable", config.getLog_enable());
                jsonObject.put("wifiOnly", config.getWifi_only());
                jsonObject.put("interval", config.getInterval());
                jsonObject.put("maxinterval", config.getMaxinterval());
                jsonObject.put("batchCount", config.getBatch_count());
                jsonObject.put("logStale", config.getLog_stale());
                jsonObject.put("logLevel", config.getLog_level());
                jsonObject.put("cacheThreshold", config.getCache_threshold());
                jsonObject.put("localFactor", config.getLocal_factor());
                jsonObject.put("localMaxCount", config.getLocal_max_count());

                localConfig.commit(jsonObject.toString());
            }

        }catch (Exception e){
            return;
        }

    }

    /**
     * Sets every field explicitly from TrackConstants, so these fallback values follow the
     * constants rather than TrackConfig's initializers.
     */
    private static TrackConfig defaultConfig(){
        TrackConfig config = new TrackConfig();
        config.setBatch_count(TrackConstants.BACHCOUNT);
        config.setCache_threshold(TrackConstants.CACHTHRESHOLD);
        config.setInterval(TrackConstants.INTERVAL);
        config.setLocal_factor(TrackConstants.LOCALFACTOR);
        config.setLog_enable(TrackConstants.LOGENABLE);
        config.setLog_stale(TrackConstants.LOGSTALE);
        config.setLog_level(TrackConstants.LOGLEVEL);
        config.setMaxinterval(TrackConstants.MAXNTERVAL);
        config.setWifi_only(TrackConstants.WIFIONLY);
        config.setLocal_max_count(TrackConstants.LOGCOUNT);

        return config;
    }


}
