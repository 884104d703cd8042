/*
 * Stand-in for the Baidu mobile analytics service (com.baidu.mobstat), which is not served here.
 * It sends nothing: each call only lets the app's own code run.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy,
			int interval, boolean onlyWifi) {
	}
}
