/*
 * Stand-in for the terminal library's logging.Logger (an obfuscated outside package, not served). The
 * library repeats it as a.Logger, log.Logger and util.Logger: those extend this one. Lines go to
 * System.out (System.err for errors), so it also works off the device.
 */
package logging;

public class Logger {
	public static boolean logEnabled = true;
	public static boolean errorLogEnabled = true;

	public static void log(String msg) {
		if (logEnabled) {
			System.out.println("PBOC " + msg);
		}
	}

	public static void d(String msg) {
		log(msg);
	}

	public static void i(String msg) {
		log(msg);
	}

	public static void debug(String msg) {
		log(msg);
	}

	public static void info(String msg) {
		log(msg);
	}

	public static void warn(String msg) {
		log(msg);
	}

	public static void error(String msg) {
		if (errorLogEnabled) {
			System.err.println("PBOC " + msg);
		}
	}
}
