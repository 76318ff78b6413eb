package com.symetor.framework.security.openservice.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Reports its full content height even inside a scrolling parent. Integer.MAX_VALUE >> 2 is the
 * largest size a MeasureSpec's size bits can hold without touching the mode bits.
 */
public class CornerListView extends ListView
{

	public CornerListView(Context context)
	{
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measure with an unbounded AT_MOST height so the list shows all items inside a scroll container
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
