package cn.elnora.hbzw.web;

import android.view.View;

/**
 * The old container's name for the keyboard watcher: cn.elnora.hbzw.bridge.JsBridge does the
 * work.
 */
public class JsBridge extends cn.elnora.hbzw.bridge.JsBridge {

    public interface JsBridgeListener extends cn.elnora.hbzw.bridge.JsBridge.JsBridgeListener {
    }

    public JsBridge(View webView) {
        super(webView);
    }
}
