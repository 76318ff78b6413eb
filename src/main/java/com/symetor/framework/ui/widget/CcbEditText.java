/*
 * EditText subclass that adds nothing; each constructor passes its arguments to the matching
 * EditText constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 框架EditText
 *
 */
public class CcbEditText extends EditText {
	public CcbEditText(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from layout XML.
	 */
	public CcbEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
