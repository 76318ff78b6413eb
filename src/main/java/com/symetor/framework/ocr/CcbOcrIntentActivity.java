package com.symetor.framework.ocr;

import android.app.Activity;

/**
 * OCR 识别页面；OCR_KEY 为 OCR 识别动作类型，对之后每次 OCR 都有效
 */
public class CcbOcrIntentActivity extends Activity {

    public static String OCR_KEY = "";
}
