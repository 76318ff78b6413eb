/*
 * List that reports a height large enough to lay out every row instead of a scrolling viewport. It
 * replaces only the height spec in onMeasure and leaves the width spec and all other behaviour to
 * its parent class.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能滚动的ListView
 *
 */
public class CcbNoScrollListView extends CcbListView {
	public CcbNoScrollListView(Context context) {
		super(context);
	}

	public CcbNoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbNoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param widthMeasureSpec The width mSpec.
	 * @param heightMeasureSpec The height mSpec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//Integer.MAX_VALUE >> 2 即 2^29-1，以AT_MOST模式和该高度测量，使列表完全展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		//其中高2位为specMode；低30位为specSize
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
