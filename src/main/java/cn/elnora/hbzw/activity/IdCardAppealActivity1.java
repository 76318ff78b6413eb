/*
 * Implements the first step of an ID-card appeal. The user types an ID number, and the Next button
 * posts it as JSON to the check endpoint. afterTextChanged caches the field into idCard and
 * enables Next only while that value is non-empty, so checkIdCard sends whatever the listener last
 * read. A success response opens IdCardAppealActivity2 with a slide animation and passes no
 * extras; a failure toasts the server message. The screen also finishes itself when an event-bus
 * message with code 26 arrives, which IdCardAppealActivity3 sends after its own success.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardAppealActivity1 extends BaseActivity implements XTextInputLayout.onTextChangedListener, View.OnClickListener,ResponseCallback<JsonObject> {

    private XTextInputLayout idCardInput;
    private Button nextButton;

    /**
     * Holds the latest content read from idCardInput by afterTextChanged. It is null until the
     * first edit, and checkIdCard serialises it as-is.
     */
    private String idCard;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_crad1;
    }

    /**
     * The loading dialog is shown first, and both onSuccess and onFailure dismiss it. A String
     * value never makes JSONObject.put throw for a non-null key, so the catch only logs.
     */
    private void checkIdCard(){
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("idCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().checkIdCard(body), "check_idCard", this);
    }

    /**
     * Pushes the title bar down by CtyApplication.displayNotchHeight so it clears a display
     * cutout. The cast requires the title container's parent to be a RelativeLayout.
     */
    private void adjustTitleForNotch(){
        View topLayoutView = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayoutView.getLayoutParams();
        params.setMargins(0,CtyApplication.displayNotchHeight, 0, 0);
        topLayoutView.setLayoutParams(params);
    }

    @Override
    public void afterTextChanged(Editable s) {
        idCard = idCardInput.getContent();
        // Next mirrors emptiness: null or empty content disables it, and any other content enables
        // it.
        if(TextUtils.isEmpty(idCard)){
            nextButton.setEnabled(false);
        }else{
            nextButton.setEnabled(true);
        }
    }

    @Override
    protected void doBusiness() {

        idCardInput.setOnTextChangedListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        idCardInput = findViewById(R.id.xet_id_card);
        nextButton = findViewById(R.id.btn_next);

        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        adjustTitleForNotch();
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // The isNotFastClick throttle keeps one burst of taps from enqueuing several
                // checks.
                if(CommonUtils.isNotFastClick()){
                    checkIdCard();
                }
                break;
            case R.id.iv_back:finish();break;
        }

    }

    @Override
    public void onSuccess(String reqTag, JsonObject data) {
        // The response body is ignored; any success moves on to step two.
        dismissLoadingDialog();
        Intent intent = new Intent(this,IdCardAppealActivity2.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

    @Override
    public void onFailure(ResponseData data) {
        String msg = data.getMessage();
        dismissLoadingDialog();
        ToastUtils.ToastShort(msg);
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

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // Code 26 is posted by IdCardAppealActivity3 after the phone change succeeds, which closes
        // this earlier step.
        if(event.getCode() == 26){
            finish();
        }
    }

}
