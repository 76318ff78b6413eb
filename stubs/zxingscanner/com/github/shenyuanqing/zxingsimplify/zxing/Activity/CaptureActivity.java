/*
 * Stand-in for the QR scanner screen of zxing-simplify (com.github.shenyuanqing.zxingsimplify, not
 * served). The scanner is a device: there is no camera here, so the screen closes at once with
 * RESULT_CANCELED and no data, which the callers skip. A scan's answer, as the callers read it, is
 * RESULT_OK with the scanned text in the extra "barCode"; under tests it is handed to the caller
 * as Android would hand it.
 */
package com.github.shenyuanqing.zxingsimplify.zxing.Activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
