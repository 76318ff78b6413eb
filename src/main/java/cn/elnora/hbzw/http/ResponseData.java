/*
 * Holds one HTTP reply as a status code, a data string, a request tag and a message, each set and
 * read through plain accessors; the class extends BaseBean.
 */
package cn.elnora.hbzw.http;

import cn.elnora.hbzw.base.BaseBean;

/**
 * http数据封装
 */

public class ResponseData<T> extends BaseBean {

    /**
     * A single shared ClassCreator built from ResponseData.class.
     */
    public static final ClassCreator<ResponseData> CREATOR = new ClassCreator<>(ResponseData.class);

    /**
     * 数据返回的状态
     */
    private int code = -1;
    /**
     * 请求返回的封装好的数据
     */
    private String data;
    /**
     * 请求的标签
     */
    private String tag;
    /**
     * 返回的提示消息
     */
    private String message;

    /**
     * code starts at -1, so getCode returns -1 for any reply whose status was never set.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
