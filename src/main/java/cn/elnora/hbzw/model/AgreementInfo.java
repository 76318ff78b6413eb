/*
 * Carries one agreementState string, with no checks or defaults.
 */
package cn.elnora.hbzw.model;

public class AgreementInfo {
    private String agreementState;

    public String getAgreementState() {
        return agreementState;
    }

    public void setAgreementState(String agreementState) {
        this.agreementState = agreementState;
    }
}
