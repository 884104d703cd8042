/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework), which is not served here. The
 * replacement OnekeyShare hands pictures to the system share sheet, so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
