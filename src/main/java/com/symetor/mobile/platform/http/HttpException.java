/*
 * Checked exception that carries a message or an underlying cause when an HTTP exchange fails.
 */
package com.symetor.mobile.platform.http;

/**
 * HTTP 通讯异常：连接失败、超时或服务器返回错误状态
 */
public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
