/*
 * Stand-in for the terminal library's emv.ResultCode: the same codes as common.ResultCode, which holds them.
 */
package emv;

public class ResultCode extends common.ResultCode {
}
