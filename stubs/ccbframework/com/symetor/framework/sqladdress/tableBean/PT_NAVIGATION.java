/*
 * Stand-in for the bank's app framework (a row of table PT_NAVIGATION of the emergency configuration database): the
 * framework is not in this build.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;

public class PT_NAVIGATION extends TableBean {

    public PT_NAVIGATION(CcbCursor cursor) {
        super(cursor);
    }
}
