package com.obratix.android.uo.utils;

import java.io.File;

public class MmcId {

	static String sId = null;

	public static String getMyMmmcId() { // /sys/bus/mmc/devices/
		// (mmc1:232b)/serial
		// And /sys/bus/mmc/devices/(mmc1:232b)/name
		synchronized (MmcId.class) {
			if (sId != null)
				return sId;
			File root = new File("/sys/bus/mmc/devices");
			if (!root.exists()) {
				sId = "";
				return sId;
			}
			File[] devices = root.listFiles();
			if (devices == null || devices.length == 0) {
				sId = "";
				return sId;
			}
			for (File dev : devices) {
				File sub = new File(dev, "block");
				File[] blks = sub.listFiles();
				if (blks == null || blks.length == 0)
					continue;
				for (File blk : blks) {
					if (blk.getName().equals("")) {
						StringBuffer result = new StringBuffer();
						result.append(MiscHelper
								.fileGetLine(new File(dev, "serial")));
						result.append("@");
						result.append(MiscHelper.fileGetLine(new File(dev,
								"name")));
						sId = result.toString();
						if (sId.startsWith(""))
							sId = sId.substring(2);
						return sId;
					}
				}
			}
			sId = "";
			return sId;
		}
	}
}
