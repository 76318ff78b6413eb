/*
 * Stand-in for the terminal library's common.PackageFormatter (an obfuscated outside package, not served):
 * writes a map as XML elements in the map's order, <key>value</key>, inside <root>...</root> unless root
 * is "". Values go in as they are, so a value may itself be XML (the callers nest their packages so).
 */
package common;

import java.util.LinkedHashMap;
import java.util.Map;

public class PackageFormatter {

	/** "" for a null map */
	public static String format(String root, LinkedHashMap<String, String> map) {
		if (map == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append('<').append(e.getKey()).append('>');
			sb.append(e.getValue() == null ? "" : e.getValue());
			sb.append("</").append(e.getKey()).append('>');
		}
		if (root == null || root.equals("")) {
			return sb.toString();
		}
		return "<" + root + ">" + sb + "</" + root + ">";
	}
}
