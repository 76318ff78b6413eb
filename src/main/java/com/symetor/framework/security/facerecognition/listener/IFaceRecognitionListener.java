/*
 * Declares the two callbacks of a face check and two nested data types: the success result and the
 * action settings.
 */
package com.symetor.framework.security.facerecognition.listener;

/**
 * 人脸识别结果回调
 */
public interface IFaceRecognitionListener {

    void onSuccess(SuccessResult successResult);

    void onFailed(String code, String msg);

    /**
     * 识别成功的结果：人脸影像
     */
    class SuccessResult {
        /**
         * The array is kept as given, and the getter returns that same array, not a copy.
         */
        private final byte[] faceInfoImgByte;

        public SuccessResult(byte[] faceInfoImgByte) {
            this.faceInfoImgByte = faceInfoImgByte;
        }

        public byte[] getFaceInfoImgByte() {
            return faceInfoImgByte;
        }
    }

    /**
     * 人脸识别动作参数：动作个数和指定动作（null 表示不指定）
     */
    class FaceActionParamBean {
        /**
         * Public and mutable, with no constructor arguments. actionCount starts at 0 and
         * selectAction at null.
         */
        public int actionCount;
        public String selectAction;
    }
}
