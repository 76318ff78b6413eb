/*
 * Lets a signed-in user set a new password, checking its strength live while they type. The
 * new-password field reports to this activity, which recomputes three rules: length 8 to 18, both
 * letter cases, and a digit. It colours the three tips and then re-evaluates the finish button.
 * The old-password and confirm fields only re-evaluate the button using the last computed rules.
 * On click, the fields are checked for emptiness and a match, then old and new passwords are
 * posted. Success shows a dialog and returns result 200.
 */
package cn.elnora.hbzw.activity;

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
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.utils.CommonUtils;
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
 * 设置新密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener, XTextInputLayout.onTextChangedListener, ResponseCallback<JsonObject> {

    /**
     * A character counts as a digit when this string contains it, so only ASCII 0 to 9 qualify.
     */
    public static final String num = "0123456789";
    private ImageView backView;
    private XTextInputLayout oldPasswordLayout;
    private XTextInputLayout newPasswordLayout;
    private XTextInputLayout passwordAgainLayout;
    private Button finishButton;
    private TextView lengthTip;
    private TextView letterCaseTip;
    private TextView digitTip;
    /**
     * These three flags are written only by afterTextChanged for the new-password field. The other
     * two field listeners just read them.
     */
    private boolean lengthValid;
    private boolean letterCaseValid;
    private boolean digitValid;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    /**
     * 修改标题布局顶部外边距
     */
    private void adjustTitleMargin() {
        View view = findViewById(R.id.rl_title_container);
        // The cast assumes the title container's parent is a RelativeLayout. The margin comes from
        // displayNotchHeight, which SplashActivity computes.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 上传新密码
     */
    private void submitNewPassword() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("newPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        // Only one request is made on this screen, so onSuccess does not check the "new_password"
        // tag.
        httpClient.get(httpClient.getApiService().updatePassword(requestBody), "new_password", this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty input resets all three rules to invalid, which also disables the finish button.
        if (TextUtils.isEmpty(s.toString())) {
            lengthValid = false;
            letterCaseValid = false;
            digitValid = false;
            updateTips(lengthValid, letterCaseValid, digitValid);
            return;
        }

        // For example, "Abc12345" has length 8 and passes. A 19-character entry fails.
        lengthValid = s.length() >= 8 && s.length() <= 18;

        boolean uppercase = false;
        boolean lowercase = false;
        digitValid = false;
        // Every character is tested. For "abcdefG1", 'G' sets uppercase, the lowercase letters set
        // lowercase, and '1' sets digitValid. Characters outside ASCII letters and digits set
        // nothing.
        for (char aChar : s.toString().toCharArray()) {
            String charString = String.valueOf(aChar);
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(charString))
                uppercase = true;
            if ("abcdefghijklmnopqrstuvwxyz".contains(charString))
                lowercase = true;
            if (num.contains(charString)) {
                digitValid = true;
            }
        }

        letterCaseValid = uppercase && lowercase;

        updateTips(lengthValid, letterCaseValid, digitValid);
    }

    @Override
    protected void doBusiness() {
        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Typing in the old-password field does not recompute the rules. It only checks whether
        // the button can now be enabled.
        oldPasswordLayout.setOnTextChangedListener(new XTextInputLayout.onTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButton(lengthValid, letterCaseValid, digitValid);
            }
        });
        passwordAgainLayout.setOnTextChangedListener(new XTextInputLayout.onTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateFinishButton(lengthValid, letterCaseValid, digitValid);
            }
        });
        newPasswordLayout.setOnTextChangedListener(this);
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.iv_back);
        oldPasswordLayout = findViewById(R.id.xet_old_password);
        newPasswordLayout = findViewById(R.id.xet_new_password);
        passwordAgainLayout = findViewById(R.id.xet_password_again);
        finishButton = findViewById(R.id.btn_finish);
        lengthTip = findViewById(R.id.tv_tips1);
        letterCaseTip = findViewById(R.id.tv_tips2);
        digitTip = findViewById(R.id.tv_tips3);

        //通过代码方式修改标题布局顶部外边距
        adjustTitleMargin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_finish:
                // Repeated quick taps are dropped by isNotFastClick, so a single press sends at
                // most one request.
                if (CommonUtils.isNotFastClick()) {
                    oldPassword = oldPasswordLayout.getContent();
                    if (TextUtils.isEmpty(oldPassword)) {
                        ToastUtils.ToastShort("请输入旧密码");
                        return;
                    }
                    confirmPassword = passwordAgainLayout.getContent();
                    if (TextUtils.isEmpty(confirmPassword)) {
                        ToastUtils.ToastShort("请再次输入密码");
                        return;
                    }
                    newPassword = newPasswordLayout.getContent();
                    // The strength rules are not rechecked here, since the button is enabled only
                    // while they all hold.
                    if (!confirmPassword.equals(newPassword)) {
                        ToastUtils.ToastShort("两次输入密码不一致");
                        return;
                    }
                    submitNewPassword();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(ResponseData data) {
        // Closes the loading dialog opened in submitNewPassword before showing the server's
        // message.
        dismissLoadingDialog();
        ToastUtils.ToastShort(data.getMessage());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "修改密码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "修改密码");
    }

    @Override
    public void onSuccess(String url, JsonObject response) {
        dismissLoadingDialog();
        ViewUtils.showFinishDialog(this, 1000, 0, "修改成功", new ViewUtils.OnFinishDialogDismiss() {
            @Override
            public void onDismiss() {
                // Result code 200 tells the caller that the password was changed.
                setResult(200);
                finish();
            }
        });
    }

    /**
     * 设置提示字样
     *
     * @param isValid 是否有效
     * @param textView 提示内容
     */
    private void setTipState(boolean isValid, TextView textView) {
        // Valid rules get the pass icon and dark text. Invalid rules get the error icon and a pale
        // colour.
        if (isValid) {
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_register_pass), null, null, null);
            textView.setTextColor(Color.parseColor("#ff333333"));
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_register_error), null, null, null);
            textView.setTextColor(Color.parseColor("#ffcbd3e6"));
        }
    }

    /**
     * 更新完成按钮
     */
    private void updateFinishButton(boolean lengthValid, boolean letterCaseValid, boolean digitValid) {
        // Reads the old and confirm fields fresh each time. Whether the new and confirm entries
        // match is checked only on click.
        String oldContent = oldPasswordLayout.getContent();
        String againContent = passwordAgainLayout.getContent();
        if (lengthValid && letterCaseValid && digitValid && !TextUtils.isEmpty(oldContent) && !TextUtils.isEmpty(againContent))
            finishButton.setEnabled(true);
        else
            finishButton.setEnabled(false);
    }

    /**
     * 更新提示文字
     */
    private void updateTips(boolean lengthValid, boolean letterCaseValid, boolean digitValid) {
        // Order matters: the tips are updated before the button, which needs the same three flags.
        setTipState(lengthValid, lengthTip);
        setTipState(letterCaseValid, letterCaseTip);
        setTipState(digitValid, digitTip);

        updateFinishButton(lengthValid, letterCaseValid, digitValid);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_password;
    }

}
