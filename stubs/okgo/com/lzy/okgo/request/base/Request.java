/*
 * Stand-in for OkGo's Request (com.lzy.okgo.request.base): url, headers and params, sent by
 * execute through okhttp3. A failure to build or send the request, or an answer outside 2xx,
 * reaches callback.onError; every callback but convertResponse runs on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Request(String url) {
        this.url = url;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The okhttp request: method, url with or without the params, and body. */
    protected abstract okhttp3.Request.Builder generateRequest(Callback<T> callback) throws IOException;

    public void execute(final Callback<T> callback) {
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = generateRequest(callback);
            for (Map.Entry<String, String> header : headers.getHeadersMap().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (IOException | RuntimeException e) {
            deliver(callback, Response.<T>error(e));
            return;
        }
        OkGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(callback, Response.success(callback.convertResponse(response)));
                } catch (Throwable e) {
                    deliver(callback, Response.<T>error(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Only onSuccess or onError is ever called here, whereas OkGo's callback also gets onStart
     * before the request is sent and onFinish after either outcome.
     */
    private void deliver(final Callback<T> callback, final Response<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
