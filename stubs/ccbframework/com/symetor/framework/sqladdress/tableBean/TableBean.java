/*
 * Stand-in for the bank's app framework (a row of the emergency configuration database): the framework is
 * not in this build. Keeps the cursor's current row as column -> value.
 */
package com.symetor.framework.sqladdress.tableBean;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.symetor.common.sqlite.CcbCursor;

public class TableBean {

    public final ContentValues values = new ContentValues();

    public TableBean(CcbCursor cursor) {
        DatabaseUtils.cursorRowToContentValues(cursor, values);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
