/*
 * Stand-in for the terminal library's emv.HexUtil: the hex and byte codec of util.HexUtil, which does the work.
 */
package emv;

public class HexUtil extends util.HexUtil {
}
