/*
 * Links service binding to the license check. Once the service binds, its binder is wrapped and
 * stored and the check starts. On disconnect the stored reference and the checking flag are
 * cleared.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.gamecenter.remote.LicenseServiceStub;

final class LicenseServiceConnection implements ServiceConnection {

	private License license;

	LicenseServiceConnection(License license) {
		this.license = license;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		// This must be stored before checkLicense, because LicenseCheckTask calls through
		// license.service.
		license.service = LicenseServiceStub.asInterface(service);
		license.checkLicense();
	}

	public final void onServiceDisconnected(ComponentName name) {
		license.service = null;
		License.setChecking(this.license, false);
	}

}
