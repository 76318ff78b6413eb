/*
 * Stand-in for the terminal library's keystore.CaPublicKeyStore (an obfuscated outside package, not
 * served): the certification authorities' public keys by index (tag 8F), each an entry of tags: 9F22
 * index, DF02 modulus, DF04 exponent. The library's key table is not in this build, so the table is
 * empty: an unknown index gives an empty entry, and offline authentication fails as with any unknown key.
 */
package keystore;

import java.util.HashMap;
import java.util.Map;

public class CaPublicKeyStore {
	private final Map<Integer, Map<String, String>> keys = new HashMap<Integer, Map<String, String>>();

	/** the entry for the index, empty when there is none */
	public Map<String, String> findKey(int index) {
		Map<String, String> key = keys.get(index);
		return key == null ? new HashMap<String, String>() : key;
	}

	/** the entry's value for the tag, "" when absent */
	public String getValue(String tag, Map<String, String> key) {
		String value = key == null ? null : key.get(tag);
		return value == null ? "" : value;
	}
}
