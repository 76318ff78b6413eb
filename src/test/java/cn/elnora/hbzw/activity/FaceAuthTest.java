package cn.elnora.hbzw.activity;

import static cn.elnora.hbzw.activity.UserSteps.answered;
import static cn.elnora.hbzw.activity.UserSteps.camera;
import static cn.elnora.hbzw.activity.UserSteps.photo;
import static cn.elnora.hbzw.activity.UserSteps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.utils.SPUtils;

/** Face enrolment: a front-camera photo goes to the backend stand-in, the result screen shows it and leads to login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaceAuthTest {

    private UserSteps steps;

    @Before
    public void setUp() throws Exception {
        steps = new UserSteps();
    }

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void aFacePhotoTakenAfterRegisteringIsEnrolledAndLeadsToLogin() throws Exception {
        SPUtils.put("userName", "13800000002");                              // as registering leaves it
        FaceAuthActivity face = steps.start(FaceAuthActivity.class, new Intent().putExtra("from", "register"));
        tap(face, R.id.ll_agree_protocol);
        assertTrue(face.findViewById(R.id.btn_start_setting).isEnabled());
        tap(face, R.id.btn_start_setting);
        assertEquals(1, shadowOf(face).peekNextStartedActivityForResult().intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        byte[] shot = photo(Color.YELLOW);
        camera(face, shot);
        answered(face);

        FaceAuthResultActivity result = steps.next(face, FaceAuthResultActivity.class);
        assertTrue(face.isFinishing());
        List<JsonObject> accounts = steps.server("accounts");
        assertEquals("1", accounts.get(1).get("faceState").getAsString());
        assertArrayEquals(shot, Files.readAllBytes(new File(result.getIntent().getStringExtra("face")).toPath()));
        tap(result, R.id.btn_next);
        steps.next(result, LoginActivity.class);
        assertTrue(result.isFinishing());
    }
}
