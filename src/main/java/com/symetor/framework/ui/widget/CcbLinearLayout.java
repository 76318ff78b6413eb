/*
 * LinearLayout subclass that adds nothing; each constructor passes its arguments to the matching
 * LinearLayout constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 框架LinearLayout
 *
 */
public class CcbLinearLayout extends LinearLayout {
	public CcbLinearLayout(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the layout is inflated from layout XML.
	 */
	public CcbLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
