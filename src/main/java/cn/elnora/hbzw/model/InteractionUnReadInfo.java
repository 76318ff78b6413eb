package cn.elnora.hbzw.model;

/**
 * Four int counters. Each reads as 0 when never set, so 0 also covers "no value received".
 */
public class InteractionUnReadInfo {

    private int advice;
    private int bmReadStatus;
    private int complain;
    private int consult;

    public int getAdvice() {
        return advice;
    }

    public int getBmReadStatus() {
        return bmReadStatus;
    }

    public int getComplain() {
        return complain;
    }

    public int getConsult() {
        return consult;
    }

    public void setAdvice(int advice) {
        this.advice = advice;
    }

    public void setBmReadStatus(int bmReadStatus) {
        this.bmReadStatus = bmReadStatus;
    }

    public void setComplain(int complain) {
        this.complain = complain;
    }

    public void setConsult(int consult) {
        this.consult = consult;
    }
}
