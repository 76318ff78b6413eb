package cn.elnora.hbzw.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.Backend;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.listener.OnDownloadListener;
import cn.elnora.hbzw.listener.UploadCallback2;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploads (UploadUtils) and downloads (DownLoadUtils) against the backend stand-in, through the callers' listener types. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();
    /** What reached the listener, in order, each marked with whether it came on the main thread. */
    private final List<String> events = new ArrayList<>();
    private final List<Float> fractions = new ArrayList<>();
    /**
     * Null means no answer yet; await stops waiting as soon as a listener sets it.
     */
    private Object result;

    @Before
    public void startBackend() throws Exception {
        UtilsManager.init(context);
        backend = Backend.start(0);
        System.setProperty(HttpClient2.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(HttpClient2.SERVER_PROPERTY);
    }

    private void await() throws InterruptedException {
        // Waits up to 1000 × 5 ms = 5 s; the final idle also runs callbacks queued after the
        // result was set.
        for (int i = 0; i < 1000 && result == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void event(String name) {
        // The suffix makes a callback on a worker thread fail the list comparisons, which expect
        // bare names.
        events.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "" : " (off main)"));
    }

    private void upload(String path) throws Exception {
        JSONObject object = new JSONObject();
        object.putOpt("url", HttpClient2.url("http://upload.example:8050/app/alipayLogin/getServiceUploadFileByForm"));
        new UploadUtils(new UploadCallback2() {
            @Override
            public void uploadProgress(Progress progress) {
                fractions.add(progress.fraction);
            }

            @Override
            public void onUploadSuccess(String response) {
                event("success");
                result = response;
            }

            @Override
            public void onUploadFailed(Response<String> response) {
                event("failed");
                // A failure keeps the exception, so the missing-file case can check its type.
                result = response.getException();
            }
        }).uploadFile(path, object);
        await();
    }

    private void download(String url, String folderName, String fileName) throws InterruptedException {
        OnDownloadListener listener = new OnDownloadListener() {
            @Override
            public void onDownloadStart() {
                event("start");
            }

            @Override
            public void downloadProgress(Progress progress) {
                fractions.add(progress.fraction);
            }

            @Override
            public void onDownloadSuccess(String tag, String path) {
                event("success " + tag);
                result = path;
            }

            @Override
            public void onDownloadFailed() {
                event("failed");
                result = "failed";
            }
        };
        // The "file" tag passed here comes back in onDownloadSuccess, hence the expected "success
        // file".
        DownLoadUtils downLoadUtils = new DownLoadUtils("file", listener);
        if (folderName == null) {
            // A null folder takes the APK path, whose file would land in the external "apk" folder
            // checked at the end.
            downLoadUtils.downLoadApk(context, url);
        } else {
            downLoadUtils.downLoadFile(context, url, folderName, fileName);
        }
        await();
    }

    @Test
    public void anUploadedImageComesBackAsTheSplashAdImage() throws Exception {
        byte[] image = new byte[20000];
        // The byte cast wraps (300 becomes 44), so the content repeats 0..255 and any reordering
        // or truncation changes it.
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        File picked = new File(context.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), image);

        upload(picked.getPath());
        assertEquals(Arrays.asList("success"), events);
        // The last fraction being exactly 1 shows the progress reached the end.
        assertEquals(1f, fractions.get(fractions.size() - 1), 0f);
        JSONObject answer = new JSONObject((String) result);
        // Code "0" marks a successful upload, and data[0].filePath holds the stored file's
        // address.
        assertEquals("0", answer.optString("code"));
        String filePath = answer.getJSONArray("data").getJSONObject(0).getString("filePath");

        // the splash keeps its ad image where the application looks for it at the next start
        events.clear();
        fractions.clear();
        result = null;
        download(filePath.replace(backend.url(), "http://server.example:8050"), "adImage", "adImage.png");
        // The file must end up in the external "adImage" folder under the given name.
        File adImage = new File(context.getExternalFilesDir("adImage"), "adImage.png");
        assertEquals(Arrays.asList("start", "success file"), events);
        assertEquals(adImage.getAbsolutePath(), result);
        assertEquals(1f, fractions.get(fractions.size() - 1), 0f);
        assertArrayEquals(image, Files.readAllBytes(adImage.toPath()));
    }

    @Test
    public void aMissingFileFailsTheUploadAndAMissingApkTheDownload() throws Exception {
        upload(new File(context.getCacheDir(), "gone.jpg").getPath());
        assertEquals(Arrays.asList("failed"), events);
        // The missing file surfaces as the response's FileNotFoundException, and no success event
        // is recorded.
        assertTrue(result instanceof FileNotFoundException);

        events.clear();
        result = null;
        download("http://server.example:8050/files/none.apk", null, null);
        // onDownloadStart still fires before the failure, and no partial APK is left behind.
        assertEquals(Arrays.asList("start", "failed"), events);
        assertFalse(new File(context.getExternalFilesDir("apk"), "none.apk").exists());
    }
}
