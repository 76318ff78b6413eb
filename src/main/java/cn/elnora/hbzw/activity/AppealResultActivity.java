/*
 * Shows the success screen after an appeal or submission, with a three-second countdown before it
 * closes itself. The "from" intent extra picks the title and whether the description is shown.
 * When the countdown ends, it posts event 27 and finishes. The back button closes the screen early
 * without posting the event, and onDestroy cancels the timer so it cannot fire after closing. Page
 * start and end are reported to Baidu statistics on resume and pause.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.EventBusUtil;

import com.baidu.mobstat.StatService;

import java.util.Locale;

/**
 * 申诉结果页面
 */
public class AppealResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the value "idCard" changes the layout text; any other value, including null, gets the
     * generic title.
     */
    private String sourceFrom;
    private ImageView backButton;
    private TextView countText;
    private CountDownTimer countDownTimer;

    private void adjustTitleBarMargin() {
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void doBusiness() {
        backButton.setOnClickListener(this);
        // The extra 100 ms keeps integer division from skipping a number when ticks arrive late.
        // Ticks near 3100, 2100 and 1100 ms show 3, 2 and 1.
        countDownTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countText.setText(String.format(Locale.CHINESE, "%d", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Event 27 is posted only when the countdown runs out, not when the user leaves by
                // the back button.
                EventBusUtil.sendEvent(new MessageEvent<>(27));
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        sourceFrom = intent.getStringExtra("from");
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);
        TextView resultTitle = findViewById(R.id.tv_result_title);
        TextView resultDescription = findViewById(R.id.tv_result_description);
        countText = findViewById(R.id.tv_count_num);
        // Relies on initIntent having already set sourceFrom.
        if ("idCard".equals(sourceFrom)) {
            resultTitle.setText("账号申诉成功！");
            resultDescription.setVisibility(View.GONE);
        } else {
            resultTitle.setText("提交成功！");
            resultDescription.setVisibility(View.VISIBLE);
        }
        adjustTitleBarMargin();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click just closes the
        // page.
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a later onFinish from posting the event and calling finish on a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart so the statistics pair up.
        StatService.onPageEnd(this, "申诉结果页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "申诉结果页");
    }
}
