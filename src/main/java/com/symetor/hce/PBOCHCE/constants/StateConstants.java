/*
 * Holds the PayModel enum, the two payment-screen modes.
 */
package com.symetor.hce.PBOCHCE.constants;

public class StateConstants {

	/**
	 * 付款模式：亮屏即可付款，或解锁后才可付款
	 */
	public enum PayModel {
		PAYMODEL_SCREEN_ON, PAYMODEL_SCREEN_PRESENDT
	}
}
