/*
 * Event with an int code that subscribers switch on and an optional typed payload; the
 * one-argument constructor leaves data null, so subscribers must check it before use.
 */
package cn.elnora.hbzw.model;

/**
 * 事件总线消息：code 区分事件，data 为可选的附带数据
 */
public class MessageEvent<T> {

    private int code;
    private T data;

    public MessageEvent(int code) {
        this.code = code;
    }

    public MessageEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
