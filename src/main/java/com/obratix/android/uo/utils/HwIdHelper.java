package com.obratix.android.uo.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/* ui SDK HW ID helper
 */
public class HwIdHelper {
	// Wifi MAC
	private static final String FAKE_MAC = "";
	private static final String[] KNOWN_FAKE_WIFI_MAC = new String[] { FAKE_MAC };
	private static final String[] KNOWN_FAKE_ANDROID_ID = new String[] {};

	private static String sWifiMac = null;
	private static String sMmcId = null;
	private static String sUsbId = null;

	private static synchronized String getWifiMacAddr(Context ctx) {
		// use MAC as wifi MAC, origin wifi manager from ctx
		try {
			if (sWifiMac != null && sWifiMac.length() > 0)
				return sWifiMac;
			sWifiMac = MiscHelper.getprop("wlan.lge.wifimac"); // for lge
																// devices
			if (sWifiMac.length() > 0)
				return sWifiMac;
			if (ctx == null)
				return sWifiMac;
			WifiManager wifiMan = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiMan == null)
				return sWifiMac;
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			if (wifiInfo == null)
				return sWifiMac;
			sWifiMac = wifiInfo.getMacAddress();
			return sWifiMac;
		} catch (Exception ex) {
			return sWifiMac;
		}
	}

	private static synchronized String getMmcId() {
		if (sMmcId != null)
			return sMmcId;
		sMmcId = MmcId.getMyMmmcId();
		return sMmcId;
	}

	private static synchronized String getUsbId() {
		if (sUsbId != null)
			return sUsbId;
		sUsbId = UsbId.getMyUsbId();
		return sUsbId;
	}

	private static boolean isValidMac(String mac) {
		if (mac == null || (mac.length() != 12))
			return false;
		char c = mac.charAt(0);
		for (int i = 1; i < mac.length(); i++) {
			if (c != mac.charAt(i))
				return true;
		}
		return false;
	}

	public static String getHwId(Context ctx) {
		StringBuffer id = new StringBuffer();
		String wifiMac = getWifiMacAddr(ctx);
		if (wifiMac != null) {
			wifiMac = wifiMac.replaceAll("", "").toLowerCase();
			if (isValidMac(wifiMac))
				id.append(wifiMac);
		}
		id.append('|');
		String btMac = MiscHelper.getprop("persist.service.bdroid.bdaddr");
		if (btMac.length() > 0) {
			btMac = btMac.replaceAll("", "").toLowerCase();
			if (isValidMac(btMac))
				id.append(btMac);
		}
		id.append('|');
		String mmcId = getMmcId();
		if (mmcId != null)
			id.append(mmcId.toLowerCase());
		id.append('|');
		String usbId = getUsbId();
		if (usbId != null)
			id.append(usbId.toLowerCase());
		if (id.length() < 4)
			return id.toString();

		// chain each byte with the previous one before encoding
		byte[] data = id.toString().getBytes();
		byte val = (byte) (data[0] ^ (byte) (data.length & 0xff));
		data[0] = val;
		for (int i = 1; i < data.length; i++) {
			val = (byte) ((data[i - 1] ^ data[i]) & 0xff);
			data[i] = val;
		}
		try {
			return new String(Base64.encode(data, Base64.DEFAULT));
		} catch (Exception e) {
			return id.toString();
		}
	}

	public static String getSupportWifiMacAdd() {

		try {
			String interfaceName = "wlan0";
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase(interfaceName))
					continue;
				byte[] mac = intf.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					buf.append(String.format("", aMac));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				String address = buf.toString();
				if (!TextUtils.isEmpty(address)) {
					return address;
				}
			}
		} catch (Exception ex) {
			// ignore
		}
		return "can't get wifimac";
	}

	// 获取wifimac /sys/class/net/wlan0/address
	public static synchronized String getWifiMacAddrBuvid(Context ctx) {
		try {
			if (sWifiMac != null && sWifiMac.length() > 0)
				return sWifiMac;
			sWifiMac = MiscHelper.getprop("wlan.lge.wifimac"); // for lge
																// devices
			if (sWifiMac.length() > 0)
				return sWifiMac;
			if (ctx != null) {
				WifiManager wifiMan = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				if (wifiMan != null) {
					WifiInfo wifiInfo = wifiMan.getConnectionInfo();
					if (wifiInfo != null) {
						sWifiMac = wifiInfo.getMacAddress();
						if (!"".equals(sWifiMac)) {
							return sWifiMac;
						}
					}
				}
			}
			// 通过属性获取wifi.interface,否则是wlan0
			String interfaceName = MiscHelper.getprop("wifi.interface");

			if (TextUtils.isEmpty(interfaceName)) {
				interfaceName = "wlan0";
			}
			File addressFile = new File("/sys/class/net/" + interfaceName
					+ "/address");
			/**
			 * 如果ctx不传 或者无法从ctx获取wifimac
			 *
			 * 换成读取address文件, 再获取网络接口
			 */
			sWifiMac = MiscHelper.fileGetLine(addressFile);
			if (TextUtils.isEmpty(sWifiMac)) {
				try {
					Enumeration<NetworkInterface> hardwareInterfaces = NetworkInterface
							.getNetworkInterfaces();
					while (hardwareInterfaces.hasMoreElements()) {
						NetworkInterface networkInterface = hardwareInterfaces
								.nextElement();
						if (networkInterface.getName().equalsIgnoreCase(
								interfaceName)) {
							byte[] mac = networkInterface.getHardwareAddress();
							if (mac == null)
								break;
							StringBuilder buf = new StringBuilder();
							for (byte aMac : mac) {
								buf.append(String.format("",
										aMac));
							}
							if (buf.length() > 0) {
								buf.deleteCharAt(buf.length() - 1);
							}
							sWifiMac = buf.toString();
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
			return sWifiMac;
		} catch (Exception ex) {
			return sWifiMac;
		}
	}

	public static boolean isValidWifiMac(String wifimac) {
		for (String id : KNOWN_FAKE_WIFI_MAC) {
			if (id.equalsIgnoreCase(wifimac)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValidAndroidId(String androidId) {
		for (String id : KNOWN_FAKE_ANDROID_ID) {
			if (id.equalsIgnoreCase(androidId)) {
				return false;
			}
		}
		return true;
	}

}
