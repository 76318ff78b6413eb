/*
 * Stand-in for the bank's app framework (page configuration entry): the framework is not in this build.
 */
package com.symetor.framework.pageConfig.Bean;

public class CommonPageCfg {
}
