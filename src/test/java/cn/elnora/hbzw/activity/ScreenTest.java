package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

/** What the screen-job tests share: the backend stand-in, the activities they start (destroyed after), taps, waiting for HTTP, login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ScreenTest {

    protected Backend backend;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("hbzw.server", backend.url());
        UserSession.getInstance().init();   // the session singleton outlives a test; the preferences don't
    }

    @After
    public void stopBackend() throws Exception {
        allowClick();   // for the tests after these
        for (ActivityController<?> c : started) c.pause().stop().destroy();   // off the activity stack and the event bus
        backend.stop();
        System.clearProperty("hbzw.server");
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /** The next activity {@code from} started, which must be {@code expected}; not started. */
    protected static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();   // permission requests
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A user's tap: past the fast-click guard (a static wall-clock time), then the looper idled. */
    protected static void tap(View v) throws Exception {
        allowClick();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void allowClick() throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs in with a password through the login screen. */
    protected void login(String phone, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((XTextInputLayout) login.findViewById(R.id.xet_phone_card)).setContent(phone);
        ((XTextInputLayout) login.findViewById(R.id.xet_password)).setContent(password);
        tap(login.findViewById(R.id.btn_login));
        waitFor(() -> phone.equals(UserSession.getInstance().getUserInfo().getMobilePhone()));
    }
}
