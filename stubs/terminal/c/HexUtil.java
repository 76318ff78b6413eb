/*
 * Stand-in for the terminal library's c.HexUtil: the hex and byte codec of util.HexUtil, which does the work.
 */
package c;

public class HexUtil extends util.HexUtil {
}
