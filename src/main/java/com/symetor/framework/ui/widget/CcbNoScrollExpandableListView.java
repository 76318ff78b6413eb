/*
 * Expandable list that measures its height as large as all of its rows need instead of limiting it
 * to a scrolling viewport. The width spec passes through unchanged.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不能滚动的ExpandableListView
 *
 */
public class CcbNoScrollExpandableListView extends ExpandableListView {
	public CcbNoScrollExpandableListView(Context context) {
		super(context);
	}

	public CcbNoScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbNoScrollExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param widthMeasureSpec The width mSpec.
	 * @param heightMeasureSpec The height mSpec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//以AT_MOST模式和足够大的高度测量，使列表完全展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
		// MeasureSpec. A larger value would spill into the two mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
