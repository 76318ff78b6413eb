/*
 * Stand-in for Alipay's face verify SDK (com.alipay.mobile.android.verify.sdk, not served), a face
 * service that opens Alipay. Nothing opens here: a start with a certifyId and a url (what the
 * app's server hands out) answers {"resultStatus": "9000"}, verified; a start without them answers
 * "4000", failed. The answer comes on the main thread.
 */
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    public void startService(Activity activity, JSONObject params, final ICallback callback) {
        final Map<String, String> response = new HashMap<>();
        boolean given = !TextUtils.isEmpty(params.getString("certifyId")) && !TextUtils.isEmpty(params.getString("url"));
        response.put("resultStatus", given ? "9000" : "4000");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
