package cn.elnora.hbzw.utils;

import wendu.dsbridge.CompletionHandler;

/**
 * H5 拉起的支付。支付渠道的 SDK 和商户订单都不在本应用中，渠道的替身对任何支付方式都答复未支付。
 */
public class PayUtils {

    private CompletionHandler<String> dsHandler;

    public PayUtils(CompletionHandler<String> dsHandler) {
        this.dsHandler = dsHandler;
    }

    /**
     * @param type 支付方式（H5 传来的编号）
     */
    public void pay(int type) {
        dsHandler.complete("{\"code\":10001,\"type\":" + type + ",\"msg\":\"未支付\"}");
    }
}
