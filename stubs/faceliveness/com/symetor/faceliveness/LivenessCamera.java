/*
 * Stand-in for the face-liveness camera (the device camera and the liveness engine the bank's face
 * recognition opens; not in this build): there is no camera here, so every start answers failed.
 */
package com.symetor.faceliveness;

import android.content.Context;

import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;

public class LivenessCamera {

    public static void start(Context context, IFaceRecognitionListener listener) {
        listener.onFailed("-1", "人脸识别不可用");
    }
}
