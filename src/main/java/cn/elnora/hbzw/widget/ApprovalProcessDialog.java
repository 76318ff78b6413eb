/*
 * Dialog subclass whose three constructors pass straight to Dialog, adding no layout or behavior
 * of its own.
 */
package cn.elnora.hbzw.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ApprovalProcessDialog extends Dialog {

    public ApprovalProcessDialog(@NonNull Context context) {
        super(context);
    }

    public ApprovalProcessDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Protected, so only subclasses and this package can set cancelability and a cancel listener
     * at construction.
     */
    protected ApprovalProcessDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
