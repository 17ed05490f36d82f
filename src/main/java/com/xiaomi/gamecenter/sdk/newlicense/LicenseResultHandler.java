/*
 * Maps a license result code to a reaction on the UI thread. Codes -1, -2, -3 and 5810 open a
 * dialog of type 2, 1, 3 or 5 and report an event. Code -4 shows a toast and finishes the app at
 * once.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.widget.Toast;

final class LicenseResultHandler implements Runnable {

	private int code;
	private LicenseCheckCallback callback;

	LicenseResultHandler(LicenseCheckCallback callback, int result) {
		this.callback = callback;
		this.code = result;
	}

	public final void run() {

		if (code == -1) {
			// not licensed
			callback.task.license.reportClient.report(9);

			callback.task.license.dialog = callback.task.license.createDialog(
					callback.task.license.activity, 2,
					callback.task.license.callBack);

		} else if (code == -2) {
			// game center not installed
			callback.task.license.reportClient.report(8);
			callback.task.license.dialog = callback.task.license.createDialog(
					callback.task.license.activity,
					1,
					callback.task.license.callBack);

		} else if (code == -3) {
			// invalid signature
			callback.task.license.dialog = callback.task.license.createDialog(
					callback.task.license.activity,
					3, callback.task.license.callBack);
			callback.task.license.reportClient.report(10);

		} else if (code == -4) {
			// No dialog on this path; the app is finished directly with 4003 and event 11 is
			// reported.
			Toast.makeText(callback.task.license.activity, "安全验证出错，请重启游戏重新验证",
					Toast.LENGTH_SHORT).show();
			callback.task.license.callBack.onFinishApp(4003);
			callback.task.license.reportClient.report(11);
			// Returning here skips finishCheck, unlike the dialog branches.
			return;
		} else if (code == 5810) {
			// game center too old
			callback.task.license.dialog = callback.task.license.createDialog(
					callback.task.license.activity,
					5,
					callback.task.license.callBack);

			callback.task.license.reportClient.report(11);
		} else {
			// Any other code, for example 0, is ignored: no dialog, no report and no finishCheck.
			return;
		}

		// Reached only after one of the four dialog branches has stored its dialog.
		callback.task.license.finishCheck();

	}

}
