/*
 * Runs the second step of a phone-number appeal, where the user enters a name and an ID number and
 * picks a certificate type. The two edit fields share one watcher, `afterTextChanged`, which keeps
 * the `name` and `idCard` fields current and enables Next only when both are filled. Next posts
 * the values to the `authUserInfo` endpoint. On success the activity opens
 * `PhoneNumAppealActivity3` and passes it those same values. The type chooser replaces `cardType`
 * and `cardTypeName` with the selected row. The screen finishes when an event with code 0x1B
 * arrives.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.ChooseParams;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.ChoosePopupWindow;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumAppealActivity2 extends BaseActivity implements View.OnClickListener,
        XTextInputLayout.onTextChangedListener,
        ResponseCallback<JsonObject>, TextWatcher {

    private ImageView backIcon;
    private Button nextButton;
    private EditText nameEdit;
    private LinearLayout certificateTypeLayout;
    private TextView certificateTypeText;
    private EditText idCardEdit;
    /**
     * Trimmed copies of the two fields, refreshed on every edit; `submitUserInfo` and `onSuccess`
     * read these copies rather than the views.
     */
    private String name;
    private String idCard;
    /**
     * `cardType` is the code sent to the server and `cardTypeName` is the label shown and
     * forwarded; the defaults equal the chooser's only entry, so the form is complete without
     * opening it.
     */
    private String cardType = "01";
    private String cardTypeName = "身份证";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_phone2;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doBusiness() {
        backIcon.setOnClickListener(this);
        certificateTypeLayout.setOnClickListener(this);
        // Both fields use this activity as their watcher, so an edit in either one re-runs the
        // same enable check.
        nameEdit.addTextChangedListener(this);
        idCardEdit.addTextChangedListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backIcon = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.btn_next);
        nameEdit = findViewById(R.id.et_name);
        certificateTypeLayout = findViewById(R.id.ll_certificate_type_choose);
        certificateTypeText = findViewById(R.id.tv_certificate_type);
        idCardEdit = findViewById(R.id.et_id_card);
        applyTitleInset();
    }

    //适配刘海屏
    private void applyTitleInset() {
        View titleContainer = this.findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        // Only the top margin is set, to `CtyApplication.displayNotchHeight`; the other three
        // margins are reset to zero.
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);

    }

    @Override
    public void afterTextChanged(Editable s) {
        name = nameEdit.getText().toString().trim();
        idCard = idCardEdit.getText().toString().trim();

        // Both trimmed values must be non-empty, so a name typed as "   " trims to "" and keeps
        // Next disabled.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                submitUserInfo();
                break;
            case R.id.ll_certificate_type_choose:
                // The chooser opens only when `CommonUtils.isNotFastClick()` returns true.
                if (!CommonUtils.isNotFastClick()) {
                    return;
                }
                // Configures the popup with a centered title and a single-column list whose rows
                // display the NAME field; the list holds one entry, with ID "01".
                String paramsJosn = "{\"title\":\"请选择证件类型\",\"titleLocation\":\"center\",\"firstLine\":\"NAME\",\"secondLine\":\"\",\"listData\":[{\"NAME\":\"身份证\",\"ID\":\"01\"}],\"hasAll\":\"no\",\"type\":\"singleRows\",\"singleColumns\":\"1\"}";
                ChooseParams chooseParams = GsonUtils.jsonToBean(paramsJosn, ChooseParams.class);
                ChoosePopupWindow.builder(this).setData(chooseParams)
                        .setOnItemClickListener(new ChoosePopupWindow.OnItemClickListener() {
                            @Override
                            public void onClickItem(String json) {
                                try {
                                    // Only the `JSONObject` constructor can throw here, so
                                    // malformed JSON leaves `cardType`, `cardTypeName` and the
                                    // label unchanged.
                                    JSONObject jsonObject = new JSONObject(json);
                                    cardTypeName = jsonObject.optString("NAME");
                                    cardType = jsonObject.optString("ID");
                                    certificateTypeText.setText(cardTypeName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
                break;
        }
    }

    /**
     * 校验身份证信息
     */
    private void submitUserInfo() {
        // This loading dialog is dismissed in `onSuccess` or in `onFailure`.
        showLoadingDialog();

        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("idCard", idCard);
            object.put("cardType", cardType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                object.toString());
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        // The result comes back to this activity's `onSuccess` and `onFailure`; `onSuccess`
        // ignores the method tag because this is the only request the screen sends.
        httpClient2.execute(httpClient2.getApiService().authUserInfo(requestBody), "auth_user_info", this);
    }


    @Override
    public void onSuccess(String method, JsonObject jObject) {
        dismissLoadingDialog();
        Intent appealInt = new Intent(this, PhoneNumAppealActivity3.class);
        appealInt.putExtra("name", name);
        appealInt.putExtra("idCard", idCard);
        // The label, not the code, goes under "cardType"; the next screen only displays it as
        // text.
        appealInt.putExtra("cardType", cardTypeName);
        startActivity(appealInt);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onFailure(ResponseData error) {
        dismissLoadingDialog();
        ToastUtils.ToastShort(error.getMessage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "手机号申诉");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "手机号申诉");
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // The superclass handles the event first; this screen then finishes only for code 0x1B.
        if (event.getCode() == 0x1B) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
