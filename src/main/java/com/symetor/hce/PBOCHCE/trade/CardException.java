/*
 * Carries the two-byte status word a command handler wants sent to the terminal.
 * PBOCApp.processCommandApdu returns getErrorCode() as the whole response when it catches one.
 */
package com.symetor.hce.PBOCHCE.trade;

/**
 * 卡端指令处理异常：携带返回给终端的状态字（SW1SW2）
 */
public class CardException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a single shared array, and getErrorCode returns that array itself.
	 */
	public static final byte[] SW_WRONG_LENGTH = { 0x67, 0x00 };
	public static final byte[] SW_SECURITY_STATUS_NOT_SATISFIED = { 0x69, (byte) 0x82 };
	public static final byte[] SW_CONDITIONS_NOT_SATISFIED = { 0x69, (byte) 0x85 };
	public static final byte[] SW_WRONG_DATA = { 0x6A, (byte) 0x80 };
	public static final byte[] SW_FILE_NOT_FOUND = { 0x6A, (byte) 0x82 };
	public static final byte[] SW_RECORD_NOT_FOUND = { 0x6A, (byte) 0x83 };
	public static final byte[] SW_INCORRECT_P1P2 = { 0x6A, (byte) 0x86 };
	public static final byte[] SW_REF_DATA_NOT_FOUND = { 0x6A, (byte) 0x88 };
	public static final byte[] SW_CRYPTOGRAM_NOT_VERIFIED = { 0x63, 0x00 };
	public static final byte[] SW_INS_NOT_SUPPORTED = { 0x6D, 0x00 };
	public static final byte[] SW_CLA_NOT_SUPPORTED = { 0x6E, 0x00 };
	/** 其他错误 */
	public static final byte[] otherError = { 0x6F, 0x00 };

	/**
	 * The no-argument constructor leaves this at 6F00.
	 */
	private byte[] errorCode = otherError;

	public CardException() {
	}

	public CardException(byte[] errorCode) {
		this.errorCode = errorCode;
	}

	public byte[] getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(byte[] errorCode) {
		this.errorCode = errorCode;
	}
}
