/*
 * Second step of a password reset: it shows the phone number passed in, locked from editing, and
 * requests a verification code for the identity card number from the intent. It then submits that
 * code together with a new password. Each password edit is checked against three rules, and the
 * results are kept in shared flag fields. The finish button is enabled only when all three rules
 * hold and the code field is not empty, and it is recomputed from both the code listener and
 * updateRuleTips. Both network calls report to onSuccess and onFailure, which tell them apart by
 * their request tag.
 */
package cn.elnora.hbzw.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.TimeCount;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity2 extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>,
        XTextInputLayout.onGetCodeClickListener, XTextInputLayout.onTextChangedListener{

    /**
     * Both values are read from the launching intent in initIntent, and idCard is sent as the
     * account for both the code request and the reset.
     */
    private String phone;
    private String idCard;
    private TextView tipLength;
    private TextView tipCase;
    private TextView tipDigit;
    private XTextInputLayout codeInput;
    private XTextInputLayout passwordInput;
    private Button finishButton;
    /**
     * Digit set used by the password check; a character counts as a digit only if it appears here,
     * so only ASCII 0-9 qualify.
     */
    public static final String num = "0123456789";
    /**
     * Results of the latest password check, written by afterTextChanged and read by the code field
     * listener to decide whether the finish button is enabled.
     */
    private boolean lengthValid, caseValid, digitValid;
    /**
     * Button passed in by the code input when tapped, kept until the code request succeeds so the
     * countdown can drive it.
     */
    private Button getCodeButton;
    /**
     * Created only after a successful code request and kept so onDestroy can cancel it.
     */
    private TimeCount countDown;

    /**
     * Pushes the title bar down by the notch height held on the application; the cast requires its
     * parent to be a RelativeLayout.
     */
    private void applyNotchMargin() {
        View navBar = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) navBar.getLayoutParams();
        ll.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        navBar.setLayoutParams(ll);
    }

    /**
     * Sends idCard as JSON to the reset-code endpoint under the tag "get_code". The loading dialog
     * shown here is closed in onSuccess or onFailure. No countdown starts here, so the button is
     * only locked once the server accepts.
     */
    private void requestCode() {
        showLoadingDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("idCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String obtainParams = paramObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obtainParams);
        HttpClient2 client = HttpClient2.getInstance();
        client.request(client.getApi().getResetCode(body), "get_code",
                this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_find_password2;
    }

    @Override
    protected void initIntent() {
        phone = getIntent().getStringExtra("phone");
        idCard = getIntent().getStringExtra("idCard");
    }

    @Override
    protected void initView() {
        // Shows the phone number from the intent read-only: the field is disabled and its clear
        // icon hidden so it cannot be edited or wiped.
        XTextInputLayout phoneInput = findViewById(R.id.xet_phone);
        phoneInput.setContent(phone);
        EditText editText = phoneInput.getEditText();
        ImageView ivClear = phoneInput.findViewById(R.id.iv_icon_clear);
        editText.setEnabled(false);
        ivClear.setVisibility(View.GONE);

        codeInput = findViewById(R.id.xet_code);
        passwordInput = findViewById(R.id.xet_password);
        tipLength = findViewById(R.id.tv_tips1);
        tipCase = findViewById(R.id.tv_tips2);
        tipDigit = findViewById(R.id.tv_tips3);
        finishButton = findViewById(R.id.btn_finish);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
        applyNotchMargin();
    }

    @Override
    protected void doBusiness() {
        codeInput.setOnGetCodeClickListener(this);
        // Re-checks the finish button whenever the code changes, using the rule flags last set by
        // the password listener. Without this, typing the code after a valid password would leave
        // the button disabled.
        codeInput.setOnTextChangedListener(new XTextInputLayout.onTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String code = codeInput.getContent();
                if (!lengthValid || !caseValid || !digitValid || TextUtils.isEmpty(code)) {
                    finishButton.setEnabled(false);
                } else {
                    finishButton.setEnabled(true);
                }
            }
        });
        // Password edits are handled by this activity's own afterTextChanged.
        passwordInput.setOnTextChangedListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "找回密码");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "找回密码");
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown before teardown so it stops updating a button on a closed
        // screen.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_finish:
                // The fast-click guard stops a double tap from sending two reset requests.
                if (CommonUtils.isNotFastClick()) {
                    submitReset();
                }
                break;
            case R.id.tv_contact_customer_service:
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
            default:
                break;
        }
    }

    // 密码规则：8-18位、同时含大小写字母、含数字
    @Override
    public void afterTextChanged(Editable s) {
        // An empty password clears all three flags and returns early. Otherwise the length rule
        // uses the UTF-16 length, and each character is matched against the ASCII upper, lower and
        // digit sets. Example: "Abcdefg1" has length 8, which is in range; A counts as upper, b as
        // lower and 1 as a digit, so all three rules pass. "abcdefgh" passes the length rule only.
        String password = s.toString();
        if (TextUtils.isEmpty(password)) {
            lengthValid = false;
            caseValid = false;
            digitValid = false;
            updateRuleTips(lengthValid, caseValid, digitValid);
            return;
        }
        lengthValid = s.length() >= 8 && s.length() <= 18;
        boolean upper = false;
        boolean lower = false;
        digitValid = false;
        char[] chars = s.toString().toCharArray();
        for (char ch : chars) {
            String charText = String.valueOf(ch);
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(charText)) {
                upper = true;
            }
            if ("abcdefghijklmnopqrstuvwxyz".contains(charText)) {
                lower = true;
            }
            if (num.contains(charText)) {
                digitValid = true;
            }
        }
        // The case rule needs both an upper and a lower letter; either one alone leaves it false.
        caseValid = (upper && lower);
        updateRuleTips(lengthValid, caseValid, digitValid);
    }

    @Override
    public void onClickGetCode(Button getCode) {
        // Remembered so the countdown started in onSuccess acts on the same button.
        getCodeButton = getCode;
        requestCode();
    }

    @Override
    public void onSuccess(String requestType, JsonObject response) {
        dismissLoadingDialog();
        // These tags match the ones passed with each request in requestCode and submitReset.
        if ("get_code".equals(requestType)) {
            countDown = new TimeCount(60500L, getCodeButton);
            countDown.start();
        } else if ("reset".equals(requestType)) {
            // After a reset, an event is posted first, then the dialog is shown; the dialog closes
            // the activity when it is dismissed.
            EventBusUtil.sendEvent(new MessageEvent<>(6));
            showResultDialog(0, "重置成功", true);
        }
    }

    @Override
    public void onFailure(ResponseData data) {
        // Shared by both requests: it closes the dialog and shows the server message, and no
        // countdown is started.
        dismissLoadingDialog();
        ToastUtils.ToastShort(data.getMessage());
    }

    private void submitReset() {
        String code = codeInput.getContent();
        // Only emptiness is checked here; the password rules are enforced by the finish button
        // staying disabled until they hold.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.ToastShort("请输入验证码");
            return;
        }
        String password = passwordInput.getContent();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.ToastShort("请输入密码");
            return;
        }
        showLoadingDialog();
        JSONObject paramObject = new JSONObject();
        try {
            // The identity card number from the intent is sent as the login name, alongside the
            // new password and the code.
            paramObject.put("loginName", idCard);
            paramObject.put("newPassword", password);
            paramObject.put("vericode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String obtainParams = paramObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obtainParams);
        HttpClient2 client = HttpClient2.getInstance();
        client.request(client.getApi().resetPassword(body),
                "reset", this);
    }

    private void showResultDialog(int tag, String message, boolean exit) {
        // Closes the activity from the dialog's dismiss callback when exit is true, so the message
        // is seen before the screen goes.
        ViewUtils.showFinishDialog(this, 1000L, tag, message, new ViewUtils.OnFinishDialogDismiss() {
            @Override
            public void onDismiss() {
                if (exit) {
                    FindPasswordActivity2.this.finish();
                }
            }
        });
    }

    /**
     * Sets each rule row to the pass icon with dark text or the error icon with pale text. It then
     * recomputes the finish button from these flags and the current code, the same test the code
     * field listener uses.
     */
    private void updateRuleTips(boolean length, boolean aCase, boolean hasDigit) {
        if (length) {
            Drawable successDraw =getResources().getDrawable(R.drawable.icon_register_pass);
            tipLength.setCompoundDrawablesWithIntrinsicBounds(successDraw, null, null, null);
            tipLength.setTextColor(Color.parseColor("#ff333333"));
        } else {
            Drawable failDraw =getResources().getDrawable(R.drawable.icon_register_error);
            tipLength.setCompoundDrawablesWithIntrinsicBounds(failDraw, null, null, null);
            tipLength.setTextColor(Color.parseColor("#ffcbd3e6"));
        }

        if (aCase) {
            Drawable successDraw =getResources().getDrawable(R.drawable.icon_register_pass);
            tipCase.setCompoundDrawablesWithIntrinsicBounds(successDraw, null, null, null);
            tipCase.setTextColor(Color.parseColor("#ff333333"));
        } else {
            Drawable failDraw =getResources().getDrawable(R.drawable.icon_register_error);
            tipCase.setCompoundDrawablesWithIntrinsicBounds(failDraw, null, null, null);
            tipCase.setTextColor(Color.parseColor("#ffcbd3e6"));
        }

        if (hasDigit) {
            Drawable successDraw =getResources().getDrawable(R.drawable.icon_register_pass);
            tipDigit.setCompoundDrawablesWithIntrinsicBounds(successDraw, null, null, null);
            tipDigit.setTextColor(Color.parseColor("#ff333333"));
        } else {
            Drawable failDraw =getResources().getDrawable(R.drawable.icon_register_error);
            tipDigit.setCompoundDrawablesWithIntrinsicBounds(failDraw, null, null, null);
            tipDigit.setTextColor(Color.parseColor("#ffcbd3e6"));
        }

        String code = codeInput.getContent();
        if (!length || !aCase || !hasDigit || TextUtils.isEmpty(code)) {
            finishButton.setEnabled(false);
        }else {
            finishButton.setEnabled((true));
        }
    }
}
