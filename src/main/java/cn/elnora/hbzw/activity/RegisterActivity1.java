/*
 * First registration step: takes a name and an 18-character ID number, checks them with the
 * server, and opens RegisterActivity2 when they pass. afterTextChanged, shared by both inputs,
 * keeps name and idCard current and gates the next button. Tapping the button runs checkIdCard
 * during service hours or for IDs with the listed prefix; otherwise it shows a timeout dialog. One
 * failure code opens a dialog that shows the bound phone number from the server and offers login
 * or appeal. Both choices broadcast event code 0, which this activity's receiveEvent also answers
 * by finishing.
 */
package cn.elnora.hbzw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.StringUtils;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity1 extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>, XTextInputLayout.onTextChangedListener {
    private Button nextButton;
    /**
     * name and idCard are refreshed on every text change and read by checkIdCard and onSuccess.
     */
    private String name;
    private XTextInputLayout nameLayout;
    private XTextInputLayout idCardLayout;
    private String idCard;
    /**
     * Each dialog is created once and reused, but its content view is re-inflated every time it is
     * shown.
     */
    private Dialog bindDialog;
    private Dialog timeoutDialog;

    /**
     * Uses the device's local hour: 0–7 and 19–23 count as night. For example, 18:59 gives hour
     * 18, which is daytime, while 19:00 is night.
     */
    private boolean isNightTime(){
        boolean result = false;

        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        if (hour<8 || hour>18){
            result = true;
        }

        return result;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register1;
    }

    @Override
    public boolean isRegisterEventBus() {
        // Returning true makes the base class deliver events to receiveEvent.
        return true;
    }

    /**
     * Posts name and idCard under the tag "check_idCard"; the loading dialog is dismissed in
     * either callback.
     */
    private void checkIdCard(){
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("idCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().checkIdCard(requestBody), "check_idCard", this);
    }

    private void showTimeoutDialog(){
        // Skips showing a dialog on an activity that is already finishing, which Android would
        // reject.
        if (isFinishing()){
            return;
        }
        if (timeoutDialog==null){
            timeoutDialog = new Dialog(this);
        }
        // setContentView replaces the previous view, so the confirm listener is bound to fresh
        // views on every call.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_timeout, null);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);

        timeoutDialog.setContentView(dialogView);
        timeoutDialog.setCanceledOnTouchOutside(false);

        Window window = timeoutDialog.getWindow();
        // A transparent window background leaves only the layout's own drawing visible.
        if (window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutDialog.dismiss();
            }
        });

        timeoutDialog.show();
    }

    private void showGotoAppealDialog(String phoneNumber){
        if (isFinishing()){
            return;
        }
        if (bindDialog==null){
            bindDialog = new Dialog(this);
        }
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_goto_appeal, null);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        ImageView ivClose = dialogView.findViewById(R.id.iv_close);
        TextView tips = dialogView.findViewById(R.id.tv_tips);
        // Shows the phone number exactly as the server returned it.
        tips.setText(phoneNumber);

        bindDialog.setContentView(dialogView);
        bindDialog.setCanceledOnTouchOutside(false);

        Window window = bindDialog.getWindow();
        if (window != null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转登录页面
                bindDialog.dismiss();
                Intent gotoLogin = new Intent(v.getContext(), LoginActivity.class);
                startActivity(gotoLogin);
                // Code 0 reaches every subscribed screen that handles it, this one included;
                // finish() follows for certainty.
                EventBusUtil.sendEvent(new MessageEvent<Object>(0));
                finish();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去申诉
                bindDialog.dismiss();
                Intent gotoAppeal = new Intent(v.getContext(), AccountAppealEntranceActivity.class);
                startActivity(gotoAppeal);
                EventBusUtil.sendEvent(new MessageEvent<Object>(0));
                finish();
            }
        });

        bindDialog.show();
    }

    @Override
    protected void initView() {
        nameLayout = findViewById(R.id.xet_name);
        idCardLayout = findViewById(R.id.xet_id_card);

        // Only devices reporting the manufacturer "samsung" get the URI text variation on the ID
        // field; all others keep the layout's input type.
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            idCardLayout.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        }

        nextButton = findViewById(R.id.btn_next);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);

        adjustTitleBar();
    }

    private void adjustTitleBar(){
        View titleContainer = findViewById(R.id.rl_title_container);

        RelativeLayout.LayoutParams titleContainerLayoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        int displayNotchHeight = CtyApplication.displayNotchHeight;
        titleContainerLayoutParams.setMargins(0, displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(titleContainerLayoutParams);
    }

    @Override
    protected void doBusiness() {
        nameLayout.setOnTextChangedListener(this);
        idCardLayout.setOnTextChangedListener(this);

        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_contact_customer_service:
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
            case R.id.iv_back:
                finish();
                // Passing 0 means no enter animation, while this screen fades out.
                overridePendingTransition(0, R.anim.fade_out);
                break;
            case R.id.btn_next:
                if (!CommonUtils.isNotFastClick()){
                    return;
                }

                // Example: at 20:00 an ID that does not start with "42" shows the timeout dialog
                // and sends nothing, while an ID starting with "42" is still checked.
                boolean isDayTime = !isNightTime();

                // ID numbers starting with "42" skip the service hours check
                if (idCard.startsWith("42") || isDayTime){
                    checkIdCard();
                    return;
                }

                showTimeoutDialog();

                break;
        }
    }

    @Override
    public void onSuccess(String requestTag, JsonObject jsonObject) {
        dismissLoadingDialog();
        Intent intent = new Intent(this, RegisterActivity2.class);
        intent.putExtra("name", name);
        intent.putExtra("idCard", idCard);
        startActivity(intent);
    }

    @Override
    public void onFailure(ResponseData responseData) {
        dismissLoadingDialog();
        String message = responseData.getMessage();
        int code = responseData.getCode();
        // For this code, the response data is parsed as JSON and its nested data.bindMobilePhone
        // fills the dialog. A JSONException is only logged, so no dialog appears. Any other code
        // shows the server message as a toast.
        if (code == 2004710){//手机号信息已被绑定
            try {
                JSONObject dataObj = new JSONObject(responseData.getData());
                showGotoAppealDialog(dataObj.optJSONObject("data").optString("bindMobilePhone"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.ToastShort(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"注册页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"注册页");
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        int code = event.getCode();
        switch (code){
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields are reread on every change. The button needs a non-empty name and an ID of
        // exactly 18 characters: 17 characters keep it disabled, and the content itself is not
        // checked.
        name = nameLayout.getContent();
        idCard = idCardLayout.getContent();
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(idCard) && idCard.length()==18){
            nextButton.setEnabled(true);
        }else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }
}
