/*
 * Holds, in one shared enum instance, the state and entry points for the ID-card image upload flow
 * and the identity-verification flow. Each start method first stores the title, type, listener
 * and, for verification, the auth and remark values and the face-action settings, then launches
 * CcbUploadIDcardAct, so these setters must run before the launch. sendIdentityVerify builds and
 * sends a face-model verify request and turns the reply into a SignContractSJPX03Model.
 * finishOpenActivitys deletes cached .jpg files, stores a successful model in
 * CcbAccountSettingHelper and notifies the stored listener.
 */
package com.symetor.framework.signcontract;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ocr.CcbOcrIntentActivity;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.signcontract.securtity.CcbAccountSettingHelper;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyResponse;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加客户影像工具类
 *
 */
public enum CcbUploadIDcardHelper {
    /**
     * The single constant makes one process-wide instance, so every field below is shared by all
     * flows and keeps its value from one flow to the next.
     */
    INSTANCE;
    private static final String TAG = CcbUploadIDcardHelper.class.getSimpleName();
    /**
     * Evaluated once, when the enum is first initialised, so the application instance must already
     * exist by then; clearImageCache scans this directory.
     */
    private final String IMAGE_STOR_PATH = CcbApplication.getInstance().getCacheDir().getPath();
    /**
     * Replaced only by setListener or by a start method given a non-null listener;
     * finishOpenActivitys reports to it.
     */
    private ISignContractResultListener mResultListener;

    public static final String OCR_ONLY = "OCR_ONLY";
    public static final String FULL_PROCESS = "FULL_PROCESS";

    //开通参数
    private String type_sign_contract;//是否添加影像的flag 如果是0则需要添加影像，如果是1 则影像已经存在不需要再添加影像
    private String mCustomSignContractTitle;

    private int orderCount=1;//人脸识别动作个数，默认是 1
    /**
     * Set by the long startIdentityVerify overload from its orderCount argument; null when that
     * count is zero or negative.
     */
    public IFaceRecognitionListener.FaceActionParamBean faceActionParamBean = null;
    /**
     * Holds the success flag from the most recent finishOpenActivitys call.
     */
    private boolean hasSignContract=false;
    private String ColorString;

    //身份核验参数
    /**
     * 公共认证识别码
     */
    private String Comm_Auth_Fields;
    /**
     * 备注1信息内容(身份核验)
     */
    private String Rmrk_1_Rcrd_Cntnt;



    /**
     * Deletes each plain file whose name contains ".jpg" anywhere, so "a.jpg.tmp" also matches;
     * subdirectories are not entered, and the results of delete are ignored.
     */
    private void clearImageCache() {
        File imageDir = new File(IMAGE_STOR_PATH);
        boolean isExists = (imageDir.exists() && imageDir.isDirectory());
        if (isExists) {
            File[] imageFiles = imageDir.listFiles();
            for (File f : imageFiles) {
                if (f.isFile() && f.getName().contains(".jpg")) {
                    f.delete();
                }
            }
        }
    }

