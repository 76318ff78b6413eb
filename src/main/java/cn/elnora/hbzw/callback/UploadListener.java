package cn.elnora.hbzw.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * 上传回调，全部在主线程执行（UploadUtils 经 UploadCallback 交来）
 */
public interface UploadListener {

    void uploadProgress(Progress progress);

    /**
     * @param response 服务器返回的原文，业务 code 由调用方判断
     */
    void onUploadSuccess(String response);

    /**
     * @param response 网络失败或 HTTP 错误，getException() 是原因
     */
    void onUploadFailed(Response<String> response);
}
