/*
 * Offers two ways on, LoginActivity or the first registration screen, each opened with a slide and
 * guarded against fast repeated taps. The screen keeps no state of its own. It waits for an event
 * with code 1 and then finishes with RESULT_OK, which tells a screen that opened it for a result
 * that login happened. Back closes it with a fade instead.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;

import com.baidu.mobstat.StatService;

/**
 * 登录入口页：登录（账号密码，及其中的短信、社保卡、支付宝、指纹、刷脸登录与账号申诉）或注册。
 * 任一方式登录成功（事件1）后以 RESULT_OK 关闭，打开它的页面（请求码9）随之刷新
 */
public class LoginEntranceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_entrance;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    /**
     * Nothing to set up beyond the click listeners registered in initView.
     */
    @Override
    protected void doBusiness() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // 0 means no enter animation for the screen that reappears; only this screen fades
                // out.
                overridePendingTransition(0, R.anim.fade_out);
                break;
            case R.id.btn_login:
                if (CommonUtils.isNotFastClick()) {
                    startActivity(new Intent(v.getContext(), LoginActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            case R.id.btn_register:
                if (CommonUtils.isNotFastClick()) {
                    startActivity(new Intent(v.getContext(), RegisterActivity1.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "登录入口");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "登录入口");
    }

    @Override
    public boolean isRegisterEventBus() {
        // Returning true makes this screen receive the code 1 event handled below.
        return true;
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        if (event.getCode() == 1) {
            // setResult has to come before finish, or the caller would get RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        }
    }
}
