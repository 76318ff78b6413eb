/*
 * Shows the phone number passed in the intent on an appeal page. The appeal button opens the
 * account appeal entry page and finishes this one, so going back from the entry page does not
 * return here. The title is pushed down by the notch height.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;

/**
 * 功能描述：账号申诉 -> 阿里验证
 */
public class AliAppealActivity extends BaseActivity implements View.OnClickListener {

    private String phone;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ali_appeal;
    }
 
    @Override
    protected void initIntent() {
        phone = getIntent().getStringExtra("phone");
    }

    private void adjustTitleForNotch() {
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        findViewById(R.id.btn_appeal).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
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
            case R.id.btn_appeal:
                startActivity(new Intent(this, AccountAppealEntranceActivity.class));
                // Finishing right after the start removes this page from the back stack.
                finish();
                break;
            default:
                break;
        }
    }
}
