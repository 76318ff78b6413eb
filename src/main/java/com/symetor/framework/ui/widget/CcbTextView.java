/*
 * TextView subclass that adds nothing; each constructor passes its arguments to the matching
 * TextView constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 框架TextView
 *
 */
public class CcbTextView extends TextView {
	public CcbTextView(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from layout XML.
	 */
	public CcbTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
