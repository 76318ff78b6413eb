/*
 * Stand-in for the bank's app framework (a row of table PAGE_DEPLOY of the emergency configuration database): the
 * framework is not in this build.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;

public class PAGE_DEPLOY extends TableBean {

    public PAGE_DEPLOY(CcbCursor cursor) {
        super(cursor);
    }
}
