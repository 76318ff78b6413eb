/*
 * Stand-in for the terminal library's c.PbocState: the same state as common.PbocState, which holds it.
 */
package c;

public class PbocState extends common.PbocState {
}
