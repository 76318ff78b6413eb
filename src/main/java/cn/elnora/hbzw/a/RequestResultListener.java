package cn.elnora.hbzw.a;

/**
 * H5 网络请求的结果，在主线程回调
 */
public interface RequestResultListener {

    /**
     * @param str 失败原因
     */
    void onRequestFailed(String str);

    /**
     * @param str 服务器返回的原文
     */
    void onRequestSuccess(String str);
}
