/*
 * Carries a status code and text together with a dpan and a process id. All four are strings set
 * and read back unchanged through plain accessors, and nothing is validated.
 */
package com.symetor.hce.PBOCHCE.bean;

public class Response1002 {

    private String dpan;
    private String processId;
    private String statusCode;
    private String statusInfo;

    public String getDpan() {
        return dpan;
    }

    public String getProcessId() {
        return processId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setDpan(String dpan) {
        this.dpan = dpan;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }
}
