/*
 * Runs on the UI thread after a successful check: it tells the game callback the app is licensed,
 * then reports event 7.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

final class LicensedNotifier implements Runnable {

	private LicenseCheckCallback callback;

	LicensedNotifier(LicenseCheckCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		this.callback.task.license.callBack.onLicensed();
		// licensed event
		this.callback.task.license.reportClient.report(7);
	}

}
