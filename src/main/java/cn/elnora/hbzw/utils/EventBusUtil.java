/*
 * Thin wrapper over the default EventBus for registering subscribers, unregistering them and
 * posting MessageEvent objects.
 */
package cn.elnora.hbzw.utils;

import cn.elnora.hbzw.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 封装：注册、注销与发送 MessageEvent
 */
public class EventBusUtil {

    private EventBusUtil() {
    }

    public static void register(Object subscriber) {
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }
}
