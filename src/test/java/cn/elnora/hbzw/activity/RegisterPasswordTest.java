/*
 * Walks registration, password recovery and password update screen by screen against the test
 * backend, typing into fields, tapping buttons and opening each next screen with the intent it was
 * started with. Time of day matters to registration, so hour shifts the JVM default time zone and
 * tearDown puts it back. Verification codes are read from the backend after the get-code step.
 * Success dialogs that close themselves are waited out by advancing the main looper's clock. Login
 * state is checked through SPUtils, where an empty token means logged out.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.utils.SPUtils;

/** Register, recover a password, update a password: as a user goes through them, against the backend stand-in. */
public class RegisterPasswordTest extends ScreenTest {

    /**
     * Read when the test instance is built, before any test shifts the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Restores the zone after every test, since TimeZone.setDefault changes it for the whole JVM
     * and so for later tests.
     */
    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void registerByDayThenLogInWithTheNewAccount() throws Exception {
        // 13 o'clock falls inside the service hours; the night test uses 2 o'clock.
        hour(13);
        LoginEntranceActivity entry = start(LoginEntranceActivity.class, new Intent());
        tap(entry, R.id.btn_register);
        RegisterActivity1 step1 = nextScreen(entry, RegisterActivity1.class);
        type(step1, R.id.xet_name, "钱注册");
        type(step1, R.id.xet_id_card, "110101199003070011");
        tap(step1, R.id.btn_next);
        RegisterActivity2 step2 = nextScreen(step1, RegisterActivity2.class);
        // Step 1 hands the name and ID card to step 2 as extras.
        assertEquals("110101199003070011", step2.getIntent().getStringExtra("idCard"));
        assertEquals("钱注册", step2.getIntent().getStringExtra("name"));

        tap(step2, R.id.tv_user_agreement);                                // the agreement page opens in the web container
        // getNextStartedActivity removes the agreement intent; left queued, it would be the one
        // nextScreen finds when it later looks for the login screen.
        assertEquals(WebContainerActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());

        type(step2, R.id.xet_phone, "13900000009");
        getCode(step2);
        // The code typed is the one the backend issued for that phone.
        type(step2, R.id.xet_code, backend.smsCode("13900000009"));
        // The password lacks a capital letter, so the tip shows and the finish button stays
        // disabled.
        type(step2, R.id.xet_password, "abc12345");                         // no capital: refused on screen
        assertEquals("密码必须含有大小写字母、数字", ((TextView) step2.findViewById(R.id.tv_password_tips)).getText().toString());
        assertFalse(step2.findViewById(R.id.btn_finish).isEnabled());
        type(step2, R.id.xet_password, "Abc12345");
        tap(step2, R.id.btn_finish);
        waitFor(() -> step1.isFinishing());                                 // event 0 closes step 1
        // The phone number is saved as the user name as soon as registration succeeds, before the
        // dialog closes.
        assertEquals("13900000009", SPUtils.getString("userName"));
        later(1000);                                                        // the success dialog closes itself after 1 s
        LoginActivity login = nextScreen(step2, LoginActivity.class);
        assertTrue(step2.isFinishing());

        logIn(login, "13900000009", "Abc12345");
        // A non-empty token marks a successful login; the stored name is the one given at
        // registration.
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("13900000009", SPUtils.getString("userName"));
        assertEquals("钱注册", SPUtils.getString("name"));
    }

    @Test
    public void recoverPasswordThenLogInWithTheNewOneAndNotTheOld() throws Exception {
        // Recovery starts from the login screen, which stays open so the new password can be tried
        // on it afterwards.
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.tv_find_password);
        FindPasswordActivity1 step1 = nextScreen(login, FindPasswordActivity1.class);
        type(step1, R.id.xet_phone, "13800000001");
        type(step1, R.id.xet_id_card, "420102199001010011");
        tap(step1, R.id.btn_next);
        FindPasswordActivity2 step2 = nextScreen(step1, FindPasswordActivity2.class);
        getCode(step2);
        type(step2, R.id.xet_code, backend.smsCode("13800000001"));
        type(step2, R.id.xet_password, "Newpass99");
        tap(step2, R.id.btn_finish);
        waitFor(() -> step1.isFinishing());                                 // event 6 closes step 1
        later(1000);                                                        // "重置成功", then step 2 closes
        assertTrue(step2.isFinishing());

