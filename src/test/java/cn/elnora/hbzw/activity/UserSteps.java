package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

/** A user's steps through the screens against the backend stand-in: shared by the appeal and face enrolment tests. */
final class UserSteps {

    final Backend backend;
    private final List<ActivityController<?>> started = new ArrayList<>();

    UserSteps() throws Exception {
        backend = Backend.start(0);
        System.setProperty("hbzw.server", backend.url());
        // FileProvider keeps each authority's roots in a static; every test has other folders
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    void close() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();   // off the activity stack and the event bus
        backend.stop();
        System.clearProperty("hbzw.server");
    }

    <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The screen from opened next, started with the intent it was given (after the backend's answer, if one is awaited). */
    <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return start(c, intent);
    }

    /** A tap a while after the last one: the fast-click guard keeps the wall-clock time of the last tap in a static. */
    static void tap(Activity a, int id) throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        (v instanceof XTextInputLayout ? ((XTextInputLayout) v).getEditText() : (EditText) v).setText(text);
    }

    /** Idles the main looper until the condition holds (background HTTP answers come through it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.call());
    }

    /** Until the screen's loading dialog is gone: the backend has answered. */
    static void answered(Activity a) throws Exception {
        Field loading = a.getClass().getSuperclass().getDeclaredField("loadingDialog");
        loading.setAccessible(true);
        waitFor(() -> loading.get(a) == null);
    }

    /** Taps a row of the photo source sheet ("拍照" or "去相册"). */
    static void choose(String row) {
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

    /** A part of the backend's state (its State's field), to check what the requests left there. */
    <T> T server(String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(backend, "st"), field);
    }

    /** A small PNG, standing for what the camera sees or a picture in the album. */
    static byte[] photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The camera app's answer: the photo written to the EXTRA_OUTPUT it was handed, RESULT_OK without data. */
    static void camera(Activity a, byte[] photo) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** The album's answer: the picked picture's Uri. */
    static void album(Activity a, byte[] photo) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(photo);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
