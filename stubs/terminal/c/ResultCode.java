/*
 * Stand-in for the terminal library's c.ResultCode: the same codes as common.ResultCode, which holds them.
 */
package c;

public class ResultCode extends common.ResultCode {
}
