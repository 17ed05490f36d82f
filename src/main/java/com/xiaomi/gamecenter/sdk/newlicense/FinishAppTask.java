/*
 * Posted to the UI thread after the remote license call throws, it ends the app with code 4003 and
 * reports event 6.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

final class FinishAppTask implements Runnable {

	private LicenseCheckTask task;

	FinishAppTask(LicenseCheckTask task) {
		this.task = task;
	}

	public final void run() {
		this.task.license.callBack.onFinishApp(4003);
		this.task.license.reportClient.report(6);
	}

}
