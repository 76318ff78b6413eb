/*
 * Collects and checks a new password as the last step of a phone-number appeal, then submits the
 * whole appeal in one request. initIntent copies the applicant data passed from the previous
 * screen into fields. Each change in the new-password box recomputes three flags (length,
 * mixed-case letters, digit), which drive the tip icons and the finish button. The finish button
 * is enabled only while all three flags hold and the confirmation box is non-empty. Tapping it
 * checks that both entries match, then submitAppeal posts the JSON body, and the ResponseCallback
 * methods handle the reply.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumAppealActivity4 extends BaseActivity implements View.OnClickListener, XTextInputLayout.onTextChangedListener, ResponseCallback<JsonObject> {
    /**
     * Lookup set for digits: a character counts as a digit only when this string contains it, so
     * only ASCII 0–9 qualify.
     */
    public static final String num = "0123456789";
    private ImageView ivBack;
    private XTextInputLayout newPasswordLayout;
    private XTextInputLayout confirmPasswordLayout;
    private Button finishButton;
    private TextView tips1;
    private TextView tips2;
    private TextView tips3;
    /**
     * The three flags hold the result for the latest new-password text and start false, so the
     * confirmation listener can re-evaluate the button without rescanning the password.
     */
    private boolean lengthValid;
    private boolean letterValid;
    private boolean digitValid;
    /**
     * Filled only when finish is tapped, just before submitAppeal reads it.
     */
    private String password;
    private String personName;
    private String personCard;
    private String personType;
    private String personFile1;
    private String personFile2;
    private String personFile3;
    private String personPhone;
    private String smsCode;

    /**
     * The loading dialog shown here is dismissed by both onSuccess and onFailure. org.json's put
     * removes the key when the value is null, so any extra missing from the intent is simply left
     * out of the body. A JSONException is only logged, and the request is still sent with the
     * fields put so far.
     */
    private void submitAppeal(){
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("personName", personName);
            jsonObject.put("personCard",personCard);
            jsonObject.put("personType",personType);
            jsonObject.put("personFile1",personFile1);
            jsonObject.put("personFile2",personFile2);
            jsonObject.put("personFile3",personFile3);
            jsonObject.put("personPhone",personPhone);
            jsonObject.put("smsCode",smsCode);
            jsonObject.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient = HttpClient2.getInstance();
        // The tag "auth_apply" labels the call, and the reply comes back to this activity's
        // onSuccess or onFailure.
        httpClient.enqueue(httpClient.getApiService().authApply(requestBody), "auth_apply", this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_phone4;
    }

    @Override
    protected void initIntent() {
        // getStringExtra returns null for absent keys, and those nulls flow into submitAppeal
        // unchanged.
        personName = getIntent().getStringExtra("personName");
        personCard = getIntent().getStringExtra("personCard");
        personType = getIntent().getStringExtra("personType");
        personFile1 = getIntent().getStringExtra("personFile1");
        personFile2 = getIntent().getStringExtra("personFile2");
        personFile3 = getIntent().getStringExtra("personFile3");
        personPhone = getIntent().getStringExtra("personPhone");
        smsCode = getIntent().getStringExtra("smsCode");
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        newPasswordLayout = findViewById(R.id.xet_new_password);
        confirmPasswordLayout = findViewById(R.id.xet_password_again);
        finishButton = findViewById(R.id.btn_finish);
        tips1 = findViewById(R.id.tv_tips1);
        tips2 = findViewById(R.id.tv_tips2);
        tips3 = findViewById(R.id.tv_tips3);
        adjustTitleBar();
    }

    /**
     * Sets the title bar's top margin to the notch height so it sits below the cutout. The cast
     * requires the container's parent to be a RelativeLayout.
     */
    private void adjustTitleBar(){
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        int displayNotchHeight = CtyApplication.displayNotchHeight;
        layoutParams.setMargins(0, displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void doBusiness() {
        ivBack.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // This listener does not rescan any text; it reuses the flags from the last new-password
        // change, so typing here only changes the button through the non-empty check on this box.
        confirmPasswordLayout.setOnTextChangedListener(new XTextInputLayout.onTextChangedListener() {//confirmPasswordLayout输入框内的文本内容
            @Override
            public void afterTextChanged(Editable editable) {
                updateButtonState(lengthValid, letterValid, digitValid);
            }
        });
        newPasswordLayout.setOnTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            case R.id.btn_finish:
                // When isNotFastClick returns false, the tap is ignored and nothing is checked or
                // sent.
                if (!CommonUtils.isNotFastClick())
                    return;
                String confirmPassword = confirmPasswordLayout.getContent();
                password = newPasswordLayout.getContent();
                // The comparison is exact and case-sensitive; on a mismatch a toast is shown and
                // no request is made.
                if (!confirmPassword.equals(password)){
                    ToastUtils.ToastShort("两次输入密码不一致");
                    return;
                }
                submitAppeal();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text resets all three flags to false and refreshes the tips, which also disables
        // the button.
        String newPassword = editable.toString();
        if (TextUtils.isEmpty(newPassword)){
            lengthValid = false;
            letterValid = false;
            digitValid = false;
            updateTips(lengthValid, letterValid, digitValid);
            return;
        }
        char[] chars = editable.toString().toCharArray();
        int length = editable.toString().length();
        // The bounds are inclusive: "Abc12345" (8 chars) passes, and a 19-character entry fails.
        if (length >= 8 && length <= 18){
            lengthValid = true;
        }else {
            lengthValid = false;
        }
        boolean isUpper =false;
        boolean isLower =false;
        boolean isNum =false;
        // Each character is tested against the ASCII sets only, so symbols or accented letters
        // count toward length but set no flag.
        for(char ch:chars){
            String charText = String.valueOf(ch);
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(charText)){
                isUpper = true;
            }
            if ("abcdefghijklmnopqrstuvwxyz".contains(charText)){
                isLower = true;
            }
            if (num.contains(charText)){
                isNum = true;
            }
        }
        // both upper and lower case letters are required
        if (isUpper && isLower){
            letterValid = true;
        }else {
            letterValid = false;
        }
        // Traced example: "Abcdefg1" sets isUpper, isLower and isNum, so all three flags become
        // true.
        if (isNum){
            digitValid = true;
        }else {
            digitValid = false;
        }
        updateTips(lengthValid, letterValid, digitValid);
    }

    /**
     * Also refreshes the button, so the tips and the button state always change together.
     */
    private void updateTips(boolean lengthValid, boolean letterValid, boolean digitValid) {
        setTipState(lengthValid, tips1);
        setTipState(letterValid, tips2);
        setTipState(digitValid, tips3);
        updateButtonState(lengthValid, letterValid, digitValid);
    }

    /**
     * A valid rule gets the pass icon and one text color; an invalid rule gets the error icon and
     * the other.
     */
    private void setTipState(boolean isValid, TextView tips) {
        if (isValid) {
            tips.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_register_pass), null, null, null);
            tips.setTextColor(Color.parseColor("#ff333333"));
        } else {
            tips.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_register_error), null, null, null);
            tips.setTextColor(Color.parseColor("#ffcbd3e6"));
        }
    }

    /**
     * Only the rules and a non-empty confirmation are required here; whether the two entries match
     * is checked later, in onClick.
     */
    private void updateButtonState(boolean lengthValid, boolean letterValid, boolean digitValid) {
        String confirmPassword = confirmPasswordLayout.getContent();
        if (lengthValid && letterValid && digitValid && !TextUtils.isEmpty(confirmPassword)) {
            finishButton.setEnabled(true);
        } else {
            finishButton.setEnabled(false);
        }
    }

    @Override
    public void onSuccess(String requestTag, JsonObject jsonObject) {
        dismissLoadingDialog();
        Intent intent = new Intent(this, AppealResultActivity.class);
        intent.putExtra("from", "phone");
        startActivity(intent);
        finish();
        EventBusUtil.sendEvent(new MessageEvent<>(27));
    }

    @Override
    public void onFailure(ResponseData responseData) {
        dismissLoadingDialog();
        ToastUtils.ToastShort(responseData.getMessage());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the Baidu stats service can pair the
        // start and end.
        StatService.onPageStart(this,"手机号申诉");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"手机号申诉");
    }
}
