/*
 * Stand-in for the terminal library's c.NetConstants (an obfuscated outside package, not served).
 */
package c;

public class NetConstants {
	/** what a network failure reports to the caller */
	public static final String NETWORK_ERROR = "网络异常，请稍候再试。";
}
