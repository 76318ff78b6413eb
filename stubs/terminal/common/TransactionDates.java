/*
 * Stand-in for the terminal library's common.TransactionDates (an obfuscated outside package, not served).
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransactionDates {

	/** today, as the transaction date (tag 9A) writes it: YYMMDD */
	public static String currentDate() {
		return new SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(new Date());
	}
}
