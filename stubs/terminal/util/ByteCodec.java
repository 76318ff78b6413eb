/*
 * Stand-in for the terminal library's util.ByteCodec: the hex and byte codec of util.HexUtil, which does the work.
 */
package util;

public class ByteCodec extends util.HexUtil {
}
