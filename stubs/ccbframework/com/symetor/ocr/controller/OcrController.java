/*
 * Stand-in for the bank's OCR SDK (entry points): the OCR engine and its camera are not in this build, so a
 * recognition never succeeds and the listener is not called.
 */
package com.symetor.ocr.controller;

import android.content.Context;
import android.util.Log;

import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;

public class OcrController {

    private static final String TAG = "OcrController";
    private static final OcrController INSTANCE = new OcrController();

    public static OcrController getInstance() {
        return INSTANCE;
    }

    public void startOcrIDcardSideFront(Context context,
                                        CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity> listener) {
        Log.i(TAG, "no OCR engine: ID card front");
    }

    public void startOcrIDcardSideBack(Context context,
                                       CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity> listener) {
        Log.i(TAG, "no OCR engine: ID card back");
    }

    public void startOcrBankCard(Context context, CcbOcrIntentHelper.OcrIntentListener<OcrBankCardEntity> listener) {
        Log.i(TAG, "no OCR engine: bank card");
    }
}
