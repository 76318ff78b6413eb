/*
 * Stand-in for the terminal library's c.ByteCodec: the hex and byte codec of util.HexUtil, which does the work.
 */
package c;

public class ByteCodec extends util.HexUtil {
}
