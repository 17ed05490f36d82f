/*
 * Static helpers that gather device and game center facts for the license check and for event
 * reports. They read package data, system properties and hidden APIs through reflection. Each
 * failure becomes a fallback value, such as an empty string, false or a default channel id,
 * instead of an exception. The channel id feeds the license request and ReportClient, while the
 * device id and device info feed ReportTask's query. The only shared state is the time of the last
 * isRapidCall call.
 */
package com.xiaomi.gamecenter.sdk.newlicense.deviceinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.gamecenter.sdk.newlicense.report.ReportClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public final class DeviceInfo2 {

	/**
	 * Time in ms of the previous isRapidCall; it starts at 0, so the first call reports not rapid.
	 */
	private static long lastCallTime;

	/**
	 * Create SHA1 hash, URL-safe Base64 encoded and cut to 16 characters
	 * 
	 * @param feed
	 *            mac or imei
	 * @return hash, or empty string on failure
	 */
	private static String hash(String feed) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// A null feed, such as a missing device id, throws inside the try and yields the empty
			// string.
			byte[] buff = md.digest(feed.getBytes());
			// Flag 8 is URL_SAFE. SHA1 gives 20 bytes, which encode to 28 characters, and only the
			// first 16 are kept, so every successful result is 16 characters long.
			String hash = Base64.encodeToString(buff, 8).substring(0, 16);
			return hash;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Check if there comes consecutive call
	 * 
	 * @return
	 */
	public static boolean isRapidCall() {
		final long now = System.currentTimeMillis();
		// Example: a previous call at 10000 ms and this one at 10400 gives 400 < 500, so true; at
		// 10600 the answer would be false.
		final boolean rapid = (now - lastCallTime) < 500;
		// Updated on every call, rapid or not, so a run of calls each under 500 ms apart keeps
		// reporting rapid.
		lastCallTime = now;
		return rapid;
	}
	
	/**
	 * Check if GameCenter is installed
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGameCenterInstalled(Context context) {
		try {
			// getPackageInfo throws for a missing package rather than returning null, so the catch
			// supplies the false case.
			PackageInfo app = context.getPackageManager().getPackageInfo("com.xiaomi.gamecenter", 0);
			return (app != null);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Get device information
	 * 
	 * @return
	 */
	public static String getDeviceInfo() {
		// Six fields joined by bars, as manufacturer|model|release|display id|sdk|device; a
		// property whose reflective read fails comes out empty between two bars.
		StringBuffer sb = new StringBuffer();
		sb.append(getSystemProperty("ro.product.manufacturer"));
		sb.append("|");
		sb.append(Build.MODEL);
		sb.append("|");
		sb.append(getSystemProperty("ro.build.version.release"));
		sb.append("|");
		sb.append(getSystemProperty("ro.build.display.id"));
		sb.append("|");
		sb.append(getSystemProperty("ro.build.version.sdk"));
		sb.append("|");
		sb.append(getSystemProperty("ro.product.device"));
		return sb.toString();
	}

	/**
	 * Returns system property info
	 * 
	 * @param property
	 *            Key to obtain
	 * @return
	 */
	private static String getSystemProperty(String property) {
		String value = "";
		try {
			// SystemProperties is a hidden class, so it is reached by reflection; any failure
			// leaves the value as the empty string.
			Class<?> sysProp = Class.forName("android.os.SystemProperties");
			Method get = sysProp.getMethod("get", String.class);
			value = (String) get.invoke(null, property);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Validate GameCenter's signature
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasValidSignature(Context context) {
		// Expected lowercase hex MD5 of the signing certificate, compared as text.
		String validKey = "701478a1e3b4b7e3978ea69469410f13";
		boolean hasValidSignature = false;
		try {
			PackageInfo app = context.getPackageManager().getPackageInfo("com.xiaomi.gamecenter",
					PackageManager.GET_SIGNATURES);
			if (app != null) {
				// Only the first signature is checked.
				Signature sig = app.signatures[0];

				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(sig.toByteArray());
				byte[] digest = md.digest();

				StringBuilder hexString = new StringBuilder("");
				for (int i = 0; i < digest.length; i++) {
					// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded
					// pair: byte 0x0a gives 10a, then 0a, which makes 32 characters for the 16
					// digest bytes.
					hexString
							.append(Integer.toString((digest[i] & 0xFF) + 0x100, 16).substring(1));
				}
				if (!TextUtils.isEmpty(hexString.toString())
						&& hexString.toString().equals(validKey)) {
					hasValidSignature = true;
				}
			}
		} catch (Exception e) {
			// A missing package, absent signatures or a digest error all end here, and the result
			// stays false.
			e.printStackTrace();
		}
		return hasValidSignature;
	}

	private static boolean isTablet() {
		try {
			// Reads a static IS_TABLET flag from a vendor Build class by reflection; where the
			// class or field is missing, the catch returns false.
			Class<?> buildClazz = Class.forName("miui.os.Build");
			return (Boolean) buildClazz.getField("IS_TABLET").get(buildClazz);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Verify if the gamecenter has paid download payment
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasPaidDownloadMeta(Context context) {
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(
					"com.xiaomi.gamecenter", PackageManager.GET_META_DATA);
			// The answer is true only when the game center's GAMECENTER_PAYMENT meta-data equals
			// GAME_PAID_DOWNLOAD; a missing package falls through the catch to false.
			if (app != null && app.metaData != null) {
				String meta = app.metaData.getString("GAMECENTER_PAYMENT");
				if (!TextUtils.isEmpty(meta) && meta.equals("GAME_PAID_DOWNLOAD"))
					return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Get defined channel id
	 * 
	 * @param context
	 * @return channel id
	 */
	public static String getChannelId(Context context)
	{
		String cid = null;
		Method method;
		try
		{
			// First source: a channel reader class loaded by reflection when present in the app;
			// failures and non-String results leave cid null.
			Class<?> clazz = Class
					.forName("com.xiaomi.gamecenter.channel.v1reader.ChannelUtil");
			method = clazz.getMethod("readChannelId", Context.class);
			method.setAccessible(true);
			Object object = method.invoke(null, context);
			if (object instanceof String)
			{
				cid = (String) object;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		// Second source: the JSON asset meng.sdk.dat, whose cid field is used; any read or parse
		// error is silently dropped.
		if (TextUtils.isEmpty(cid))
		{
			InputStream is = null;
			try
			{
				is = context.getAssets().open("meng.sdk.dat");
				// The buffer is sized by available() and filled with a single read before it is
				// decoded as UTF-8.
				int lenght = is.available();
				byte[] buffer = new byte[lenght];
				is.read(buffer);
				String result = new String(buffer, "utf-8");
				JSONObject jsonObj = new JSONObject(result);
				cid = jsonObj.getString("cid");

			}
			catch (Throwable e)
			{

			}
			finally
			{
				// The stream is closed whether or not reading succeeded.
				if (is != null)
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
			}
		}
		// Last resort: a fixed default channel id, so the returned value is never empty.
		if (TextUtils.isEmpty(cid))
			cid = "meng_100_1_android";

		return cid;
	}

	/**
	 * Gets device unique id - hashed IMEI, or hashed MAC address on tablets
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String imeiHash = "";
		String macHash = null;
		try {
			// Phones hash the telephony device id; tablets hash the Wi-Fi MAC address instead.
			if (!isTablet()) {
				TelephonyManager mTm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// On this path the raw device id is held in macHash too; a null id makes hash
				// return the empty string.
				macHash = mTm.getDeviceId();
				imeiHash = hash(macHash);
			} else {
				WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiMgr != null) {
					WifiInfo info = wifiMgr.getConnectionInfo();
					if (info != null) {
						macHash = info.getMacAddress();
					}
				}
				// Without a MAC address the result stays empty.
				if (!TextUtils.isEmpty(macHash)) {
					imeiHash = hash(macHash);
				}
			}
		} catch (Throwable e) {
			// Any throwable, for example a SecurityException from the telephony call, is swallowed
			// and leaves the empty string.
			e.printStackTrace();
		}
		return imeiHash;
	}

	/**
	 * get the information of net work connections
	 * 
	 * @param context
	 * @return true if the network is available ,false if the net work is not
	 *         available
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		// A null context answers false without touching any service.
		if (context == null) {
			return isAvailable;
		}
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// A network that is still connecting also counts as available.
			if (info != null && info.isConnectedOrConnecting()) {
				isAvailable = true;
			}
		} catch (Exception e) {
			// Errors are passed only to ReportClient.log, which prints just when LogConfig.enabled
			// is set.
			ReportClient.log(e.getMessage());
		}
		return isAvailable;

	}
	
	/**
	 * Returns whether the context's user id is 999
	 * @return
	 */
	public static boolean isSpecialUser(Context context) {
		try {
			// getUserId is hidden, so it is called by reflection; a non-Integer result leaves
			// userId at 0, and the answer is false.
			Class<?> contextClazz = Class.forName("android.content.Context");
			Method getUserId = contextClazz.getMethod("getUserId");
			getUserId.setAccessible(true);
			Object uidObject = getUserId.invoke(context);
			int userId = 0;
			if (uidObject instanceof Integer) {
				userId = (Integer) uidObject;
			}
			// Only user id 999 counts as special; any reflection failure also gives false.
			if (userId == 999) {
				ReportClient.log("UserId: " + userId);
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
