package android.ccb.llbt.ccbgovpaylibrary.a;

import android.ccb.llbt.ccbgovpaylibrary.common.PayResultListener;

/**
 * The listener type the app passes to SDKWebViewActivity.setListener: the same callback as
 * PayResultListener under its short name.
 */
public interface d_2 extends PayResultListener {
}
