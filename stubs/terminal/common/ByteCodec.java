/*
 * Stand-in for the terminal library's common.ByteCodec: the hex and byte codec of util.HexUtil, which does the work.
 */
package common;

public class ByteCodec extends util.HexUtil {
}
