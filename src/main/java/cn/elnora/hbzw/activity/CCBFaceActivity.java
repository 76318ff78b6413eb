/*
 * Runs a face-verification login: the user types a name and ID card number, the server is asked to
 * initialise the check, the camera captures a face, and that image, the typed identity and the
 * intent's phone go to IdentityVerifyController for comparison. The activity is the
 * ResponseCallback for both server calls, and onSuccess tells them apart by tag: the init reply
 * starts the face capture, and the user-info reply stores the login. userName and userIdCard are
 * set only in afterTextChanged, and mobilePhone only in initIntent. Each comparison outcome is
 * reported through ViewShow.saveFaceRequest, with "0" for a match and "1" otherwise.
 */
package cn.elnora.hbzw.activity;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.jsapi.ViewShow;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EncryptionUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.XCustomDialog;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CCBFaceActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>, XTextInputLayout.onTextChangedListener {
    private String mobilePhone;  // 手机号
    private String userName;// 用户姓名
    private String userIdCard;  // 用户身份证号
    private XTextInputLayout nameInput;
    private XTextInputLayout idCardInput;
    private Button nextButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ali_face;
    }

    @Override
    protected void initIntent() {
        // Read once here, and every later request and saveFaceRequest call sends this value, so it
        // stays null if the caller leaves out the "phone" extra.
        mobilePhone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initView() {
        nameInput = findViewById(R.id.xet_name);
        idCardInput = findViewById(R.id.xet_id_card);
        nextButton = findViewById(R.id.btn_next);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
    }

    @Override
    protected void doBusiness() {
        // Both inputs share this listener, so a change in either one re-reads both values in
        // afterTextChanged.
        nameInput.setOnTextChangedListener(this);
        idCardInput.setOnTextChangedListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The fast-click check wraps the whole switch, so even the back button ignores a tap that
        // CommonUtils treats as too soon after the last one.
        if (CommonUtils.isNotFastClick()) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_contact_customer_service:
                    LinkInfoUtils.gotoContactCustomerService(this);
                    break;
                case R.id.btn_next:
                    // Starts with the server init call; the camera is opened only from onSuccess
                    // once that call returns.
                    submitFaceInit();
                    break;
            }
        }
    }

    /**
     * Storage, phone-state and camera permission must all be granted before capture starts; on
     * denial only a toast is shown and the flow stops there.
     */
    private void startFaceVerify() {
        PermissionUtils.getInstance().requestPermission(this, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                FaceModelForSignContractUtils.verify(CCBFaceActivity.this,
                        new FaceModelForSignContractUtils.ISignContractResultListener() {
                    @Override
                    public void success(@NonNull IFaceRecognitionListener.SuccessResult successResult) {
                        byte[] bytes = successResult.getFaceInfoImgByte();
                        // Shown again here because onSuccess already dismissed the dialog from the
                        // init call; each failure branch below dismisses it, and the success
                        // branch leaves it open for the user-info reply to close.
                        showLoadingDialog();

                        // Sends the typed name and ID number, the intent phone and the captured
                        // face bytes for comparison; the result comes back through openFinish.
                        IdentityVerifyController.getInstance(CtyApplication.getInstance(), "8PPrlOYWm4b/JAx2cGVhklA/9V7LPQHYUYwTwtkcyj84IRJJWbDj6kv12bseqjo6u7rb0cni6/dyA2HmtifRnrDUElcE6bNMZvG8dEv3Qjka6iqUH1EbH+vp2WAA0uKRjUFr0zA+h3b9khBrfcBNCQ7YKWOsujEE5EPfmmbhTzCN2DEHSsI4E3Fl6bLQGEUEF/SFQ+5dbDvWbibnohHIzW3Joj/I9qzn1r2xOFr5YUjkHwEHab+YGedXpAC2sWhmMYJLJYuzawlPhTpivdOROBb0wHJsjeF6Eon2tr+wSEdIQ8r9XctivY57+k5ia7kVI9j5zzSdrdi3dZVGXgyx2EGSq+Q8Yz64oZDydwDJILqiXphIvmNwcoPyPYZS0jJMH8yCGsIxETVk9uWql2XKPQY2JSRYFOlqSVl7L/+kaIAMQ6W3eoDqBA9b2BKSRO/+ke0JD2IiAlRE5bdDfl+Kmh8cx0my6s/+MTYT30KFW0lr6W4fLIqh6Jf79SaS3DMS1hbu16vceD2W7pdojOf6YTeAtSwQLoubm1rImqcVELowYMdfnaoBE66M309N720hWJ97o4E0mcA8Vosp4nxr9/0DXbJK6DPP2WW3WZtBpp177++Z1NiycXBJE5mHye7QQGBuZjWy3dLDBMV0PKp2EdYrQh5vH/7D8HXRRbSGBLXUtz/BWRYSZ64JcC+3IxZ1IMa7QNkzMijXZJHn4wDz0+s9oPJmc4w4OqGGD+YmFZSbEKCvkonJoC5dgFbQjpyyvyfQ6F/fGXaeugdapBunOODR715Wbg+pHCLmCMRFOWSO3MqNmtOzRIoJ9wNf1u3Tx4eWXrH2RhFeGHwCZG2TVvTIZMlAYQPzy4/v3iPuMwexj0aTki81Xd32SDS/Q9sjMLnoLamU7MPGRnKkOqhU5A==").startFaceRecognition(CCBFaceActivity.this, "鄂汇办", userName, userIdCard, mobilePhone, bytes, new CcbUploadIDcardHelper.ISignContractResultListener() {
                            @Override
                            public void openFinish(boolean isSuccess, SignContractSJPX03Model openFinishModel) {
                                if (isSuccess) {
                                    // 上传档案卡成功
                                    if ("SUCCESS".equals(openFinishModel.getCmp_Rslt_Ind())) {
                                        fetchFaceUserInfo();
                                        ViewShow.saveFaceRequest(mobilePhone, "", "0");

                                    } else {
                                        dismissLoadingDialog();
                                        ToastUtils.ToastShort("人脸对比失败");
                                        String smlr = openFinishModel.getSmlr_Dgr_Cmnt();
                                        ViewShow.saveFaceRequest(mobilePhone, "相似度：" + smlr, "1");
                                    }
                                } else {
                                    // 上传信息失败
                                    dismissLoadingDialog();
                                    ToastUtils.ToastShort("人脸对比失败");
                                    // On an upload failure, the model's consult code and content
                                    // make up the reported error text.
                                    String consult = openFinishModel.getConsult();
                                    String msg = openFinishModel.getContent();
                                    ViewShow.saveFaceRequest(mobilePhone, "错误码：" + consult + "，错误信息：" + msg, "1");
                                }
                            }
                        });
                    }

                    @Override
                    public void failed(Context context, String code, String msg) {
                        ToastUtils.ToastShort(msg);
                        ViewShow.saveFaceRequest(mobilePhone, msg, "1");
                    }
                });
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
    }

    /**
     * Sends the phone number as plain text, while fetchFaceUserInfo RSA-encrypts it.
     */
    private void submitFaceInit() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", mobilePhone);
            jsonObject.put("name", userName);
            jsonObject.put("idCard", userIdCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
        );
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().initCcbFace(requestBody), "ccbFaceInitialize", this);
    }

    private void fetchFaceUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the phone number is encrypted; name and ID card go as typed, and the area code
            // and area name come from values stored earlier under "areaId" and "town".
            jsonObject.put("mobilePhone", EncryptionUtils.encryptRSA(mobilePhone));
            jsonObject.put("name", userName);
            jsonObject.put("idCard", userIdCard);
            jsonObject.put("areaCode", SPUtils.getString("areaId"));
            jsonObject.put("areaName", SPUtils.getString("town"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
        );
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().getCcbFaceUserInfo(requestBody), "getCCbFaceUserInfo", this);
    }

    @Override
    public void onSuccess(String tag, JsonObject response) {
        dismissLoadingDialog();
        if ("ccbFaceInitialize".equals(tag)) {
            startFaceVerify();

        } else if ("getCCbFaceUserInfo".equals(tag)) {
            // Expects the reply to carry a "data" object that maps onto UserInfo, since
            // saveUserInfo reads the result without a null check.
            UserInfo userInfo = GsonUtils.jsonToBean(response.getAsJsonObject("data"), UserInfo.class);
            saveUserInfo(userInfo);

            ViewUtils.showFinishDialog(this, 1000L, 0, "登录成功", new ViewUtils.OnFinishDialogDismiss() {
                @Override
                public void onDismiss() {
                    // Event 4 is posted before finishing, so listeners can react to the login
                    // after this screen closes.
                    EventBusUtil.sendEvent(new MessageEvent<>(4));
                    finish();
                }
            });
        }
    }

    @Override
    public void onFailure(ResponseData response) {
        dismissLoadingDialog();
        int code = response.getCode();
        String msg = response.getMessage();

        // Only this code gets a blocking dialog; every other failure is a short toast with the
        // server message.
        if (code == 2002610) {
            // 实名认证失败，身份证已被认证，请联系客服
            if (isFinishing()) {
                return;
            }

            new XCustomDialog(this, "提示", "实名认证失败，身份证已被认证，请联系客服",
                    new String[]{"确定"}, XCustomDialog.ALERT, null).show();
            return;
        }
        ToastUtils.ToastShort(msg);
    }

    /**
     * Writes each value both to SPUtils and into the UserInfo object, and hands the object to
     * UserSession last so the session gets the updated fields.
     */
    private void saveUserInfo(UserInfo userInfo) {
        UserSession userSession = UserSession.getInstance();
        SPUtils.put("userType", "1");
        userInfo.setUserType("1");

        String token = userInfo.getToken();
        SPUtils.put("token", token);
        // The user id is derived from the token by UserSession and overwrites whatever id the
        // reply held.
        String userId = userSession.getUserIdFromToken(token);
        userInfo.setUserId(userId);
        SPUtils.put("userId", userId);


        String userImg = userInfo.getUserImg();
        SPUtils.put("avatarPath", userImg);
        // The stored user name is the login phone number; the returned real name is stored under
        // "name" below.
        userInfo.setUsername(mobilePhone);
        SPUtils.put("userName", mobilePhone);


        String userCertLevel = userInfo.getUserCertLevel();
        // An empty certification level, name or ID card is skipped, so the value stored earlier is
        // kept rather than blanked.
        if (!TextUtils.isEmpty(userCertLevel)) {
            SPUtils.put("userLevel", userCertLevel);
        }

        String name = userInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            SPUtils.put("name", name);
        }

        String idCard = userInfo.getIdCard();
        if (!TextUtils.isEmpty(idCard)) {
            SPUtils.put("idCard", idCard);
        }

        long expire = userInfo.getExpire();
        // Scaled by 1000 to match loginTime, which is in milliseconds; an expire of 7200 is stored
        // as 7200000.
        SPUtils.put("expireTime", expire * 1000L);

        SPUtils.put("loginTime", System.currentTimeMillis());

        userSession.setUserInfo(userInfo);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        userName = nameInput.getContent();
        userIdCard = idCardInput.getContent();
        // TextUtils.isEmpty treats null and a zero-length string alike, so spaces alone still
        // count as filled in and enable the button.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userIdCard)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);

        }
    }
}
