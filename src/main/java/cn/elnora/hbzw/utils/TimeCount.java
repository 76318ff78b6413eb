/*
 * Counts down on a button, disabling it and showing the seconds left on each one-second tick. When
 * the time runs out it re-enables the button and restores its prompt text.
 */
package cn.elnora.hbzw.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;

/**
 * 倒计时类
 */

public class TimeCount extends CountDownTimer {

  private static final int TIME_TASK = 1000;

  private Button button;

  public TimeCount(long millisInFuture, Button button) {
    super(millisInFuture, TIME_TASK);
    this.button = button;
  }

  @Override
  public void onFinish() {
    button.setEnabled(true);
    button.setText("短信验证码");
    button.setClickable(true);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    button.setEnabled(false);
    // Integer division truncates, so 59500 ms left shows "59s".
    button.setText(String.format(Locale.CHINESE, "%ds重新发送", millisUntilFinished / 1000));
  }
}
