/*
 * ImageView subclass that adds nothing; each constructor passes its arguments to the matching
 * ImageView constructor.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 框架ImageView
 *
 */
public class CcbImageView extends ImageView {
	public CcbImageView(Context context) {
		super(context);
	}

	/**
	 * The constructor used when the view is inflated from layout XML.
	 */
	public CcbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
