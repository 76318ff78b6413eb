/*
 * Exposes file download and GET/POST requests to web pages through a JavaScript bridge. Each
 * method takes a JSON string from the page and answers through a CompletionHandler. The two
 * request methods turn that JSON into RequestParams via handleJson, which uses JsonToMap for
 * headers and form data. They then add a session token and a timestamp signature header and send
 * the request with OkGo. Downloads first ask for the storage permission, then run through
 * DownLoadUtils with a loading dialog and an open-file prompt shown on the Activity captured at
 * construction.
 */
package cn.elnora.hbzw.jsapi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.a.DownloadListener;
import cn.elnora.hbzw.a.RequestCallbackAdapter;
import cn.elnora.hbzw.a.RequestResultListener;
import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.model.RequestParams;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.DownLoadUtils;
import cn.elnora.hbzw.utils.EncryptionUtils;
import cn.elnora.hbzw.utils.OpenFileUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XCustomDialog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class NetworkRequest {
    /**
     * Activity that was current when this object was built; the dialogs, the permission request
     * and the file opening all use it, so an instance made earlier keeps pointing at that earlier
     * Activity.
     */
    private Activity mActivity;

    public NetworkRequest() {
        this.mActivity = AppManager.getInstance().currentActivity();
    }

    //json转map
    private Map<String, String> JsonToMap(String json) throws JSONException {
        // Null or empty input yields an empty map instead of an exception. Keys are trimmed and
        // every value is turned into text, so {" a ":1,"b":{"c":2}} becomes a="1" and b="{"c":2}".
        // If two keys match after trimming, the last one read wins. Input that is not a JSON
        // object throws JSONException back to the caller.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                map.put(key.trim(), value.toString());
            }
        }
        return map;
    }

    /**
     * Reads url, folderName and fileName from the page's JSON, with optString giving an empty
     * string for any missing field, and hands them to DownLoadUtils with a listener that drives
     * the UI. Malformed JSON is only logged, so nothing is downloaded or shown.
     */
    private void downLoadFile(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            String folderName = jsonObject.optString("folderName");
            String fileName = jsonObject.optString("fileName");
            DownLoadUtils downLoadUtils = new DownLoadUtils("file", new DownloadListener() {
                // Created in onDownloadStart and dismissed in both onDownloadFailed and
                // onDownloadSuccess, so those callbacks rely on the start callback having run
                // first.
                private Dialog loadingDialog;
                private TextView loadingTips;

                @Override
                public void onDownloadStart() {
                    loadingDialog = CommonUtils.CreateLoadingDialog(mActivity, "正在下载...");
                    loadingTips = loadingDialog.findViewById(R.id.tv_loading_tips);
                }

                @Override
                public void downloadProgress(Progress progress) {

                }

                @Override
                public void onDownloadFailed() {
                    loadingDialog.dismiss();
                    ToastUtils.ToastShort("下载失败");
                }

                @Override
                public void onDownloadSuccess(String tag, String path) {
                    loadingDialog.dismiss();
                    // Offers to open the saved file; button index 1 is the second label, "确定", so
                    // only that choice opens the path.
                    new XCustomDialog(mActivity, "下载成功", "是否立即打开？", new String[]{"取消", "确定"}, XCustomDialog.CONFIRM,
                            new XCustomDialog.OnButtonClickListener() {
                                @Override
                                public void onClickBtnWithInput(int which, String inputContent) {

                                }

                                @Override
                                public void onClickBtn(int which) {
                                    if (which == 1) {
                                        OpenFileUtils.openFile(mActivity, path);
                                    }
                                }
                            }).show();
                }
            });
            downLoadUtils.downLoadFile(NetworkRequest.this.mActivity, url, folderName, fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析json
    private RequestParams handleJson(String params) {
        // Builds RequestParams from the fields url, method, data and headers. optString yields an
        // empty string for a missing field and the JSON text for a nested object, so headers and
        // data may arrive either as objects or as JSON strings. Any parse failure here returns
        // null, which both request methods treat as bad parameters.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            String method = jsonObject.optString("method");
            String data = jsonObject.optString("data");
            String headerJson = jsonObject.optString("headers");
            Map<String, String> map = JsonToMap(headerJson);
            RequestParams requestParams = new RequestParams();
            requestParams.setUrl(url);
            requestParams.setMethod(method);
            // The whole header map, including any contentType entry, is stored and later copied
            // into the outgoing headers.
            requestParams.setHeaders(map);
            // The body encoding is chosen by a header named exactly contentType, not by a standard
            // Content-Type header.
            String contentType = map.get("contentType");
            // Only a POST whose contentType is exactly application/x-www-form-urlencoded gets form
            // fields; any other POST keeps data as a raw string for a JSON body. Every other
            // method, including an empty one, parses data as a flat map, so data that is not a
            // JSON object makes this return null.
            if ("post".equalsIgnoreCase(method)) {
                if ("application/x-www-form-urlencoded".equals(contentType)) {
                    Map<String, String> dataMap = JsonToMap(data);
                    requestParams.setParams(dataMap);
                } else {
                    requestParams.setDataParams(data);
                }
            } else {
                Map<String, String> dataMap = JsonToMap(data);
                requestParams.setParams(dataMap);
            }


            return requestParams;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //下载
    @JavascriptInterface
    public void downloadFileAsync(Object params, final CompletionHandler<String> handler) {
        // When isNotFastClick rejects a repeated tap, nothing is downloaded, but the handler still
        // completes with no value so the page's callback fires.
        if (CommonUtils.isNotFastClick()) {
            // Converted once here so the anonymous permission listener can capture it as an
            // effectively final local.
            String param = params.toString();
            // In both permission outcomes the handler completes with no value. On the granted path
            // this happens right after downLoadFile returns, so the page is not told whether the
            // download itself succeeded.
            PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
                @Override
                public void onGranted() {
                    downLoadFile(param);
                    if (handler != null) {
                        handler.complete();
                    }
                }

                @Override
                public void onDenied() {
                    ToastUtils.ToastShort("权限拒绝，无法使用");
                    if (handler != null) {
                        handler.complete();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (handler != null) {
            handler.complete();
        }
    }

    //异步get请求
    @JavascriptInterface
    public void requestGetAsync(Object params, final CompletionHandler<String> handler) {
        // A null result means handleJson could not parse the input; that case falls to the toast
        // and the empty completion below.
        RequestParams requestParams = handleJson(params.toString());
        if (requestParams != null) {
            Map<String, String> headerMap = requestParams.getHeaders();
            HttpHeaders headers = new HttpHeaders();
            // The caller's headers are copied first, and the token and signature entries are put
            // afterwards into the same HttpHeaders.
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
            // The token from UserSession is sent on every request under the header name token.
            String token = UserSession.getInstance().getToken();
            headers.put("token", token);
            //请求时间戳+rsa加密信息
            String personKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1BY6HLpNEAH8MbgxtycX53hXcJdtsb4+xbq8yiazaEf7ECuDyFLlj1Go+F4SrXH7jNvN6UbPyxx5kBP76QmhuhK5RAzZJbaKRPxvy3adwDT7Pw/e3k5PR07Z11dGgBrsZTsgG2Vg8GczazE2XJ7fCX12pKTRtHTRoF5YqbPXS/QIDAQAB";
            // The signature source is the current local time in yyyy-MM-dd-HH-mm-ss form followed
            // by a fixed suffix, so it changes every second.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.SIMPLIFIED_CHINESE);
            String timeStamp = simpleDateFormat.format(new Date());
            String source = timeStamp + "hbzw地市服务";
            // encryptRSA receives the key string above and this source. Its output may contain
            // line breaks, which OkHttp rejects in header values, so they are removed below.
            String encrypt = EncryptionUtils.encryptRSA(personKey, source);
            //去除换行
            encrypt = encrypt.replace("\n", "");
            headers.put("'ehbzwsign'", encrypt);
            // OkGo appends the map built by handleJson to the URL as query parameters for a GET.
            GetRequest getRequest = OkGo.get(requestParams.getUrl())
                    .headers(headers)
                    .params(requestParams.getParams());
            // Success and failure both complete the handler with the string from
            // RequestCallbackAdapter, so the page has to tell them apart from the text itself.
            getRequest.execute(new RequestCallbackAdapter(new RequestResultListener() {
                @Override
                public void onRequestFailed(String str) {
                    if (handler != null) {
                        handler.complete(str);
                    }
                }

                @Override
                public void onRequestSuccess(String str) {
                    if (handler != null) {
                        handler.complete(str);
                    }
                }
            }));
        } else {
            // Parsing failed, so the user sees a toast and the handler completes with no value,
            // letting the page's callback still fire.
            ToastUtils.ToastShort("请求参数错误");
            if (handler != null) {
                handler.complete();
            }
        }
    }

    //异步post请求
    @JavascriptInterface
    public void requestPostAsync(Object params, final CompletionHandler<String> handler) {
        // Repeats the header, token and signature steps of requestGetAsync; only the body handling
        // differs.
        RequestParams requestParams = handleJson(params.toString());
        if (requestParams != null) {
            Map<String, String> headerMap = requestParams.getHeaders();
            HttpHeaders headers = new HttpHeaders();
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
            String token = UserSession.getInstance().getToken();
            headers.put("token", token);
            //请求时间戳+rsa加密信息
            String personKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1BY6HLpNEAH8MbgxtycX53hXcJdtsb4+xbq8yiazaEf7ECuDyFLlj1Go+F4SrXH7jNvN6UbPyxx5kBP76QmhuhK5RAzZJbaKRPxvy3adwDT7Pw/e3k5PR07Z11dGgBrsZTsgG2Vg8GczazE2XJ7fCX12pKTRtHTRoF5YqbPXS/QIDAQAB";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.SIMPLIFIED_CHINESE);
            String timeStamp = simpleDateFormat.format(new Date());
            String source = timeStamp + "hbzw地市服务";
            String encrypt = EncryptionUtils.encryptRSA(personKey, source);
            //去除换行
            encrypt = encrypt.replace("\n", "");
            headers.put("'ehbzwsign'", encrypt);
            PostRequest postRequest = OkGo.post(requestParams.getUrl())
                    .headers(headers);
            // Reads contentType from the same header map that handleJson used, so this choice
            // matches whether params or dataParams was filled.
            String contentType = headerMap.get("contentType");
            if ("application/x-www-form-urlencoded".equals(contentType)) {
                postRequest.params(requestParams.getParams());
            } else {
                String dataParams = requestParams.getDataParams();
                // Any non-form case is sent as a UTF-8 JSON body built from the raw data string;
                // if the data field was missing, that string is the empty string from optString.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        dataParams);
                postRequest.upRequestBody(requestBody);
            }

            // As in the GET path, both outcomes complete the handler with the returned text.
            postRequest.execute(new RequestCallbackAdapter(new RequestResultListener() {
                @Override
                public void onRequestFailed(String str) {
                    if (handler != null) {
                        handler.complete(str);
                    }
                }

                @Override
                public void onRequestSuccess(String str) {
                    if (handler != null) {
                        handler.complete(str);
                    }
                }
            }));
        } else {
            ToastUtils.ToastShort("请求参数错误");
            if (handler != null) {
                handler.complete();
            }
        }
    }
}
