/*
 * Stand-in for the e-social-card SDK's result listener (hc.mhis.paic.com.essclibrary, not served).
 * The result is JSON text with "actionType" and the card's fields (see EsscSDK).
 */
package hc.mhis.paic.com.essclibrary.listener;

public interface ESSCCallBack {

    void onESSCResult(String result);
}
