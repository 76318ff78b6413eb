/*
 * Stand-in for the jzxiang TimePickerDialog's listener (com.jzxiang.pickerview, not served).
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerDialog, long millseconds);
}
