/*
 * Runs one license query against the bound service, passing the channel id and a callback that
 * receives the answer later. If the remote call throws, the checking flag is cleared, the service
 * is unbound and the app is told to finish on the UI thread.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.os.RemoteException;

import com.xiaomi.gamecenter.sdk.newlicense.deviceinfo.DeviceInfo2;
import com.xiaomi.gamecenter.sdk.newlicense.report.ReportClient;

final class LicenseCheckTask implements Runnable {

	final License license;

	LicenseCheckTask(License license) {
		
		this.license = license;

	}

	public final void run() {

		String cid = DeviceInfo2.getChannelId(license.activity);
		try {
			this.license.service.checkLicense(cid, new LicenseCheckCallback(this));
			// The flag is cleared as soon as the request is sent; the answer itself arrives
			// through LicenseCheckCallback.
			License.setChecking(this.license, false);

		} catch (RemoteException e) {
			License.setChecking(this.license, false);
			ReportClient.log("RemoteException when checking license. " + e);
			this.license.unbind();
			if (license.activity != null) {
				license.activity.runOnUiThread(new FinishAppTask(this));
			}
		}
	}
}
