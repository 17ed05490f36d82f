/*
 * Builds a device hardware identifier from the Wi-Fi MAC, the MMC id and the USB id, but only
 * after DeviceUtil reports that the privacy policy was accepted. Synchronized static getters read
 * each source once and keep it in a static field. getHwId joins the fields with '|', chain-XORs
 * the bytes and Base64-encodes the result. getSupportWifiMacAdd reads a MAC separately by scanning
 * the network interfaces.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonlib.udid.MmcId;
import com.base.commonlib.udid.UsbId;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

public class HwIdHelper {


    /**
     * A null value means not read yet or rejected, which makes the next getter call retry.
     */
    private static String sWifiMac = null;
    private static String sMmcId = null;
    private static String sUsbId = null;

    /**
     * Overwrites the shared cache on every call without the isValidWifiMac filter, so
     * getWifiMacAddr then returns whatever was stored here; on an exception the previous value
     * stays.
     */
    public static synchronized String getWifiMacAddrBuvid(Context context) {
        try {
            sWifiMac = DeviceUtil.getInstance(context).getWifiMac(ValueType.CACHE);
        } catch (Exception e) {
        }
        return sWifiMac;
    }

    private static final String FAKE_MAC = "";

    private static final String[] KNOWN_FAKE_WIFI_MAC = new String[]{FAKE_MAC, ""};
    private static final String[] KNOWN_FAKE_ANDROID_ID = new String[]{};


    /**
     * A null argument never equals an entry, so it counts as valid.
     */
    public static boolean isValidWifiMac(String wifiMac) {
        for (String fakeMac : KNOWN_FAKE_WIFI_MAC) {
            if (fakeMac.equalsIgnoreCase(wifiMac)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With the list empty, the loop never runs and every input passes.
     */
    public static boolean isValidAndroidId(String androidId) {
        for (String fakeId : KNOWN_FAKE_ANDROID_ID) {
            if (fakeId.equalsIgnoreCase(androidId)) {
                return false;
            }
        }
        return true;
    }

    private static synchronized String getWifiMacAddr(Context context) {
        try {
            if (sWifiMac != null) {
                return sWifiMac;
            }
            sWifiMac = DeviceUtil.getInstance(context).getWifiMac(ValueType.CACHE);
            // A rejected value is reset to null, so it is not cached and the next call reads
            // again.
            if (!isValidWifiMac(sWifiMac)) sWifiMac = null;
        } catch (Exception e) {
        }
        return sWifiMac;
    }

    private static synchronized String getMmcId() {
        if (sMmcId != null) {
            return sMmcId;
        }
        // A null result is not cached, so every call retries until some id comes back.
        sMmcId = MmcId.getMyMmmcId();
        return sMmcId;
    }

    private static synchronized String getUsbId() {
        if (sUsbId != null) {
            return sUsbId;
        }
        sUsbId = UsbId.getMyUsbId();
        return sUsbId;
    }

    // A MAC is valid when it has 12 characters that are not all the same
    private static boolean isValidMac(String macAddr) {
        if (macAddr == null || macAddr.length() != 12)
            return false;
        // For example, "aaaaaaaaaaaa" is rejected, while "aaaaaaaaaaab" passes at the last index.
        final char test = macAddr.charAt(0);
        for (int i = 1; i < macAddr.length(); i++) {
            if (test != macAddr.charAt(i)) {
                return true;
            }
        }
        return false;
    }


    public static String getHwId(Context context) {
       final boolean agree = DeviceUtil.getInstance(context).getAgreePrivacyPolicy();
        if(!agree){
            return "";
        }
        final char SEPARATER_CHAR = '|';
        StringBuffer buff = new StringBuffer();
        String wifiMacAddr = getWifiMacAddr(context);
        if (wifiMacAddr != null) {
            wifiMacAddr = wifiMacAddr.replaceAll("", "").toLowerCase();
            // A MAC that fails the check still leaves its separator, so each later field keeps its
            // position.
            if (isValidMac(wifiMacAddr)) {
                buff.append(wifiMacAddr);
            }
        }
        buff.append(SEPARATER_CHAR);

        buff.append(SEPARATER_CHAR);

        String mmcId = getMmcId();
        if (mmcId != null) {
            mmcId = mmcId.toLowerCase();
            buff.append(mmcId);
        }
        buff.append(SEPARATER_CHAR);

        String usbId = getUsbId();
        if (usbId != null) {
            usbId = usbId.toLowerCase();
            buff.append(usbId);
        }
        // When every source is missing, only separators remain ("|||", three characters), and this
        // is returned as plain text without encoding.
        if (buff.length() < 4) {
            return buff.toString();
        }
        // Chain-XOR the bytes, seeded with the length, before Base64 encoding
        byte[] bufData = buff.toString().getBytes(Charset.defaultCharset());
        // For a five-byte input the seed is 5, and each later byte is XORed with the
        // already-changed byte before it, so every output byte depends on all the bytes before it.
        byte last = (byte) (bufData.length & 0xFF);
        bufData[0] = (byte) (bufData[0] ^ last);
        for (int i = 1; i < bufData.length; i++) {
            bufData[i] = (byte) ((bufData[i - 1] ^ bufData[i]) & 0xFF);
        }

        try {
            // Base64.DEFAULT wraps lines and adds a trailing newline, so callers get that layout.
            return new String(Base64.encode(bufData, Base64.DEFAULT), Charset.defaultCharset());
        } catch (Exception e) {
        }

        // Used only if encoding throws, and then returns the joined fields without encoding.
        return buff.toString();
    }

    /**
     * Returns the first non-empty address text built from an interface that passes the name check;
     * any exception during the scan leaves the empty default.
     */
    public static String getSupportWifiMacAdd() {
        String macSerial = "";
        String str = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if(intf.getName().equalsIgnoreCase("")){
                    byte[] infBytes  =intf.getHardwareAddress ();
                    if(infBytes!=null&&infBytes.length!=0){
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : infBytes) {
                            buf.append(String.format("", aMac));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        str = buf.toString();
                        if(!TextUtils.isEmpty(str)){
                            macSerial = str;
                            break;
                        }
                    }

                }
            }

        } catch (Exception e) {
        }
        return macSerial;
    }

}
