/*
 * Application configuration read from the manifest meta-data and kept as a process-wide singleton.
 * loadFromManifest must run first; each call builds a new instance that replaces the previous one,
 * and getInstance throws until it has run. Values are kept as strings: some absent keys become the
 * text "null", some get a fixed default, and the rest stay null.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obratix.android.uo.utils.BiliIds;
import com.obratix.android.uo.utils.HwIdHelper;
import com.obratix.android.uo.utils.Orientation;

import java.util.Locale;

/** BiliGame基本信息 */
public class BSGameInfo {
  /** 是否为debug模式 */
  public boolean debug = false;

  /** 横竖屏设置 */
  public Orientation orientation;

  /** 渠道id */
  public String channelId;

  /** 当前应用名称 */
  public String appName;

  public String cpId;

  /** 游戏在b站游戏中心的id */
  public String appId;
  /** 游戏在b站游戏中心的serverid */
  public String serverId;

  /** 游戏在b站游戏中心的appkey */
  public String appkey;

  /** 未配置时默认为"0" */
  public String isLicense;

  /** 设备唯一标识 */
  public String udid;

  /** 渠道sdk设置 */
  public String channelCpId;
  public String channelAppId;
  public String channelSdkVersion;
  public String channelServerId;

  // 渠道打折比例，未配置时默认为"1"
  public String channelPaymentRatio;

  public String channelAppKey;
  public String channelAppSecret;

  /**
   * Set only by loadFromManifest.
   */
  private static BSGameInfo instance;

  private BSGameInfo() {}

  /**
   * Throws instead of returning null, so callers fail at once when the application class did not
   * load the manifest.
   */
  public static BSGameInfo getInstance() {
    if (instance == null) {
      throw new IllegalStateException("请将application指定为\"com.obratix.android.uo.BSGameApplication\"或者其子类！");
    }
    return instance;
  }

  public static BSGameInfo loadFromManifest(Context context) {
    ApplicationInfo appInfo = null;
    try {
      appInfo =
          context
              .getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {

    }
    // Without any meta-data each key below reads as absent.
    if (appInfo.metaData == null) {
      appInfo.metaData = new Bundle();
    }
    // BiliIds is initialised before the instance is created, ahead of reading the hardware id.
    BiliIds.initialize(context); // 初始化BiliIds
    instance = new BSGameInfo();
    instance.appName = instance.getApplicationName(context);
    instance.udid = HwIdHelper.getHwId(context);
    Object val;
    if ((val = appInfo.metaData.get("BILIGAME_CPID")) != null) {
      instance.cpId = String.valueOf(val);
    }

    // String.valueOf on an Object turns a missing key into the four-letter text "null", not a null
    // reference; the same holds for serverId, appkey, channelId, channelCpId, channelAppId and
    // channelServerId.
    val = appInfo.metaData.get("BILIGAME_APPID");
    instance.appId = String.valueOf(val);

    val = appInfo.metaData.get("BILIGAME_SERVERID");
    instance.serverId = String.valueOf(val);

    val = appInfo.metaData.get("BILIGAME_APPKEY");
    instance.appkey = String.valueOf(val);

    // Numeric meta-data arrives as a boxed number and is turned into text; a value of 1 becomes
    // "1".
    if ((val = appInfo.metaData.get("BILIGAME_LICENSE")) != null) {
      instance.isLicense = String.valueOf(val);
    }else{
      instance.isLicense = "0";
    }

    val = appInfo.metaData.get("BILIGAME_CHANNELID");
    instance.channelId = String.valueOf(val);

    val = appInfo.metaData.get("BILIGAME_CHANNEL_CPID");
    instance.channelCpId = String.valueOf(val);

    val = appInfo.metaData.get("BILIGAME_CHANNEL_APPID");
    instance.channelAppId = String.valueOf(val);

    // Unlike most keys, an absent SDK version stays a real null.
    if ((val = appInfo.metaData.get("BILIGAME_CHANNEL_SDK_VERSION")) != null) {
      instance.channelSdkVersion = String.valueOf(val);
    } else {
      instance.channelSdkVersion = null;
    }

    val = appInfo.metaData.get("BILIGAME_CHANNEL_SERVERID");
    instance.channelServerId = String.valueOf(val);

    // A float in the manifest, such as 0.8, is stored as the text "0.8".
    if ((val = appInfo.metaData.get("BILIGAME_CHANNEL_PAYMENT_RATIO")) != null) {
      instance.channelPaymentRatio = String.valueOf(val);
    } else {
      instance.channelPaymentRatio = "1";
    }

    // Bundle.getString returns null when the key is missing or holds a non-string value, so a
    // purely numeric key or secret reads as null here.
    instance.channelAppKey = appInfo.metaData.getString("BILIGAME_CHANNEL_APPKEY");
    instance.channelAppSecret = appInfo.metaData.getString("BILIGAME_CHANNEL_APPSECRET");
    String oriString = appInfo.metaData.getString("BILIGAME_ORIENTATION");
    try {
      // Upper-casing with Locale.US maps "landscape" to LANDSCAPE on any device locale; a missing
      // key (null string) or an unknown name falls back to UNSPECIFIED.
      instance.orientation = Orientation.valueOf(oriString.toUpperCase(Locale.US));
    } catch (Exception e) {
      instance.orientation = Orientation.UNSPECIFIED;
    }
    return instance;
  }

  public boolean isLandScape() {
    return orientation == Orientation.LANDSCAPE;
  }

  private String getApplicationName(Context context) {
    PackageManager packageManager = null;
    ApplicationInfo applicationInfo = null;
    try {
      packageManager = context.getApplicationContext().getPackageManager();
      applicationInfo =
              packageManager.getApplicationInfo(
                      context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    // A null label falls back to "default".
    CharSequence label = packageManager.getApplicationLabel(applicationInfo);
    String applicationName = label == null ? null : label.toString();
    if (applicationName == null) {
      applicationName = "default";
    }
    return applicationName;
  }
}
