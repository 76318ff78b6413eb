/*
 * Collects a phone number and hands it to one of two face-verification screens as the "phone"
 * extra. Typing any text enables both buttons, but the exact length check waits until a button is
 * pressed, in startFace. Back and the customer service link are handled in the same onClick. The
 * screen stays open behind the face screen and closes itself when an event with code 4 arrives.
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
 * 刷脸登录：输入注册手机号，选支付宝刷脸（AliFaceActivity）或建行刷脸（CCBFaceActivity），
 * 手机号以 extra "phone" 传入。刷脸登录成功（事件4）后关闭
 */
public class FaceLoginActivity extends BaseActivity implements View.OnClickListener, XTextInputLayout.onTextChangedListener {

    private XTextInputLayout phoneInput;
    private Button aliFaceButton;
    private Button ccbFaceButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_login;
    }

    @Override
    protected void initView() {
        phoneInput = findViewById(R.id.xet_phone);
        aliFaceButton = findViewById(R.id.btn_ali_face);
        ccbFaceButton = findViewById(R.id.btn_ccb_face);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        // Pushes the title bar down by the notch height kept in CtyApplication so it isn't drawn
        // under a notch or status bar; the cast requires the container to sit in a RelativeLayout.
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void doBusiness() {
        phoneInput.setOnTextChangedListener(this);
        aliFaceButton.setOnClickListener(this);
        ccbFaceButton.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only emptiness is checked here, so a single typed digit already enables both buttons.
        boolean filled = phoneInput.getContent().length() > 0;
        aliFaceButton.setEnabled(filled);
        ccbFaceButton.setEnabled(filled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ali_face:
                startFace(AliFaceActivity.class);
                break;
            case R.id.btn_ccb_face:
                startFace(CCBFaceActivity.class);
                break;
            case R.id.tv_contact_customer_service:
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
            default:
                break;
        }
    }

    /**
     * Drops the click when CommonUtils.isNotFastClick() returns false, then checks only the
     * length: a 10-character entry shows the toast and opens nothing.
     */
    private void startFace(Class<?> faceActivity) {
        if (!CommonUtils.isNotFastClick()) {
            return;
        }
        String phone = phoneInput.getContent();
        if (phone.length() != 11) {
            ToastUtils.ToastShort("请输入正确的手机号码");
            return;
        }
        Intent intent = new Intent(this, faceActivity);
        intent.putExtra("phone", phone);
        startActivity(intent);
        // The slide animation applies to the screen just started because it is set right after
        // startActivity.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "刷脸登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart so the statistics pair the two
        // calls.
        StatService.onPageEnd(this, "刷脸登录");
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // Any other code is left to the base class call above.
        if (event.getCode() == 4) {
            finish();
        }
    }
}
