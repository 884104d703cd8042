/*
 * Stand-in for an outside ad SDK whose names are hidden; it is not served here and shows nothing.
 */
package jxc.xirt.pngpe;

import android.content.Context;

public class ykqa {

	public static void init(Context context) {
	}
}
