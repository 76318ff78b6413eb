/*
 * Activates an account for the phone number passed in the intent by setting a password confirmed
 * with an SMS code. doBusiness requests the code at once, then wires the three inputs. The
 * new-password field runs the strength check and updates the tips. The code and repeat fields only
 * re-evaluate the finish button using the flags from the latest check. Pressing finish validates
 * the fields and posts the JSON body. The "new_password" reply shows a success dialog that closes
 * the page, and any failure shows the server message.
 */
package cn.elnora.hbzw.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：账号激活
 */
public class ActiveAccountActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>, XTextInputLayout.onTextChangedListener {

    /**
     * Characters counted as digits by the strength check.
     */
    public static final String num = "0123456789";
    private XTextInputLayout codeInput, newPasswordInput, passwordAgainInput;
    private Button finishButton;                       // 完成按钮
    private TextView lengthTip, caseTip, digitTip;     // 密码提示

    /**
     * These three flags hold the result of the latest check on the new-password field and are
     * reused when the other fields change.
     */
    private boolean lengthValid;        //  字符串长度符合要求
    private boolean caseValid;          // 含有大小写字母
    private boolean digitValid;         // 含有0-9 之间的数字

    private String phone;
    private String smsCode;
    private String password;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_password;
    }

    @Override
    protected void initIntent() {
        phone = getIntent().getStringExtra("phone");
    }

    private void adjustTitleForNotch() {
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void initView() {
        codeInput = findViewById(R.id.xet_code);
        // The get-code button inside the code input is hidden because the code is requested
        // automatically in doBusiness.
        codeInput.findViewById(R.id.btn_get_code).setVisibility(View.GONE);
        newPasswordInput = findViewById(R.id.xet_new_password);
        passwordAgainInput = findViewById(R.id.xet_password_again);

        lengthTip = findViewById(R.id.tv_tips1);
        caseTip = findViewById(R.id.tv_tips2);
        digitTip = findViewById(R.id.tv_tips3);

        finishButton = findViewById(R.id.btn_finish);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
        adjustTitleForNotch();
    }

    @Override
    protected void doBusiness() {
        // Sends the SMS code request as soon as the page starts, with tag "get_code"; its success
        // needs no action beyond the shared callbacks.
        requestCode();
        codeInput.setOnTextChangedListener(new XTextInputLayout.onTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButton(lengthValid, caseValid, digitValid);
            }
        });
        passwordAgainInput.setOnTextChangedListener(new XTextInputLayout.onTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButton(lengthValid, caseValid, digitValid);
            }
        });
        // Only the new-password field is bound to this activity's afterTextChanged, which is the
        // single place the strength flags are recomputed.
        newPasswordInput.setOnTextChangedListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_finish:
                // Checks run in this order: password present, repeat present, both equal, then
                // code present. The first failing check shows a toast and stops, so nothing is
                // sent.
                if (CommonUtils.isNotFastClick()) {
                    password = newPasswordInput.getContent();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.ToastShort("请输入密码");
                        return;
                    }

                    String passwordAgain = passwordAgainInput.getContent();
                    if (TextUtils.isEmpty(passwordAgain)) {
                        ToastUtils.ToastShort("请再次输入密码");
                        return;
                    }

                    if (!passwordAgain.equals(password)) {
                        ToastUtils.ToastShort("两次输入密码不一致");
                        return;
                    }
                    smsCode = codeInput.getContent();
                    if (TextUtils.isEmpty(smsCode)) {
                        ToastUtils.ToastShort("请输入验证码");
                        return;
                    }

                    submitNewPassword();
                }
                break;
            case R.id.tv_contact_customer_service://联系客服
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String tag, JsonObject response) {
        // Both requests reply here; only "new_password" shows the success dialog, while "get_code"
        // just dismisses the loading dialog.
        dismissLoadingDialog();
        if ("new_password".equals(tag)) {        // 提交密码
            showSuccessDialog(0, "激活成功", true);
        }
    }

    @Override
    public void onFailure(ResponseData responseData) {
        dismissLoadingDialog();
        // Either request's failure shows the response message as a toast.
        ToastUtils.ToastShort(responseData.getMessage());
    }


    // 提交密码
    private void submitNewPassword() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone number is sent both as userName and as mobilePhone.
            jsonObject.put("userName", phone);
            jsonObject.put("mobilePhone", phone);
            jsonObject.put("password", password);
            jsonObject.put("smsCode", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        // The reply is delivered to this activity's onSuccess or onFailure with the tag
        // "new_password".
        httpClient2.request(httpClient2.getApi().newPassword(requestBody), "new_password", this);
    }

    @Override//重写onPause()方法
    protected void onPause() {
        super.onPause();
        // 页面结束后，需要调用结束的方法
        StatService.onPageEnd(this, "账号激活");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "账号激活");
    }


    //  请求验证码
    private void requestCode() {
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().getCode(phone), "get_code", this);
    }

    private void showSuccessDialog(int state, String msg, final boolean resultBack) {
        ViewUtils.showFinishDialog(this, 1000, state, msg, new ViewUtils.OnFinishDialogDismiss() {
            @Override
            public void onDismiss() {
                // With resultBack true the page finishes when the finish dialog is dismissed;
                // activation passes true.
                if (resultBack) {
                    finish();
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 判断密码是否符合要求
        if (TextUtils.isEmpty(s.toString())) {
            lengthValid = false;
            caseValid = false;
            digitValid = false;
            updateTips(lengthValid, caseValid, digitValid);
            return;
        }
        // Length must be 8 to 18 inclusive; only ASCII letters count for case, and at least one of
        // 0 to 9 is required. Example: "Abcdefg1" has length 8, upper A, lowercase letters and
        // digit 1, so all three are true. "abcdefgh" passes length but fails case and digit.
        lengthValid = s.length() >= 8 && s.length() <= 18;
        digitValid = false;
        boolean containUpperCase = false;
        boolean containLowerCase = false;
        char[] chars = s.toString().toCharArray();
        for (char ch : chars) {
            String charText = String.valueOf(ch);
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(charText)) {
                containUpperCase = true;
            }
            if ("abcdefghijklmnopqrstuvwxyz".contains(charText)) {
                containLowerCase = true;
            }
            if (num.contains(charText)) {
                digitValid = true;
            }
        }
        caseValid = containUpperCase && containLowerCase;
        updateTips(lengthValid, caseValid, digitValid);
    }

    /**
     * 修改完成按钮的enable
     */
    private void updateFinishButton(boolean lengthOk, boolean caseOk, boolean digitOk) {
        String code = codeInput.getContent();
        String passwordAgain = passwordAgainInput.getContent();
        // The button is enabled only when all three flags hold and the code and repeat fields are
        // non-empty; whether the two passwords match is checked on click, not here.
        if (lengthOk && caseOk && digitOk && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(passwordAgain)) {
            finishButton.setEnabled(true);
        } else {
            finishButton.setEnabled(false);
        }
    }


    private void setTipState(boolean valid, TextView textView) {
        if (valid) {
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.icon_register_pass), null, null, null);
            // Met rules get the pass icon and dark text, unmet rules get the error icon and light
            // text.
            textView.setTextColor(Color.parseColor("#ff333333"));
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.icon_register_error), null, null, null);
            textView.setTextColor(Color.parseColor("#ffcbd3e6"));

        }
    }

    /**
     * 设置提示的状态
     */
    private void updateTips(boolean lengthOk, boolean caseOk, boolean digitOk) {
        setTipState(lengthOk, lengthTip);
        setTipState(caseOk, caseTip);
        setTipState(digitOk, digitTip);
        // Refreshing the tips always re-evaluates the button too, so both stay in step with the
        // same flags.
        updateFinishButton(lengthOk, caseOk, digitOk);
    }
}
