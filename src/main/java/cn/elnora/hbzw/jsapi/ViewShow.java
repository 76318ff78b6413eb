/*
 * Bridges a web page running in a DSBridge web view to native screens, dialogs, navigation and
 * identity checks. Each @JavascriptInterface method reads a JSON (or plain string) argument from
 * the page and acts on the activity captured when the object is built. Methods ending in Sync act
 * at once or return a value directly. Methods ending in Async answer later through a
 * CompletionHandler, either from an inline listener or through the shared dsHandler, which the
 * dialog callbacks onClickBtn, onClickBtnWithInput and onClickItem complete. showType tells
 * onClickBtn which dialog kind is open, and loadingDialog is shared by the show and hide preloader
 * calls.
 */
package cn.elnora.hbzw.jsapi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.activity.LoginEntranceActivity;
import cn.elnora.hbzw.activity.MainActivity;
import cn.elnora.hbzw.activity.WebContainerActivity;
import cn.elnora.hbzw.activity.WebContainerActivityTwo;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.model.AdvertisingBean;
import cn.elnora.hbzw.model.ChooseParams;
import cn.elnora.hbzw.model.JHFaceBankBean;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.MoudleBean;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.model.SheetItem;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.ServiceHelper;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.ChoosePopupWindow;
import cn.elnora.hbzw.widget.ServiceShareDialog;
import cn.elnora.hbzw.widget.XBottomDialog;
import cn.elnora.hbzw.widget.XContentPopupWindow;
import cn.elnora.hbzw.widget.XCustomDialog;
import cn.elnora.hbzw.widget.XWebPopupWindow;
import cn.elnora.hbzw.widget.addresspicker.AddressPickerDialog;
import cn.elnora.hbzw.widget.addresspicker.model.AreaInfo;
import cn.elnora.hbzw.widget.addresspicker.model.City;
import cn.elnora.hbzw.widget.addresspicker.model.Community;
import cn.elnora.hbzw.widget.addresspicker.model.County;
import cn.elnora.hbzw.widget.addresspicker.model.Province;
import cn.elnora.hbzw.widget.addresspicker.model.Street;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.google.gson.JsonObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 界面显示和关闭
 */
public class ViewShow implements XCustomDialog.OnButtonClickListener, DialogInterface.OnKeyListener, XBottomDialog.OnItemClickListener {
    /**
     * Set once in the constructor and never refreshed, so every method acts on the activity that
     * was on top when this object was created, even if another activity has since opened above it.
     */
    private Activity mActivity;
    /**
     * Written by alertAsync (0), confirmAsync (1) and promptAsync (2). onClickBtn reads it to
     * decide between an empty completion for an alert and a {"buttonIndex":n} answer for the other
     * kinds.
     */
    private int showType;
    /**
     * Holds the handler of the latest call that stored one. The dialog callbacks complete whatever
     * is stored here, so a second dialog opened before the first is answered takes over the slot.
     */
    private CompletionHandler<String> dsHandler;//js交互

    /**
     * AppManager's current activity becomes mActivity, so the bridge must be built while the
     * target page's activity is in front.
     */
    public ViewShow() {
        mActivity = AppManager.getInstance().currentActivity();
    }

    ///////////////////////loading弹窗相关/////////////////
    private Dialog loadingDialog;

