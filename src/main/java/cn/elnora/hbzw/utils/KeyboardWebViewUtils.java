package cn.elnora.hbzw.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Makes an activity's content follow the window's visible frame, so a web page is resized rather
 * than covered when the soft keyboard comes up (a full-screen or translucent window is not
 * resized by adjustResize).
 */
public class KeyboardWebViewUtils {

    private final View content;
    private int usableHeight;

    public static void assistActivity(Activity activity) {
        new KeyboardWebViewUtils(activity);
    }

    private KeyboardWebViewUtils(Activity activity) {
        FrameLayout contentFrame = activity.findViewById(android.R.id.content);
        content = contentFrame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
    }

    private void resizeContent() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        if (height == usableHeight) {
            return;
        }
        usableHeight = height;
        int fullHeight = content.getRootView().getHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // A loss of more than a quarter of the screen is the keyboard: the content ends above it.
        params.height = fullHeight - height > fullHeight / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }
}
