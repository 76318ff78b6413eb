/*
 * Runs identity verification before updating the user's session: the user enters a name and ID
 * number, then verifies their face through the Alipay verify SDK. When both fields are filled, the
 * next button is enabled; a click sends an initialization request, whose certify ID and URL start
 * the SDK. An SDK result of "9000" triggers two requests: one records the face state, and the
 * other submits the user info. The submit response is written to shared preferences and
 * UserSession, an event is posted, and the screen closes. Both server steps report back through
 * this activity's onSuccess and onFailure, which tell them apart by their request tag.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EncryptionUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XCustomDialog;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AliFaceActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject>, XTextInputLayout.onTextChangedListener {

    /**
     * Read from the "phone" extra. It is sent with every request and stored as the username after
     * success.
     */
    private String phone;
    private XTextInputLayout nameInput;
    private XTextInputLayout idCardInput;
    private Button nextButton;

    /**
     * name and idCard are refreshed on every text change. certifyId and certifyUrl are filled from
     * the initialization response and then read by startFaceService.
     */
    private String name;
    private String idCard;
    private String certifyId;
    private String certifyUrl;

    /**
     * First server step. The loading dialog opened here stays up until onSuccess receives the
     * "aliPayInitialize" tag or onFailure runs.
     */
    private void requestAliPayInitialize() {
        showLoadingDialog();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", phone);
            jsonObject.put("name", name);
            jsonObject.put("idCard", idCard);

        } catch (JSONException e) {
            // If a put fails, the body is still sent, holding only the keys added before the
            // failure.
            e.printStackTrace();
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().aliPayInitialize(requestBody), "aliPayInitialize", this);
    }

    private void submitFaceUserInfo() {
        showLoadingDialog();
        final JSONObject jsonObject = new JSONObject();
        try {
            // Only this request RSA-encrypts the phone; the other two send it as plain text. The
            // userType "1" matches the value saveUserSession later stores.
            jsonObject.put("mobilePhone", EncryptionUtils.encryptRSA(phone));
            jsonObject.put("userType", "1");
            jsonObject.put("name", name);
            jsonObject.put("idCard", idCard);
            // The area code and name come from preferences written outside this class.
            jsonObject.put("areaCode", SPUtils.getString("areaId"));
            jsonObject.put("areaName", SPUtils.getString("town"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().aliPayFaceUserInfo(requestBody), "aliPayFaceUserInfo", this);
    }

    /**
     * Pushes the title bar below the display notch. The cast requires the container's parent to be
     * a RelativeLayout.
     */
    private void adjustTitleBarMargin() {
        View titleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);
    }

    /**
     * Sent with a null callback, so its outcome never reaches onSuccess or onFailure. The loading
     * dialog it opens is closed by the response to submitFaceUserInfo, which is sent right after
     * it.
     */
    private void saveFaceState() {
        showLoadingDialog();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", phone);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().saveAliPayFaceState(requestBody), "saveAliPayFaceState", null);
    }

    /**
     * The SDK receives the URL and certify ID from the initialization response and reports its
     * outcome as a string map through ICallback.
     */
    private void startFaceService() {
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("url", certifyUrl);
        params.put("certifyId", certifyId);
        ServiceFactory.build().startService(this, params, new ICallback() {

            @Override
            public void onResponse(Map<String, String> map) {
                String resultStatus = map.get("resultStatus");
                // Only "9000" moves the flow forward. "4000" and "6001" leave the screen
                // unchanged, "6002" shows a network-error toast, and any other status is ignored.
                switch (resultStatus) {
                    case "9000":
                        // Both requests are sent back to back without waiting for each other, so
                        // they are in flight at the same time.
                        saveFaceState();
                        submitFaceUserInfo();
                        break;
                    case "4000":
                        break;
                    case "6001":
                        break;
                    case "6002":
                        ToastUtils.ToastShort("网络异常");
                        break;
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        name = nameInput.getContent();
        idCard = idCardInput.getContent();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    protected void doBusiness() {
        nameInput.setOnTextChangedListener(this);
        idCardInput.setOnTextChangedListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
    }

    @Override
    protected void initView() {
        nameInput = findViewById(R.id.xet_name);
        idCardInput = findViewById(R.id.xet_id_card);
        nextButton = findViewById(R.id.btn_next);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);
        adjustTitleBarMargin();
    }

    @Override
    public void onClick(View v) {
        // Clicks the utility treats as too fast are dropped, so a double tap cannot send two
        // initialization requests.
        if (CommonUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.btn_next:
                    requestAliPayInitialize();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_contact_customer_service:
                    LinkInfoUtils.gotoContactCustomerService(this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ali_face;
    }

    @Override
    public void onFailure(ResponseData data) {
        dismissLoadingDialog();
        int code = data.getCode();
        String msg = data.getMessage();
        if (code == 2002610) {
            // 证件已被认证
            if (isFinishing()) {
                return;
            }
            XCustomDialog dialog =
                    new XCustomDialog(this, "提示", "实名认证失败，身份证已被认证，请联系客服", new String[]{"确定"}, XCustomDialog.ALERT, null);
            dialog.show();
        } else if (code == 2002602) {
            // 您需要注册
            ToastUtils.ToastShort("该账号尚未注册，请您注册！");
        } else {
            ToastUtils.ToastShort(msg);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onSuccess(String tag, JsonObject data) {
        dismissLoadingDialog();
        // The tag passed to HttpClient2.request decides which step's response this is.
        if ("aliPayInitialize".equals(tag)) {
            JsonObject jsonObject = data.getAsJsonObject("data");
            certifyId = jsonObject.get("certifyId").getAsString();
            certifyUrl = jsonObject.get("certifyUrl").getAsString();
            startFaceService();
        } else if ("aliPayFaceUserInfo".equals(tag)) {
            UserInfo userInfo = GsonUtils.jsonToBean(data.getAsJsonObject("data"), UserInfo.class);
            // The session is written before event 4 is posted and the activity finishes.
            saveUserSession(userInfo);
            EventBusUtil.sendEvent(new cn.elnora.hbzw.model.MessageEvent<>(4));
            finish();
        }
    }

    /**
     * Persists the verified user to preferences and to UserSession, forcing the user type to "1".
     */
    private void saveUserSession(UserInfo userInfo) {
        UserSession userSession = UserSession.getInstance();
        SPUtils.put("userType", "1");
        userInfo.setUserType("1");
        String userToken = userInfo.getToken();
        SPUtils.put("token", userToken);
        // The user ID is parsed from the token, not read from a separate response field.
        String userId = userSession.parseUserId(userToken);
        userInfo.setUserId(userId);
        SPUtils.put("userId", userId);
        SPUtils.put("avatarPath", userInfo.getUserImg());
        // The username is the phone passed in by intent, not a value from the response.
        userInfo.setUsername(phone);
        SPUtils.put("userName", phone);
        String userLevel = userInfo.getUserCertLevel();
        // The level, name and ID card are written only when non-empty, so a missing value leaves
        // any earlier stored value in place.
        if (!TextUtils.isEmpty(userLevel)) {
            SPUtils.put("userLevel", userLevel);
        }
        String name = userInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            SPUtils.put("name", name);
        }
        String idCard = userInfo.getIdCard();
        if (!TextUtils.isEmpty(idCard)) {
            SPUtils.put("idCard", idCard);
        }
        // The 1000L literal makes the product a long (an expire of 7200 is stored as 7200000),
        // stored next to loginTime in milliseconds.
        SPUtils.put("expireTime", (userInfo.getExpire() * 1000L));
        SPUtils.put("loginTime", System.currentTimeMillis());
        userSession.saveUserInfo(userInfo);
    }
}
