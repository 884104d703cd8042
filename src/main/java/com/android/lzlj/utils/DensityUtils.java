package com.android.lzlj.utils;

import android.content.Context;

/**
 * 屏幕密度与 dp、px 的换算
 */
public class DensityUtils {

	private static float density = 1.0f;

	/**
	 * Keeps the screen density for later conversions.
	 */
	public static float getDensity(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		return density;
	}

	public static int dip2px(float dpValue) {
		return (int) (dpValue * density + 0.5f);
	}
}
