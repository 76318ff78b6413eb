/*
 * Callback interface with a single no-argument method, onEvent, carrying no data.
 */
package com.symetor.framework.ui.component.viewpager;

/**
 * 在最后一页继续向左滑动时的监听
 */
public interface OnEventListener {
	void onEvent();
}
