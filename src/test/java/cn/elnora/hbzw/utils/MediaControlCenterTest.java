package cn.elnora.hbzw.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import cn.elnora.hbzw.R;
import cn.elnora.hbzw.activity.PhoneNumAppealActivity3;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.listener.OnMediaResultListener;

import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** MediaControlCenter: the system picker's answer comes back to the caller as a file in the app's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CtyApplication.class)
public class MediaControlCenterTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty(HttpClient2.SERVER_PROPERTY, backend.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clearing the property keeps later tests from reaching a server that has been stopped.
        System.clearProperty(HttpClient2.SERVER_PROPERTY);
    }

    /** A small PNG in the cache, standing for a picture in the user's album. */
    private static File picture(String name) throws Exception {
        // A 40×30 blue bitmap saved as PNG; its content only needs to be real image bytes that can
        // later be compared byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares against any CharSequence, since getText may return a styled text
        // rather than a String; the depth-first search returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPhotoFromTheAlbumReachesThePhoneAppealWhichUploadsIt() throws Exception {
        Intent start = new Intent().putExtra("name", "张三").putExtra("idCard", "420102199001011234").putExtra("cardType", "身份证");
        PhoneNumAppealActivity3 activity = Robolectric.buildActivity(PhoneNumAppealActivity3.class, start).setup().get();
        activity.findViewById(R.id.ll_upload_card_font).performClick();
        // The click opens a choice dialog, and the album option is found by its label in the
        // latest dialog's view tree.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去相册").performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        File album = picture("album.png");
        // receiveResult replays the answer with the request code the activity asked with, so its
        // own onActivityResult treats it as the album pick.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

        // the caller uploads a copy and keeps the server's name for it
        Map<String, String> uploaded = ReflectionHelpers.getField(activity, "uploadedFiles");
        // The upload finishes off the main thread; the loop waits up to 1000 × 5 ms = 5 s and
        // idles the main looper so results posted there run, ending early once the map has an
        // entry.
        for (int i = 0; i < 1000 && uploaded.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server's name for the front-side file is stored under "personFile1"; if the upload
        // never finished, get returns null and the fetched URL ends in "null".
        okhttp3.Request stored = new okhttp3.Request.Builder().url(backend.url() + "/files/" + uploaded.get("personFile1")).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(stored).execute()) {
            // Byte equality shows that the stored file is an unchanged copy of the album picture.
            assertArrayEquals(Files.readAllBytes(album.toPath()), response.body().bytes());
        }
    }

    @Test
    public void theWebPagesFileChooserGetsThePickedUriOrNull() throws Exception {
        PickingActivity activity = Robolectric.buildActivity(PickingActivity.class).setup().get();
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                answers.add(uris);
            }
        };
        Uri picked = Uri.fromFile(picture("form.png"));
        // The center answers the page's callback once and then drops it, which is why the callback
        // is set again before the second selectFile and why the third selectFile, without one,
        // goes to the listener.
        activity.center.setFilePathCallback(callback);
        activity.center.selectFile();
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        // File selection uses GET_CONTENT, while the album pick used PICK.
        assertEquals(Intent.ACTION_GET_CONTENT, choose.intent.getAction());
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(picked));
        activity.center.setFilePathCallback(callback);
        activity.center.selectFile();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
        // A cancelled choice gives the page null rather than an empty array.
        assertNull(answers.get(1));
        assertTrue("the page's choice does not reach the listener", activity.results.isEmpty());

        // without a page waiting, the file is copied into the app's folder for the listener
        activity.center.selectFile();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        activity.center.goToPhotoAlbum(false, "headImage");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, activity.results.size());
        // The listener's entry has the form "file <path>", so the prefix is cut off to get the
        // copy's path.
        File copy = new File(activity.results.get(0).substring("file ".length()));
        // The copy lives in the app's external "media" folder.
        assertEquals(activity.getExternalFilesDir("media"), copy.getParentFile());
        // The copy's bytes match the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(new File(picked.getPath()).toPath()), Files.readAllBytes(copy.toPath()));
        // Cancelling the album request reaches the listener as onCancel.
        assertEquals("cancel", activity.results.get(1));
    }

    /** The test's caller: keeps what MediaControlCenter hands back. */
    public static class PickingActivity extends Activity implements OnMediaResultListener {
        /**
         * Each entry is prefixed with the kind of callback, so an assertion can tell which one
         * fired.
         */
        final List<String> results = new ArrayList<>();
        /**
         * The activity is passed twice: as the screen that starts pickers, and as the listener for
         * the results.
         */
        final MediaControlCenter center = new MediaControlCenter(this, this);

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Without this forwarding, picker results would reach the activity but never the
            // center.
            center.onActivityResult(requestCode, resultCode, data);
        }

        @Override public void onScan(String code) { results.add("scan " + code); }
        @Override public void onTakePhoto(String path) { results.add("photo " + path); }
        @Override public void onSelectPhoto(String path) { results.add("album " + path); }
        @Override public void onTakeVideo(String path) { results.add("video " + path); }
        @Override public void onSelectVideo(String path) { results.add("videos " + path); }
        @Override public void onSelectFile(String path) { results.add("file " + path); }
        @Override public void onCancel() { results.add("cancel"); }
        @Override public void onUpload(String type, String filePath) { results.add("upload " + type); }
    }
}
