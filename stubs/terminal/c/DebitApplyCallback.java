/*
 * Stand-in for the terminal library's c.DebitApplyCallback (an obfuscated outside package, not served): how
 * the wristband card issuing reports to its caller.
 */
package c;

public interface DebitApplyCallback {

	/** the card is on the band; dpan is its card number */
	void onSuccess(String dpan);

	/** code 1 the server refused (msg is its answer), 2 no answer, 3 the band is not connected */
	void onFailure(int code, String msg);

	/** progress, 0 to 100 */
	void onProgress(int progress);
}
