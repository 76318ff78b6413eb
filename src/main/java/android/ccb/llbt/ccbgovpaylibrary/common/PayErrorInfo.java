/*
 * A plain holder for an error's message and detail text; both stay null until set.
 */
package android.ccb.llbt.ccbgovpaylibrary.common;

/**
 * 支付错误信息：提示文字和详情
 */
public class PayErrorInfo {

    private String message;
    private String detail;

    public String getDetail() {
        return detail;
    }

    public String getMessage() {
        return message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
