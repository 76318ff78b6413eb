/*
 * Runs the password login screen and hands off to the other login methods. There are two tabs:
 * phone number or ID card plus password, and unified social credit code plus password. On the
 * personal tab, the login button first asks the server whether the account needs activation and
 * only then calls requestLogin; the company tab calls requestLogin directly. Every network reply
 * comes back through onSuccess or onFailure, keyed by a tag string. A successful login is
 * persisted by saveUserInfo and leads either to a forced password change or to a success dialog
 * whose dismissal runs a face check. The fields userName, password, userType and loginType are
 * shared state: click and text handlers write them, and the request builders and saveUserInfo read
 * them later.
 */
package cn.elnora.hbzw.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.fragment.FingerprintDialogFragment;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.AuthResult;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.FingerUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.PhoneUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.LoginTabLayout;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.alipay.sdk.app.AuthTask;
import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginTabLayout.onTabClickListener, ResponseCallback<JsonObject>,
        XTextInputLayout.onTextChangedListener {

    private View layoutPhoneCode;  //手机号登录布局
    private View layoutCompanyPassword;  //统一社会信用代码登录布局
    /**
     * 0 is the personal tab and any other value is the company tab; only onClickTab changes it, so
     * the personal tab is assumed until a tab is clicked.
     */
    private int currentTab; //当前选中的标签页

    private XTextInputLayout etPhoneCard;   //手机号或身份证
    private XTextInputLayout etCompanyCode;  //单位统一社会信用代码
    private XTextInputLayout etPassword;     //密码
    private XTextInputLayout etCompanyPassword;    //密码

    private LinearLayout layoutOtherLogin;  // 其他登录方式布局

    private Button btnLogin;
    /**
     * Overwritten by updateLoginButtonState on every text change and tab click, by the login
     * button and by checkFingerprintOpen, so it holds whatever the last of these read.
     */
    private String userName = "";
    private String password = "";
    /**
     * "1" is set for the personal tab and "2" for the company tab; saveUserInfo replaces it with
     * the server's user type when one is returned.
     */
    private String userType = "";
    private String companyCode;
    /**
     * Filled from the Alipay authorization result in authHandler before requestAlipayUserInfo
     * sends it as openId.
     */
    private String userId;
    private Dialog appealDialog;
    private UserInfo userInfo;
    private Dialog updatePasswordDialog;
    private UserSession sessionManager;
    /**
     * "4" marks the Alipay and fingerprint paths and "" the password path; saveUserInfo reads it
     * to decide whether the saved username comes from the server reply or from the typed
     * identifier.
     */
    private String loginType = "";

    private Dialog faceAuthDialog;

    /**
     * Created with no Looper argument, so it delivers on the thread that built the activity; the
     * Alipay auth thread started in onSuccess posts its result map here so the follow-up request
     * starts from that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler authHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
            // resultStatus 为"9000"且 resultCode 为"200"代表授权成功
            if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                userId = authResult.getUserId();
                String authCode = authResult.getAuthCode();
                requestAlipayUserInfo(authCode, userId);
            } else {
                ToastUtils.ToastShort("授权失败");
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    /**
     * Restores the last-used inputs and wires up listeners; it reads etPhoneCard and the other
     * fields that initView assigns, so it needs initView to have run first.
     */
    @Override
    protected void doBusiness() {
        sessionManager = UserSession.getInstance();
        companyCode = SPUtils.getString("input_company_code");

        // The values match what saveUserInfo writes: "2" after an 11-character personal login, "3"
        // after any other personal login, and "4" after a company login, so each case refills the
        // matching remembered value.
        String lastType = SPUtils.getString("login_type");
        if ("2".equals(lastType)) {
            String lastPhone = SPUtils.getString("input_phone");
            if (!TextUtils.isEmpty(lastPhone)) {
                etPhoneCard.setContent(lastPhone);
            }
        } else if ("3".equals(lastType)) {
            String lastidCard = SPUtils.getString("input_id_card");
            if (!TextUtils.isEmpty(lastidCard)) {
                etPhoneCard.setContent(lastidCard);
            }
        }
        // The company code is restored whatever the last login type was, so switching tabs still
        // shows it.
        if (!TextUtils.isEmpty(companyCode)) {
            etCompanyCode.setContent(companyCode);
        }
        // All four inputs report to afterTextChanged, which keeps the login button's enabled state
        // in step with the visible tab.
        etPhoneCard.setOnTextChangedListener(this);
        etPassword.setOnTextChangedListener(this);
        etCompanyCode.setOnTextChangedListener(this);
        etCompanyPassword.setOnTextChangedListener(this);

        final EditText phoneEditText = etPhoneCard.getEditText();

        // When the field loses focus, its text turns red unless it is 11 or 18 characters long;
        // for example, a 10-character entry turns red. Regaining focus resets it to dark grey, and
        // an empty field keeps its color. The listener also overwrites userName as a side effect.
        etPhoneCard.setOnFocusChangeListener(new XTextInputLayout.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LoginActivity.this.userName = etPhoneCard.getContent();
                if (!TextUtils.isEmpty(userName)) {
                    if (hasFocus) {
                        phoneEditText.setTextColor(Color.parseColor("#333333"));
                    } else {
                        int length = LoginActivity.this.userName.length();
                        if (length == 11 || length == 18) {
                            //11位手机号或18位身份证号
                            phoneEditText.setTextColor(Color.parseColor("#333333"));
                        } else {
                            phoneEditText.setTextColor(Color.parseColor("#ff0000"));
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        LoginTabLayout tabLayout = findViewById(R.id.login_tab_layout);
        tabLayout.setOnTabClickListener(this);

        layoutPhoneCode = findViewById(R.id.ll_phone_code_layout);
        layoutCompanyPassword = findViewById(R.id.ll_company_password_layout);

        etPhoneCard = findViewById(R.id.xet_phone_card);
        etCompanyCode = findViewById(R.id.xet_company_code);
        etPassword = findViewById(R.id.xet_password);
        etCompanyPassword = findViewById(R.id.xet_password1);

        findViewById(R.id.tv_find_password).setOnClickListener(this);
        findViewById(R.id.tv_account_appeal).setOnClickListener(this);

        layoutOtherLogin = findViewById(R.id.ll_other_login_layout);

        findViewById(R.id.iv_face_login).setOnClickListener(this);
        findViewById(R.id.iv_social_card_login).setOnClickListener(this);
        findViewById(R.id.iv_alipay_login).setOnClickListener(this);
        findViewById(R.id.iv_phone_message_login).setOnClickListener(this);
        findViewById(R.id.iv_fingerprint_login).setOnClickListener(this);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);

        adjustTitleMargin();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            if (resultCode == 200) {
                updatePasswordDialog.dismiss();
                etPassword.setContent("");
                sessionManager.logout();
            } else {
                EventBusUtil.sendEvent(new MessageEvent<>(1));
                updatePasswordDialog.dismiss();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                break;
            case R.id.tv_find_password:
                if (CommonUtils.isNotFastClick()) {
                    startActivity(new Intent(v.getContext(), FindPasswordActivity1.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            case R.id.tv_account_appeal:
                if (CommonUtils.isNotFastClick()) {
                    startActivity(new Intent(v.getContext(), AccountAppealEntranceActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            case R.id.iv_face_login:
                if (CommonUtils.isNotFastClick()) {
                    startActivity(new Intent(v.getContext(), FaceLoginActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            case R.id.iv_social_card_login:
                if (CommonUtils.isNotFastClick()) {
                    startActivity(new Intent(v.getContext(), SocialCardLoginActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            case R.id.iv_phone_message_login:
                if (CommonUtils.isNotFastClick()) {
                    startActivity(new Intent(v.getContext(), PhoneMessageLoginActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            case R.id.iv_alipay_login:
                if (CommonUtils.isNotFastClick()) {
                    requestAlipayAuth();
                }
                break;
            case R.id.iv_fingerprint_login:  //指纹登录
                if (CommonUtils.isNotFastClick()) {
                    // On a device without fingerprint support the tap does nothing, with no
                    // message shown.
                    if (FingerUtils.supportFingerprint()) {
                        checkFingerprintOpen();
                    }
                }
                break;
            case R.id.btn_login:
                if (CommonUtils.isNotFastClick()) {
                    // Only an empty password is checked here, because updateLoginButtonState keeps
                    // the button disabled until the identifier has at least 11 characters; the
                    // activation check runs before the real login.
                    if (currentTab == 0) {
                        userType = "1";
                        userName = etPhoneCard.getContent();
                        password = etPassword.getContent();

                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.ToastShort("请输入密码");
                            return;
                        }
                        requestUserActive();
                    } else {
                        // The company path skips the activation check and sends the login
                        // directly, with userType "2".
                        userType = "2";
                        userName = etCompanyCode.getContent();
                        password = etCompanyPassword.getContent();

                        if (TextUtils.isEmpty(userName)) {
                            ToastUtils.ToastShort("请输入统一社会信用代码");
                            return;
                        }
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.ToastShort("请输入密码");
                            return;
                        }
                        requestLogin();
                    }
                }
                break;
            case R.id.tv_contact_customer_service:
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickTab(int index) {
        currentTab = index;
        if (index == 0) {
            layoutPhoneCode.setVisibility(View.VISIBLE);
            layoutCompanyPassword.setVisibility(View.GONE);
            layoutOtherLogin.setVisibility(View.VISIBLE);
        } else {
            layoutPhoneCode.setVisibility(View.GONE);
            layoutCompanyPassword.setVisibility(View.VISIBLE);
            layoutOtherLogin.setVisibility(View.GONE);
        }
        updateLoginButtonState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "登录界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "登录界面");
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButtonState();
    }

    /**
     * On the personal tab, both fields must be non-empty and the identifier must have at least 11
     * characters: a 10-character entry disables the button, while 11 or 18 characters enable it.
     * The company tab needs only two non-empty fields. The method also rewrites userName and
     * password from the visible tab.
     */
    private void updateLoginButtonState() {
        if (currentTab == 0) {
            userName = etPhoneCard.getContent();
            password = etPassword.getContent();
            if ((TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) || (userName.length() < 11)) {
                btnLogin.setEnabled(false);
            } else {
                btnLogin.setEnabled(true);
            }
        } else {
            userName = etCompanyCode.getContent();
            password = etCompanyPassword.getContent();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                btnLogin.setEnabled(false);
            } else {
                btnLogin.setEnabled(true);
            }
        }
    }

    @Override
    public void onFailure(ResponseData data) {
        dismissLoadingDialog();
        String tag = data.getTag();
        int code = data.getCode();
        String message = data.getMessage();
        if ("check_face".equals(tag)) {
            finish();
        } else if ("alipay_user_info".equals(tag)) {
            if (code == 2004710) {
                String responseData = data.getData();
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    JSONObject jsonObject = responseJson.optJSONObject("data");
                    String bindPhone = jsonObject.optString("bindMobilePhone");
                    Intent intent = new Intent(LoginActivity.this, AliAppealActivity.class);
                    intent.putExtra("phone", bindPhone);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (code == 2004711) {
                showAppealDialog();
            }
        } else {
            ToastUtils.ToastShort(message);
        }
    }

    private void showAppealDialog() {
        // The isFinishing guard stops a dialog from being shown on an activity that is already
        // closing, for example when a late network reply arrives.
        if (isFinishing()) {
            return;
        }
        // One Dialog instance is reused, but its content view and listeners are rebuilt on every
        // call.
        if (appealDialog == null) {
            appealDialog = new Dialog(this);
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_show_appeal, null);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        appealDialog.setContentView(contentView);
        appealDialog.setCanceledOnTouchOutside(false);
        Window window = appealDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appealDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AccountAppealEntranceActivity.class);
                startActivity(intent);
                appealDialog.dismiss();
            }
        });
        appealDialog.show();
    }

    @Override
    public void onSuccess(String tag, JsonObject data) {
        dismissLoadingDialog();
        switch (tag) {
            case "login":
            case "alipay_user_info":
            case "fingerprint_login":
                userInfo = GsonUtils.jsonToBean(data.getAsJsonObject("data"), UserInfo.class);
                String loginStatus = userInfo.getLoginStatus();
                saveUserInfo(userInfo);
                if ("0".equals(loginStatus)) {  //默认密码
                    showUpdatePasswordDialog();
                } else {
                    EventBusUtil.sendEvent(new MessageEvent<>(1));
                    showResultDialog(0, "登录成功", true);
                }
                break;
            case "check_face":
                // A result of 0 prompts face authentication only on the personal tab; every other
                // result, or the company tab, closes the screen.
                int result = data.get("data").getAsInt();
                if (result == 0) {
                    if (currentTab == 0) {
                        showFaceAuthDialog();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case "alipay_auth":
                // The signed auth string from the server is passed to AuthTask on a new thread
                // rather than the UI thread; the returned map goes back through authHandler.
                final String authSign = data.get("sign").getAsString();
                Runnable authRunnable = new Runnable() {
                    @Override
                    public void run() {
                        AuthTask authTask = new AuthTask(LoginActivity.this);
                        Map<String, String> result = authTask.authV2(authSign, true);
                        Message msg = new Message();
                        msg.obj = result;
                        authHandler.sendMessage(msg);
                    }
                };
                Thread authThread = new Thread(authRunnable);
                authThread.start();
                break;
            case "is_open":
                // "1" prepares the fingerprint key and cipher, and a successful fingerprint match
                // sends the login using the userName chosen in checkFingerprintOpen.
                String isOpen = data.get("isOpen").getAsString();
                if ("1".equals(isOpen)) {  //已开启指纹登录
                    FingerUtils.initKey();
                    FingerUtils.initCipher(new FingerprintDialogFragment.AuthSuccessListener() {
                        @Override
                        public void onSuccess() {
                            requestFingerprintLogin();
                        }
                    });
                } else {
                    ToastUtils.ToastShort("请先登录账号并开启指纹登录");
                }
                break;
            case "user_active":
                JsonObject bean = data.getAsJsonObject("data");
                String activeState = bean.get("activeState").getAsString();
                // When activation is needed, no login is sent and the user is offered
                // ActiveAccountActivity with the server's phone number. Otherwise the login goes
                // ahead with the userName and password captured when the button was pressed.
                if ("1".equals(activeState)) { //1-需要激活
                    String userPhone = bean.get("mobilePhone").getAsString();
                    showActiveUserDialog(userPhone);
                } else {
                    requestLogin();
                }
                break;
            default:
                break;
        }
    }

    private void showUpdatePasswordDialog() {
        // Neither back nor an outside tap can cancel this dialog, so the user must choose. Cancel
        // keeps the login, broadcasts event 1 and closes the screen. Confirm leaves the dialog
        // open until onActivityResult handles request 2000.
        if (isFinishing()) {
            return;
        }
        if (updatePasswordDialog == null) {
            updatePasswordDialog = new Dialog(this);
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_update_password, null);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        updatePasswordDialog.setContentView(contentView);
        updatePasswordDialog.setCanceledOnTouchOutside(false);
        updatePasswordDialog.setCancelable(false);
        Window window = updatePasswordDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtil.sendEvent(new MessageEvent<>(1));
                updatePasswordDialog.dismiss();
                finish();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, UpdatePasswordActivity.class);
                intent.putExtra("token", userInfo.getToken());
                startActivityForResult(intent, 2000);
            }
        });
        updatePasswordDialog.show();
    }

    private void showActiveUserDialog(final String phone) {
        // A new Dialog is built on every call; an outside tap closes it without starting
        // activation, and attaching the listeners after show still takes effect.
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_active_user, null);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ActiveAccountActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * 调用后台接口获取用户授权信息
     */
    private void requestAlipayUserInfo(String authCode, String userId) {
        loginType = "4";
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("authCode", authCode);
            json.put("openId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().getAlipayUserInfo(body), "alipay_user_info", this);
    }

    /**
     * 获取支付宝授权信息
     */
    private void requestAlipayAuth() {
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().getAlipayAuthInfo(), "alipay_auth", this);
    }


    /**
     * 弹出人脸认证提示，关闭后结束当前界面
     */
    private void showFaceAuthDialog() {
        if (isFinishing()) {
            return;
        }
        if (faceAuthDialog == null) {
            faceAuthDialog = new Dialog(this);
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_face_auth, null);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        faceAuthDialog.setContentView(contentView);
        faceAuthDialog.setCanceledOnTouchOutside(false);
        Window window = faceAuthDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceAuthDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FaceAuthActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
                faceAuthDialog.dismiss();
            }
        });
        faceAuthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        faceAuthDialog.show();
    }


    /**
     * Sends the userName chosen in checkFingerprintOpen with the area code and name stored in
     * preferences; loginType "4" makes the saved username come from the reply.
     */
    private void requestFingerprintLogin() {
        loginType = "4";
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("userName", userName);
            json.put("areaCode", SPUtils.getString("areaId"));
            json.put("areaName", SPUtils.getString("town"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().fingerprintLogin(body), "fingerprint_login", this);
    }

    /**
     * Sends only the identifier; the "user_active" reply decides whether requestLogin runs.
     */
    private void requestUserActive() {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("userName", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().checkUserActive(body), "user_active", this);
    }

    /**
     * The identifier field wins when it is non-empty; otherwise whatever userName already holds is
     * used, and the request is refused only when both are empty. The device's unique id is sent as
     * machineCode.
     */
    private void checkFingerprintOpen() {
        String contentPhone = etPhoneCard.getContent();
        if (!TextUtils.isEmpty(contentPhone)) {
            userName = contentPhone;
        }
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.ToastShort("请输入正确的手机号或身份证");
            return;
        }
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("userName", userName);
            json.put("machineCode", PhoneUtils.getUniqueId(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().checkFingerprintOpen(body), "is_open", this);
    }

    /**
     * Pushes the title container down by CtyApplication.displayNotchHeight; the cast assumes that
     * its parent is a RelativeLayout.
     */
    private void adjustTitleMargin() {
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    /**
     * Clearing loginType makes saveUserInfo remember the typed identifier. SDK levels above M (API
     * 24 and up) use login, and API 23 and below use loginLegacy. Both use the "login" tag, so
     * their replies are handled the same way.
     */
    private void requestLogin() {
        loginType = "";
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("username", userName);
            json.put("password", password);
            json.put("userType", userType);
            json.put("type", "1");
            json.put("areaCode", SPUtils.getString("areaId"));
            json.put("areaName", SPUtils.getString("town"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        boolean securityPermission = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
        HttpClient2 httpClient = HttpClient2.getInstance();
        if (securityPermission) {
            httpClient.enqueue(httpClient.getApiService().login(body), "login", this);
        } else {
            httpClient.enqueue(httpClient.getApiService().loginLegacy(body), "login", this);
        }
    }


    /**
     * When the finish flag is true, dismissing the dialog starts the face check, which decides
     * whether the screen closes or face authentication is offered.
     */
    private void showResultDialog(int code, String msg, final boolean finish) {
        ViewUtils.showFinishDialog(this, 1000L, code, msg, new ViewUtils.OnFinishDialogDismiss() {
            @Override
            public void onDismiss() {
                if (finish) {
                    requestCheckFace();
                }
            }
        });
    }

    /**
     * No loading dialog is opened, but both callbacks call dismissLoadingDialog regardless.
     */
    private void requestCheckFace() {
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().checkFace(), "check_face", this);
    }

    /**
     * On the personal tab, the Alipay and fingerprint paths take the server's mobile phone and
     * leave the remembered inputs untouched. Password logins remember the typed text: exactly 11
     * characters is saved as a phone with login_type "2", and anything else, such as an
     * 18-character ID, with "3". The stored username still becomes the server's mobile phone. On
     * the company tab, the code itself is the username.
     */
    private void saveUserInfo(UserInfo bean) {
        String username;
        if (currentTab == 0) {
            if ("4".equals(loginType) || "5".equals(loginType)) {
                username = bean.getMobilePhone();
            } else {
                username = etPhoneCard.getContent();
                if (username.length() == 11) {
                    SPUtils.put("input_phone", username);
                    SPUtils.put("login_type", "2");
                } else {
                    SPUtils.put("input_id_card", username);
                    SPUtils.put("login_type", "3");
                }
                username = bean.getMobilePhone();
            }
        } else {
            username = etCompanyCode.getContent();
            bean.setCompanyCode(username);
            SPUtils.put("input_company_code", username);
            SPUtils.put("login_type", "4");
        }
        bean.setUsername(username);
        SPUtils.put("userName", username);

        String token = bean.getToken();
        SPUtils.put("token", token);
        SPUtils.put("avatarPath", bean.getUserImg());

        // The server's user type wins; if it sends none, the value from the last button press is
        // kept, which is empty if no button was pressed.
        if (!TextUtils.isEmpty(bean.getUserType())) {
            userType = bean.getUserType();
        }
        SPUtils.put("userType", userType);

        // The id is derived from the token by the session; this local variable shadows the userId
        // field.
        String userId = sessionManager.getUserIdFromToken(token);
        bean.setUserId(userId);
        SPUtils.put("userId", userId);

        String name = bean.getName();
        if (!TextUtils.isEmpty(name)) {
            SPUtils.put("name", name);
        }

        String idCard = bean.getIdCard();
        if (!TextUtils.isEmpty(idCard)) {
            SPUtils.put("idCard", idCard);
        }

        String userLevel = bean.getUserCertLevel();
        if (!TextUtils.isEmpty(userLevel)) {
            SPUtils.put("userLevel", userLevel);
        }

        // Multiplying by 1000L keeps the product in long arithmetic, so 7200 is stored as 7200000
        // and very large values do not wrap as int.
        SPUtils.put("expireTime", bean.getExpire() * 1000L);
        long loginTime = System.currentTimeMillis();
        SPUtils.put("loginTime", loginTime);
        // The session receives the bean only after every preference has been written and the bean
        // has been given its username and id.
        sessionManager.setUserInfo(bean);
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        switch (event.getCode()) {
            case 22:
            case 23:
            case 24:
                EventBusUtil.sendEvent(new MessageEvent<>(1));
                showResultDialog(0, "登录成功", true);
                break;
            case 4:
                EventBusUtil.sendEvent(new MessageEvent<>(1));
                finish();
                break;
            default:
                break;
        }
    }
}
