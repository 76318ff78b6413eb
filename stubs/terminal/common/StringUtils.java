/*
 * Stand-in for the terminal library's common.StringUtils (an obfuscated outside package, not
 * served): only the member this project calls.
 */
package common;

public class StringUtils {

    /**
     * True for null or "" (whitespace is not empty).
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
