/*
 * Stand-in for the bank's app framework (emergency configuration database): the framework is not in this
 * build. Rows inserted are kept in memory for the process; queries match them column by column.
 */
package com.symetor.framework.sqladdress.database;

import com.symetor.framework.sqladdress.tableBean.TableBean;

import java.util.ArrayList;
import java.util.List;

public class CcbSqlEmergencyManager2 {

    private static final CcbSqlEmergencyManager2 INSTANCE = new CcbSqlEmergencyManager2();

    private final List<TableBean> rows = new ArrayList<TableBean>();

    public static CcbSqlEmergencyManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void insert(TableBean bean) {
        rows.add(bean);
    }

    public synchronized <T extends TableBean> List<T> getQueryByWhereAnd(Class<T> table, String[] keys, String[] values) {
        List<T> result = new ArrayList<T>();
        for (TableBean row : rows) {
            if (!table.isInstance(row)) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < keys.length; i++) {
                match &= values[i].equals(row.values.getAsString(keys[i]));
            }
            if (match) {
                result.add(table.cast(row));
            }
        }
        return result;
    }
}
