/*
 * Lets a user sign in with a phone number and an SMS code. Both input fields report edits to
 * afterTextChanged, which caches phone and smsCode, colors the number by validity and enables the
 * login button only when both fields are filled. The get-code action and the login button send
 * requests through HttpClient2 with this activity as callback, and onSuccess tells the two apart
 * by the tags get_code and login. A successful login stores the returned user in preferences and
 * UserSession, posts an event and closes the screen.
 */
package cn.elnora.hbzw.activity;

import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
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
 * 功能:手机短信登录界面
 */

public class PhoneMessageLoginActivity extends BaseActivity
        implements View.OnClickListener, ResponseCallback<JsonObject>, XTextInputLayout.onGetCodeClickListener, XTextInputLayout.onTextChangedListener {
    private XTextInputLayout phoneInput;
    private XTextInputLayout codeInput;
    private Button loginButton;
    /**
     * The button passed to onClickGetCode, kept so the countdown started in onSuccess can drive
     * it.
     */
    private Button codeButton;

    /**
     * Cached by afterTextChanged together with smsCode and read by onClickGetCode and submitLogin;
     * both stay null until the first edit.
     */
    private String phone;
    private String smsCode;
    /**
     * Made anew on each successful code request and cancelled in onDestroy.
     */
    private TimeCount countTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_phone_message_login;
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(R.id.xet_phone);
        codeInput = findViewById(R.id.xet_code);
        loginButton = findViewById(R.id.btn_login);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
        adjustTitleForNotch();
    }

    /**
     * 根据全面屏高度调整标题栏高度
     */
    private void adjustTitleForNotch() {
        View containerView = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        containerView.setLayoutParams(layoutParams);
    }

    @Override
    protected void doBusiness() {
        // The phone and code fields share one text listener, so an edit in either rereads both.
        phoneInput.setOnTextChangedListener(this);
        codeInput.setOnGetCodeClickListener(this);
        codeInput.setOnTextChangedListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        phone = phoneInput.getContent();
        // Color changes only for non-empty text, and enabling login needs only that both fields
        // are non-empty, e.g. phone 123 with any code enables the button while the number shows
        // red.
        if (!TextUtils.isEmpty(phone)) {
            EditText editText = phoneInput.getEditText();
            boolean isPhone = CommonUtils.isPhone(phone, false);
            if (isPhone) {
                editText.setTextColor(Color.parseColor("#333333"));//正确的手机号显示的字体颜色
            } else {
                editText.setTextColor(Color.parseColor("#FF0000"));//错误的手机号显示的字体颜色
            }
        }
        smsCode = codeInput.getContent();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                // Login is submitted only when CommonUtils.isNotFastClick() allows it.
                if (CommonUtils.isNotFastClick()) {
                    submitLogin();
                }
                break;
            case R.id.tv_contact_customer_service://联系客服
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
        }
    }

    @Override
    public void onClickGetCode(Button tv) {
        codeButton = tv;
        //手机电话号码合法校验
        if (CommonUtils.isPhone(phone, true)) {
            requestSmsCode();
        }
    }

    /**
     * 功能:请求手机验证码
     */
    private void requestSmsCode() {
        showLoadingDialog();
        // The number sent is reread from the field rather than taken from the cached phone.
        String mobilePhone = phoneInput.getContent();
        HttpClient2 client = HttpClient2.getInstance();
        client.request(client.getApiService().getSmsCode(mobilePhone), "get_code", this);
    }

    /**
     * 功能:提交登录
     * 说明:参数username:手机号，smsCode:验证码，userType：手机短信登录：1
     */
    private void submitLogin() {
        showLoadingDialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", phone);
            obj.put("smsCode", smsCode);
            obj.put("userType", "1");
            obj.put("type", "2");
            // Area code and name come from values stored earlier under areaId and town.
            String areaId = SPUtils.getString("areaId");
            String town = SPUtils.getString("town");
            obj.put("areaCode", areaId);
            obj.put("areaName", town);
        } catch (JSONException e) {
            // A JSON failure is only printed; the body is then built from whatever keys were
            // already added.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        HttpClient2 client = HttpClient2.getInstance();
        // Devices above API 23 use loginBySmsCode, API 23 and below loginBySmsCodeCompat; both
        // report under the tag login.
        client.request(Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                ? client.getApiService().loginBySmsCode(body)
                : client.getApiService().loginBySmsCodeCompat(body), "login", this);
    }

    @Override
    public void onSuccess(String tag, JsonObject data) {
        dismissLoadingDialog();
        if ("get_code".equals(tag)) {//验证码
            // Each successful code request builds a new TimeCount from 60500L and the remembered
            // code button.
            countTimer = new TimeCount(60500L, codeButton);
            countTimer.start();
        } else if ("login".equals(tag)) {//登录
            // The user fields are read from the data object nested inside the response.
            UserInfo userInfo = GsonUtils.jsonToBean(data.getAsJsonObject("data"), UserInfo.class);
            saveUserInfo(userInfo);
            // Event code 23 is posted after the user is saved and before this screen finishes.
            EventBusUtil.sendEvent(new MessageEvent<>(23));
            finish();
        }
    }

    private void saveUserInfo(UserInfo userInfo) {
        //保存用户信息
        UserSession session = UserSession.getInstance();
        SPUtils.put("login_type", "1");
        // The mobile number becomes both the stored and the in-memory username.
        String username = userInfo.getMobilePhone();
        userInfo.setUsername(username);
        SPUtils.put("userName", username);
        String token = userInfo.getToken();
        SPUtils.put("token", token);
        SPUtils.put("avatarPath", userInfo.getUserImg());
        SPUtils.put("userType", "1");
        // The user id is derived from the token by UserSession rather than read from the response.
        String userId = session.parseUserId(token);
        userInfo.setUserId(userId);
        SPUtils.put("userId", userId);
        String name = userInfo.getName();
        // Name, ID card and cert level are written only when non-empty, so this call leaves any
        // value already stored under those keys in place.
        if (!TextUtils.isEmpty(name)) {
            SPUtils.put("name", name);
        }
        String idCard = userInfo.getIdCard();//身份证号(实名认证)
        if (!TextUtils.isEmpty(idCard)) {
            SPUtils.put("idCard", idCard);
        }
        String userCertLevel = userInfo.getUserCertLevel();//用户认证等级(实名认证)
        if (!TextUtils.isEmpty(userCertLevel)) {
            SPUtils.put("userLevel", userCertLevel);
        }
        // Expiry is multiplied by 1000 as a long, e.g. 7200 becomes 7200000, and stored beside the
        // current time as loginTime.
        SPUtils.put("expireTime", userInfo.getExpire() * 1000L);
        long loginTime = System.currentTimeMillis();
        SPUtils.put("loginTime", loginTime);
        // The session is updated last, after every preference write.
        session.setUserInfo(userInfo);
    }

    @Override
    public void onFailure(ResponseData error) {
        // A failure of either request closes the loading dialog and toasts the returned message.
        dismissLoadingDialog();
        String message = error.getMessage();
        ToastUtils.ToastShort(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a successful code request.
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are reported under the same label.
        StatService.onPageStart(this, "手机验证码登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "手机验证码登录");
    }
}
