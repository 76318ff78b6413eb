package cn.elnora.hbzw.bridge;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a web view for the soft keyboard. The containers let their content follow the window's
 * visible frame (KeyboardWebViewUtils), so the web view shrinks while the keyboard is up: the
 * tallest height seen is taken as the full height, and a loss of more than a quarter of it means
 * the keyboard is showing, that much high. Each change (shown, hidden or a new height) is
 * reported once; release() stops watching.
 */
public class JsBridge implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface JsBridgeListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View webView;
    private JsBridgeListener listener;
    private int fullHeight;
    private int keyboardHeight;

    public JsBridge(View webView) {
        this.webView = webView;
        fullHeight = webView.getHeight();
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        int height = webView.getHeight();
        if (height > fullHeight) {
            fullHeight = height;
        }
        int lost = fullHeight - height;
        int newKeyboardHeight = lost > fullHeight / 4 ? lost : 0;
        if (newKeyboardHeight != keyboardHeight) {
            keyboardHeight = newKeyboardHeight;
            if (listener != null) {
                listener.onKeyboardChange(keyboardHeight > 0, keyboardHeight);
            }
        }
    }

    public void release() {
        webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }
}
