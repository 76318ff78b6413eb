/*
 * Stand-in for the terminal library's log.Logger: the same logger as logging.Logger, which does the work.
 */
package log;

public class Logger extends logging.Logger {
}