        logIn(login, "13800000001", "Hbzw1234");
        // The old password is refused and leaves the token empty.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertTrue(SPUtils.getString("token").isEmpty());
        logIn(login, "13800000001", "Newpass99");
        waitFor(() -> !SPUtils.getString("token").isEmpty());
    }

    @Test
    public void updateTheDefaultPasswordThenLogInWithTheNewOne() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        logIn(login, "13800000004", "123456");                              // a default password: login asks to change it
        // The dialog appears only after the backend answers, so the test polls for its confirm
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        UpdatePasswordActivity update = nextScreen(login, UpdatePasswordActivity.class);
        type(update, R.id.xet_old_password, "654321");
        type(update, R.id.xet_new_password, "Hbzw4444");
        type(update, R.id.xet_password_again, "Hbzw4444");
        tap(update, R.id.btn_finish);
        // A wrong old password is refused with a toast, and the screen stays open for another try.
        waitFor(() -> "原密码错误".equals(toast()));
        type(update, R.id.xet_old_password, "123456");
        tap(update, R.id.btn_finish);
        // Waits for the loading dialog to go, meaning the backend has answered, before the 1 s
        // close runs.
        answered(update);
        later(1000);                                                        // "修改成功", then closes with result 200
        assertTrue(update.isFinishing());
        assertEquals(200, shadowOf(update).getResultCode());

        // Handing the update screen's result code 200 to login logs the account out, as the empty
        // token shows.
        shadowOf(login).receiveResult(update.getIntent(), 200, null);       // the result reaches login: logged out
        assertTrue(SPUtils.getString("token").isEmpty());
        logIn(login, "13800000004", "Hbzw4444");
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        later(1000);                                                        // no default password any more: "登录成功"
        waitFor(login::isFinishing);
    }

    @Test
    public void atNightOnlyIdCardsStartingWith42GoOn() throws Exception {
        // 2 o'clock is outside the service hours.
        hour(2);
        RegisterActivity1 step1 = start(RegisterActivity1.class, new Intent());
        type(step1, R.id.xet_name, "孙夜间");
        type(step1, R.id.xet_id_card, "110101199003070011");
        tap(step1, R.id.btn_next);
        Dialog timeout = ShadowDialog.getLatestDialog();                    // the service hours, no request
        assertEquals("我知道了", ((TextView) timeout.findViewById(R.id.tv_confirm)).getText().toString());
        // Even a second later nothing has been started: the dialog only informs.
        later(1000);
        assertNull(shadowOf(step1).peekNextStartedActivity());
        timeout.findViewById(R.id.tv_confirm).performClick();

        // An ID card starting with 42 passes the night check and reaches step 2.
        type(step1, R.id.xet_id_card, "420106199003070016");
        tap(step1, R.id.btn_next);
        assertEquals("420106199003070016", nextScreen(step1, RegisterActivity2.class).getIntent().getStringExtra("idCard"));
    }

    @Test
    public void aBoundIdCardShowsItsPhoneAndLeadsToLogin() throws Exception {
        hour(13);
        RegisterActivity1 step1 = start(RegisterActivity1.class, new Intent());
        type(step1, R.id.xet_name, "张测试");
        type(step1, R.id.xet_id_card, "420102199001010011");
        tap(step1, R.id.btn_next);
        // A card already bound to an account is answered with a dialog that shows its phone
        // masked.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null);
        Dialog bound = ShadowDialog.getLatestDialog();
        assertEquals("138****0001", ((TextView) bound.findViewById(R.id.tv_tips)).getText().toString());
        bound.findViewById(R.id.tv_cancel).performClick();                  // "去登录"
        assertEquals(LoginActivity.class.getName(), shadowOf(step1).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step1.isFinishing());
    }

    @Test
    public void aRegisteredPhoneLeadsToLogin() throws Exception {
        // Starts step 2 directly, with the extras step 1 would hand it.
        RegisterActivity2 step2 = start(RegisterActivity2.class, new Intent().putExtra("name", "钱注册").putExtra("idCard", "110101199003070011"));
        type(step2, R.id.xet_phone, "13800000001");
        // Asking for a code for a phone that already has an account brings up a dialog instead of
        // a countdown.
        step2.findViewById(R.id.xet_code).findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();   // "去登录"
        assertEquals(LoginActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step2.isFinishing());
    }

    /** Puts the default time zone where the wall clock now reads {@code hour} o'clock (Calendar reads the real clock). */
    private static void hour(int hour) {
        // Hours since the epoch modulo 24 give the current UTC hour: at 05:xx UTC, hour(13) sets
        // an offset of (13 - 5) * 3600000 = +8 h and hour(2) one of -3 h; for hour 0 to 23 the
        // offset stays within ±23 h.
        int utc = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(new SimpleTimeZone((hour - utc) * 3600000, "test"));
    }

    /** Lets the app's clock run (the success dialogs close themselves after 1 s). */
    private static void later(long millis) {
        // idleFor advances the looper's clock and runs the tasks that fall due in that span, such
        // as a delayed dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the code field's get-code button and waits for the countdown the app starts on success. */
    private static void getCode(Activity a) throws Exception {
        // The button sits inside the code field's own layout, so it is looked up within that view.
        TextView button = a.findViewById(R.id.xet_code).findViewById(R.id.btn_get_code);
        button.performClick();
        answered(a);
        // The toast text is the failure message, so a refused request shows why the button stayed
        // enabled.
        assertFalse(toast(), button.isEnabled());
    }

    /**
     * Only fills the fields and taps; callers wait for the token or a toast themselves.
     */
    private static void logIn(LoginActivity login, String user, String password) throws Exception {
        type(login, R.id.xet_phone_card, user);
        type(login, R.id.xet_password, password);
        tap(login, R.id.btn_login);
    }
}
