/*
 * Holds a user's summary: FOOTCOUNT, nickname, user id, the ifsignin flag, score and a latest
 * message, with the message carried in the nested MsgInfoBean. Fields are set and read with no
 * conversion, except the message type, which turns null into an empty string.
 */
package cn.elnora.hbzw.model;

public class MyInfo {

    /**
     * FOOTCOUNT : 0
     * msgInfo : {"msg":"vvvvvvvvv我的","type":"7","ifRead":1}
     */

    private int FOOTCOUNT;
    private String NICK_NAME;
    private int USER_ID;
    private MsgInfoBean msgInfo;
    /**
     * Int flag, so it reads 0 when never set.
     */
    private int ifsignin;

    public int getIfsignin() {
        return ifsignin;
    }

    public void setIfsignin(int ifsignin) {
        this.ifsignin = ifsignin;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    /**
     * Declared below its accessors; Java field order has no effect on them, and an unset score
     * reads 0.
     */
    private int userScore; //积分

    public int getFOOTCOUNT() {
        return FOOTCOUNT;
    }

    public void setFOOTCOUNT(int FOOTCOUNT) {
        this.FOOTCOUNT = FOOTCOUNT;
    }

    public String getNICK_NAME() {
        return NICK_NAME;
    }

    public void setNICK_NAME(String NICK_NAME) {
        this.NICK_NAME = NICK_NAME;
    }

    public int getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(int USER_ID) {
        this.USER_ID = USER_ID;
    }

    public MsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(MsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    /**
     * One message entry; content is kept apart from msg, and this class does not copy one into the
     * other.
     */
    public static class MsgInfoBean {
        /**
         * msg : vvvvvvvvv我的
         * type : 7
         * ifRead : 1
         */

        private String msg;
        private String type;
        private int ifRead;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * The only normalized field here: a fresh bean gives "" from getType() but null from
         * getMsg().
         */
        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type == null ? "" : type;
        }

        public int getIfRead() {
            return ifRead;
        }

        public void setIfRead(int ifRead) {
            this.ifRead = ifRead;
        }
    }
}
