/*
 * Grid that is measured tall enough to show every item at once, by passing an AT_MOST height spec
 * with the largest encodable size. The width spec is unchanged.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 没有滚动条的GridView
 *
 */
public class CcbNoScrollGridView extends CcbGridView {
	public CcbNoScrollGridView(Context context) {
		super(context);
	}

	public CcbNoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbNoScrollGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//以AT_MOST模式和足够大的高度测量，使所有项完全展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Only the height spec is replaced, so column layout still follows the parent's width
		// constraint.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
