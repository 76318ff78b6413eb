/*
 * Shows a web page in a dialog that fills the screen width and half its height, anchored at the
 * bottom left. A caller gets an instance from builder, chains the setters and then calls show.
 * setContent starts loading the URL and installs the client that keeps link loads in the same
 * WebView. The close icon dismisses the dialog, and every dismissal is forwarded to whatever
 * listener is held at that moment.
 */
package cn.elnora.hbzw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.R;

public class XWebPopupWindow implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView mTvTitle;
    private WebView mWebView;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Private so that instances come only from builder; the display is read before initView
     * because the window size is taken from it.
     */
    private XWebPopupWindow(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        initView();
    }

    public static XWebPopupWindow builder(Context context) {
        return new XWebPopupWindow(context);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_web_popup_window, null);
        mTvTitle = view.findViewById(R.id.tv_title);
        mWebView = view.findViewById(R.id.webView);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Example: on a 1080 by 2340 px display the window is 1080 px wide and 1170 px high.
            dialogWindow.setLayout(display.getWidth(), display.getHeight() / 2);
            dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }
        // This wrapper is installed once, so the caller's listener can be set or replaced at any
        // time after construction.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    public XWebPopupWindow setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    public XWebPopupWindow setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        return this;
    }

    public XWebPopupWindow setContent(String url) {
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in the same WebView and returns true to tell the WebView that the
                // load is handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });
        return this;
    }

    public XWebPopupWindow setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * A null or empty title keeps the text that the layout already has.
     */
    public XWebPopupWindow setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }
}
