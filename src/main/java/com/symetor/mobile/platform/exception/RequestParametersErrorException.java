/*
 * Unchecked exception pairing a message with the underlying cause.
 */
package com.symetor.mobile.platform.exception;

/**
 * 请求参数错误，在调用线程上抛出
 */
public class RequestParametersErrorException extends RuntimeException {

    public RequestParametersErrorException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
