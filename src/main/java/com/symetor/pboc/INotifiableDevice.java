/*
 * Card device that can also show a message, a piece of text or an incoming caller number, each
 * tagged with a notification type.
 */
package com.symetor.pboc;

import com.symetor.bean.IDevice;

/**
 * 能显示通知的卡片设备（手环）
 */
public interface INotifiableDevice extends IDevice {

	/**
	 * 通知的种类
	 */
	enum NotificationType {
	}

	void notifyMessage(String text, NotificationType type);

	void notifyShowText(String text, NotificationType type);

	void notifyInComingCall(String number, NotificationType type);
}
