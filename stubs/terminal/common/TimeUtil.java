/*
 * Stand-in for the terminal library's common.TimeUtil (an obfuscated outside package, not served).
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/** now, as yyyyMMddHHmmss */
	public static String getTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
	}
}
