/*
 * Stand-in for the bank's app framework (a row of table FUNC_CONFDEPLOY of the emergency configuration database): the
 * framework is not in this build.
 */
package com.symetor.framework.sqladdress.tableBean;

import com.symetor.common.sqlite.CcbCursor;

public class FUNC_CONFDEPLOY extends TableBean {

    public FUNC_CONFDEPLOY(CcbCursor cursor) {
        super(cursor);
    }
}
