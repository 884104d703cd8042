/*
 * Stand-in for an outside ad SDK whose names are hidden; it is not served here and shows nothing.
 */
package pp.vai.roh.rsnh;

public class ayh {

	public static void ds() {
	}
}
