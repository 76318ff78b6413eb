/*
 * Stand-in for the bank's app framework (base activity): the framework is not in this build. A plain
 * Activity that keeps itself as the top activity of CcbActivityManager while resumed.
 */
package com.symetor.framework.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class CcbActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CcbActivityManager.getInstance().setTopActivity(this);
    }
}
