/*
 * Stand-in for the terminal library's c.ResponseParser (an obfuscated outside package, not served): reads a
 * TSM answer, <TX><RETURN_CODE/><RETURN_MSG/><POS_PKG>Base64 of the business message</POS_PKG></TX>, into
 * one flat map: the envelope's fields and, when POS_PKG is there, the business message's (statusCode,
 * statusInfo, ...). Never null: an empty or unreadable answer gives what was read, at least an empty map.
 */
package c;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

public class ResponseParser {

	public static HashMap<String, String> parse(String response) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (response == null || response.equals("")) {
			return map;
		}
		XmlMapParser parser = new XmlMapParser();
		try {
			map.putAll(parser.parse(new ByteArrayInputStream(response.getBytes("UTF-8"))));
			String pkg = map.get("POS_PKG");
			if (pkg != null && !pkg.equals("")) {
				map.putAll(parser.parse(new ByteArrayInputStream(Base64.decode(pkg, Base64.NO_WRAP))));
			}
		} catch (Exception e) {
			logging.Logger.error("ResponseParser " + e);
		}
		return map;
	}
}
