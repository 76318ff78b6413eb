/*
 * Mutable description of a network request that a web page asks the app to make: the address, the
 * method, headers, query or form parameters, and a JSON body for post.
 */
package cn.elnora.hbzw.model;

import java.util.Map;

/**
 * H5 发起的网络请求参数
 */
public class RequestParams {

    private String url;
    private String method;//get 或 post
    private Map<String, String> headers;
    private Map<String, String> params;//表单或 get 参数
    /**
     * Holds the body as already serialized JSON text, kept apart from params, which are key-value
     * pairs.
     */
    private String dataParams;//post 的 JSON 请求体

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getDataParams() {
        return dataParams;
    }

    public void setDataParams(String dataParams) {
        this.dataParams = dataParams;
    }
}
