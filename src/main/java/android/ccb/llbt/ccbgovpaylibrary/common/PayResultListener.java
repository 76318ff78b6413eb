/*
 * One callback that receives a result as a single string.
 */
package android.ccb.llbt.ccbgovpaylibrary.common;

/**
 * 支付结果回调：SDKWebViewActivity 把订单状态的显示文字交给调用方
 */
public interface PayResultListener {
    void getSDKResult(String result);
}
