/*
 * Holds package-level configuration that `DataCollect` hands to the SDK through `PreDefined`, plus
 * the meta-data key its `readChannelId` override uses to find the channel. None of these fields
 * are final, so any class in this package can reassign them, and such a change takes effect when
 * `buildPreDefined` or `readChannelId` next reads them.
 */
package com.obratix.android.dc;

import com.android.data.sdk.constant.ConstantTime;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.dc.service.DcUpService;

class DcConstants {
    // 版本号
    static String SDK_VERSION = "2.5.0";

    // 服务器环境
    static int ENV = 3;

    // 上报间隔时间
    static long INTERVAL_TIME = ConstantTime.DEFAULT_TIME_INTERVAL;

    // 最小上报间隔时间
    static long MINIMUM_INTERVAL_TIME = ConstantTime.MINIMUM_TIME_INTERVAL;

    // 上报服务类名
    static Class<?> SERVICE_CLASS = DcUpService.class;

    // 防沉迷弹框的类名
    static Class<?> ANTI_INDULGENCE_ACTIVITY_CLASS = BSGameAntiIndulegnceActivity.class;

    // CDN文件地址
    static String CDN_URL = "https://static.example/gamesdk/dataSdkHotConfig.json";

    // 默认上报域名
    static String[] HTTP_HOSTS = new String[]{
            "http://line3-realtime-api.example", "http://line1-realtime-api.example"
    };

    /**
     * Each HTTPS host matches an HTTP host above, listed in the same order.
     */
    static String[] HTTPS_HOSTS = new String[]{
            "https://line3-realtime-api.example", "https://line1-realtime-api.example"
    };

    // 默认相关应用包名
    static String DEFAULT_RELATIVE_APPS = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";

    // 游戏信息地址
    static String GAME_INFO_URL = "http://game-infoc.example/";

    // HTTPS游戏信息地址
    static String GAME_INFO_URL_NET = "https://gameinfoc.example/";

    // 免费上报域名
    static String[] FREE_HTTP_HOSTS = new String[]{
            "http://line1-sdk-app-api.example", "http://line3-sdk-app-api.example"
    };
    /**
     * Pairs with `FREE_HTTP_HOSTS` entry for entry, in the same order.
     */
    static String[] FREE_HTTPS_HOSTS = new String[]{
            "https://line1-sdk-app-api.example", "https://line3-sdk-app-api.example"
    };

    // 渠道号的meta-data键
    static String CHANNEL_ID_META_KEY = "BILIGAME_CHANNELID";
}
