/*
 * Each pay call builds a result listener, picks a platform by type and starts payment. The
 * listener answers the H5 side through dsHandler with a JSON string that carries the type back
 * with the outcome.
 */
package cn.elnora.hbzw.utils;

import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.symetor.ccbnetpay.platform.CcbPayAliPlatform;
import com.symetor.ccbnetpay.platform.CcbPayPlatform;
import com.symetor.ccbnetpay.platform.CcbPayUnionPlatform;
import com.symetor.ccbnetpay.platform.CcbPayWechatPlatform;
import com.symetor.ccbnetpay.platform.Platform;

import org.json.JSONObject;

import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * H5 拉起的支付：按支付方式交给银行的支付平台（与收银台 SDKWebViewActivity 相同的编号：1 微信、2 支付宝、
 * 3 建行 App 或 H5、4 银联），平台的结果原样答复 H5。
 */
public class PayUtils {

    private CompletionHandler<String> dsHandler;

    public PayUtils(CompletionHandler<String> dsHandler) {
        this.dsHandler = dsHandler;
    }

    /**
     * @param type 支付方式（H5 传来的编号）
     */
    public void pay(final int type) {
        CcbPayResultListener listener = new CcbPayResultListener() {
            @Override
            public void onSuccess(Map<String, String> datas) {
                // Success gives code 0 with the platform's map as a JSON object, for example type
                // 1 gives {"code":0,"type":1,"data":{...}}.
                dsHandler.complete("{\"code\":0,\"type\":" + type + ",\"data\":" + new JSONObject(datas) + "}");
            }

            @Override
            public void onFailed(String error) {
                // JSONObject.quote escapes the error text and wraps it in quotes, so the reply
                // stays valid JSON; failures use code 10001.
                dsHandler.complete("{\"code\":10001,\"type\":" + type + ",\"msg\":" + JSONObject.quote(error) + "}");
            }
        };
        Platform platform;
        if (type == 1) {
            platform = new CcbPayWechatPlatform.Builder().setListener(listener).build();
        } else if (type == 2) {
            platform = new CcbPayAliPlatform.Builder().setListener(listener).build();
        } else if (type == 4) {
            platform = new CcbPayUnionPlatform.Builder().setListener(listener).build();
        } else {
            // Every type other than 1, 2 or 4, including 3 and any unknown value, goes to the
            // general platform in APP_OR_H5_PAY style.
            platform = new CcbPayPlatform.Builder().setListener(listener)
                    .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY).build();
        }
        platform.pay();
    }
}
