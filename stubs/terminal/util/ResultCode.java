/*
 * Stand-in for the terminal library's util.ResultCode: the same codes as common.ResultCode, which holds them.
 */
package util;

public class ResultCode extends common.ResultCode {
}
