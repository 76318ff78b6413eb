/*
 * Stand-in for the bank's app framework (transaction layer: exception kinds): the framework is not in this
 * build. Any code is an error code of the bank, no code a plain exception.
 */
package com.symetor.framework.util;

import android.text.TextUtils;

import com.symetor.framework.transaction.TransactionException;

public class CcbWhatExceptionUtil {

    public enum ExceptionType {
        CCB_ERROR_CODE, EXCEPTION_NAME, HTTP_STATUS_CODE, OTHER
    }

    public static ExceptionType whatKindOfTheException(TransactionException e) {
        return TextUtils.isEmpty(e.getCode()) ? ExceptionType.OTHER : ExceptionType.CCB_ERROR_CODE;
    }
}
