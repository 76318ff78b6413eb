/*
 * View subclass that adds nothing; each constructor passes its arguments to the matching View
 * constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 框架View
 *
 */
public class CcbView extends View {
	public CcbView(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from layout XML.
	 */
	public CcbView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
