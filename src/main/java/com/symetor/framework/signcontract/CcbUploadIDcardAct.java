/*
 * The static entry puts an optional customer bean into the Intent. onCreate reads it back, starts
 * liveness detection at once, and sends the face image with name and certificate number through
 * CcbUploadIDcardHelper's shared INSTANCE. Every path ends in finish(). A failure in either the
 * face step or the verification is reported with finishOpenActivitys(false, model).
 */
package com.symetor.framework.signcontract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;

/**
 * 添加客户影像 / 身份核验页面：先做人脸识别，再把人脸影像送去核验。结果经
 * CcbUploadIDcardHelper 交给调用方，页面随即关闭。
 */
public class CcbUploadIDcardAct extends Activity {

    private static final String EXTRA_BEAN = "OpenSuccessCustomInfoBean";

    public static void startUploadIDcardAct(Context context) {
        // Without a bean, the page sends an empty name and certificate number.
        startUploadIDcardAct(context, null);
    }

    public static void startUploadIDcardAct(Context context, OpenSuccessCustomInfoBean bean) {
        Intent intent = new Intent(context, CcbUploadIDcardAct.class);
        intent.putExtra(EXTRA_BEAN, bean);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, or Android
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CcbUploadIDcardHelper helper = CcbUploadIDcardHelper.INSTANCE;
        // The title comes from the helper, so the helper must be set up before this page starts.
        setTitle(helper.getmCustomSignContractTitle());
        // The identity-verify entries start this page without a bean: name and certificate number
        // are then sent empty.
        OpenSuccessCustomInfoBean bean = (OpenSuccessCustomInfoBean) getIntent().getSerializableExtra(EXTRA_BEAN);
        final String userName = bean == null ? "" : bean.getUserName();
        final String certNo = bean == null ? "" : bean.getCardId();
        FaceModelForSignContractUtils.verify(this, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(@NonNull IFaceRecognitionListener.SuccessResult successResult) {
                // The helper's stored auth fields and remark go along with the face image.
                helper.sendIdentityVerify(CcbUploadIDcardAct.this, helper.getComm_Auth_Fields(), userName, certNo,
                        helper.getRmrk_1_Rcrd_Cntnt(), successResult.getFaceInfoImgByte(),
                        new CcbUploadIDcardHelper.ISignContractResultListener() {
                            @Override
                            public void openFinish(boolean isSignSuccess, SignContractSJPX03Model model) {
                                // sendIdentityVerify has already told the registered listener of a
                                // success, but not of a failure.
                                if (!isSignSuccess) {
                                    helper.finishOpenActivitys(false, model);
                                }
                                // The page closes whatever the verification result.
                                finish();
                            }
                        });
            }

            @Override
            public void failed(Context context, String code, String msg) {
                // A camera failure becomes a model with the code in consult and the message in
                // content, the two fields the failure path reads through getConsult and
                // getContent.
                SignContractSJPX03Model model = new SignContractSJPX03Model();
                model.setConsult(code);
                model.setContent(msg);
                helper.finishOpenActivitys(false, model);
                finish();
            }
        });
    }
}
