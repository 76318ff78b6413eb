/*
 * Stand-in for the terminal library's util.Logger: the same logger as logging.Logger, which does the work.
 */
package util;

public class Logger extends logging.Logger {
}
