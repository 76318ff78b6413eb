package cn.elnora.hbzw.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.model.OpenIDBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import essclib.pingan.ai.request.biap.Biap;
import essclib.pingan.ai.request.biap.net.OkHttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Network calls for the openid lookup and for signing. Both run asynchronously through the shared
 * OkHttp client and report back through CallBackNet.
 */
public class SignUtil {

  private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

  //获取openid

  public static void getopenID(String idCard, String name, String phone, final CallBackNet callBackNet) {
    // callBackNet.onSuccess gets the openid only when msgCode is 100000. A non-2xx status shows a
    // toast and calls neither onSuccess nor onFail; any other msgCode shows a toast and calls
    // onFail, as does a body that is not an openid answer.
    LogUtils.e("openid", "http://203.0.113.1:8080/OPENID/" + CtyApplication.channelNo + "/" + CtyApplication.signNO + "/" + idCard + "/" + name + "/" + phone);

    // The five values become URL path segments in this order. The POST body is empty.
    Request request = new Request.Builder().url(HttpClient2.url("https://ssc.mohrss.gov.cn/portal/forward/order?service=/OPENID/") + CtyApplication.channelNo + "/" + CtyApplication.signNO + "/" + idCard + "/" + name + "/" + phone)
        .addHeader("X-TOKEN", CtyApplication.token)
        .post(RequestBody.create(JSON_TYPE, ""))
        .build();
    OkHttpUtils.getInstance().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callBackNet.onFail(e.getMessage());
        LogUtils.e("error", e.getMessage() + "AA");
      }

      @Override
      public void onResponse(@NonNull Call call, @NonNull Response response) {
        if (!response.isSuccessful()) {
          showToast("openid接口获取失败");
          return;
        }
        try {
          // The body can be read only once. An empty body parses to null; a success without a
          // result gives onSuccess null.
          OpenIDBean openIDBean = JSON.parseObject(response.body().string(), OpenIDBean.class);
          if (openIDBean == null) {
            callBackNet.onFail("openid接口获取失败");
          } else if(openIDBean.getMsgCode()==100000){
            callBackNet.onSuccess(openIDBean.getResult() == null ? null : openIDBean.getResult().getOpenid());
          }else{
            showToast(openIDBean.getMsg());
            callBackNet.onFail(openIDBean.getMsg());
          }
        } catch (IOException | JSONException e) {
          e.printStackTrace();
          callBackNet.onFail(e.getMessage());
        }
      }
    });
  }

  // 第三个参数写入 aac067，第四个参数占用未提交的 reserved 位置
  public static void sign(String idcard, String name, String insuranceType, String reserved, CallBackNet callBackNet) {
    // aab301, signSeq, signNo, historyFlag and openId are all passed as null.
    sign(idcard, name, null, null, null, reserved, insuranceType, null, null, callBackNet);
  }

  // 请求签名接口，成功时回调返回的 result 字段；reserved 不会提交
  public static void sign(String idcard, String name, String aab301, String signSeq, String signNo, String reserved, String insuranceType, String historyFlag, String openId, CallBackNet callBackNet) {
    // aab301 and openId are left out when null or empty. The other fields are put even when null.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("accessKey", CtyApplication.accessKey);
      jsonObject.put("channelNo", CtyApplication.channelNo);
      if (!TextUtils.isEmpty(aab301)) {
        jsonObject.put("aab301", aab301);
      }
      jsonObject.put("aac002", idcard);
      jsonObject.put("aac003", name);
      jsonObject.put("signSeq", signSeq);
      jsonObject.put("signNo", signNo);
      jsonObject.put("aac067", insuranceType);
      jsonObject.put("historyFlag", historyFlag);
      if (!TextUtils.isEmpty(openId)) {
        jsonObject.put("openId", openId);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body = RequestBody.create(JSON_TYPE, jsonObject.toString());
    Request request = new Request.Builder().url(Biap.getInstance().getSign()).post(body).build();
    OkHttpUtils.getInstance().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // onFail is reached only for transport errors, not for error statuses.
        if (callBackNet != null) {
          callBackNet.onFail(e.getMessage());
        }
      }

      @Override
      public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // A non-2xx response calls neither callback.
        if (!response.isSuccessful()) {
          return;
        }
        if (callBackNet != null) {
          // onSuccess receives null if the body is empty or has no "result" key; a body that is not
          // JSON goes to onFail.
          Map<String,String> map;
          try {
            map=JSON.parseObject(response.body().string(),Map.class);
          } catch (JSONException e) {
            callBackNet.onFail(e.getMessage());
            return;
          }
          callBackNet.onSuccess(map == null ? null : map.get("result"));
        }
      }
    });
  }

  /**
   * OkHttp answers on a worker thread without a Looper, so the toast is shown on the main thread.
   */
  private static void showToast(final String text) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(CtyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * onSuccess's argument carries the openid from getopenID or the "result" field from sign.
   */
  public interface CallBackNet {
    void onFail(String msg);

    void onSuccess(String userToken);
  }
}