    //获取时间戳
    private String getSystemTime(String str) {
        // With "yyyyMMddHHmmss" this gives a 14-digit string in the device's default time zone and
        // locale; a new formatter is made on each call.
        SimpleDateFormat df = new SimpleDateFormat(str);//设置日期格式
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 定制个性化的开通UI标题
     */
    private void setCustomSignContractTitle(String title) {
        this.mCustomSignContractTitle = title;
    }

    /**
     * The cache is cleared first, then the flag is recorded, and the model is stored only on
     * success. Returns true only when a listener was registered, which tells the caller whether
     * anyone was notified.
     */
    public boolean finishOpenActivitys(boolean isSignSuccess, SignContractSJPX03Model model) {
        clearImageCache();
        hasSignContract = isSignSuccess;
        if (hasSignContract) {
            CcbAccountSettingHelper.getInstance().setModel(model);
        }
        if (mResultListener != null) {
            mResultListener.openFinish(isSignSuccess, model);
            return true;
        }
        return false;
    }

    public String getColorString() {
        return ColorString;
    }

    public String getComm_Auth_Fields() {
        return Comm_Auth_Fields;
    }

    public ISignContractResultListener getListener() {
        return mResultListener;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getRmrk_1_Rcrd_Cntnt() {
        return Rmrk_1_Rcrd_Cntnt;
    }

    public String getType_sign_contract() {
        return type_sign_contract;
    }

    public String getmCustomSignContractTitle() {
        return mCustomSignContractTitle;
    }



    /**
     * Both outcomes report through the listener passed here; only the success path also goes
     * through finishOpenActivitys.
     */
    public void sendIdentityVerify(final Context context,String Comm_Auth_Fields,String UserName,String UserIDCardNum,String Rmrk_1_Rcrd_Cntnt,byte[] base64img,final ISignContractResultListener listener) {

        MbsLogManager.logI("sendIdentityVerify");

        CommFaceModelVerifyRequest request = new CommFaceModelVerifyRequest(){
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };
        request.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        request.Comm_Auth_Fields = Comm_Auth_Fields;
        request.Stm_Chnl_ID = "1278";
        request.Stm_Chnl_Txn_CD = "FACE-SXGY";
        request.Cst_Nm = UserName;
        request.CrdTp_Cd = "1010";
        request.Crdt_No = UserIDCardNum;
        request.Br_ID = "510000000";
        request.Rmrk_1_Rcrd_Cntnt = Rmrk_1_Rcrd_Cntnt;
        // The parameter holds raw image bytes, and they are Base64-encoded only at this point.
        request.base64_Ecrp_Txn_Inf = Base64.Encode(base64img);
        request.setShowUi(false);
        request.send(new RunUiThreadResultListener<CommFaceModelVerifyResponse>(context) {

            @Override
            public void onResult(CommFaceModelVerifyResponse response, Exception e) {
                // The comparison result, its indicator and the similarity comment come from the
                // reply, while the name and ID number are the values the caller passed in.
                CommFaceModelVerifyResponse.SubBean subJsonBean = (CommFaceModelVerifyResponse.SubBean) response.getSubJsonBean();
                CcbLogger.info(TAG, "IdentityVerify: " + "CommFaceModelVerifyResponse,success");
                //获取到response，返回上个页面
                SignContractSJPX03Model model = new SignContractSJPX03Model();
                model.setEnc_Rslt_Info(subJsonBean.Enc_Rslt_Info);
                model.setCmp_Rslt_Ind(subJsonBean.Cmp_Rslt_Ind);
                model.setSmlr_Dgr_Cmnt(subJsonBean.Smlr_Dgr_Cmnt);
                model.setCrdt_No(UserIDCardNum);
                model.setCst_Nm(UserName);
                // Clears cached images, stores the model and notifies any stored listener before
                // the caller's own listener is told.
                CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, model);
                listener.openFinish(true,model);
            }

            // The error path carries only consult and content, and it skips finishOpenActivitys,
            // so cached images and the stored model are left as they were.
            @Override
            protected void showErrDialog(Context iContext, String consult, String content) {
                //获取到错误信息，返回上个页面
                SignContractSJPX03Model model = new SignContractSJPX03Model();
                model.setConsult(consult);
                model.setContent(content);
                listener.openFinish(false,model);
            }
        });
    }

    public void setColorString(String colorString) {
        ColorString = colorString;
    }

    public void setComm_Auth_Fields(String comm_Auth_Fields) {
        Comm_Auth_Fields = comm_Auth_Fields;
    }

    public void setListener(ISignContractResultListener listener) {
        mResultListener = listener;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setRmrk_1_Rcrd_Cntnt(String rmrk_1_Rcrd_Cntnt) {
        Rmrk_1_Rcrd_Cntnt = rmrk_1_Rcrd_Cntnt;
    }

    public void setType_sign_contract(String type_sign_contract) {
        this.type_sign_contract = type_sign_contract;
    }

    /**
     * Stores the type and title on the shared instance and then copies the customer fields into
     * the bean; the branch ID is rewritten before the activity opens.
     */
    public void startCustomSignContract(Context context, String title,
                                                        String type_sign_contract, String userName,
                                                        String mobileNo, String cardType, String branchId,
                                                        String userId, String ecifNo,
                                                        String cardId,
                                                        ISignContractResultListener listener) {

        setType_sign_contract(type_sign_contract);
        setCustomSignContractTitle(title);
        OpenSuccessCustomInfoBean bean = new OpenSuccessCustomInfoBean();
        //将开通参数绑定到实体类中传入，如果某些参数不传，可手动赋值，如有疑问，请联系开发人员
        bean.setUserName(userName);
        bean.setMobileNo(mobileNo);
        bean.setCardType(cardType);
        bean.setmBranchId(branchId);
        bean.setUserId(userId);
        bean.setEcifNo(ecifNo);
        bean.setCardId(cardId);
        startUploadIDcardActitivy(context, bean, listener);
    }

    /**
     * 注意这里添加影像的tag一定要传0
     */

    public void startCustomUploadIDcardActivity(Context context, String userName, String mobileNo, String cardType, String branchId, String userId, String ekycBusunessNo,  String ekycOcrNo, ISignContractResultListener listener) {
        // Passes an empty title and type "0"; ekycBusunessNo goes into the ecifNo slot and
        // ekycOcrNo into the cardId slot.
        startCustomSignContract(context, "", "0", userName, mobileNo, cardType, branchId, userId, ekycBusunessNo, ekycOcrNo,  listener);
    }

    /**
     * 设置身份核验功能一级标题
     *
     * @param title 标题文字
     * @param type_sign_contract tag类型："1":仅实名认证
     *                           "3":认证后再发起人脸识别
     */
    public void startIdentityVerify(Context context, String title,
                                                           String type_sign_contract,
                                                            ISignContractResultListener listener) {
        setCustomSignContractTitle(title);
        setType_sign_contract(type_sign_contract);
        startIdentityVerifyActitivy(context, listener);
    }

    /**
     * 启动身份核验功能页面
     */

    public void startIdentityVerifyActitivy(Context context, ISignContractResultListener listener) {
        // A null listener keeps the one registered earlier, so the result then goes to that
        // earlier caller.
        if (listener != null) {
            mResultListener = listener;
        }
        // This launch passes no bean, unlike startUploadIDcardActitivy.
        CcbUploadIDcardAct.startUploadIDcardAct(context);
    }

    public void startUploadIDcardActitivy(Context context, OpenSuccessCustomInfoBean Bean, ISignContractResultListener listener) {
        // The listener is stored even when Bean is null and nothing is launched.
        if (listener != null) {
            mResultListener = listener;
        }
        if(Bean==null){
            return;
        }
        if (!TextUtils.isEmpty(Bean.getmBranchId())) {
            String BranchId = "";
            //转换逻辑
            try {
                // Keeps the first three characters and pads them with six zeros. For example,
                // "440123456" becomes "440000000" and is then remapped to "441000000", while
                // "110987" becomes "110000000".
                BranchId = Bean.getmBranchId().substring(0, 3) + "000000";
                if ("440".equals(BranchId.substring(0, 3))) {
                    BranchId = "441" + "000000";
                } else if ("210".equals(BranchId.substring(0, 3))) {
                    BranchId = "211" + "000000";
                } else if ("422".equals(BranchId.substring(0, 3))) {
                    BranchId = "420" + "000000";
                } else if ("431".equals(BranchId.substring(0, 3))) {
                    BranchId = "430" + "000000";
                }
            } catch (Exception e) {
                // substring throws for a value shorter than three characters, such as "44", so the
                // code falls back to nine zeros.
                BranchId = "000000000";
            }
            // A null or empty branch ID skips this block and is passed on unchanged.
            Bean.setmBranchId(BranchId);//赋值
        }
        CcbUploadIDcardAct.startUploadIDcardAct(context, Bean);
    }

    /**
     *身份核验功能
     * @param context
     * @param title 标题文字
     * @param type_sign_contract tag类型："1":仅实名认证
     *                           "3":认证后再发起人脸识别
     * @param Comm_Auth_Fields 公共认证识别码
     * @param Rmrk_1_Rcrd_Cntnt 备注1信息内容(身份核验)
     * @param OCR_KEY OCR识别动作类型
     * @param orderCount  人脸识别动作个数
     * @param listener 监听事件
     */
    public void startIdentityVerify(Context context, String title,String type_sign_contract,String Comm_Auth_Fields,String Rmrk_1_Rcrd_Cntnt,String OCR_KEY,int orderCount,ISignContractResultListener listener){
        //设置身份核验部分参数
        setCustomSignContractTitle(title);
        setType_sign_contract(type_sign_contract);
        setComm_Auth_Fields(Comm_Auth_Fields);
        setRmrk_1_Rcrd_Cntnt(Rmrk_1_Rcrd_Cntnt);
        // This is a static field, so the key stays in force for every later OCR launch until it is
        // written again.
        CcbOcrIntentActivity.OCR_KEY =OCR_KEY;
        IFaceRecognitionListener.FaceActionParamBean faceparam;
        // orderCount 2 gives a bean with actionCount 2 and no selected action, while 0 or a
        // negative count gives null. The orderCount field is not changed here, so getOrderCount
        // still returns its earlier value.
        if(orderCount>0){
            faceparam = new IFaceRecognitionListener.FaceActionParamBean();
            faceparam.actionCount = orderCount;
            faceparam.selectAction = null;
        } else {
            faceparam = null;
        }
        //人脸识别动作个数
        faceActionParamBean = faceparam;
        startIdentityVerifyActitivy(context, listener);
    }

    /**
     * On success the model carries the comparison fields, and on error it carries consult and
     * content.
     */
    public abstract static class ISignContractResultListener {//开通结果回调
        public abstract void openFinish(boolean isSignSuccess, SignContractSJPX03Model model);
    }

    /**
     * Same shape as ISignContractResultListener, but it reports only the success flag.
     */
    public abstract static class ICommonVerifyResultListener {//开通结果回调
        public abstract void openFinish(boolean isSignSuccess);
    }
}
