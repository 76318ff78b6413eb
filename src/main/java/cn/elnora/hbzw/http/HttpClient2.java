/*
 * Singleton that builds one OkHttp client and the Retrofit ApiService on first use. An interceptor
 * moves every request to the configured server through url() and adds the stored token. Retrofit
 * callbacks are posted to the main looper. send enqueues a call and turns the result into
 * onSuccess with the whole body or onFailure with a ResponseData. request, enqueue, execute and
 * get all call the same asynchronous send.
 */
package cn.elnora.hbzw.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.elnora.hbzw.utils.SPUtils;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 后台请求：所有请求都异步发送，结果在主线程回调。code 为 0 是成功，其他 code 和网络错误都走 onFailure。
 * 服务器地址取系统属性 hbzw.server（如 http://127.0.0.1:8050），没有时用代码里的地址。
 */
public class HttpClient2 {

    /**
     * 服务器地址的设置项
     */
    public static final String SERVER_PROPERTY = "hbzw.server";
    /**
     * Only the Retrofit base URL; when the property is set, the interceptor still moves each
     * request to that server.
     */
    private static final String DEFAULT_SERVER = "http://server.example:8050";

    /**
     * Created lazily inside the synchronized getInstance, so every caller shares one client and
     * one ApiService.
     */
    private static HttpClient2 instance;
    private final ApiService apiService;

    private HttpClient2() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The rewrite happens per request, so a property set later applies to the
                        // following requests without rebuilding the client.
                        Request.Builder builder = request.newBuilder().url(url(request.url().toString()));
                        // The token is read from preferences on each request, so a new login or
                        // logout applies at once; an empty or missing token sends no header.
                        String token = SPUtils.getString("token");
                        if (!TextUtils.isEmpty(token)) {
                            builder.header("token", token);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        // The executor posts every Retrofit callback to the main looper, so ResponseCallback
        // methods can touch views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        apiService = new Retrofit.Builder()
                .baseUrl(DEFAULT_SERVER + "/")
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized HttpClient2 getInstance() {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }

    /**
     * 代码里写死的地址换到设置的服务器上：保留路径和参数，换掉协议、主机和端口。没有设置时原样返回。
     */
    public static String url(String fixedUrl) {
        // Read from the JVM system properties, not from preferences.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return fixedUrl;
        }
        HttpUrl url = HttpUrl.get(fixedUrl);
        HttpUrl target = HttpUrl.get(server);
        // The path, query and fragment come from fixedUrl; the scheme, host and port come from the
        // server, where the port is the explicit one or the scheme's default.
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /**
     * getApi and getApiService return the same shared instance.
     */
    public ApiService getApi() {
        return apiService;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public void request(Call<JsonObject> call, String tag, ResponseCallback<JsonObject> callback) {
        send(call, tag, callback);
    }

    public void enqueue(Call<JsonObject> call, String tag, ResponseCallback<JsonObject> callback) {
        send(call, tag, callback);
    }

    public void execute(Call<JsonObject> call, String tag, ResponseCallback<JsonObject> callback) {
        send(call, tag, callback);
    }

    public void get(Call<JsonObject> call, String tag, ResponseCallback<JsonObject> callback) {
        send(call, tag, callback);
    }

    private void send(Call<JsonObject> call, final String tag, final ResponseCallback<JsonObject> callback) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // With no callback the response is simply dropped, which allows fire-and-forget
                // calls.
                if (callback == null) {
                    return;
                }
                JsonObject body = response.body();
                // Examples: HTTP 500 gives 500; HTTP 200 with {"code":0} gives 0 and goes to
                // onSuccess; HTTP 200 with no body or no "code" gives -1. For non-2xx responses
                // Retrofit leaves body() null, so the HTTP status is used.
                int code = !response.isSuccessful() ? response.code() : body != null && body.has("code") ? body.get("code").getAsInt() : -1;
                if (code == 0) {
                    callback.onSuccess(tag, body);
                    return;
                }
                ResponseData error = new ResponseData();
                error.setCode(code);
                error.setTag(tag);
                // The server's message is used when the body has one; otherwise the HTTP reason
                // phrase is used.
                error.setMessage(body != null && body.has("message") ? body.get("message").getAsString() : response.message());
                // The full body as a JSON string, or null when Retrofit gave no body, such as on
                // any non-2xx response.
                error.setData(body != null ? body.toString() : null);
                callback.onFailure(error);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (callback == null) {
                    return;
                }
                // Reached on a transport or conversion failure. No code is set here, and the
                // message is fixed instead of being taken from the exception.
                ResponseData error = new ResponseData();
                error.setTag(tag);
                error.setMessage("网络连接失败，请稍后重试");
                callback.onFailure(error);
            }
        });
    }
}
