/*
 * Stand-in for the bank's app framework (a row of table PT_DOMAINATTR of the emergency configuration database): the
 * framework is not in this build.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;

public class PT_DOMAINATTR extends TableBean {

    public PT_DOMAINATTR(CcbCursor cursor) {
        super(cursor);
    }
}
