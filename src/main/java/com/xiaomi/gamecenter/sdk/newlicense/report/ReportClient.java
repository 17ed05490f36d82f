package com.xiaomi.gamecenter.sdk.newlicense.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.newlicense.config.LogConfig;
import com.xiaomi.gamecenter.sdk.newlicense.deviceinfo.DeviceInfo2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends numbered events on a single background thread, so reports go out one at a time in call
 * order.
 */
public class ReportClient
{

	Context context;
	
	String cid = "";
	
	private ExecutorService executor;
	
	/**
	 * Constructor
	 * @param context
	 */
	public ReportClient(Context context) {
		this.context = context;
		cid = DeviceInfo2.getChannelId(this.context);
		executor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * Converts dip to pixels
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dpToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Print out log information with level ERROR when logging is enabled
	 * 
	 * @param msg
	 *            Log information
	 */
	public static void log(String msg)
	{
		if (LogConfig.enabled && LogConfig.enabled)
		{
			Log.e("GAMECENTERLICENSE", "" + msg);
		}
	}
	/**
	 * Reports the given event number in the background, skipping the game center's own packages.
	 */
	public final void report(int num) {

		// Nothing is reported for an empty package name or when running inside either of the two
		// excluded packages.
		String gameId = this.context.getPackageName();
		if (!TextUtils.isEmpty(gameId) && !TextUtils.equals(gameId, "com.xiaomi.gamecenter") && !TextUtils
				.equals(gameId, "com.xiaomi.gamecenter.sdk.service")) {
			executor.execute(new ReportTask(this,num,gameId));
		}
	}
}
