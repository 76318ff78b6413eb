/*
 * Gives four identity-verification flows, all passed on to helpers: face recognition, ID-card
 * verification, full identity verification and OCR-only verification. Callers get the controller
 * through getInstance(Application, String). That method first initializes the base controller and
 * sets the key, then returns the instance only when the authorization check returns 1. Otherwise
 * it returns null. The OCR flow starts verification only after CcbBlueNetHelper reports success.
 */
package com.symetor.identityverify.controller;

import android.app.Application;
import android.content.Context;

import com.symetor.cloudauthentication.controller.CloudAuthenticationBaseController;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.bluenet.CcbBlueNetHelper;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.transaction.indentityverify.controller.IdentityVerifyRequestController;

/**
 *  1.人脸识别
  *
 *  2.通用验证
 */
public class IdentityVerifyController extends CloudAuthenticationBaseController {

    /**************************1. 人脸识别 **********************/

    /**
     * 人脸识别
     */
    public void startFaceRecognition(final Context mContext, final String ocrkey, final String realName,
                                     final String certNo, final String pictureUrl,
                                     final byte[] imgType,
                                     final CcbUploadIDcardHelper.ISignContractResultListener iSignContractResultListener){
        // Passes every argument unchanged to the shared CcbUploadIDcardHelper instance.
        CcbUploadIDcardHelper.INSTANCE.sendIdentityVerify(mContext,ocrkey,realName,certNo,pictureUrl,imgType,iSignContractResultListener);

    }


    /**************************2. 通用验证 **********************/
    public void startIDcardVerify(final Context mContext, final String title,final String imgurl,
                                  final CcbUploadIDcardHelper.ICommonVerifyResultListener iCommonVerifyResultListener ){
        // The helper takes the image URL before the title, the reverse of this method's parameter
        // order.
        IdentityVerifyRequestController.getInstance().sendRID001(mContext,imgurl,title,iCommonVerifyResultListener);
    }



    /************************** 3.身份信息摘要验证  **********************/

    public void startIdentityVerify(final Context mContext, String CustomSignContractTitle,
                                    String realName, String certNo
                                    , String pictureUrl ,
                                    int IDCardType ,  CcbUploadIDcardHelper.ISignContractResultListener iSignContractResultListener) {
        // Runs the verification in "FULL_PROCESS" mode with the caller's name, certificate number,
        // picture URL and ID-card type.
        CcbUploadIDcardHelper.INSTANCE.startIdentityVerify(mContext,CustomSignContractTitle,"FULL_PROCESS",realName,certNo,pictureUrl,IDCardType,iSignContractResultListener);
    }


    /************************** 4.OCR身份验证  **********************/

    public void startIdentityVerifyForOCR(final Context mContext,final String CustomSignContractTitle
            ,final String ocrkey ,final  CcbUploadIDcardHelper.ISignContractResultListener iSignContractResultListener) {
        // Verification starts only inside onSuccess. If the BlueNet start never succeeds, this
        // method never calls the listener.
        CcbBlueNetHelper.getInstance().startBlueNet(mContext,  new CcbBlueNetHelper.BlueNetListener() {
            @Override
            public void onSuccess() {

                // In "OCR_ONLY" mode the name and certificate number are empty, ocrkey goes in the
                // picture-URL slot and the ID-card type is -1.
                CcbUploadIDcardHelper.INSTANCE.startIdentityVerify(mContext,CustomSignContractTitle,"OCR_ONLY","","",ocrkey,-1,iSignContractResultListener);

            }
        });
    }








    /**
     * Created by the private getInstance. It is handed out only while authorization passes.
     */
    private static IdentityVerifyController instance;

    private IdentityVerifyController() {
    }

    /**
     * The instance is created even when not authorized. The authorization check runs on every
     * call, so a later call can return null after an earlier call returned the instance.
     */
    private static synchronized IdentityVerifyController getInstance() {
        if (instance == null) {
            instance = new IdentityVerifyController();
        }
        if(1 ==chechAuthorization() ){
            return instance;
        }else {
            return  null;
        }
    }



    /**
     * Order matters here: the application and key are set before the private getInstance runs its
     * authorization check.
     */
    public static synchronized IdentityVerifyController getInstance(Application mApplication,String esafeKey) {
        //初始化cloudauthentication
        initApplication(mApplication);
        EbsSafeManager.setEsafeKey(esafeKey);
        return   getInstance();
    }

}
