/*
 * Turns an OkGo string request's outcome into RequestResultListener calls: the raw body on
 * success, the exception's message on error.
 */
package cn.elnora.hbzw.a;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 把 H5 网络请求的结果交给 RequestResultListener：成功给返回原文，失败给异常信息
 */
public class RequestCallbackAdapter extends StringCallback {

    private RequestResultListener listener;

    public RequestCallbackAdapter(RequestResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<String> response) {
        listener.onRequestSuccess(response.body());
    }

    @Override
    public void onError(Response<String> response) {
        // String.valueOf turns a null message into the text "null", so the listener gets a string
        // here rather than null.
        listener.onRequestFailed(String.valueOf(response.getException().getMessage()));
    }
}
