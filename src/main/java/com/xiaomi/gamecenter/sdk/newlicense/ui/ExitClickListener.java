/*
 * Click handler for the exit dialog's button: it maps dialog type 0, 1 or 2 to finish code 4002,
 * 1000 or 1001 and passes that code to the callback. Other types, or a null callback, do nothing.
 */
package com.xiaomi.gamecenter.sdk.newlicense.ui;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	private ExitDialog dialog;

	ExitClickListener(ExitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.callBack != null) {
			if (dialog.type == 0) {
				dialog.callBack.onFinishApp(4002);
			} else if (dialog.type == 1) {
				dialog.callBack.onFinishApp(1000);
			} else if (dialog.type == 2) {
				dialog.callBack.onFinishApp(1001);
			}
		}

	}
}
