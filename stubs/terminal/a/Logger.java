/*
 * Stand-in for the terminal library's a.Logger: the same logger as logging.Logger, which does the work.
 */
package a;

public class Logger extends logging.Logger {
}
