package cn.elnora.hbzw.http;

/**
 * 请求结果回调，两个方法都在主线程执行
 */
public interface ResponseCallback<T> {

    /**
     * @param tag  请求时传入的标签
     * @param body 服务器返回的完整数据 {code, message, data}
     */
    void onSuccess(String tag, T body);

    /**
     * @param error 业务失败时是服务器的 code 和 message，网络失败时 code 为 -1；data 为返回的完整数据
     */
    void onFailure(ResponseData error);
}
