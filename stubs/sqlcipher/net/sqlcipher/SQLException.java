/*
 * Stand-in for SQLCipher (net.sqlcipher): the served AAR's native library does not load on the JVM,
 * so these classes hand on to android.database.sqlite, unencrypted. Only the members the code calls.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

	public SQLException(String error) {
		super(error);
	}

	public SQLException(String error, Throwable cause) {
		super(error, cause);
	}
}
