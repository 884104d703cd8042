/*
 * Stand-in for an outside ad SDK whose names are hidden; it is not served here and shows nothing.
 */
package pp.vai.roh.rsnh;

import android.content.Context;

public class a {

	public static void t(Context context) {
	}
}
