/*
 * Stand-in for OkGo's PostRequest (com.lzy.okgo.request): a POST with a body.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.BodyRequest;

import java.io.IOException;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(Callback<T> callback) throws IOException {
        return new okhttp3.Request.Builder().url(url).post(generateRequestBody(callback));
    }
}
