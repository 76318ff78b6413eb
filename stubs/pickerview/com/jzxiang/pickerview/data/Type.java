/*
 * Stand-in for the column sets of the jzxiang TimePickerDialog (com.jzxiang.pickerview, not
 * served): only the ones this project picks.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR, YEAR_MONTH, YEAR_MONTH_DAY, HOURS_MINS
}
