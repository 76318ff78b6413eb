/*
 * Entry page for account appeals, offering recovery by ID card, by phone number, or by contacting
 * customer service. Each choice is routed through a single onClick switch, and the two appeal
 * options open their activities with a slide animation. The page records its start and end in
 * StatService. It also closes itself when an event with code 26 or 27 arrives on the event bus.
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
import cn.elnora.hbzw.utils.LinkInfoUtils;

import com.baidu.mobstat.StatService;

/**
 * 功能描述：账号申诉 账号申诉入口页
 */
public class AccountAppealEntranceActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_entrance;
    }

    private void adjustTitleForNotch() {
        View titleContainer = findViewById(R.id.rl_title_container);
        // The cast requires the title container to sit in a RelativeLayout; the top margin is set
        // to the notch height so the title clears the cutout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_card_find).setOnClickListener(this);
        findViewById(R.id.tv_phone_find).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
        adjustTitleForNotch();
    }

    @Override
    protected void doBusiness() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_card_find:
                // Only the ID card path is guarded against rapid repeat taps; the phone path opens
                // its activity on every tap.
                if (CommonUtils.isNotFastClick()) {
                    Intent intent = new Intent(v.getContext(), IdCardAppealActivity1.class);
                    startActivity(intent);
                    //左右平滑跳转动画
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            case R.id.tv_phone_find:
                Intent intent = new Intent(v.getContext(), PhoneNumAppealActivity1.class);
                startActivity(intent);
                //左右平滑跳转动画
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.tv_contact_customer_service://联系客服
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
            default:
                break;
        }
    }

    /**
     * onPageEnd here pairs with onPageStart in onResume, using the same page name so StatService
     * can time the visit.
     */
    @Override//重写onPause()方法
    protected void onPause() {
        super.onPause();
        // 页面结束后，需要调用结束的方法
        StatService.onPageEnd(this, "账号申诉");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "账号申诉");
    }

    @Override
    public boolean isRegisterEventBus() {
        // Returning true opts this page into event delivery, which receiveEvent depends on.
        return true;
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        int messageCode = event.getCode();
        // Codes 26 and 27 close this entry page, so it does not remain in the back stack once
        // another page sends one of them.
        if (messageCode == 27 || messageCode == 26) {
            finish();
        }
    }
}
