/*
 * Global switch read by ReportClient.log; while it is false, which is the default, no log lines
 * are written.
 */
package com.xiaomi.gamecenter.sdk.newlicense.config;

public final class LogConfig
{

	/**
	 * 日志开关
	 */
	public static boolean enabled = false;
}
