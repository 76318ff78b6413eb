/*
 * Wraps an order response: an int message code, a text message, and a nested ResultBean holding
 * start and end times, an openid and a uniform order id. Values are set and read with no checks,
 * and the times stay as strings.
 */
package cn.elnora.hbzw.model;

public class OpenIDBean {


    /**
     * msgCode : 0
     * msg : 下单成功
     */

    private int msgCode;
    private ResultBean result;
    private String msg;

    /**
     * An unset code reads 0, the same value the sample carries, so 0 alone does not show that the
     * field was received.
     */
    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Times are text in the sample's "yyyy-MM-dd HH:mm:ss" shape; nothing here parses or orders
     * them.
     */
    public static class ResultBean {
        /**
         * endTime : 2020-04-09 17:10:32
         * startTime : 2020-04-09 16:08:54
         */

        private String endTime;
        private String openid;
        private String startTime;
        private String uniformOrderId;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getUniformOrderId() {
            return uniformOrderId;
        }

        public void setUniformOrderId(String uniformOrderId) {
            this.uniformOrderId = uniformOrderId;
        }
    }
}
