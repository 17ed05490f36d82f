package com.obratix.android.uo.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 *通用接口API构造工具,设备信息获取
 */
public class DeviceInfo {
	private Context mContext = null;

	public DeviceInfo(Context context) {
		this.mContext = context;
	}

	public String getVal(String key) {
		String ret = "";
		try {
			JSONObject info = getDeviceInfo();
			ret = info.getString(key);
		} catch (Exception ex) {
		}
		return ret;
	}

	public JSONObject getDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		JSONObject result = new JSONObject();
		try {
			result.put("brand", Build.BRAND);
			result.put("model", Build.MODEL);
			result.put("sdk", Build.VERSION.SDK_INT);
			result.put("release", Build.VERSION.RELEASE);
			result.put("NetworkCountryIso", tm.getNetworkCountryIso());
			result.put("NetworkOperator", tm.getNetworkOperator());
			result.put("NetworkOperatorName", URLEncoder.encode(tm.getNetworkOperatorName(), "UTF-8"));
			result.put("NetworkType", String.valueOf(tm.getNetworkType()));
			result.put("PhoneType", String.valueOf(tm.getPhoneType()));
			result.put("SimCountryIso", tm.getSimCountryIso());
			result.put("SimOperator", tm.getSimOperator());
			result.put("SimOperatorName", tm.getSimOperatorName());
			result.put("SimState", (tm.getSimState()) + "");

			DisplayMetrics localDisplayMetrics = mContext.getResources().getDisplayMetrics();
			if (localDisplayMetrics != null) {
				int width = localDisplayMetrics.widthPixels;
				int height = localDisplayMetrics.heightPixels;
				result.put("Display", Math.min(width, height) + "*" + Math.max(width, height) + "*" + localDisplayMetrics.densityDpi);
			}
		} catch (Exception ex) {
			LogUtils.printExceptionStackTrace(ex);
		}
		return result;
	}

	private String translateNullValue(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}
}
