/*
 * Adapts an OkGo string callback to UploadListener. Progress, the success body and the error
 * response are each passed on as they arrive.
 */
package cn.elnora.hbzw.callback;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * 把上传请求的结果交给 UploadListener
 */
public class UploadCallback extends StringCallback {

    /**
     * Used without a null check by every callback, so the constructor argument must not be null.
     */
    private UploadListener uploadListener;

    public UploadCallback(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public void uploadProgress(Progress progress) {
        uploadListener.uploadProgress(progress);
    }

    @Override
    public void onSuccess(Response<String> response) {
        // Only the body text goes on; the HTTP headers are dropped.
        uploadListener.onUploadSuccess(response.body());
    }

    @Override
    public void onError(Response<String> response) {
        uploadListener.onUploadFailed(response);
    }
}
