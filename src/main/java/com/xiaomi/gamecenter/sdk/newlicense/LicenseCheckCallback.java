/*
 * Receives the remote license result and hands it to the activity's UI thread: success goes to
 * LicensedNotifier, and any error code goes to LicenseResultHandler along with that code.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import com.xiaomi.gamecenter.remote.RemoteLicenseCallback;

final class LicenseCheckCallback extends RemoteLicenseCallback {

	final LicenseCheckTask task;

	LicenseCheckCallback(LicenseCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onLicensed() {
		// With no activity the result is dropped, because there is no UI thread to post to.
		if (this.task.license.activity != null) {
			this.task.license.activity.runOnUiThread(new LicensedNotifier(this));
		}
	}

	@Override
	public final void onLicenseError(int result) {
		if (task.license.activity != null) {
			task.license.activity.runOnUiThread(new LicenseResultHandler(this, result));
		}

	}
}
