/*
 * Implements the final appeal step. The user requests an SMS code for the phone passed from
 * IdCardAppealActivity2, enters it, and submits phone, code and certificate number, the number
 * being sent as loginName. Both requests share onSuccess and onFailure, which branch on the
 * request tag. A get_code success starts a countdown on the get-code button. A change_phone
 * success opens AppealResultActivity, finishes this screen, and broadcasts event code 26 so the
 * earlier appeal screens close. initView writes mobilePhone into the phone field, and initIntent
 * is where that value is read from the extras.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import common.StringUtils;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.TimeCount;
import cn.elnora.hbzw.utils.ToastUtils;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class IdCardAppealActivity3 extends BaseActivity implements View.OnClickListener,ResponseCallback<JsonObject>, TextWatcher {

    private ImageView backButton;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private Button getCodeButton;
    private Button nextButton;

    /**
     * Both values come from the launching intent's extras and are null if the intent lacks them.
     */
    private String idCard;
    private String mobilePhone;
    private String smsCode;
    private TimeCount countDownTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_crad3;
    }

    private void adjustTitleForNotch(){
        View topLayoutView = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayoutView.getLayoutParams();
        params.setMargins(0,CtyApplication.displayNotchHeight, 0, 0);
        topLayoutView.setLayoutParams(params);
    }

    /**
     * mobilePhone is the value handed over in the intent, not the text currently in phoneInput, so
     * edits to that field are not sent.
     */
    private void submitPhoneChange(){
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try{
            json.put("mobilePhone", mobilePhone);
            json.put("loginName", idCard);
            json.put("smsCode", smsCode);
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().changePhone(body), "change_phone", this);
    }
    @Override
    protected void doBusiness() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        smsCodeInput.addTextChangedListener(this);
    }

    @Override
    protected void initIntent() {
        mobilePhone = getIntent().getStringExtra("phone");
        idCard = getIntent().getStringExtra("idCard");
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);
        phoneInput = findViewById(R.id.et_phone_num);
        phoneInput.setText(mobilePhone);
        smsCodeInput = findViewById(R.id.et_sms_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        nextButton = findViewById(R.id.btn_next);

        adjustTitleForNotch();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // Next is enabled by onTextChanged only once the code field is non-empty.
                submitPhoneChange();
                break;
            case R.id.iv_back:finish();break;
            case R.id.btn_get_code:
                requestSmsCode();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode(){
        // No loading dialog is shown here, although onSuccess and onFailure still call
        // dismissLoadingDialog for this tag.
        JSONObject json = new JSONObject();
        try{
            json.put("mobilePhone", mobilePhone);
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().getCode(body), "get_code", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the button after the activity is destroyed.
        // The timer is null when no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onSuccess(String reqTag, JsonObject response) {
        dismissLoadingDialog();
        if("get_code".equals(reqTag)){
            // Each successful code request starts a new TimeCount bound to the get-code button
            // with 60500L.
            countDownTimer = new TimeCount(60500L, getCodeButton);
            countDownTimer.start();
        }else if("change_phone".equals(reqTag)){
            Intent intent = new Intent(this, AppealResultActivity.class);
            intent.putExtra("from", "idCard");
            startActivity(intent);
            finish();
            // IdCardAppealActivity1 and IdCardAppealActivity2 finish on code 26, so only
            // AppealResultActivity remains from the appeal flow.
            EventBusUtil.sendEvent(new MessageEvent<>(26));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The cached code and the button state update on every keystroke, using the trimmed field
        // text.
        smsCode = smsCodeInput.getText().toString().trim();
        if(StringUtils.isEmpty(smsCode)){
            nextButton.setEnabled(false);
        }else{
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onFailure(ResponseData data) {
        dismissLoadingDialog();
        String tag = data.getTag();
        String message = data.getMessage();
        // get_code failures only close the dialog, so a failed code request shows no message.
        if("change_phone".equals(tag)){
            ToastUtils.ToastShort(message);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "身份证申诉");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "身份证申诉");
    }
}
