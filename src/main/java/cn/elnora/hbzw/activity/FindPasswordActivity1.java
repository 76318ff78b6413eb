/*
 * Collects a phone number and an ID card number, checks only their lengths, and passes both to
 * FindPasswordActivity2 as the "phone" and "idCard" extras. The next button is enabled while both
 * fields hold any text; the exact checks run on click, phone first, so at most one toast shows per
 * tap. The screen stays under the next step and closes when an event with code 6 arrives.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;

/**
 * 找回密码第一步：手机号与身份证号，下一步进入 FindPasswordActivity2（extra "phone"、"idCard"）。
 * 重置成功（事件6）后关闭
 */
public class FindPasswordActivity1 extends BaseActivity implements View.OnClickListener, XTextInputLayout.onTextChangedListener {

    private XTextInputLayout phoneInput;
    private XTextInputLayout idCardInput;
    private Button nextButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_find_password1;
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(R.id.xet_phone);
        idCardInput = findViewById(R.id.xet_id_card);
        nextButton = findViewById(R.id.btn_next);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        // The same notch offset as the other title bars: the top margin moves the bar below
        // CtyApplication.displayNotchHeight.
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void doBusiness() {
        phoneInput.setOnTextChangedListener(this);
        idCardInput.setOnTextChangedListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits in either field because both register this listener; clearing either one
        // disables the button again.
        nextButton.setEnabled(phoneInput.getContent().length() > 0 && idCardInput.getContent().length() > 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                // A click dropped by isNotFastClick falls through to break with no toast.
                if (CommonUtils.isNotFastClick()) {
                    String phone = phoneInput.getContent();
                    String idCard = idCardInput.getContent();
                    // The checks stop at the first failure: an 11-character phone with a
                    // 15-character ID card shows only the 18-digit toast, and neither check tests
                    // whether the characters are digits.
                    if (phone.length() != 11) {
                        ToastUtils.ToastShort("请输入正确的手机号码");
                    } else if (idCard.length() != 18) {
                        ToastUtils.ToastShort("请输入18位身份证号码");
                    } else {
                        Intent intent = new Intent(v.getContext(), FindPasswordActivity2.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("idCard", idCard);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                }
                break;
            case R.id.tv_contact_customer_service:
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "找回密码");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart under the same page name.
        StatService.onPageEnd(this, "找回密码");
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // Any other code is ignored here once the base class has seen it.
        if (event.getCode() == 6) {
            finish();
        }
    }
}
