/*
 * Stand-in for the terminal library's common.AppUtil (an obfuscated outside package, not served): the
 * callers only make one and call init(), which has nothing to set up here.
 */
package common;

public class AppUtil {

	public static void init() {
	}
}
