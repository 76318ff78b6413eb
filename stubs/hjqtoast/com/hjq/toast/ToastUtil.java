/*
 * Stand-in for the com.hjq.toast toast helper (not served): only the members this project calls.
 * One shared android Toast, made from the application context given to init; show puts the text
 * into the first TextView of the toast's view.
 */
package com.hjq.toast;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void init(Application application) {
        toast = new Toast(application);
    }

    public static Toast getToast() {
        return toast;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public static void show(CharSequence text) {
        TextView textView = findTextView(toast.getView());
        if (textView != null) {
            textView.setText(text);
        }
        toast.show();
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }
}
