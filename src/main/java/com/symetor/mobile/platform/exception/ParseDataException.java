/*
 * Unchecked exception that carries no message or cause.
 */
package com.symetor.mobile.platform.exception;

/**
 * 数据解析异常，PlatformController 映射为错误码 "02"
 */
public class ParseDataException extends RuntimeException {

    public ParseDataException() {
        super();
    }
}
