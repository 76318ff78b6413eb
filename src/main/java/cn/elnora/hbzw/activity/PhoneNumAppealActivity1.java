/*
 * First step of a phone-number appeal: the user enters a number, which is checked locally and then
 * posted to the checkPhone endpoint, and any success opens PhoneNumAppealActivity2 with a slide
 * animation. The screen stays in the back stack after moving on and closes itself when an event
 * with code 27 arrives through the event bus it registers for.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 功能:手机号申诉
 */

public class PhoneNumAppealActivity1 extends BaseActivity implements View.OnClickListener,
        XTextInputLayout.onTextChangedListener, ResponseCallback<JsonObject> {
    private ImageView backButton;
    private XTextInputLayout phoneInput;
    private Button nextButton;

    /**
     * 输入手机号码
     */
    private String phone;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_phone1;
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);
        phoneInput = findViewById(R.id.xet_phone);
        nextButton = findViewById(R.id.btn_next);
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
        backButton.setOnClickListener(this);
        phoneInput.setOnTextChangedListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // The cached phone goes to the server only when it passes CommonUtils.isPhone with
                // true; it is null if the field was never edited.
                if (CommonUtils.isPhone(phone, true)) {
                    checkPhoneRegistered();
                }
                break;
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        // Returning true subscribes this screen to events so receiveEvent can close it.
        return true;
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        int code = event.getCode();
        // Code 27 finishes this screen; other codes are only handled by the superclass.
        if (code == 27) {
            finish();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        phone = phoneInput.getContent();
        // Next is enabled for any non-empty text; the number's format is checked only on click.
        if (TextUtils.isEmpty(phone)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * 功能:校验手机号
     */
    private void checkPhoneRegistered() {
        showLoadingDialog();
        JSONObject obj = new JSONObject();
        try {
            // The request body carries only the mobilePhone key.
            obj.put("mobilePhone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        HttpClient2 client = HttpClient2.getInstance();
        client.request(client.getApiService().checkPhone(body), "check_phone", this);
    }

    @Override
    public void onSuccess(String tag, JsonObject result) {
        // Any success, whatever its tag or body, moves to the next step without finishing this
        // screen.
        dismissLoadingDialog();
        startActivity(new Intent(PhoneNumAppealActivity1.this, PhoneNumAppealActivity2.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onFailure(ResponseData error) {
        // The message of the failed check is shown as a short toast.
        dismissLoadingDialog();
        String msg = error.getMessage();
        ToastUtils.ToastShort(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same label.
        StatService.onPageStart(this, "手机号申诉");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "手机号申诉");
    }
}