    /**
     * Builds, shows and returns the loading dialog. showPreloaderSync stores the result in
     * loadingDialog so that hidePreloaderSync can dismiss it later.
     */
    private Dialog CreateLoadingDialog(Context context, String msg) {
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);//创建自定义样式dialog
        loadingDialog.setContentView(R.layout.loading_layout);//设置布局
        // The back key cannot cancel the dialog. Back presses instead reach onKey through the
        // listener registered on the next line, and onKey finishes the whole activity.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(this);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the loading layout visible over the
            // page.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.show();
        return loadingDialog;
    }


    //*********************业务方法**************************
    //保存人脸识别结果
    public static void saveFaceRequest(String mobilephone, String desc, String type) {
        // The body's keys are mobilePhone, desc, state and sourse (spelled as the server receives
        // it). openFaceBankAsync passes state "0" for a match and "1" for any failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", mobilephone);
            jsonObject.put("desc", desc);
            jsonObject.put("state", type);
            jsonObject.put("sourse", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null callback makes this call fire-and-forget: the outcome of saving is never reported
        // to the caller or the page.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2.getInstance().request(HttpClient2.getInstance().getApiService().saveFaceResult(body), "", null);
    }

    //*******************界面属性操作********************
    /**
     * 页面内容弹窗
     */
    @JavascriptInterface
    public void contentPopupAsync(Object msg, final CompletionHandler<String> handler) {
        // The popup answers through its own listener using handler directly. Storing dsHandler
        // here still replaces whatever handler a pending dialog was holding. Keys missing from msg
        // become empty strings through optString.
        dsHandler = handler;
        try {
            // If msg is not valid JSON, the catch below swallows the error, no popup appears and
            // the handler is never completed.
            JSONObject jsonObject = new JSONObject(msg.toString());
            String title = jsonObject.optString("title");
            String text = jsonObject.optString("text");
            String img = jsonObject.optString("img");
            String buttonName = jsonObject.optString("buttonName");
            XContentPopupWindow.builder(mActivity)
                    .setTitle(title)
                    .setContent(text)
                    .setImage(img)
                    .setButtonName(buttonName)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setOnButtonClickListener(new XContentPopupWindow.OnButtonClickListener() {
                        @Override
                        public void onClickClose() {
                            // Closing answers with code "-1" and confirming with code "1", both as
                            // JSON strings built by hand.
                            handler.complete("{\"msg\":\"关闭\",\"code\":\"-1\"}");
                        }

                        @Override
                        public void onClickConfirm() {
                            handler.complete("{\"msg\":\"确定\",\"code\":\"1\"}");
                        }
                    })
                    .show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 人脸识别
     */
    @JavascriptInterface
    public void socialFaceAsync(final Object msg, final CompletionHandler<String> handler) {
        // There are two steps. First the server is asked for a sign string built for the logged-in
        // user's name. Then the social-security SDK is started with that sign. The page's msg
        // argument is not read.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", UserSession.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        //异步回调
        HttpClient2.getInstance().request(HttpClient2.getInstance().getApiService().getSocialFaceSign(body), "", new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(ResponseData data) {
                // Failure is reported twice: as a toast to the user and as {"code":"-1","msg":...}
                // to the page.
                ToastUtils.ToastShort(data.getMessage());
                answerFailure(handler, data.getMessage());
            }

            @Override
            public void onSuccess(String message, JsonObject data) {
                // The success payload must carry a "sign" member. getAsString is called on it
                // directly, with no presence check.
                String signStr = data.get("sign").getAsString();
                // The launch URL is the face-validation base address, then "?", then the sign. A
                // sign "a=1&b=2" therefore gives base?a=1&b=2.
                EsscSDK.getInstance().startSdk(mActivity, Biap.getInstance().getFaceValidate() + "?" + signStr, new ESSCCallBack() {
                    @Override
                    public void onESSCResult(String message) {
                        // The SDK may report several results. Only actionType "011" closes the SDK
                        // and hands the raw SDK message to the page; any other actionType leaves
                        // the handler pending.
                        MoudleBean moudleBean = JSON.parseObject(message, MoudleBean.class);
                        if (!TextUtils.isEmpty(moudleBean.getActionType())) {
                            if (moudleBean.getActionType().equals("011")) {
                                EsscSDK.getInstance().closeSDK();
                                handler.complete(message);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 选择器
     */
    @JavascriptInterface
    public void linkagePickerAsync(final Object msg, final CompletionHandler<String> handler) {
        // Shows a cascading region picker. dataOrigin "1" loads the areas from the bundled
        // areaInfo.json asset; any other value parses the page's own "data" string into the same
        // AreaInfo list.
        dsHandler = handler;
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String dataOrigin = jsonObject.optString("dataOrigin");
            String title = jsonObject.optString("title");
            String length = jsonObject.optString("length");
            String type = jsonObject.optString("type");
            List<AreaInfo> areaList = null;
            if ("1".equals(dataOrigin)) {
                String areaInfo = CommonUtils.getJsonFromAssets(mActivity, "areaInfo.json");
                areaList = GsonUtils.jsonToList(areaInfo, AreaInfo.class);
            } else {
                String data = jsonObject.optString("data");
                areaList = GsonUtils.jsonToList(data, AreaInfo.class);
            }
            // The dialog is shown before its button listener is attached on the following lines,
            // both on the calling thread.
            AddressPickerDialog addressPickerDialog = new AddressPickerDialog(mActivity);
            addressPickerDialog.setType(type);
            addressPickerDialog.setTitle(title);
            addressPickerDialog.setData(areaList);
            addressPickerDialog.show();
            addressPickerDialog.setOnDialogButtonClickListener(new AddressPickerDialog.OnDialogButtonClickListener() {
                @Override
                public void onClickCancel() {
                    // Cancel answers {"msg":"取消","code":"-1"}.
                    handler.complete("{\"msg\":\"取消\",\"code\":\"-1\"}");
                }

                @Override
                public void onClickConfirm(Province province, City city, County county, Street street, Community community) {
                    try {
                        JSONObject result = new JSONObject();
                        // length picks how many levels go into the result, under keys "1" to "5".
                        // For example, length "3" gives {"1":province,"2":city,"3":county}, where
                        // each value is a Gson string nested inside the JSON rather than an
                        // object. Any length outside "1" to "5" answers {}.
                        if ("1".equals(length)) {
                            result.put("1", GsonUtils.toJson(province));
                        } else if ("2".equals(length)) {
                            result.put("1", GsonUtils.toJson(province));
                            result.put("2", GsonUtils.toJson(city));
                        } else if ("3".equals(length)) {
                            result.put("1", GsonUtils.toJson(province));
                            result.put("2", GsonUtils.toJson(city));
                            result.put("3", GsonUtils.toJson(county));
                        } else if ("4".equals(length)) {
                            result.put("1", GsonUtils.toJson(province));
                            result.put("2", GsonUtils.toJson(city));
                            result.put("3", GsonUtils.toJson(county));
                            result.put("4", GsonUtils.toJson(street));
                        } else if ("5".equals(length)) {
                            result.put("1", GsonUtils.toJson(province));
                            result.put("2", GsonUtils.toJson(city));
                            result.put("3", GsonUtils.toJson(county));
                            result.put("4", GsonUtils.toJson(street));
                            result.put("5", GsonUtils.toJson(community));
                        }
                        // The handler is completed only after the result was built. An exception
                        // while building is printed and the page gets no reply.
                        handler.complete(result.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示框
     */
    @JavascriptInterface
    public void promptAsync(final Object msg, final CompletionHandler<String> handler) {
        // showType 2 marks a prompt. Its answer arrives through onClickBtnWithInput as
        // {"buttonIndex":n,"value":text}.
        dsHandler = handler;
        showType = 2;
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String title = jsonObject.optString("title");
            String message = jsonObject.optString("message");
            String placeholder = jsonObject.optString("placeholder");
            // buttonLabels[0] names the cancel button and buttonLabels[1] the confirm button. A
            // missing entry becomes "" through optString.
            JSONArray arr = jsonObject.optJSONArray("buttonLabels");
            String cancelBtnName = arr.optString(0);
            String confirmBtnName = arr.optString(1);
            Dialog dialog = new XCustomDialog(mActivity, title, message, new String[]{cancelBtnName, confirmBtnName}, XCustomDialog.PROMPT, ViewShow.this);
            dialog.setCancelable(false);
            // The placeholder is set on the input only after show() has run on the dialog.
            dialog.show();
            ((XCustomDialog) dialog).setPlaceholder(placeholder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择图片
     */
    @JavascriptInterface
    public void changeThePictureForItemSync(final Object msg) {
        // Passes the raw msg text to the title button of either web container type. For any other
        // activity the call does nothing.
        if (mActivity instanceof WebContainerActivity) {
            ((WebContainerActivity) mActivity).changeTitleButton(msg.toString());
        } else if (mActivity instanceof WebContainerActivityTwo) {
            ((WebContainerActivityTwo) mActivity).changeTitleButton(msg.toString());
        }
    }



    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closeWebViewSync(final Object msg) {
        // sendResult runs before finish so that the container can hand its result back first.
        // finish runs whatever the activity type.
        if (mActivity instanceof WebContainerActivity) {
            ((WebContainerActivity) mActivity).sendResult();
        } else if (mActivity instanceof WebContainerActivityTwo) {
            ((WebContainerActivityTwo) mActivity).sendResult();
        }
        mActivity.finish();
    }

    /**
     * 确认框
     */
    @JavascriptInterface
    public void confirmAsync(final Object msg, final CompletionHandler<String> handler) {
        // showType 1 marks a confirm dialog. onClickBtn answers {"buttonIndex":n} with the index
        // the dialog reports.
        dsHandler = handler;
        showType = 1;
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String title = jsonObject.optString("title");
            String message = jsonObject.optString("message");
            JSONArray arr = jsonObject.optJSONArray("buttonLabels");
            String cancelBtnName = arr.optString(0);
            String confirmBtnName = arr.optString(1);
            Dialog dialog = new XCustomDialog(mActivity, title, message, new String[]{cancelBtnName, confirmBtnName}, XCustomDialog.CONFIRM, ViewShow.this);
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示框
     */
    @JavascriptInterface
    public void alertAsync(final Object msg, final CompletionHandler<String> handler) {
        // showType 0 marks an alert. onClickBtn then completes dsHandler with no value at all.
        dsHandler = handler;
        showType = 0;
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String title = jsonObject.optString("title");
            String message = jsonObject.optString("message");
            String buttonName = jsonObject.optString("buttonName");
            Dialog dialog = new XCustomDialog(mActivity, title, message, new String[]{buttonName}, XCustomDialog.ALERT, ViewShow.this);
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 时间选择器
     */
    @JavascriptInterface
    public void datePickerAsync(final Object msg, final CompletionHandler<String> handler) {
        // The defaults apply whenever msg leaves a field out: the title text, a range of about a
        // century on each side of now, and columnsType "2".
        dsHandler = handler;
        String title = "请选择时间";
        // 31536000000 ms is 365 days, so 100 times it is about 3.15e12 ms. The L suffix keeps the
        // product in long arithmetic, where int would overflow.
        long minimumDate = System.currentTimeMillis() - 100 * 31536000000L;
        long maximumDate = System.currentTimeMillis() + 100 * 31536000000L;
        String columnsType = "2";
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            // The second argument of optString is the fallback when the key is absent, so the
            // defaults above survive a partial msg.
            columnsType = jsonObject.optString("columnsType", columnsType);
            title = jsonObject.optString("title", title);
            String minimum = jsonObject.optString("minimumDate");
            if (!TextUtils.isEmpty(minimum)) {
                // minimumDate and maximumDate are read as epoch milliseconds written as decimal
                // strings. An empty string keeps the default range.
                minimumDate = Long.valueOf(minimum);
            }
            String maximum = jsonObject.optString("maximumDate");
            if (!TextUtils.isEmpty(maximum)) {
                maximumDate = Long.valueOf(maximum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // columnsType "1" to "5" selects year, year-month, year-month-day, full date-time or
        // hours-minutes. Any other value, including "", stays on Type.ALL.
        Type pickerType = Type.ALL;
        if ("1".equals(columnsType)) {
            pickerType = Type.YEAR;
        } else if ("2".equals(columnsType)) {
            pickerType = Type.YEAR_MONTH;
        } else if ("3".equals(columnsType)) {
            pickerType = Type.YEAR_MONTH_DAY;
        } else if ("4".equals(columnsType)) {
            pickerType = Type.ALL;
        } else if ("5".equals(columnsType)) {
            pickerType = Type.HOURS_MINS;
        }



        TimePickerDialog mDialogAll = new TimePickerDialog.Builder(mActivity)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        try {
                            // The time is formatted with fixed-width fields, then split on "-"
                            // into five strings. 9:05 therefore yields hour "09" and minute "05",
                            // and month and day keep their leading zeros in the same way.
                            String text = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA).format(new Date(millseconds));
                            String[] arr = text.split("-");
                            JSONObject timeObj = new JSONObject();
                            timeObj.put("year", arr[0]);
                            timeObj.put("month", arr[1]);
                            timeObj.put("day", arr[2]);
                            timeObj.put("hour", arr[3]);
                            timeObj.put("minute", arr[4]);
                            // The picker answers only when a date is set. Nothing in this method
                            // completes the handler if the dialog is closed without a choice.
                            handler.complete(timeObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setCyclic(false)
                .setMinMillseconds(minimumDate)
                .setMaxMillseconds(maximumDate)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setType(pickerType)
                .setTitleStringId(title)
                .setThemeColor(mActivity.getResources().getColor(R.color.time_picker_theme_color))
                .setWheelItemTextNormalColor(mActivity.getResources().getColor(R.color.time_picker_default_text_color))
                .setWheelItemTextSelectorColor(mActivity.getResources().getColor(R.color.time_picker_select_text_color))
                .setWheelItemTextSize(12)
                .build();
        mDialogAll.show();
    }

    /**
     * 返回上级页面通信
     */
    @JavascriptInterface
    public void passParametersToThePreviousPageSync(final Object msg) {
        // Stores the raw msg on the current web container through setPassParams. Activities of
        // other types ignore it.
        if (mActivity instanceof WebContainerActivity) {
            ((WebContainerActivity) mActivity).setPassParams(msg.toString());
        } else if (mActivity instanceof WebContainerActivityTwo) {
            ((WebContainerActivityTwo) mActivity).setPassParams(msg.toString());
        }
    }

    /**
     * 从下级直接跳到上级
     */
    @JavascriptInterface
    public void goBackFromIndexSync(final Object msg) {

        // index 0 finishes every activity in AppManager's stack. An index n > 0 keeps the first n
        // entries and finishes the rest: with 5 entries and index "2", index_int becomes 1 and
        // positions 2, 3 and 4 are finished. Negative or empty indexes change nothing, and
        // non-numeric text is caught below.
        try {
            JSONObject js = new JSONObject(msg.toString());
            String index = js.optString("index");
            Stack<Activity> activityStack = AppManager.getInstance().getActivityStack();
            //将一个堆栈中的所有元素添加到另一个堆栈中
            Stack<Activity> temp = new Stack<Activity>();
            // The loop walks a snapshot, so it does not depend on any change to AppManager's stack
            // while activities finish.
            temp.addAll(activityStack);

            if (!TextUtils.isEmpty(index)) {
                int index_int = Integer.parseInt(index);
                if (index_int == 0) {
                    for (Activity activity : temp) {
                        activity.finish();
                    }
                } else if (index_int > 0) {
                    index_int--;
                    for (int i = 0; i < temp.size(); i++) {
                        if (i > index_int) {
                            temp.get(i).finish();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定页面刷新
     */
    @JavascriptInterface
    public void refreshTheSpecifiedPageSync(final Object msg) {
        // The "index" array counts from the end of AppManager's stack. Entry 0 is its last
        // activity once the copy is reversed. Each listed page that is a web container is
        // reloaded.
        try {
            Stack<Activity> activityStack = AppManager.getInstance().getActivityStack();
            //将一个堆栈中的所有元素添加到另一个堆栈中
            Stack<Activity> temp = new Stack<Activity>();
            temp.addAll(activityStack);
            // Reversing the copy leaves AppManager's own stack order untouched.
            Collections.reverse(temp);
            JSONObject js = new JSONObject(msg.toString());
            JSONArray arr = js.optJSONArray("index");
            if (arr != null && arr.length() > 0) {
                for (int j = 0; j < arr.length(); j++) {
                    int index = arr.optInt(j);
                    // Indexes past the end are skipped. A negative index makes get throw, and the
                    // catch below then ends the loop for any remaining entries.
                    if (index <= temp.size() - 1) {
                        Activity activity = temp.get(index);
                        if (activity instanceof WebContainerActivity) {
                            ((WebContainerActivity) activity).reloadPages();
                        } else if (activity instanceof WebContainerActivityTwo) {
                            ((WebContainerActivityTwo) activity).reloadPages();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新开页面并同步
     */
    @JavascriptInterface
    public void pushWebViewSync(final Object msg) {
        // Rapid repeat calls are dropped by the click throttle before msg is parsed. A msg that
        // does not map to LinkInfoNew opens nothing.
        if (!CommonUtils.isNotFastClick()) {
            return;
        }
        final LinkInfoNew linkInfo = GsonUtils.jsonToBean(msg.toString(), LinkInfoNew.class);
        if (linkInfo != null) {
            // Bridge methods arrive on a WebView background thread, so starting the activity and
            // running its transition happen on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String hideNavi = linkInfo.getHideNavi();
                    String closeCurrentPage = linkInfo.getCloseCurrentPage();
                    Intent intent = new Intent();
                    // hideNavi "opacity" opens the second container class. Every other value opens
                    // the standard one.
                    if ("opacity".equals(hideNavi)) {
                        intent.setClass(mActivity, WebContainerActivityTwo.class);
                    } else {
                        intent.setClass(mActivity, WebContainerActivity.class);
                    }
                    intent.putExtra("data", linkInfo);
                    // Only pageType "1" together with pageLevel "1" slides the page in from the
                    // bottom; all other pages slide sideways. Both paths use request code 9527, so
                    // the caller's onActivityResult can recognise the return.
                    if ("1".equals(linkInfo.getPageType()) && "1".equals(linkInfo.getPageLevel())) {
                        mActivity.startActivityForResult(intent, 9527);
                        mActivity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                    } else {
                        mActivity.startActivityForResult(intent, 9527);
                        mActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                    // The current page is finished after the new one starts, so the new page
                    // replaces it rather than stacking above it.
                    if ("1".equals(closeCurrentPage)) {
                        mActivity.finish();
                    }
                }
            });
        }
    }

    /**
     * 重新打开当前页面
     */
    @JavascriptInterface
    public void refreshCurrentWebSync(final Object msg) {
        // Reloads the current container. Any other activity type ignores the call.
        if (mActivity instanceof WebContainerActivity) {
            ((WebContainerActivity) mActivity).reloadPages();
        } else if (mActivity instanceof WebContainerActivityTwo) {
            ((WebContainerActivityTwo) mActivity).reloadPages();
        }
    }

    /**
     * 刷新首页服务
     */
    @JavascriptInterface
    public void refreshHomeService(final Object msg) {
        // msg is used as a plain string here, not JSON. "openCard" sends event 17, "recentlyUsed"
        // 16 and "record" 25; every other value, including unrecognised text, sends 7.
        String showPage = msg.toString();
        if ("openCard".equals(showPage)) {
            EventBusUtil.sendEvent(new MessageEvent<>(17));
        } else if ("recentlyUsed".equals(showPage)) {
            EventBusUtil.sendEvent(new MessageEvent<>(16));
        } else if ("record".equals(showPage)) {
            EventBusUtil.sendEvent(new MessageEvent<>(25));
        } else {
            EventBusUtil.sendEvent(new MessageEvent<>(7));
        }
    }

    /**
     * 返回上级页面参数
     */
    @JavascriptInterface
    public String getParForLastPageSync(final Object msg) {
        // The string goes straight back to JavaScript as the call's return value. It holds the
        // container's "pre" parameters, or "" for any other activity.
        if (mActivity instanceof WebContainerActivity) {
            return ((WebContainerActivity) mActivity).getParams("pre");
        } else if (mActivity instanceof WebContainerActivityTwo) {
            return ((WebContainerActivityTwo) mActivity).getParams("pre");
        } else {
            return "";
        }
    }

    /**
     * 返回调转之前页面参数
     */
    @JavascriptInterface
    public String getParForReturnPageSync(final Object msg) {
        // Same as getParForLastPageSync, but it reads the "return" parameters.
        if (mActivity instanceof WebContainerActivity) {
            return ((WebContainerActivity) mActivity).getParams("return");
        } else if (mActivity instanceof WebContainerActivityTwo) {
            return ((WebContainerActivityTwo) mActivity).getParams("return");
        } else {
            return "";
        }
    }


    /**
     * 展示加载动画
     */
    @JavascriptInterface
    public void showPreloaderSync(final Object msg) {
        // If msg is malformed, text stays "" and a loading dialog is still shown.
        String text = "";
        try {
            JSONObject js = new JSONObject(msg.toString());
            text = js.optString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A finishing activity gets no new dialog, which avoids showing a window on a page that is
        // going away.
        if (mActivity.isFinishing()) {
            return;
        }
        final String finalText = text;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing any visible dialog first means loadingDialog always refers to the one
                // on screen, so two loaders cannot pile up.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = CreateLoadingDialog(mActivity, finalText);
            }
        });
    }

    /**
     * 隐藏加载动画
     */
    @JavascriptInterface
    public void hidePreloaderSync(final Object msg) {
        // The field keeps pointing at the dismissed dialog. A later showPreloaderSync sees
        // isShowing() false and simply builds a fresh one.
        try {
            if (loadingDialog != null) {
                if (mActivity.isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 弹toast优化
     */
    @JavascriptInterface
    public void toastSync(final Object msg) {
        // If msg is malformed or has no text, ToastUtils is still called with an empty string,
        // centred.
        String text = "";
        try {
            JSONObject js = new JSONObject(msg.toString());
            text = js.optString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.ToastShort(text, Gravity.CENTER);
    }

    /**
     * 跳转主页
     */
    @JavascriptInterface
    public void jumpToTheSpecifiedRootPageSync(final Object msg) {
        // optInt gives 0 when rootPageIndex is missing or not a number. Values above 4 also fall
        // back to 0; negative values pass through unchanged to MainActivity's "index" extra.
        try {
            JSONObject js = new JSONObject(msg.toString());
            int rootPageIndex = js.optInt("rootPageIndex");
            if (rootPageIndex > 4) {
                rootPageIndex = 0;
            }
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.putExtra("index", rootPageIndex);
            mActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //************************业务处理*******************
    /**
     * 人脸识别
     */
    @JavascriptInterface
    public void AliFaceAsync(final Object msg, final CompletionHandler<String> handler) {
        // The page's msg is sent unchanged as the JSON body of the initialize call. On success,
        // the verification service is started with the returned certify data, and its response map
        // is passed back to the page as Gson JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                msg.toString());
        HttpClient2.getInstance().request(HttpClient2.getInstance().getApiService().aliFaceInitialize(body), "aliPayInitialize", new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(ResponseData data) {
                // The page is answered before any UI is shown. After that, code 2002610 opens an
                // alert dialog, 2002602 shows a fixed toast, and every other code toasts the
                // server message.
                int code = data.getCode();
                String message = data.getMessage();
                answerFailure(handler, message);
                if (code == 2002610) {//重复认证
                    // The dialog is skipped once the activity is finishing, because showing a
                    // dialog on a finishing activity is not allowed.
                    if (mActivity.isFinishing()) {
                        return;
                    }

                    new XCustomDialog(mActivity, "提示", "实名认证失败，身份证已被认证，请联系客服",
                            new String[]{"确定"}, XCustomDialog.ALERT, null).show();
                } else if (code == 2002602) {//用户ID 不存在
                    ToastUtils.ToastShort("该账号尚未注册，请您注册！");
                } else {
                    ToastUtils.ToastShort(message);
                }
            }

            @Override
            public void onSuccess(String message, JsonObject data) {
                // The certify fields sit one level down, under "data" in the success payload.
                JsonObject interfaces = data.getAsJsonObject("data");
                String certifyId = interfaces.get("certifyId").getAsString();
                String certifyUrl = interfaces.get("certifyUrl").getAsString();
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("url", certifyUrl);
                jsonObject.put("certifyId", certifyId);
                // startService takes a fastjson JSONObject, which is why this body uses fastjson
                // instead of org.json or Gson.
                ServiceFactory.build().startService(mActivity, jsonObject, new ICallback() {
                    @Override
                    public void onResponse(Map<String, String> response) {
                        String retCode = GsonUtils.toJson(response);
                        handler.complete(retCode);
                    }
                });
            }
        });
    }

    /**
     * 人脸比对
     * 此接口是需要用户在原生端使用支付宝SDK校验实人信息
     */
    @JavascriptInterface
    public void AliFaceComparisonAsync(final Object msg, final CompletionHandler<String> handler) {
        // Same flow as AliFaceAsync against the comparison initialize endpoint. Any failure code
        // only toasts and answers the page, with no code-specific handling.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                msg.toString());
        HttpClient2.getInstance().request(HttpClient2.getInstance().getApiService().aliFaceComparisonInitialize(body), "aliPayInitialize", new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(ResponseData data) {
                ToastUtils.ToastShort(data.getMessage());
                answerFailure(handler, data.getMessage());
            }

            @Override
            public void onSuccess(String message, JsonObject data) {
                JsonObject interfaces = data.getAsJsonObject("data");
                String certifyId = interfaces.get("certifyId").getAsString();
                String certifyUrl = interfaces.get("certifyUrl").getAsString();
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("url", certifyUrl);
                jsonObject.put("certifyId", certifyId);
                ServiceFactory.build().startService(mActivity, jsonObject, new ICallback() {
                    @Override
                    public void onResponse(Map<String, String> response) {
                        String retCode = GsonUtils.toJson(response);
                        handler.complete(retCode);
                    }
                });
            }
        });
    }

    /**
     * 调到服务详情
     */
    @JavascriptInterface
    public void openServiceSync(final Object msg) {
        // msg is mapped to a ServiceItemBean, and ServiceHelper opens that service's detail page.
        // Parse or navigation errors are printed and swallowed.
        try {
            ServiceItemBean bean =
                    GsonUtils.jsonToBean(msg.toString(), ServiceItemBean.class);
            ServiceHelper serviceHelper = new ServiceHelper(mActivity, bean);
            serviceHelper.jumpToServiceDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到登录页
     */
    @JavascriptInterface
    public void showLoginPageSync(final Object msg) {
        // Throttled like pushWebViewSync. The login entrance opens with a fade transition.
        if (!CommonUtils.isNotFastClick()) {
            return;
        }
        Intent intent = new Intent(mActivity, LoginEntranceActivity.class);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 注销，退出
     */
    @JavascriptInterface
    public void loginOutSync(final Object msg) {
        // The order matters: the session is cleared first, then listeners get event 2, and only
        // then is the page finished.
        UserSession.getInstance().logout();//退出登录
        EventBusUtil.sendEvent(new MessageEvent<>(2));//登出更新消息
        mActivity.finish();
    }


    /**
     * 跳转到社保卡首页
     */
    @JavascriptInterface
    public void openSocialSecuritySync(final Object msg) {
        // Event 11 is sent only when the throttle lets the call through. Otherwise the call does
        // nothing.
        if (CommonUtils.isNotFastClick()) {
            EventBusUtil.sendEvent(new MessageEvent<>(11));//切换到社保卡首页
        }
    }

    /**
     * 展示案例
     */
    @JavascriptInterface
    public void examplePopupSync(final Object msg) {
        // A msg that does not parse, or one with no picUrl, shows nothing.
        try {
            final AdvertisingBean advertisingBean = GsonUtils.jsonToBean(msg.toString(), AdvertisingBean.class);
            if (advertisingBean == null || advertisingBean.getPicUrl() == null) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //使用Dialog
                    final Dialog adDialog = new Dialog(mActivity, R.style.XCustomDialog);
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_show_ad, null);
                    ImageView adImage = view.findViewById(R.id.iv_ad_pic);
                    String picUrl = advertisingBean.getPicUrl();
                    // A picUrl that does not start with "http" is treated as a path on a fixed
                    // file server and prefixed with that server's base address.
                    if (!picUrl.startsWith("http")) {
                        picUrl = "http://files.example:8050" + picUrl;
                    }
                    RequestBuilder<Drawable> requestBuilder = Glide.with(mActivity).load(picUrl);
                    RequestOptions requestOptions = new RequestOptions();
                    // centerCrop scales the image to fill the ImageView and trims the overflow.
                    requestOptions.centerCrop();
                    requestBuilder.apply(requestOptions);
                    requestBuilder.into(adImage);
                    Button button = view.findViewById(R.id.btn_know);
                    ImageView closeImage = view.findViewById(R.id.iv_close);
                    adDialog.setContentView(view);
                    String buttonName = advertisingBean.getButtonName();
                    // There are two modes. With no buttonName, the button is hidden and tapping
                    // the image opens the link. With a buttonName, the button opens the link and
                    // the image does not respond to taps.
                    if (TextUtils.isEmpty(buttonName)) {
                        button.setVisibility(View.GONE);
                        button.setOnClickListener(null);// 取消点击响应事件
                        //实现单击跳转链接
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view3) {
                                String linkUrl = advertisingBean.getLinkUrl();
                                // In image mode, a link that is missing or not http(s) leaves the
                                // dialog open. The button mode below dismisses in every case.
                                if (TextUtils.isEmpty(linkUrl) || !linkUrl.startsWith("http")) {
                                    return;
                                }
                                String pageTitle = advertisingBean.getTitle();
                                LinkInfoUtils.startLinkActivity(mActivity, linkUrl, pageTitle);
                                adDialog.dismiss();
                            }
                        });
                    } else {
                        button.setText(buttonName);
                        button.setVisibility(View.VISIBLE);
                        adImage.setOnClickListener(null);// 取消点击响应事件
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view1) {
                                String linkUrl = advertisingBean.getLinkUrl();
                                if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http")) {
                                    String pageTitle = advertisingBean.getTitle();
                                    LinkInfoUtils.startLinkActivity(mActivity, linkUrl, pageTitle);
                                }
                                adDialog.dismiss();
                            }
                        });
                    }
                    closeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            adDialog.dismiss();
                        }
                    });
                    // The isShowing check guards against calling show() twice on the same dialog.
                    if (!adDialog.isShowing()) {
                        adDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void sharePopupSync(final Object msg) {
        // msg is mapped to the same ServiceItemBean used by openServiceSync, and the share dialog
        // is built from it.
        try {
            ServiceItemBean bean = GsonUtils.jsonToBean(msg.toString(), ServiceItemBean.class);
            ServiceShareDialog serviceShareDialog = new ServiceShareDialog(mActivity, bean);
            serviceShareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 网页弹窗
     */
    @JavascriptInterface
    public void webPagePopupAsync(final Object msg, final CompletionHandler<String> handler) {
        // The popup's only listener is a dismiss listener, so every way of closing it answers
        // {"msg":"取消","code":"-1"}.
        try {
            JSONObject obj = new JSONObject(msg.toString());
            final String title = obj.optString("title");
            final String url = obj.optString("url");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XWebPopupWindow.builder(mActivity)
                            .setTitle(title)
                            .setContent(url)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // This reply is also sent when the popup closes after the page
                                    // finished its task, so the page always receives code "-1"
                                    // from this call.
                                    handler.complete("{\"msg\":\"取消\",\"code\":\"-1\"}");
                                }
                            })
                            .show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 银行人脸识别
     */
    @JavascriptInterface
    public void openFaceBankAsync(final Object msg, final CompletionHandler<String> handler) {
        // msg supplies the user name and ID-card number. After the storage, phone-state and camera
        // permissions are granted, a face is captured. The capture is then sent with those details
        // to IdentityVerifyController. Each outcome is recorded through saveFaceRequest and
        // returned as {"code":...,"faceBase64":...}.
        JHFaceBankBean jhFaceBankBean = GsonUtils.jsonToBean(msg.toString(), JHFaceBankBean.class);
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                FaceModelForSignContractUtils.verify(mActivity,
                        new FaceModelForSignContractUtils.ISignContractResultListener() {
                            @Override
                            public void success(@NonNull IFaceRecognitionListener.SuccessResult successResult) {

                                final byte[] faceInfoImgByte = successResult.getFaceInfoImgByte();
                                // Base64.DEFAULT wraps the output with line breaks, so faceBase64
                                // holds a multi-line string.
                                final String base64Str = Base64.encodeToString(faceInfoImgByte, Base64.DEFAULT);

                                // The controller is obtained with the application context and the
                                // long constant configuration string exactly as written. The
                                // string is not parsed here.
                                final IdentityVerifyController verifyController =
                                        IdentityVerifyController.getInstance(CtyApplication.getInstance(),
                                                "8PPrlOYWm4b/JAx2cGVhklA/9V7LPQHYUYwTwtkcyj84IRJJWbDj6kv12bseqjo6u7rb0cni6/dyA2HmtifRnrDUElcE6bNMZvG8dEv3Qjka6iqUH1EbH+vp2WAA0uKRjUFr0zA+h3b9khBrfcBNCQ7YKWOsujEE5EPfmmbhTzCN2DEHSsI4E3Fl6bLQGEUEF/SFQ+5dbDvWbibnohHIzW3Joj/I9qzn1r2xOFr5YUjkHwEHab+YGedXpAC2sWhmMYJLJYuzawlPhTpivdOROBb0wHJsjeF6Eon2tr+wSEdIQ8r9XctivY57+k5ia7kVI9j5zzSdrdi3dZVGXgyx2EGSq+Q8Yz64oZDydwDJILqiXphIvmNwcoPyPYZS0jJMH8yCGsIxETVk9uWql2XKPQY2JSRYFOlqSVl7L/+kaIAMQ6W3eoDqBA9b2BKSRO/+ke0JD2IiAlRE5bdDfl+Kmh8cx0my6s/+MTYT30KFW0lr6W4fLIqh6Jf79SaS3DMS1hbu16vceD2W7pdojOf6YTeAtSwQLoubm1rImqcVELowYMdfnaoBE66M309N720hWJ97o4E0mcA8Vosp4nxr9/0DXbJK6DPP2WW3WZtBpp177++Z1NiycXBJE5mHye7QQGBuZjWy3dLDBMV0PKp2EdYrQh5vH/7D8HXRRbSGBLXUtz/BWRYSZ64JcC+3IxZ1IMa7QNkzMijXZJHn4wDz0+s9oPJmc4w4OqGGD+YmFZSbEKCvkonJoC5dgFbQjpyyvyfQ6F/fGXaeugdapBunOODR715Wbg+pHCLmCMRFOWSO3MqNmtOzRIoJ9wNf1u3Tx4eWXrH2RhFeGHwCZG2TVvTIZMlAYQPzy4/v3iPuMwexj0aTki81Xd32SDS/Q9sjMLnoLamU7MPGRnKkOqhU5A==");
                                verifyController.startFaceRecognition(mActivity, "鄂汇办", jhFaceBankBean.getUserName(), jhFaceBankBean.getUserIDCardNum(), "1", faceInfoImgByte, new CcbUploadIDcardHelper.ISignContractResultListener() {

                                    @Override
                                    public void openFinish(boolean requestSuccess, SignContractSJPX03Model bankContractBean) {
                                        // The mobile number recorded with each result comes from
                                        // the logged-in user's info.
                                        String mobilephone = UserSession.getInstance().getUserInfo().getMobilePhone();
                                        String smlr_dgr_cmnt = "";
                                        if (requestSuccess) {
                                            String resultKey = bankContractBean.getCmp_Rslt_Ind();
                                            // A comparison indicator of "SUCCESS" answers code
                                            // "SUCCESS" and saves state "0" with an empty desc.
                                            // Any other value answers "-1" and saves state "1"
                                            // with the similarity comment.
                                            if ("SUCCESS".equals(resultKey)) {
                                                resultKey = "SUCCESS";
                                                //保存人脸识别成功结果
                                                smlr_dgr_cmnt = "";
                                                saveFaceRequest(mobilephone, smlr_dgr_cmnt, "0");
                                            } else {
                                                resultKey = "-1";
                                                //保存人脸识别失败结果
                                                smlr_dgr_cmnt = "相似度：" + bankContractBean.getSmlr_Dgr_Cmnt();
                                                saveFaceRequest(mobilephone, smlr_dgr_cmnt, "1");
                                            }
                                            JSONObject jsonObj = new JSONObject();
                                            try {
                                                jsonObj.put("code", resultKey);
                                                jsonObj.put("faceBase64", base64Str);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            handler.complete(jsonObj.toString());
                                        } else {
                                            //保存人脸识别失败结果
                                            String consult = bankContractBean.getConsult();
                                            // When the request itself fails, the saved desc joins
                                            // the error code and text: consult "E1" with content
                                            // "x" gives "错误码：E1，错误信息：x".
                                            String content = bankContractBean.getContent();
                                            smlr_dgr_cmnt = "错误码：" + consult + "，错误信息：" + content;
                                            saveFaceRequest(mobilephone, smlr_dgr_cmnt, "1");

                                            JSONObject jsonObj = new JSONObject();
                                            try {
                                                jsonObj.put("code", "-1");
                                                jsonObj.put("faceBase64", base64Str);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            handler.complete(jsonObj.toString());
                                        }

                                    }
                                });

                            }

                            @Override
                            public void failed(Context context, String code, String message) {
                                ToastUtils.ToastShort(message);
                                saveFaceRequest(UserSession.getInstance().getUserInfo().getMobilePhone(), message, "1");
                            }
                        });
            }

            @Override
            public void onDenied() {
                // On denial only a toast is shown. The face flow is not started.
                ToastUtils.ToastShort("权限拒绝，无法使用");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }


    /**
     * XCustomDialog calls back here for alert and confirm buttons. With showType 0 the handler
     * completes empty; otherwise it receives {"buttonIndex":btnType}. A null dsHandler means the
     * click has no page to answer.
     */
    @Override
    public void onClickBtn(int btnType) {
        if (dsHandler != null) {
            if (showType == 0) {
                dsHandler.complete();
            } else {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("buttonIndex", btnType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dsHandler.complete(obj.toString());
            }

        }
    }

    /**
     * Prompt dialogs report here. The page gets both the pressed index and the typed text, for
     * example {"buttonIndex":1,"value":"abc"}.
     */
    @Override
    public void onClickBtnWithInput(int btnType, String input) {
        if (dsHandler != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("buttonIndex", btnType);
                obj.put("value", input);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dsHandler.complete(obj.toString());
        }
    }

    /**
     * 加载框显示时按返回键关闭当前页面
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A back key press on the non-cancelable loading dialog finishes the page behind it.
        // Returning false in every case leaves the event unconsumed for the dialog's default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mActivity.finish();
            return false;
        }
        return false;
    }


    /**
     * XBottomDialog reports the chosen sheet item here. The page receives its position and label
     * as {"buttonIndex":which,"buttonName":title}.
     */
    @Override
    public void onClickItem(int which, String title) {
        if (dsHandler != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("buttonIndex", which);
                obj.put("buttonName", title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dsHandler.complete(obj.toString());
        }
    }

    /**
     * 选择器
     */
    @JavascriptInterface
    public void showChoosePopupWindowAsync(final Object msg, final CompletionHandler<String> handler) {
        // The popup answers through its own listener, and its result string is passed to the page
        // unchanged.
        dsHandler = handler;
        ChooseParams chooseParams = GsonUtils.jsonToBean(msg.toString(), ChooseParams.class);
        ChoosePopupWindow.builder(mActivity)
                .setData(chooseParams)
                .setOnItemClickListener(new ChoosePopupWindow.OnItemClickListener() {
                    @Override
                    public void onClickItem(String backJason) {
                        handler.complete(backJason);
                    }
                }).show();
    }

    /**
     * 聚合操作面板
     */
    @JavascriptInterface
    public void actionSheetAsync(final Object msg, final CompletionHandler<String> handler) {
        // Each entry of otherButtons becomes a SheetItem with an empty second field. The choice
        // reaches the page through onClickItem and the stored dsHandler.
        dsHandler = handler;
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String title = jsonObject.optString("title");
            String cancelButton = jsonObject.optString("cancelButton");
            JSONArray btnArr = jsonObject.optJSONArray("otherButtons");
            List<SheetItem> btnList = new ArrayList<SheetItem>();
            // getString throws on a non-string entry. The catch below then drops the whole sheet,
            // so nothing is shown.
            for (int i = 0; i < btnArr.length(); i++) {
                String btnName = btnArr.getString(i);
                btnList.add(new SheetItem(btnName, ""));
            }
            XBottomDialog.builder(mActivity)
                    .setTitle(title)
                    .setCancelText(cancelButton)
                    .addSheetItems(btnList)
                    .setOnItemClickListener(ViewShow.this)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the page that its call failed: {"code":"-1","msg":message}.
     */
    private static void answerFailure(CompletionHandler<String> handler, String message) {
        // A null message leaves the msg key out, because org.json's put removes a key given a null
        // value, giving {"code":"-1"}.
        JSONObject result = new JSONObject();
        try {
            result.put("code", "-1");
            result.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(result.toString());
    }
}
