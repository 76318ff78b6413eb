/*
 * Bridges the liveness camera's two callbacks to a caller's listener. A success hands on the
 * result unchanged; a failure hands on the code and message together with the Context given to
 * verify.
 */
package com.symetor.framework.security.facerecognition;

import android.content.Context;
import android.support.annotation.NonNull;

import com.symetor.faceliveness.LivenessCamera;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;

/**
 * 人脸识别：打开活体检测，把结果交给调用方
 */
public class FaceModelForSignContractUtils {

    /**
     * Exactly one of success and failed is called, once.
     */
    public static void verify(final Context context, final ISignContractResultListener listener) {
        LivenessCamera.start(context, new IFaceRecognitionListener() {
            @Override
            public void onSuccess(SuccessResult successResult) {
                listener.success(successResult);
            }

            @Override
            public void onFailed(String code, String msg) {
                // The Context from verify is passed back, not one from the camera.
                listener.failed(context, code, msg);
            }
        });
    }

    /**
     * A caller's view of the outcome. The Context in failed lets it act without keeping a
     * reference of its own.
     */
    public interface ISignContractResultListener {
        void success(@NonNull IFaceRecognitionListener.SuccessResult successResult);

        void failed(Context context, String code, String msg);
    }
}
