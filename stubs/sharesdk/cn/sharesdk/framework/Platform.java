/*
 * Stand-in for ShareSDK's share platform (cn.sharesdk.framework, not served): a named target that
 * the share listener is told about.
 */
package cn.sharesdk.framework;

public abstract class Platform {
}
