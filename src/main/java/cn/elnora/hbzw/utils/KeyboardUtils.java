/*
 * Reports soft keyboard changes to an OnKeyboardListener by watching the decor view's visible
 * frame on each global layout, and separately hides the keyboard on request. The constructor
 * registers the layout listener at once, so reports start immediately. The listener stays attached
 * to the decor view's tree until removeGlobalLayoutListener is called.
 */
package cn.elnora.hbzw.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘：隐藏输入法；监听软键盘弹出与收起
 */
public class KeyboardUtils {

    private final View rootView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Watches the activity's visible height: a drop of more than a quarter of the root view's
     * height counts as the keyboard opening.
     */
    public KeyboardUtils(Activity activity, final OnKeyboardListener listener) {
        rootView = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last state reported. It starts false, so a layout with the keyboard closed reports
            // nothing and each later report marks a real change.
            private boolean opened;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                // The part of the decor view below the visible frame. For example, a 2000 px root
                // with the visible frame ending at 1200 gives 800, which is more than 500, so the
                // keyboard counts as open.
                int keyboardHeight = rootView.getHeight() - rect.bottom;
                boolean open = keyboardHeight > rootView.getHeight() / 4;
                // Only a change of state reaches the listener, so repeated layouts with the
                // keyboard open do not call onKeyboardOpened again.
                if (open != opened) {
                    opened = open;
                    if (open) {
                        listener.onKeyboardOpened(keyboardHeight);
                    } else {
                        listener.onKeyboardClose();
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Uses the same listener instance the constructor added, since removal only works with that
     * instance.
     */
    public void removeGlobalLayoutListener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 隐藏 view 所在窗口的软键盘
     */
    public static void hiddenInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public interface OnKeyboardListener {
        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClose();
    }
}
