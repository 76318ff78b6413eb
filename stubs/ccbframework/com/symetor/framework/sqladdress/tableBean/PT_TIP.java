/*
 * Stand-in for the bank's app framework (a row of table PT_TIP of the emergency configuration database): the
 * framework is not in this build.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;

public class PT_TIP extends TableBean {

    public PT_TIP(CcbCursor cursor) {
        super(cursor);
    }
}
