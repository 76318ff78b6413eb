/*
 * Stand-in for the bank's OCR SDK (recognition result listener): the OCR engine is not in this build.
 */
package com.symetor.framework.ocr;

public class CcbOcrIntentHelper {

    public interface OcrIntentListener<T> {
        void onSuccess(T entity);
    }
}
