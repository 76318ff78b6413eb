/*
 * Runs under CtyApplication, so utilities that read the shared context, such as the asset read of
 * city.json, work without a separate init. The tests are independent. The last one starts a local
 * HttpServer whose reply body the test swaps between calls. It points SignUtil at that server
 * through the hbzw.server system property and restores the property in a finally block.
 */
package cn.elnora.hbzw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivityTest;
import cn.elnora.hbzw.model.CityInfo;

/** The rules the core utilities carry: parsing, masking, RSA, Alipay's auth result, runtime permissions, the sign service's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CtyApplication.class)
public class CoreUtilsTest {

    @Test
    public void parsesAndMasks() throws Exception {
        // Checking the element type shows that jsonToList builds CityInfo objects and not the
        // generic maps Gson would produce when the element type is erased.
        List<CityInfo> cities = GsonUtils.jsonToList(CommonUtils.getJsonFromAssets(UtilsManager.getContext(), "city.json"), CityInfo.class);
        assertFalse(cities.isEmpty());
        assertTrue(cities.get(0) instanceof CityInfo);
        Map<String, Object> map = GsonUtils.jsonToMap("{\"a\":\"1\",\"n\":2}");
        assertEquals("1", map.get("a"));
        // Gson reads a JSON number into an Object target as a Double, so 2 comes back as 2.0.
        assertEquals(2.0, map.get("n"));

        // An 11-digit number keeps its first 3 and last 4 digits; the 4 in between become
        // asterisks.
        assertEquals("138****5678", CommonUtils.replaceAction("13812345678"));
        assertTrue(CommonUtils.isPhone("13812345678", false));
        // A 10-digit number starting with 2 is rejected.
        assertFalse(CommonUtils.isPhone("2381234567", false));
        java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);   // screens tapped in earlier tests keep their wall-clock time here
        // After the reset, the first call counts as a slow click; the second, made straight after,
        // falls inside the click window and returns false.
        assertTrue(CommonUtils.isNotFastClick());
        assertFalse(CommonUtils.isNotFastClick());

        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        // The result is a string of key="value" pairs joined by &; AuthResult pulls each value out
        // without its quotes, so auth_code="A1" gives "A1".
        raw.put("result", "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"&user_id=\"2088\"");
        AuthResult authResult = new AuthResult(raw, true);
        assertEquals("9000", authResult.getResultStatus());
        assertEquals("200", authResult.getResultCode());
        assertEquals("A1", authResult.getAuthCode());
        assertEquals("2088", authResult.getUserId());
    }

    @Test
    public void encryptsWithTheGivenPublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key keeps generation quick, and PKCS1 padding on it allows up to 128 − 11 =
        // 117 bytes of plain text, far more than the 11-digit number.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String encrypted = EncryptionUtils.encryptRSA(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT), "13812345678");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Decrypting with the private key under PKCS1 padding only recovers the number if
        // encryptRSA used the same scheme and the Base64 key it was given.
        assertEquals("13812345678", new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
        // This overload takes no key, so only a non-empty result is checked.
        assertFalse(EncryptionUtils.encryptRSA("13812345678").isEmpty());
    }

    @Test
    public void permissionAnswersComeBackThroughTheScreen() {
        // ListeningActivity is the screen whose onRequestPermissionsResult the permission answer
        // has to pass through.
        ActivityController<BaseActivityTest.ListeningActivity> controller = Robolectric.buildActivity(BaseActivityTest.ListeningActivity.class).setup();
        final List<String> answers = new ArrayList<>();
        PermissionUtils.OnRequestPermissionListener listener = new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        };
        String camera = Manifest.permission.CAMERA;
        // Not yet granted: the user is asked, and the answer reaches the listener via the screen.
        PermissionUtils.getInstance().requestPermission(controller.get(), listener, camera);
        assertTrue(answers.isEmpty());
        // Robolectric does not answer a permission request by itself, so the test delivers the
        // denial to the screen as the system would.
        controller.get().onRequestPermissionsResult(0x500, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", answers.get(0));

        org.robolectric.Shadows.shadowOf(controller.get().getApplication()).grantPermissions(camera);
        PermissionUtils.getInstance().requestPermission(controller.get(), listener, camera);
        // Once the permission is granted, the request answers at once, with no result delivered
        // through the screen.
        assertEquals("granted", answers.get(1));
        controller.pause().stop().destroy();
    }

    @Test
    public void theOpenidAndSignRequestsAnswerTheCallerWhenTheReplyIsRefusedOrUnreadable() throws Exception {
        final AtomicReference<String> body = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back when building the property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
            // In the HttpServer API, a length of -1 means no body, while 0 would mean a chunked
            // body of any length; the empty case therefore sends -1.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("hbzw.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // The callbacks can arrive on another thread, so a blocking queue is polled for up to 5 s;
        // a poll that times out gives null and fails the comparison.
        final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        SignUtil.CallBackNet callBack = new SignUtil.CallBackNet() {
            @Override
            public void onFail(String msg) {
                answers.add("fail " + msg);
            }

            @Override
            public void onSuccess(String userToken) {
                answers.add("ok " + userToken);
            }
        };
        try {
            // A refusal passes the server's msg through as the failure text.
            body.set("{\"msgCode\":100001,\"msg\":\"身份证号有误\"}");   // refused
            SignUtil.getopenID("420101199001011234", "张三", "13800000001", callBack);
            assertEquals("fail 身份证号有误", answers.poll(5, TimeUnit.SECONDS));
            body.set("");   // empty
            SignUtil.getopenID("420101199001011234", "张三", "13800000001", callBack);
            // An empty body fails with the utility's own fixed message instead.
            assertEquals("fail openid接口获取失败", answers.poll(5, TimeUnit.SECONDS));
            body.set("<html>busy</html>");   // not JSON
            SignUtil.sign("420101199001011234", "张三", "1", "", callBack);
            // For a body that is not JSON, only the failure is checked; if no answer came within 5
            // s, startsWith on null would throw.
            assertTrue(answers.poll(5, TimeUnit.SECONDS).startsWith("fail "));
        } finally {
            server.stop(0);
            System.clearProperty("hbzw.server");
        }
    }
}
