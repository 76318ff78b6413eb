/*
 * Stand-in for the terminal library's common.PbocState (an obfuscated outside package, not served): the
 * terminal's process-wide state. The library repeats it as c.PbocState, which extends this one.
 */
package common;

import android.content.Context;
import android.os.PowerManager;

public class PbocState {
	/** the secure element's id, "" until read */
	public static String seid = "";
	public static String deviceId = "";
	public static String posNo = "";
	public static String ibsVersion = "";
	public static String signKey = "";
	/** the bank's address for the plain HTTP path */
	public static String url = "";
	/** the context the SD secure element is reached with */
	public static Context context;
	public static PowerManager powerManager;
	public static PowerManager.WakeLock wakeLock;
	/** set once a terminal initiation succeeded */
	public static boolean initialized = false;
}
