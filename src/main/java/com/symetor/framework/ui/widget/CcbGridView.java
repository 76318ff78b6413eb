/*
 * GridView subclass that adds nothing; each constructor passes its arguments to the matching
 * GridView constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 框架GridView
 *
 */
public class CcbGridView extends GridView {
	public CcbGridView(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from layout XML.
	 */
	public CcbGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
