/*
 * Click listener base that routes every onClick to the subclass's abstract ccbOnClick.
 */
package com.symetor.framework.ui.view;

import android.view.View;

/**
 * 框架点击监听：点击交给 ccbOnClick
 */
public abstract class CcbOnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		ccbOnClick(v);
	}

	public abstract void ccbOnClick(View v);
}
