/*
 * Stand-in for the bank's app framework (transaction layer): the framework is not in this build. A
 * transaction's failure: a code, a kind and a message.
 */
package com.symetor.framework.transaction;

public class TransactionException extends Exception {

    public enum ExceptionType {
        CONNECTION_TIMEOUT, SERVER_ERROR, OTHER
    }

    private final String code;
    private final ExceptionType type;

    public TransactionException(String code, String message, ExceptionType type, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public ExceptionType getType() {
        return type;
    }
}
