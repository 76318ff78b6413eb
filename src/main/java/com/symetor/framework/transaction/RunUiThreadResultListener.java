/*
 * Base for transaction callbacks: subclasses implement onResult for results. Errors go through
 * sendErr, which posts to the main looper so showErrDialog can build UI whatever thread reported
 * the error. The context given to the constructor is the one used for the dialog.
 */
package com.symetor.framework.transaction;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 交易结果监听：结果和错误提示都在主线程交给调用方
 */
public abstract class RunUiThreadResultListener<T> {

    private final Context mContext;

    public RunUiThreadResultListener(Context context) {
        mContext = context;
    }

    public abstract void onResult(T result, Exception e);

    /**
     * 交易出错时调用，默认弹出提示框；重写可改为自行处理
     */
    protected void showErrDialog(Context context, String title, String errMsg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(errMsg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * 交易异常时调用，默认在主线程弹出提示框；重写可改为自行处理
     */
    public void handleTransException(Exception e) {
        // The title is fixed and the body is the exception's message, which may be null.
        sendErr("提示", e.getMessage());
    }

    /**
     * Posts the error to showErrDialog on the main thread, with the context given at construction.
     */
    public void sendErr(final String title, final String errMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showErrDialog(mContext, title, errMsg);
            }
        });
    }
}
