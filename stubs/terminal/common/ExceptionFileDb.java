/*
 * Stand-in for the terminal library's common.ExceptionFileDb (an obfuscated outside package, not served):
 * the terminal's exception file (the hot-card list), a text file "exception_file" in the app's files
 * directory with one card number a line. Without a context there is no file.
 */
package common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ExceptionFileDb {
	private final File file;

	public ExceptionFileDb(Context context) {
		file = context == null ? null : new File(context.getFilesDir(), "exception_file");
	}

	public boolean exists() {
		return file != null && file.exists();
	}

	public boolean contains(String cardNumber) {
		if (!exists() || cardNumber == null || cardNumber.equals("")) {
			return false;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().equals(cardNumber)) {
						return true;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}
}
