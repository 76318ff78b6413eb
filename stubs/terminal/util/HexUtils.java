/*
 * Stand-in for the terminal library's util.HexUtils: the hex and byte codec of util.HexUtil, which does the work.
 */
package util;

public class HexUtils extends util.HexUtil {
}
