package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

/** What the screen-job tests share: the backend stand-in, the activities they start (destroyed after), taps, typing, waiting for HTTP, login, photos. */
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
        // FileProvider keeps each authority's roots in a static; every test has other folders
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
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

    /** Destroys a started activity that has finished, as the system does (off the event bus). */
    protected void destroy(Activity a) {
        for (ActivityController<?> c : started) {
            if (c.get() == a) {
                c.pause().stop().destroy();
                started.remove(c);
                return;
            }
        }
    }

    /** Hands a started activity a new intent, as the system does for a singleTask screen. */
    protected void newIntent(Activity a, Intent intent) {
        for (ActivityController<?> c : started) if (c.get() == a) c.newIntent(intent);
    }

    /** The next activity {@code from} started, which must be {@code expected}; not started. */
    protected static Intent next(Activity from, Class<?> expected) {
        Intent intent = peekNext(from);
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen {@code from} opened next, started with the intent it was given (after the backend's answer, if one is awaited). */
    protected <T extends Activity> T nextScreen(Activity from, Class<T> c) throws Exception {
        waitFor(() -> peekNext(from) != null);
        return start(c, next(from, c));
    }

    /** The next explicit intent {@code from} started, left queued; implicit ones (camera, album, permissions) are dropped: their own steps answer them. */
    private static Intent peekNext(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
            shadow.getNextStartedActivity();
        }
        return shadow.peekNextStartedActivity();
    }

    /** A user's tap: past the fast-click guard (a static wall-clock time), then the looper idled. */
    protected static void tap(View v) throws Exception {
        allowClick();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
    }

    protected static void allowClick() throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    protected static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        (v instanceof XTextInputLayout ? ((XTextInputLayout) v).getEditText() : (EditText) v).setText(text);
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Until the screen's loading dialog (BaseActivity's) is gone: the backend has answered. */
    protected static void answered(Activity a) throws Exception {
        waitFor(() -> ReflectionHelpers.getField(a, "loadingDialog") == null);
    }

    /** The text of the last toast: ToastUtils shows its own toast view 300 ms after it is asked to. */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Logs in with a password through the login screen. */
    protected void login(String phone, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((XTextInputLayout) login.findViewById(R.id.xet_phone_card)).setContent(phone);
        ((XTextInputLayout) login.findViewById(R.id.xet_password)).setContent(password);
        tap(login.findViewById(R.id.btn_login));
        waitFor(() -> phone.equals(UserSession.getInstance().getUserInfo().getMobilePhone()));
    }

    /** A part of the backend's state (its State's field), to check what the requests left there. */
    protected <T> T server(String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(backend, "st"), field);
    }

    /** For the screens that take photos: the camera and storage permissions granted. */
    protected static void allowPhotos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps a row of the photo source sheet ("拍照" or "去相册"). */
    protected static void choose(String row) {
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row).performClick();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A small PNG, standing for what the camera sees or a picture in the album. */
    protected static byte[] photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The camera app's answer: the photo written to the EXTRA_OUTPUT it was handed, RESULT_OK without data. */
    protected static void camera(Activity a, byte[] photo) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** The album's answer: the picked picture's Uri. */
    protected static void album(Activity a, byte[] photo) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(photo);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
