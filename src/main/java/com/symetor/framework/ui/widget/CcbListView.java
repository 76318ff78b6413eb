/*
 * ListView subclass that adds nothing; each constructor passes its arguments to the matching
 * ListView constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 框架ListView
 *
 */
public class CcbListView extends ListView {
	public CcbListView(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from layout XML.
	 */
	public CcbListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
