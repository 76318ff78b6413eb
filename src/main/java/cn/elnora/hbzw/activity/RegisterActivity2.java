/*
 * Completes a phone-and-password registration for a person whose name and ID card number arrive in
 * the launching Intent. Every text change re-reads the three inputs, checks the password and
 * enables submit only when all rules pass. Getting a code is a chain of requests that share one
 * loading dialog: a phone check, then a request for a code sent to the RSA-encrypted phone number,
 * then a countdown on the code button. Each request reports to onSuccess or onFailure under its
 * tag. A successful registration stores the phone, shows a dialog for one second and then moves to
 * the login screen.
 */
package cn.elnora.hbzw.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EncryptionUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.KeyboardUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.LogUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.TimeCount;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity2 extends BaseActivity implements View.OnClickListener,
        XTextInputLayout.onTextChangedListener,
        XTextInputLayout.onGetCodeClickListener,
        ResponseCallback<JsonObject>, KeyboardUtils.OnKeyboardListener {

    private XTextInputLayout phoneInput, codeInput;
    private Button submitButton;
    private Button codeButton;
    /**
     * Copies of the inputs, refreshed on every text change and read by checkPhone, requestCode and
     * register; null until the first change.
     */
    private String phone, verifyCode;
    private TextView passwordTips;
    private XTextInputLayout passwordInput;
    private String password;
    /**
     * Character sets used in afterTextChanged to classify each password character; only these
     * ASCII letters and digits count toward the rules.
     */
    public static final String lowercase = "abcdefghijklmnopqrstuvwxyz";// 小写
    public static final String capitals = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";// 大写
    public static final String num = "0123456789";// 数字
    /**
     * Created anew each time a code is sent, and cancelled in onDestroy.
     */
    private TimeCount countDownTimer;
    private Dialog checkPhoneDialog;
    private KeyboardUtils keyboardUtils;
    private LinearLayout scrollView;
    /**
     * Inputs to the scroll amount computed in onKeyboardOpened; isPhoneFocused decides whether
     * passwordOffset is added.
     */
    private boolean isPhoneFocused;
    private int layoutTop;
    private int extraOffset;
    private int passwordOffset;
    private int scrollOffset;
    /**
     * Read from the Intent extras "name" and "idCard" and sent unchanged with the registration;
     * null when an extra is absent.
     */
    private String realName;
    private String idCard;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register2;
    }

    @Override
    protected void initIntent() {
        realName = getIntent().getStringExtra("name");
        idCard = getIntent().getStringExtra("idCard");
    }

    @Override
    protected void initView() {
        findViewById(R.id.root_layout);
        scrollView = findViewById(R.id.scrollView);
        phoneInput = findViewById(R.id.xet_phone);

        codeInput = findViewById(R.id.xet_code);
        passwordInput = findViewById(R.id.xet_password);
        passwordTips = findViewById(R.id.tv_password_tips);

        submitButton = findViewById(R.id.btn_finish);

        findViewById(R.id.tv_user_agreement).setOnClickListener(this);

        findViewById(R.id.tv_disclaimer).setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);

        adjustTitleMargin();
    }

    @Override
    protected void doBusiness() {
        // One listener serves all three inputs, so a change in any field re-validates the whole
        // form.
        phoneInput.setOnTextChangedListener(this);

        codeInput.setOnTextChangedListener(this);
        passwordInput.setOnTextChangedListener(this);
        codeInput.setOnGetCodeClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void checkPhone() {
        // This loading dialog stays up through requestCode and is closed in onSuccess for get_code
        // or in onFailure.
        showLoadingDialog();
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().checkPhone(phone), "check_phone", this);
    }

    /**
     * 适配刘海屏顶部标题栏的位置
     */
    private void adjustTitleMargin() {
        View titleLayout = findViewById(R.id.rl_title_container);
        // The cast needs the title container's parent to be a RelativeLayout; only the top margin
        // is non-zero.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleLayout.setLayoutParams(layoutParams);
    }

    /**
     * Sends the fields last captured by afterTextChanged as a JSON body; submit is enabled only
     * after they pass validation.
     */
    private void register() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", phone);
            jsonObject.put("name", realName);
            jsonObject.put("idCard", idCard);
            jsonObject.put("password", password);

            jsonObject.put("vericode", verifyCode);

            jsonObject.put("froms", "2");
            // Area code and name come from values stored earlier in SPUtils under areaId and town.
            jsonObject.put("areaCode", SPUtils.getString("areaId"));
            jsonObject.put("areaName", SPUtils.getString("town"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().register(body),
                "register", this);
    }

    private void requestCode() {
        // No loading dialog is opened here because the one from checkPhone is still showing.
        String phoneStr = EncryptionUtils.encryptRSA(phone);
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getVerifyCode(phoneStr), "get_code", this);
    }

    private void showCheckPhoneDialog() {
        // Returns without showing anything once the activity is finishing, since the dialog needs
        // a live window.
        if (isFinishing()) {
            return;
        }

        // The Dialog object is reused across calls, but a fresh content view with new listeners is
        // inflated each time.
        if (checkPhoneDialog == null) {
            checkPhoneDialog = new Dialog(this);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_check_phone, null);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        TextView confirm = view.findViewById(R.id.tv_confirm);

        checkPhoneDialog.setContentView(view);
        // Touches outside do not close it, so the user must pick cancel or confirm.
        checkPhoneDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = checkPhoneDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPhoneDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm abandons registration: it opens LoginActivity and finishes this screen.
                checkPhoneDialog.dismiss();
                Intent intent = new Intent(view.getContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        checkPhoneDialog.show();
    }

    @Override
    public void afterTextChanged(Editable s) {
        phone = phoneInput.getContent();
        verifyCode = codeInput.getContent();
        password = passwordInput.getContent();

        boolean lengthValidator = false;
        boolean upperValidator = false;
        boolean lowerValidator = false;
        boolean numValidator = false;
        // An empty password shows a grey hint instead of an error and leaves every validator
        // false, which keeps submit disabled.
        if (TextUtils.isEmpty(password)) {
            passwordTips.setText("请输入包含8-18位大小写字母和数字的密码");
            passwordTips.setTextColor(Color.parseColor("#999999"));
            passwordTips.setVisibility(View.VISIBLE);
        } else {
            lengthValidator = password.length() >= 8 && password.length() <= 18;
            char[] arr = password.toCharArray();
            // Each character is tested against all three sets; any other character neither counts
            // toward a rule nor fails one.
            for (char ch : arr) {
                String str = String.valueOf(ch);
                if (capitals.contains(str)) {
                    upperValidator = true;
                }
                if (lowercase.contains(str)) {
                    lowerValidator = true;
                }
                if (num.contains(str)) {
                    numValidator = true;
                }
            }

            // Folds both letter rules into one flag. For example, "abcdefg1" sets lowerValidator
            // and numValidator but fails here because it has no capital.
            upperValidator = upperValidator && lowerValidator;

            // Later setText calls overwrite earlier ones: "abc" ends on the mixed-character
            // message, while "Abc1" meets the character rules and keeps the too-short message.
            if (!lengthValidator || !upperValidator || !numValidator) {
                passwordTips.setVisibility(View.VISIBLE);
                if (!lengthValidator) {
                    passwordTips.setText(password.length() < 8 ? "密码长度不足" : "密码长度不能超过18位");
                }
                if (!upperValidator) {
                    passwordTips.setText("密码必须含有大小写字母、数字");
                }
                if (!numValidator) {
                    passwordTips.setText("密码必须含有大小写字母、数字");
                }

                passwordTips.setTextColor(Color.parseColor("#FF5732"));
            } else {
                passwordTips.setVisibility(View.INVISIBLE);
            }
        }

        // Submit needs a non-empty phone and code plus all three password rules.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)
                || !lengthValidator || !upperValidator || !numValidator) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Submit and the two agreement links are throttled by isNotFastClick; back and
            // customer service are not.
            case R.id.btn_finish:
                if (CommonUtils.isNotFastClick()) {
                    register();
                }
                break;

            case R.id.tv_user_agreement:
                if (CommonUtils.isNotFastClick()) {
                    LinkInfoUtils.startLinkActivity(view.getContext(), HtmlUrl.NATURAL_PERSON_REGISTER_PROTOCOL,
                            "自然人实名注册协议");
                }
                break;
            case R.id.tv_disclaimer:
                if (CommonUtils.isNotFastClick()) {
                    LinkInfoUtils.startLinkActivity(view.getContext(), HtmlUrl.DISCLAIMER_AND_PRIVACY,
                            "免责声明及用户隐私政策");
                }
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_contact_customer_service:
                LinkInfoUtils.gotoContactCustomerService(this);

                break;
        }

    }

    @Override
    public void onClickGetCode(Button view) {
        // Keeps the button so the countdown started after get_code succeeds can drive it. The
        // first request is the phone check, not the code itself.
        codeButton = view;
        checkPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown started in onSuccess, and removes the keyboard layout listener if
        // one was set up.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (keyboardUtils != null) {
            keyboardUtils.removeGlobalLayoutListener();
        }
    }

    @Override
    public void onFailure(ResponseData responseData) {
        // Every failure closes the loading dialog, whichever request it came from. Code 200002
        // opens the go-to-login dialog instead of a toast.
        dismissLoadingDialog();
        String message = responseData.getMessage();
        int code = responseData.getCode();
        if (code == 200002) {
            showCheckPhoneDialog();
        } else {
            ToastUtils.ToastShort(message);
        }
    }

    @Override
    public void onKeyboardClose() {
        // Returns the form to its top once the keyboard closes.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onKeyboardOpened(int keyboardHeight) {
        LogUtils.i("keyboardHeight", "keyboardHeight：" + keyboardHeight);
        if (isPhoneFocused) {
            // Example: keyboardHeight 800, layoutTop 600 and extraOffset 50 give 250 when the
            // phone is focused; otherwise passwordOffset is added as well. A result of zero or
            // less leaves the scroll position unchanged.
            scrollOffset = keyboardHeight - layoutTop + extraOffset;
        } else {
            scrollOffset = keyboardHeight - layoutTop + passwordOffset + extraOffset;
        }
        if (scrollOffset > 0) {
            scrollView.scrollTo(0, scrollOffset);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume under the same page name.
        StatService.onPageEnd(this, "注册实名");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "注册实名");
    }

    @Override
    public void onSuccess(String tag, JsonObject response) {
        // The tag passed to request selects the branch: get_code, check_phone or register.
        if ("get_code".equals(tag)) {
            dismissLoadingDialog();
            // A 60500 ms countdown bound to the button saved in onClickGetCode.
            countDownTimer = new TimeCount(60500L, codeButton);
            countDownTimer.start();
        } else if ("check_phone".equals(tag)) {
            // A passed phone check leads straight into the code request, with the loading dialog
            // still open.
            requestCode();
        } else if ("register".equals(tag)) {
            dismissLoadingDialog();

            EventBusUtil.sendEvent(new MessageEvent<>(0));

            UserSession userSession = UserSession.getInstance();
            UserInfo userInfo = userSession.getUserInfo();

            // Only the phone is written into the session's current UserInfo and saved as userName;
            // no token is stored here.
            userInfo.setMobilePhone(phone);

            SPUtils.put("userName", phone);
            userSession.setUserInfo(userInfo);

            showRegisterSuccessDialog();
        }
    }

    private void showRegisterSuccessDialog() {

        if (isFinishing()) {
            return;
        }

        // A new dialog for each success. Touching outside dismisses it early, and any dismissal
        // starts the navigation below.
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_register_success, null);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // However the dialog is dismissed, this opens LoginActivity, finishes this screen and
        // plays the slide animation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(RegisterActivity2.this, LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        dialog.show();

        // 一秒后自动关闭并跳转登录页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000L);
    }
}
