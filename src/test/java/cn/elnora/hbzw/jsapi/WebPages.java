package cn.elnora.hbzw.jsapi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.SPUtils;
import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/** Shared by the web container and JS API tests (on ScreenTest): a page's calls, a signed-in user. */
public class WebPages {

    private final Backend backend;

    public WebPages(Backend backend) {
        this.backend = backend;
    }

    /** The object the container registered under namespace, as a page's window._dsbridge.call reaches it. */
    @SuppressWarnings("unchecked")
    public static <T> T jsObject(DWebView webView, String namespace) throws Exception {
        Field f = DWebView.class.getDeclaredField("javascriptObjects");
        f.setAccessible(true);
        return (T) ((Map<String, Object>) f.get(webView)).get(namespace);
    }

    /** Idles the main looper until done holds (background HTTP answers), at most 5 s. */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the account in with an SMS code, keeping the session as the app's login screens do. */
    public void login(String phone) throws Exception {
        post("sms/login", new JSONObject().put("mobilePhone", phone));
        JSONObject data = post("user/login/sms", new JSONObject().put("username", phone).put("smsCode", backend.smsCode(phone))).getJSONObject("data");
        SPUtils.put("token", data.getString("token"));
        SPUtils.put("userId", data.getString("userId"));
        SPUtils.put("expireTime", 7200 * 1000L);
        SPUtils.put("loginTime", System.currentTimeMillis());
        UserSession.getInstance().setUserInfo(GsonUtils.jsonToBean(data.toString(), UserInfo.class));
    }

    public JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", SPUtils.getString("token"));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** A page's callback: every answer a method hands back. */
    public static class Answers<T> implements CompletionHandler<T> {
        public final List<T> values = new ArrayList<>();
        public boolean done;

        @Override
        public void complete(T retValue) {
            values.add(retValue);
            done = true;
        }

        @Override
        public void complete() {
            done = true;
        }

        @Override
        public void setProgressData(T value) {
            values.add(value);
        }

        public T last() {
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }
}
