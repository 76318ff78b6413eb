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
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.elnora.hbzw.R;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

/** Register, recover a password, update a password: as a user goes through them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterPasswordTest {

    private Backend backend;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("hbzw.server", backend.url());
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();   // off the activity stack and the event bus
        backend.stop();
        System.clearProperty("hbzw.server");
        TimeZone.setDefault(zone);
    }

    @Test
    public void registerByDayThenLogInWithTheNewAccount() throws Exception {
        hour(13);
        LoginEntranceActivity entry = start(LoginEntranceActivity.class, new Intent());
        tap(entry, R.id.btn_register);
        RegisterActivity1 step1 = next(entry, RegisterActivity1.class);
        text(step1, R.id.xet_name, "钱注册");
        text(step1, R.id.xet_id_card, "110101199003070011");
        tap(step1, R.id.btn_next);
        RegisterActivity2 step2 = next(step1, RegisterActivity2.class);
        assertEquals("110101199003070011", step2.getIntent().getStringExtra("idCard"));
        assertEquals("钱注册", step2.getIntent().getStringExtra("name"));

        tap(step2, R.id.tv_user_agreement);                                // the agreement page opens in the web container
        assertEquals(WebContainerActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());

        text(step2, R.id.xet_phone, "13900000009");
        getCode(step2);
        text(step2, R.id.xet_code, backend.smsCode("13900000009"));
        text(step2, R.id.xet_password, "abc12345");                         // no capital: refused on screen
        assertEquals("密码必须含有大小写字母、数字", ((TextView) step2.findViewById(R.id.tv_password_tips)).getText().toString());
        assertFalse(step2.findViewById(R.id.btn_finish).isEnabled());
        text(step2, R.id.xet_password, "Abc12345");
        tap(step2, R.id.btn_finish);
        waitFor(() -> step1.isFinishing());                                 // event 0 closes step 1
        assertEquals("13900000009", SPUtils.getString("userName"));
        LoginActivity login = next(step2, LoginActivity.class, 1000);       // the success dialog closes itself after 1 s
        assertTrue(step2.isFinishing());

        logIn(login, "13900000009", "Abc12345");
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("13900000009", SPUtils.getString("userName"));
        assertEquals("钱注册", SPUtils.getString("name"));
    }

    @Test
    public void recoverPasswordThenLogInWithTheNewOneAndNotTheOld() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.tv_find_password);
        FindPasswordActivity1 step1 = next(login, FindPasswordActivity1.class);
        text(step1, R.id.xet_phone, "13800000001");
        text(step1, R.id.xet_id_card, "420102199001010011");
        tap(step1, R.id.btn_next);
        FindPasswordActivity2 step2 = next(step1, FindPasswordActivity2.class);
        getCode(step2);
        text(step2, R.id.xet_code, backend.smsCode("13800000001"));
        text(step2, R.id.xet_password, "Newpass99");
        tap(step2, R.id.btn_finish);
        waitFor(() -> step1.isFinishing());                                 // event 6 closes step 1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // "重置成功", then step 2 closes
        assertTrue(step2.isFinishing());

        logIn(login, "13800000001", "Hbzw1234");
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertTrue(SPUtils.getString("token").isEmpty());
        logIn(login, "13800000001", "Newpass99");
        waitFor(() -> !SPUtils.getString("token").isEmpty());
    }

    @Test
    public void updateTheDefaultPasswordThenLogInWithTheNewOne() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        logIn(login, "13800000004", "123456");                              // a default password: login asks to change it
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        UpdatePasswordActivity update = next(login, UpdatePasswordActivity.class);
        text(update, R.id.xet_old_password, "654321");
        text(update, R.id.xet_new_password, "Hbzw4444");
        text(update, R.id.xet_password_again, "Hbzw4444");
        tap(update, R.id.btn_finish);
        waitFor(() -> "原密码错误".equals(toast()));
        text(update, R.id.xet_old_password, "123456");
        tap(update, R.id.btn_finish);
        waitFor(() -> update.isFinishing());                                 // "修改成功", then closes with result 200
        assertEquals(200, shadowOf(update).getResultCode());

        shadowOf(login).receiveResult(update.getIntent(), 200, null);       // the result reaches login: logged out
        assertTrue(SPUtils.getString("token").isEmpty());
        logIn(login, "13800000004", "Hbzw4444");
        waitFor(() -> login.isFinishing());                                  // no default password any more: "登录成功"
        assertFalse(SPUtils.getString("token").isEmpty());
    }

    @Test
    public void atNightOnlyIdCardsStartingWith42GoOn() throws Exception {
        hour(2);
        RegisterActivity1 step1 = start(RegisterActivity1.class, new Intent());
        text(step1, R.id.xet_name, "孙夜间");
        text(step1, R.id.xet_id_card, "110101199003070011");
        tap(step1, R.id.btn_next);
        Dialog timeout = ShadowDialog.getLatestDialog();                    // the service hours, no request
        assertEquals("我知道了", ((TextView) timeout.findViewById(R.id.tv_confirm)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(step1).peekNextStartedActivity());
        timeout.findViewById(R.id.tv_confirm).performClick();

        text(step1, R.id.xet_id_card, "420106199003070016");
        tap(step1, R.id.btn_next);
        assertEquals("420106199003070016", next(step1, RegisterActivity2.class).getIntent().getStringExtra("idCard"));
    }

    @Test
    public void aBoundIdCardShowsItsPhoneAndLeadsToLogin() throws Exception {
        hour(13);
        RegisterActivity1 step1 = start(RegisterActivity1.class, new Intent());
        text(step1, R.id.xet_name, "张测试");
        text(step1, R.id.xet_id_card, "420102199001010011");
        tap(step1, R.id.btn_next);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null);
        Dialog bound = ShadowDialog.getLatestDialog();
        assertEquals("138****0001", ((TextView) bound.findViewById(R.id.tv_tips)).getText().toString());
        bound.findViewById(R.id.tv_cancel).performClick();                  // "去登录"
        assertEquals(LoginActivity.class.getName(), shadowOf(step1).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step1.isFinishing());
    }

    @Test
    public void aRegisteredPhoneLeadsToLogin() throws Exception {
        RegisterActivity2 step2 = start(RegisterActivity2.class, new Intent().putExtra("name", "钱注册").putExtra("idCard", "110101199003070011"));
        text(step2, R.id.xet_phone, "13800000001");
        step2.findViewById(R.id.xet_code).findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();   // "去登录"
        assertEquals(LoginActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step2.isFinishing());
    }

    // ---------- helpers ----------

    /** Puts the default time zone where the wall clock now reads {@code hour} o'clock (Calendar reads the real clock). */
    private static void hour(int hour) {
        int utc = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(new SimpleTimeZone((hour - utc) * 3600000, "test"));
    }

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> expected) {
        return next(from, expected, 0);
    }

    /** Waits for the screen {@code from} starts (letting the app's clock run {@code millis} first), which must be {@code expected}, and starts it. */
    private <T extends Activity> T next(Activity from, Class<T> expected, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Lets the app's clock run until the background HTTP answer has arrived and done what {@code done} checks. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!done.getAsBoolean()) sleep();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A tap, as a user makes it a while after the last one: the fast-click guard keeps the wall-clock time of the last tap in a static. */
    private static void tap(Activity a, int id) throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        a.findViewById(id).performClick();
    }

    private static void text(Activity a, int id, String value) {
        ((XTextInputLayout) a.findViewById(id)).getEditText().setText(value);
    }

    /** Taps the code field's get-code button and waits for the countdown the app starts on success. */
    private static void getCode(Activity a) {
        TextView button = a.findViewById(R.id.xet_code).findViewById(R.id.btn_get_code);
        String before = button.getText().toString();
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(() -> !button.getText().toString().equals(before) || ShadowToast.shownToastCount() > toasts);
        assertFalse(toast(), button.isEnabled());
    }

    /** The text of the last toast: ToastUtils shows it in its own view, 300 ms after it is asked. */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private static void logIn(LoginActivity login, String user, String password) throws Exception {
        text(login, R.id.xet_phone_card, user);
        text(login, R.id.xet_password, password);
        tap(login, R.id.btn_login);
    }
}
