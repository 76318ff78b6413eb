/*
 * A date-picker dialog that asks for a month or a year, capped at the present moment, plus static
 * helpers that convert between Calendar, Date and formatted strings. The constructor hides picker
 * child views by index according to isYear, and onDateChanged restores the matching prompt each
 * time the selection moves.
 */
package com.symetor.hce.PBOCHCE.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends DatePickerDialog{       
	
	private boolean isYear;
	//初始化时间
    @SuppressLint("NewApi")
	public DateTimePicker(Context context,OnDateSetListener listener,int year, int month, int day,boolean isYear) {            
            super(context, listener, year, month, day);
            this.isYear=isYear;
            this.getDatePicker().init(year, month, day, null);
            // Caps the picker at the current instant, so dates after now cannot be chosen.
            this.getDatePicker().setMaxDate(new java.util.Date().getTime());
            // Indices 0, 1 and 2 address children of the first nested ViewGroup inside the picker:
            // month mode hides child 0, year mode hides child 1, and both hide child 2. The casts
            // throw ClassCastException if the picker nests its views differently.
            if(!isYear){
            	setTitle("请选择月份");
            	((ViewGroup)(((ViewGroup)getDatePicker().getChildAt(0)).getChildAt(0))).getChildAt(0).setVisibility(View.GONE);
            }else{
            	setTitle("请选择年份");
            	 ((ViewGroup)(((ViewGroup)getDatePicker().getChildAt(0)).getChildAt(0))).getChildAt(1).setVisibility(View.GONE);
            }
            ((ViewGroup)(((ViewGroup)getDatePicker().getChildAt(0)).getChildAt(0))).getChildAt(2).setVisibility(View.GONE);
    }
    
    
    
    
	public static String clanderTodatetime(Calendar c ,String format){
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(c.getTime());
    }
    public static String dateToStr(String formatStr,Date date){
        SimpleDateFormat format =    new SimpleDateFormat(formatStr);
        return format.format(date);
    }
    
    public static Date strToDate(String formatStr,String data) {
        SimpleDateFormat format =    new SimpleDateFormat(formatStr);
        Date date = null;
        try {
            date = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not match formatStr yields the current time instead of null, so
            // callers always receive a Date.
            date = new Date();
        }
        return date;
    }

	@Override
	public void onDateChanged(DatePicker view, int year, int month,
			int dayOfMonth) {
		// The superclass handler retitles the dialog as the date moves, so the prompt is set again
		// after it.
		super.onDateChanged(view, year, month, dayOfMonth);
		if(!isYear){
        	setTitle("请选择月份");
        }else{
        	setTitle("请选择年份");
        }
	}   
}
