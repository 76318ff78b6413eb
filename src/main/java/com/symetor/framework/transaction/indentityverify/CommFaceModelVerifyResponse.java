/*
 * Carries a face-comparison response whose result fields sit in the nested SubBean; getSubJsonBean
 * returns it typed as Object, so callers cast it to SubBean.
 */
package com.symetor.framework.transaction.indentityverify;

/**
 * 人脸比对核验响应
 */
public class CommFaceModelVerifyResponse {

    private SubBean subJsonBean;

    public Object getSubJsonBean() {
        return subJsonBean;
    }

    public static class SubBean {
        /**
         * 加密结果信息
         */
        public String Enc_Rslt_Info;
        /**
         * 比对结果标志，"SUCCESS" 为比对通过
         */
        public String Cmp_Rslt_Ind;
        /**
         * 相似度
         */
        public String Smlr_Dgr_Cmnt;
    }
}
