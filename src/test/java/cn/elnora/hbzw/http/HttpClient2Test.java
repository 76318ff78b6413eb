/*
 * Before each test, starts a local Backend, points HttpClient2 at it through a system property,
 * and clears the stored token. send() passes a Retrofit call to HttpClient2.request and polls,
 * idling the main looper, until a callback sets the tag, then checks that the callback ran on the
 * main thread. data() and failure() narrow that result to the success body's "data" object or to
 * the error code. The tests cover version lookup, a business error, loss of the network,
 * registration and password login, single-use SMS codes, and calls that need a token.
 */
package cn.elnora.hbzw.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.UtilsManager;

import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpClient2 against the running backend stand-in, and the server rules the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

    private Backend backend;
    private final ApiService api = HttpClient2.getInstance().getApiService();

    /** What reached the callback, and whether on the main thread. */
    private static class Result {
        String tag;
        JsonObject body;
        ResponseData error;
        /**
         * Set in both callbacks; send() asserts it, so a callback run off the main thread fails
         * the test.
         */
        boolean mainThread;
    }

    @Before
    public void startBackend() throws Exception {
        UtilsManager.init(RuntimeEnvironment.getApplication());
        // Starts each test signed out; the 401 in the last test depends on this.
        SPUtils.remove("token");
        backend = Backend.start(0);
        System.setProperty(HttpClient2.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Cleared so the property does not outlive this test's server.
        System.clearProperty(HttpClient2.SERVER_PROPERTY);
    }

    private static RequestBody json(String... pairs) {
        JsonObject o = new JsonObject();
        // Arguments are key/value pairs: json("a", "1") gives {"a":"1"}; an odd count throws at
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), o.toString());
    }

    private static Result send(Call<JsonObject> call) throws InterruptedException {
        final Result r = new Result();
        HttpClient2.getInstance().request(call, "tag1", new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(String tag, JsonObject body) {
                r.tag = tag;
                r.body = body;
                r.mainThread = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailure(ResponseData error) {
                r.tag = error.getTag();
                r.error = error;
                r.mainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        // Up to 1000 rounds of 5 ms, about five seconds, each idling the main looper so a posted
        // callback can run; tag stays null until either callback fires.
        for (int i = 0; i < 1000 && r.tag == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("tag1", r.tag);
        assertTrue(r.mainThread);
        return r;
    }

    private static int failure(Call<JsonObject> call) throws InterruptedException {
        Result r = send(call);
        // On failure the message shows the body that came back instead.
        assertNotNull("expected a failure, got " + r.body, r.error);
        return r.error.getCode();
    }

    private static JsonObject data(Call<JsonObject> call) throws InterruptedException {
        Result r = send(call);
        assertNotNull("expected success, got " + (r.error == null ? null : r.error.getMessage()), r.body);
        return r.body.getAsJsonObject("data");
    }

    @Test
    public void successBusinessFailureAndNetworkFailureReachTheCallback() throws Exception {
        assertEquals("304", data(api.getVersion(json("phoneType", "0"))).get("VERSION_CODE").getAsString());
        Result taken = send(api.checkPhone("13800000001"));
        assertEquals(200002, taken.error.getCode());
        assertEquals("该手机号已注册，请直接登录", taken.error.getMessage());
        // url() swaps the scheme, host and port for the configured server and keeps the path.
        assertEquals(backend.url() + "/app/bankCard/bankCard", HttpClient2.url("https://api.example:8050/app/bankCard/bankCard"));
        // With the server stopped the request cannot connect, and the client reports code -1.
        backend.stop();
        assertEquals(-1, failure(api.getVersion(json("phoneType", "0"))));
    }

    @Test
    public void registerThenLogInAndAWrongPasswordIsRefused() throws Exception {
        data(api.getVerifyCode("13900000009"));
        data(api.register(json("mobilePhone", "13900000009", "name", "赵测试", "idCard", "420102200001010099",
                "password", "Abc12345", "vericode", backend.smsCode("13900000009"))));
        // This password lacks the registered one's last character and is refused with 2001002; the
        // login below uses the ID number as the username.
        assertEquals(2001002, failure(api.login(json("username", "13900000009", "password", "Abc1234"))));
        JsonObject user = data(api.login(json("username", "420102200001010099", "password", "Abc12345")));
        assertEquals("13900000009", user.get("mobilePhone").getAsString());
        assertEquals("1", user.get("loginStatus").getAsString());
    }

    @Test
    public void anSmsCodeWorksOnce() throws Exception {
        data(api.getSmsCode("13800000001"));
        RequestBody login = json("username", "13800000001", "smsCode", backend.smsCode("13800000001"));
        data(api.loginBySmsCode(login));
        // Sending the same body again reuses the same code, which is refused with 2001003.
        assertEquals(2001003, failure(api.loginBySmsCode(login)));
    }

    @Test
    public void aTokenIsNeededWhereAUserIs() throws Exception {
        // Without a token, sign is refused with 401.
        assertEquals(401, failure(api.sign(json())));
        JsonObject user = data(api.login(json("username", "13800000001", "password", "Hbzw1234")));
        // Storing the token in SPUtils is what lets the next calls through, so the client must
        // read it on each request.
        SPUtils.put("token", user.get("token").getAsString());
        assertEquals(1, data(api.sign(json())).getAsJsonObject("report").get("ifSign").getAsInt());
        assertEquals(1, data(api.getMyInfo(json())).get("ifsignin").getAsInt());
    }
}
