/*
 * Runs face enrolment through FaceAuthActivity from its two entries: after registering, and after
 * a login whose account has no face. allowPhotos is set before each test. The camera request is
 * answered through camera with a generated photo, and answered waits for the upload to return. The
 * accounts list read back through server shows faceState set to "1".
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.utils.SPUtils;

/** Face enrolment: offered after a login without a face, or after registering; the front-camera photo goes to the backend stand-in. */
public class FaceAuthTest extends ScreenTest {

    @Before
    public void setUp() {
        allowPhotos();
    }

    @Test
    public void aFacePhotoTakenAfterRegisteringIsEnrolledAndLeadsToLogin() throws Exception {
        SPUtils.put("userName", "13800000002");                              // as registering leaves it
        FaceAuthActivity face = start(FaceAuthActivity.class, new Intent().putExtra("from", "register"));
        tap(face, R.id.ll_agree_protocol);
        // Agreeing to the protocol is what enables the start button.
        assertTrue(face.findViewById(R.id.btn_start_setting).isEnabled());
        tap(face, R.id.btn_start_setting);
        // Peeking leaves the camera request queued for camera to answer. Its CAMERA_FACING extra
        // of 1 asks for the front camera.
        assertEquals(1, shadowOf(face).peekNextStartedActivityForResult().intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        byte[] shot = photo(Color.YELLOW);
        camera(face, shot);
        answered(face);

        FaceAuthResultActivity result = nextScreen(face, FaceAuthResultActivity.class);
        assertTrue(face.isFinishing());
        List<JsonObject> accounts = server("accounts");
        // Index 1 of the accounts list read back is checked.
        assertEquals("1", accounts.get(1).get("faceState").getAsString());
        // The result screen receives a file path as the face extra, and that file holds exactly
        // the bytes of the shot.
        assertArrayEquals(shot, Files.readAllBytes(new File(result.getIntent().getStringExtra("face")).toPath()));
        tap(result, R.id.btn_next);
        nextScreen(result, LoginActivity.class);
        // The result screen leads to login and closes.
        assertTrue(result.isFinishing());
    }

    @Test
    public void aLoginWithoutAnEnrolledFaceOffersEnrolmentWhichSavesTheFace() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.xet_phone_card, "13800000005");
        type(login, R.id.xet_password, "Hbzw0005");
        tap(login, R.id.btn_login);
        answered(login);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));   // "登录成功", then the face check
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        // The confirm view only exists once the face check's dialog is built, hence the wait
        // above.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        FaceAuthActivity face = nextScreen(login, FaceAuthActivity.class);
        // The login screen closes once enrolment opens.
        assertTrue(login.isFinishing());

        tap(face, R.id.tv_face_login_protocol);   // reading the protocol agrees to it
        // The protocol opens as a web page with the face login protocol's URL.
        assertEquals(HtmlUrl.FACE_LOGIN_PROTOCOL, ((LinkInfoNew) next(face, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());
        tap(face, R.id.btn_start_setting);
        camera(face, photo(Color.GREEN));
        answered(face);
        assertTrue(face.isFinishing());
        List<JsonObject> accounts = server("accounts");
        // Index 4 of the accounts list read back is checked this time.
        assertEquals("1", accounts.get(4).get("faceState").getAsString());
    }
}
