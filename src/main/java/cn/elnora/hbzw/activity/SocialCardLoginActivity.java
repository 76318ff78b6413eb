/*
 * Logs a user in by name and social security card number through a face check run by the ESSC SDK.
 * Filling both fields enables Next. Next asks the server for a signature, and onSuccess opens the
 * SDK at the face validation address with that signature as its query. When onESSCResult sees
 * action type 011, it closes the SDK and requests the face login. The data object of the login
 * response becomes a UserInfo, which is saved to preferences and the session and announced on the
 * event bus before the screen closes.
 */
package cn.elnora.hbzw.activity;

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
import cn.elnora.hbzw.model.MoudleBean;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialCardLoginActivity extends BaseActivity implements View.OnClickListener,
        ResponseCallback<JsonObject>, XTextInputLayout.onTextChangedListener, ESSCCallBack {

    /**
     * Copies of the inputs, refreshed on each text change and read by both request builders.
     */
    private XTextInputLayout nameInput, socialCardInput;
    private Button nextButton;

    private String name, socialCard;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_social_card_login;
    }

    @Override
    protected void initView() {
        nameInput = findViewById(R.id.xet_name);
        socialCardInput = findViewById(R.id.xet_social_card);
        nextButton = findViewById(R.id.btn_next);

        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.tv_contact_customer_service).setOnClickListener(this);

        adjustTitleMargin();
    }

    @Override
    protected void doBusiness() {
        nameInput.setOnTextChangedListener(this);
        socialCardInput.setOnTextChangedListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Sends the entered name and card number; the server field for the card is named idCard.
     */
    private void requestSocialSign() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("idCard", socialCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getSocialSign(body),
                "socialSign", this);
    }

    @Override
    public void onClick(View view) {

        // The fast-click check guards every button here, back included.
        if (!CommonUtils.isNotFastClick()) {
            return;
        }

        switch (view.getId()) {

            case R.id.btn_next:
                requestSocialSign();
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_contact_customer_service:
                LinkInfoUtils.gotoContactCustomerService(this);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        name = nameInput.getContent();
        socialCard = socialCardInput.getContent();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(socialCard)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

    }

    /**
     * Sent only after the SDK reports action type 011. userType is fixed at 1, matching what
     * saveUserInfo stores.
     */
    private void requestFaceLogin() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("userType", "1");

            jsonObject.put("name", name);
            jsonObject.put("idCard", socialCard);
            // Area code and name come from SPUtils values under areaId and town.
            jsonObject.put("areaCode", SPUtils.getString("areaId"));
            jsonObject.put("areaName", SPUtils.getString("town"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().socialFaceLogin(body),
                "socialFaceLogin", this);

    }

    @Override
    public void onSuccess(String tag, JsonObject response) {
        // Closes the loading dialog for both tags before branching.
        dismissLoadingDialog();
        if ("socialSign".equals(tag)) {
            // The response must hold a string sign. It is appended after "?" to the address from
            // Biap, and this activity receives the SDK result.
            String sign = response.get("sign").getAsString();
            EsscSDK.getInstance().startSdk(this,
                    Biap.getInstance().getFaceValidate() + "?" + sign,
                    this);
        } else if ("socialFaceLogin".equals(tag)) {
            // Maps the response's data object to a UserInfo.
            UserInfo userInfo = GsonUtils.jsonToBean(response.getAsJsonObject("data"), UserInfo.class);
            saveUserInfo(userInfo);

            // Posts MessageEvent 24 and then closes this screen.
            EventBusUtil.sendEvent(new MessageEvent<>(24));

            finish();
        }


    }

    /**
     * Persists the login to SPUtils and the session. The user id is derived from the token, and
     * the mobile phone doubles as the username.
     */
    private void saveUserInfo(UserInfo userInfo) {
        UserSession userSession = UserSession.getInstance();
        SPUtils.put("userType", "1");
        userInfo.setUserType("1");

        String userToken = userInfo.getToken();
        SPUtils.put("token", userToken);

        String userId = userSession.getUserIdFromToken(userToken);

        userInfo.setUserId(userId);
        SPUtils.put("userId", userId);

        String avatarPath = userInfo.getUserImg();
        SPUtils.put("avatarPath", avatarPath);

        String userName = userInfo.getMobilePhone();
        userInfo.setUsername(userName);
        SPUtils.put("userName", userName);

        String userCertLevel = userInfo.getUserCertLevel();

        // Level, real name and ID card are saved only when non-empty, so a blank value leaves any
        // earlier stored value in place.
        if (!TextUtils.isEmpty(userCertLevel)) {
            SPUtils.put("userLevel", userCertLevel);
        }

        String userTrueName = userInfo.getName();
        if (!TextUtils.isEmpty(userTrueName)) {
            SPUtils.put("name", userTrueName);
        }

        String idCard = userInfo.getIdCard();
        if (!TextUtils.isEmpty(idCard)) {
            SPUtils.put("idCard", idCard);
        }

        // expire is multiplied by 1000, so 7200 becomes 7200000, and is stored next to the current
        // time as loginTime.
        SPUtils.put("expireTime", userInfo.getExpire() * 1000L);
        SPUtils.put("loginTime", System.currentTimeMillis());

        userSession.setUserInfo(userInfo);
    }

    @Override
    public void onFailure(ResponseData responseData) {
        // A failure from either request closes the loading dialog and toasts the server message.
        dismissLoadingDialog();
        ToastUtils.ToastShort(responseData.getMessage());

    }

    @Override
    public void onESSCResult(String result) {
        // The SDK result is a JSON string parsed into MoudleBean. Any action type other than 011
        // is ignored and the SDK stays open.
        MoudleBean resultObj = JSON.parseObject(result, MoudleBean.class);
        if (!TextUtils.isEmpty(resultObj.getActionType()) && resultObj.getActionType().equals("011")) {
            EsscSDK.getInstance().closeSDK();
            requestFaceLogin();
        }
    }

    private void adjustTitleMargin() {
        View titleLayout = findViewById(R.id.rl_title_container);
        // The cast needs the title container's parent to be a RelativeLayout; the top margin
        // becomes the notch height and the other sides 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleLayout.setLayoutParams(layoutParams);
    }
}
