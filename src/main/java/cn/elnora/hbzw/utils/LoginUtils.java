/*
 * Keeps a JS bridge completion handler and the activity that is current at construction, then
 * routes an integer login type: 0, 1 and 2 each go to their own private handler, and any other
 * value shows a toast.
 */
package cn.elnora.hbzw.utils;

import android.app.Activity;

import cn.elnora.hbzw.app.AppManager;

import wendu.dsbridge.CompletionHandler;

public class LoginUtils {

    private Activity mActivity;
    private CompletionHandler<String> dsHandler;

    public LoginUtils(CompletionHandler<String> dsHandler) {
        this.dsHandler = dsHandler;
        mActivity= AppManager.getInstance().currentActivity();
    }

    public void login(int type){
        if (type==0){
            qqLogin();
        }else if (type == 1){
            wxLogin();
        }else if (type == 2){
            sinaLogin();
        }else {
            ToastUtils.ToastShort("未知错误！");
        }
    }

    private void qqLogin() {
    }

    private void wxLogin() {

    }

    private void sinaLogin() {

    }

}
