/*
 * Stand-in for the bank's app framework (a row of table PT_ERRCODE of the emergency configuration database): the
 * framework is not in this build.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;

public class PT_ERRCODE extends TableBean {

    public PT_ERRCODE(CcbCursor cursor) {
        super(cursor);
    }
}
