/*
 * Unchecked network failure whose optional message carries a code string.
 */
package com.symetor.mobile.platform.exception;

/**
 * 网络异常，PlatformController 映射为错误码 "01"
 */
public class NetworkException extends RuntimeException {

    public NetworkException() {
        super();
    }

    public NetworkException(String code) {
        super(code);
    }
}
