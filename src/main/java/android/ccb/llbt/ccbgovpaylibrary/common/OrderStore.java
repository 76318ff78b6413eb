/*
 * Holds one order number for the whole process through a lazily created singleton; the number is
 * null until setOrderNo is called, and each later call replaces it.
 */
package android.ccb.llbt.ccbgovpaylibrary.common;

/**
 * 保存当前支付的订单号
 */
public class OrderStore {

    private static OrderStore instance;

    private String orderNo;

    private OrderStore() {
    }

    public static synchronized OrderStore getInstance() {
        if (instance == null) {
            instance = new OrderStore();
        }
        return instance;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
