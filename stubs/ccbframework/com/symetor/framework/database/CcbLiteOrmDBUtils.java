/*
 * Stand-in for the bank's app framework (ORM database of the emergency configuration): the framework is
 * not in this build; there is nothing to close.
 */
package com.symetor.framework.database;

public class CcbLiteOrmDBUtils {

    public void close() {
    }
}
