/*
 * Stand-in for the terminal library's c.XmlMapParser: the parser of common.XmlMapParser, which does the work.
 */
package c;

public class XmlMapParser extends common.XmlMapParser {
}
