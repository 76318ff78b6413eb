/*
 * Stand-in for the jzxiang wheel date picker (com.jzxiang.pickerview, not served): only the members
 * this project calls. A plain dialog with android's DatePicker (year to day columns) and/or
 * TimePicker (hour and minute columns), as the type asks, within the minimum and maximum; the
 * confirm button hands the chosen time in milliseconds to the listener. The theme colour tints the
 * buttons; the wheel text colours and size and the cyclic setting are ignored (android's pickers
 * draw their own).
 */
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog {

    private final Builder builder;
    private AlertDialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    private TimePickerDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(builder.currentMillseconds);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Every type but HOURS_MINS gets the whole DatePicker, so YEAR and YEAR_MONTH still show
        // and return a chosen day, whereas the jzxiang picker shows only the year wheel, or the
        // year and month wheels, for those types.
        if (builder.type != Type.HOURS_MINS) {
            datePicker = new DatePicker(context);
            // A bound that was never set stays 0 and is still applied, so without
            // setMaxMillseconds the picker ends at the epoch, whereas jzxiang treats a bound of 0
            // as no limit.
            datePicker.setMinDate(builder.minMillseconds);
            datePicker.setMaxDate(builder.maxMillseconds);
            datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
            layout.addView(datePicker);
        }
        if (builder.type == Type.ALL || builder.type == Type.HOURS_MINS) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(current.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(current.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.callBack != null) {
                            builder.callBack.onDateSet(TimePickerDialog.this, getMillseconds());
                        }
                    }
                })
                .show();
        if (builder.themeColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.themeColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.themeColor);
        }
    }

    private long getMillseconds() {
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(builder.currentMillseconds);
        if (datePicker != null) {
            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            chosen.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            chosen.set(Calendar.MINUTE, timePicker.getMinute());
        }
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MILLISECOND, 0);
        return chosen.getTimeInMillis();
    }

    public static class Builder {

        private final Context context;
        private OnDateSetListener callBack;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds = System.currentTimeMillis();
        private Type type = Type.ALL;
        private String title;
        private int themeColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long minMillseconds) {
            this.minMillseconds = minMillseconds;
            return this;
        }

        public Builder setMaxMillseconds(long maxMillseconds) {
            this.maxMillseconds = maxMillseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long currentMillseconds) {
            this.currentMillseconds = currentMillseconds;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return new TimePickerDialog(this);
        }
    }
}
